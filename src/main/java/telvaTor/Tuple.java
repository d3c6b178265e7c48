package telvaTor;

/**
 * A pair of integers, such as the bounds of a range.
 */
public class Tuple {
	/**
	 * Two plain mutable fields with no ordering rule: a may exceed b.
	 */
	public int a;
	public int b;

	public Tuple(int a, int b) {
		this.a = a;
		this.b = b;
	}
}
