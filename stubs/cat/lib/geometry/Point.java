package cat.lib.geometry;

/**
 * Replaces the cat.lib utility library's point, which no registry serves.
 */
public class Point {

	private final int x;
	private final int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() { return x; }

	public int getY() { return y; }
}
