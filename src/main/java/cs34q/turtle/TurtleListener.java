package cs34q.turtle;

/**
 * Listens to a Turtle. Each method is called after the change, so the turtle
 * already holds its new state; the arguments carry what it was before.
 */
public interface TurtleListener {
	/** The turtle moved from (fromX, fromY) to its current position. */
	void displaced(Turtle t, double fromX, double fromY);

	/** The turtle turned; oldBearing is its previous heading in radians. */
	void turned(Turtle t, double oldBearing);

	/** The turtle's pen was set down or up (it may not have changed). */
	void penStateChanged(Turtle t);

	/** The turtle went back to the origin, heading east with the pen down. */
	void sentHome(Turtle t);
}
