package cs34q.turtle;

import java.util.ArrayList;

/**
 * Represents a turtle in logo
 * 
 */
public class Turtle {
	// The bearing, measured in degrees
	private double bearing;

	// The bearing, measured in rad's
	private double bearingInRadians;

	private double x;
	private double y;

	// Is the pen down or up?
	private boolean penDown;

	private ArrayList<TurtleListener> listeners;

	/**
	 * Create a turtle at the origin with the pen down and heading right (east).
	 */
	public Turtle() {
		this(0, 0, 0.0, true);
	}

	/**
	 * Create a turtle at (x,y) at the given bearing (in degrees) with the pen
	 * up or down as specified by penDown
	 */
	public Turtle(double x, double y, double bearing, boolean penDown) {
		this.x = x;
		this.y = y;
		this.bearing = bearing;
		this.penDown = penDown;

		// Keep this in step with bearing; every method that changes the heading updates both. For
		// example, 90 degrees gives PI/2, about 1.5708.
		this.bearingInRadians = (bearing * Math.PI) / 180;
		this.listeners = new ArrayList<TurtleListener>();
	}

	/**
	 * Create a turtle at (x,y) at the given bearing (in degrees) with the pen
	 * up or down as specified by penDown, and with the ArrayList of TurtleListener
	 * listening in.
	 */
	protected Turtle(double x, double y, double bearing, boolean penDown, ArrayList<TurtleListener> listeners) {
		this(x, y, bearing, penDown);
		// This replaces the fresh list with the caller's list. Listeners added through either
		// turtle reach both, and a null list makes addListener and every fire method throw.
		this.listeners = listeners;
	}

	/** Get the current heading of the turtle (in degrees) */
	public double getBearingInDegs() {
		return bearing;
	}

	/** Get the current heading of the turtle (in rad's) */
	public double getBearingInRads() {
		return bearingInRadians;
	}

	/** Get the x-coordinate of the turtle */
	public double getX() {
		return x;
	}

	/** Get the y-coordinate of the turtle */
	public double getY() {
		return y;
	}

	/** Returns true if the pen is currently down */
	public boolean isPenDown() {
		return penDown;
	}

	/**
	 * Copies the attributes of the given Turtle into this Turtle. The listener
	 * list of the given Turtle is shared with this Turtle.
	 */
	public void copyFrom( Turtle other ) {
		this.bearing = other.getBearingInDegs();

		this.bearingInRadians = other.getBearingInRads();

		this.x = other.getX();
		this.y = other.getY();

		this.penDown = other.isPenDown();

		// The reference is shared, not copied, so the two turtles notify the same listeners from
		// now on.
		this.listeners = other.listeners;
	}

	/** Move the turtle in its current direction */
	public void displace(double amount) {
		double oldX = this.x;
		double oldY = this.y;
		// A bearing of 0 moves along +x; 90 degrees moves along +y, so displace(10) from the origin
		// ends near (0, 10).
		this.x = oldX + (amount * Math.cos(this.bearingInRadians));
		this.y = oldY + (amount * Math.sin(this.bearingInRadians));

		// Listeners are notified after the move, so they read the new position from the turtle and
		// get the old one as arguments.
		this.fireDisplaced(oldX, oldY);
	}

	/** Rotate the turtle by the appropriate amount */
	public void turn(double amount) {
		double oldBearing = this.bearingInRadians;
		this.bearing += amount;
		// The heading is never wrapped, so it can grow past 360 or go below 0.
		this.bearingInRadians += (amount * Math.PI)/180;

		// oldBearing is in radians, unlike the turn amount, which is in degrees.
		this.fireTurned(oldBearing);
	}

	/** Set the pen to down (true) or up (false) */
	public void setPenDown(boolean down) {
		this.penDown = down;
		this.firePenStateChanged();
	}

	/**
	 * Set the state of the turtle back to: facing east at the origin, with the
	 * pen down.
	 */
	public void home() {
		this.x = 0;
		this.y = 0;
		this.bearing = 0;
		this.bearingInRadians = 0;
		this.penDown = true;		
		// Only sentHome fires, even though the pen state may have changed.
		this.fireSentHome();
	}

	/** Add a TurtleListener to this turtle */
	public void addListener(TurtleListener listener) {
		this.listeners.add(listener);
	}

	/** Fire the displaced method for this turtle on all its listeners */
	protected void fireDisplaced(double oldX, double oldY) {
		for(TurtleListener listener : this.listeners) {
			listener.displaced(this, oldX, oldY);
		}
	}

	/**
	 * Fire the turned method for this turtle on all its listeners
	 */
	protected void fireTurned(double oldBearing) {
		for(TurtleListener listener : this.listeners) {
			listener.turned(this, oldBearing);
		}
	}

	/** Fire the penStateChanged method for this turtle on all its listeners */
	protected void firePenStateChanged() {
		for(TurtleListener listener : this.listeners) {
			listener.penStateChanged(this);
		}
	}

	/** Fire the sentHome method for this turtle on all its listeners */
	protected void fireSentHome() {
		for(TurtleListener listener : this.listeners) {
			listener.sentHome(this);
		}
	}

	/**
	 * Returns a new Turtle objects that is displaced from the origin Turtle. The
	 * new turtle shares the listener list of the original turtle.
	 */
	public Turtle deriveDisplaced(double distance) {
		double delta_x = distance * (Math.cos(bearingInRadians));
		double delta_y = distance * (Math.sin(bearingInRadians));
		
		// None of the derive methods fire events; the new turtle shares this turtle's listener
		// list.
		return new Turtle(x + delta_x, y+ delta_y, bearing, penDown, listeners );
	}

	/**
	 * Returns a new Turtle objects that is turned from the origin Turtle. The
	 * new turtle shares the listener list of the original turtle.
	 */
	public Turtle deriveTurned(double angle) {
		// The angle is in degrees; the constructor works out the radian form.
		return new Turtle(x, y, bearing + angle, penDown, listeners);
	}

	/**
	 * Returns a new Turtle objects that has the pen in the position specified
	 * by penDown. The new turtle shares the listener list of the original
	 * turtle.
	 */
	public Turtle derivePenDown(boolean penDown) {
		return new Turtle(x, y, bearing, penDown, listeners);
	}

	/** Returns a string representation of the turtle */
	public String toString() {
		return "[(" + x + ", " + y + "), " + bearing + "," + penDown + "]";
	}
}
