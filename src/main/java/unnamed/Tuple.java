package unnamed;

/**
 * Plain holder of four strings, built only from inside this class.
 */
final class Tuple {
	
	public String title;
	public String url;
	public String label;
	public String hint;
	
	private Tuple () { }
}
