package unnamed;

/**
 * Plain holder of four strings, built by GameConfig.
 */
final class Tuple {
	
	public String title;
	public String url;
	public String label;
	public String hint;
	
	Tuple () { }
}
