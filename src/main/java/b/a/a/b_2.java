package b.a.a;

/**
 * An object that writes itself as JSON text.
 */
public interface b_2 {
	/**
	 * Returns this object as JSON text.
	 */
	String a();
}
