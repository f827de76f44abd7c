package unnamed;

/**
 * Switch for scenery animation; it is only turned on for an animated scenery.
 */
public final class Animator {
	/**
	 * Starts off. Being static, it is shared by every scenery.
	 */
	static boolean enabled = false;
}
