package unnamed;

/**
 * Plain holder of four strings, built by GameConfig.
 */
final class Tuple {
	
	public String name;
	public String type;
	public String pngFile;
	public String indexFile;
	
	Tuple () { }
}
