/*
 * Tests Turtle by checking its state after each operation and the events its listeners receive.
 * The Recorder turns each event into a string, so a test can compare the whole sequence, in order,
 * with one list. setUp gives each test a fresh turtle at the origin with the recorder attached.
 * Turtles built inside a test get the same recorder only where their events are checked. Copied
 * and derived turtles are checked for sharing listeners: their events reach the original turtle's
 * recorder.
 */
package cs34q.turtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class TurtleTest {
	/**
	 * Tolerance for doubles, since bearings in radians come from degree conversions and are not
	 * exact.
	 */
	private static final double EPS = 1e-9;

	/** Writes down each event a turtle sends, in order. */
	static class Recorder implements TurtleListener {
		final List<String> events = new ArrayList<String>();

		public void displaced(Turtle t, double fromX, double fromY) {
			// Doubles concatenate as, for example, "0.0", which is the form the expected lists
			// use.
			this.events.add("displaced " + fromX + " " + fromY);
		}

		public void turned(Turtle t, double oldBearing) {
			this.events.add("turned " + oldBearing);
		}

		public void penStateChanged(Turtle t) {
			this.events.add("pen " + t.isPenDown());
		}

		public void sentHome(Turtle t) {
			this.events.add("home");
		}
	}

	private Turtle turtle;
	private Recorder recorder;

	@Before
	public void setUp() {
		this.turtle = new Turtle();
		this.recorder = new Recorder();
		this.turtle.addListener(this.recorder);
	}

	@Test
	public void makesTurtleAtOriginOrGivenState() {
		// The expected string holds the position, the bearing in degrees and the pen state.
		assertEquals("[(0.0, 0.0), 0.0,true]", this.turtle.toString());
		Turtle given = new Turtle(1, 2, 90, false);
		assertEquals("[(1.0, 2.0), 90.0,false]", given.toString());
		assertEquals(Math.PI / 2, given.getBearingInRads(), EPS);
	}

	@Test
	public void displaceMovesAlongHeadingAndTellsOldPosition() {
		this.turtle.displace(10);
		assertEquals(10, this.turtle.getX(), EPS);
		assertEquals(0, this.turtle.getY(), EPS);
		// A bearing of 90 degrees points north with y growing, so displace(10) from (10, 0) ends
		// at (10, 10), and its event carries the old position (10, 0).
		Turtle north = new Turtle(10, 0, 90, true);
		north.addListener(this.recorder);
		north.displace(10);
		assertEquals(10, north.getX(), EPS);
		assertEquals(10, north.getY(), EPS);
		assertEquals(List.of("displaced 0.0 0.0", "displaced 10.0 0.0"), this.recorder.events);
	}

	@Test
	public void turnKeepsDegreesAndRadiansInStepAndTellsOldBearing() {
		this.turtle.turn(90);
		this.turtle.turn(-45);
		assertEquals(45, this.turtle.getBearingInDegs(), EPS);
		assertEquals(Math.PI / 4, this.turtle.getBearingInRads(), EPS);
		// The second event carries pi/2, the bearing left by the first turn, in radians.
		assertEquals(List.of("turned 0.0", "turned " + Math.PI / 2), this.recorder.events);
	}

	@Test
	public void setPenDownTellsPenStateChanged() {
		this.turtle.setPenDown(false);
		assertFalse(this.turtle.isPenDown());
		assertEquals(List.of("pen false"), this.recorder.events);
	}

	@Test
	public void homeResetsAndFiresSentHomeOnly() {
		Turtle away = new Turtle(5, 6, 30, false);
		away.addListener(this.recorder);
		away.home();
		assertEquals("[(0.0, 0.0), 0.0,true]", away.toString());
		// Position, bearing and pen all change, yet home sends only the single sentHome event.
		assertEquals(0, away.getBearingInRads(), EPS);
		assertEquals(List.of("home"), this.recorder.events);
	}

	@Test
	public void copyFromTakesStateAndSharesListeners() {
		Turtle copy = new Turtle();
		copy.copyFrom(new Turtle(3, 4, 180, false));
		assertEquals("[(3.0, 4.0), 180.0,false]", copy.toString());
		assertEquals(Math.PI, copy.getBearingInRads(), EPS);
		// Copying from this.turtle gives copy the recorder, so its pen event below is recorded.
		copy.copyFrom(this.turtle);
		copy.setPenDown(true);
		assertEquals(List.of("pen true"), this.recorder.events);
	}

	@Test
	public void deriveFiresNothingAndSharesListeners() {
		Turtle moved = this.turtle.deriveDisplaced(5);
		Turtle turned = this.turtle.deriveTurned(90);
		Turtle lifted = this.turtle.derivePenDown(false);
		// Each derive call returns a new turtle, leaves this.turtle unchanged and fires no event.
		assertTrue(this.recorder.events.isEmpty());
		assertEquals("[(5.0, 0.0), 0.0,true]", moved.toString());
		assertEquals(Math.PI / 2, turned.getBearingInRads(), EPS);
		assertFalse(lifted.isPenDown());
		// The derived turtle shares the recorder, so its home event is recorded.
		lifted.home();
		assertEquals(List.of("home"), this.recorder.events);
		assertEquals("[(0.0, 0.0), 0.0,true]", this.turtle.toString());
	}
}
