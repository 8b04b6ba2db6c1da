package cs34q.turtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs under an X server (xvfb-run): the display opens a real 401 by 401 window. */
public class TurtleDisplayTest {
	private static final int GREEN = 0x006400;
	private static final int YELLOW = 0xFFFF00;

	private TurtleDisplay display;
	private Turtle turtle;

	@Before
	public void open() throws Exception {
		this.display = new TurtleDisplay(401, 401);
		this.turtle = new Turtle();
		this.turtle.addListener(this.display);
		this.settle();
	}

	@After
	public void close() {
		SwingUtilities.getWindowAncestor(this.display).dispose();
	}

	/** Lets the event thread handle what showing or resizing the window queued. */
	private void settle() throws Exception {
		Toolkit.getDefaultToolkit().sync();
		SwingUtilities.invokeAndWait(() -> { });
	}

	private int pixel(int x, int y) {
		return ((BufferedImage) this.display.myImage).getRGB(x, y) & 0xFFFFFF;
	}

	/** Whether the display asks Swing to paint for the change, made on the event thread. */
	private boolean repaintsFor(Runnable change) throws Exception {
		boolean[] pending = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			RepaintManager manager = RepaintManager.currentManager(this.display);
			manager.markCompletelyClean(this.display);
			change.run();
			pending[0] = !manager.getDirtyRegion(this.display).isEmpty();
		});
		return pending[0];
	}

	@Test
	public void penDownMoveDrawsAndPenUpMoveDoesNot() {
		// From the origin, pixel (200, 200), east to (300, 200), then up with the pen lifted.
		this.turtle.displace(100);
		this.turtle.setPenDown(false);
		this.turtle.turn(90);
		this.turtle.displace(100);
		assertEquals(GREEN, this.pixel(250, 200));
		assertEquals(YELLOW, this.pixel(300, 150));
		assertEquals(YELLOW, this.pixel(0, 0));
	}

	@Test
	public void markerRepaintsAndPointsAlongTheHeading() throws Exception {
		assertTrue(this.repaintsFor(() -> this.turtle.turn(90)));
		// Heading north with y up: on screen the arrow's tip (15, 8) stands above its centre.
		Point2D tip = this.display.turtleXform.transform(new Point2D.Double(15, 8), null);
		Point2D centre = this.display.turtleXform.transform(new Point2D.Double(8, 8), null);
		assertEquals(centre.getX(), tip.getX(), 1e-9);
		assertEquals(centre.getY() - 7, tip.getY(), 1e-9);
	}

	@Test
	public void hideTurtleRepaints() throws Exception {
		this.turtle.displace(10);
		assertTrue(this.repaintsFor(this.display::hideTurtle));
		assertNull(this.display.turtleXform);
	}

	@Test
	public void clearPaintsTheBackground() {
		this.turtle.displace(100);
		this.display.clear();
		assertEquals(YELLOW, this.pixel(250, 200));
	}

	@Test
	public void coloursAreUsed() {
		this.display.setForeground(Color.RED);
		this.turtle.displace(100);
		assertEquals(0xFF0000, this.pixel(250, 200));
		this.display.setBackground(0, 0, 255);
		this.display.clear();
		assertEquals(0x0000FF, this.pixel(250, 200));
	}

	@Test
	public void turtleImageIsTheShapeOnTheBackgroundOrNullUntilDisplayable() {
		BufferedImage image = (BufferedImage) this.display.makeTurtleImg(this.display.makeDefaultTurtle(16, 16), 16, 16);
		assertEquals(0x000000, image.getRGB(15, 8) & 0xFFFFFF);
		assertEquals(YELLOW, image.getRGB(15, 0) & 0xFFFFFF);

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			TurtleDisplay panel = new TurtleDisplay();
			assertNull(panel.makeTurtleImg(panel.turtleShape, 16, 16));
		} finally {
			System.setOut(out);
		}
		assertEquals("Failed to create turtle", printed.toString().trim());
	}

	@Test
	public void coordinateLimitsMoveWhereAPointLands() {
		// With (0, 0) at the bottom-left corner, a move east from the origin runs along the last row.
		this.display.setCoordinateLimits(0, 0, 400, 400);
		this.turtle.displace(100);
		assertEquals(GREEN, this.pixel(50, 400));
		assertEquals(YELLOW, this.pixel(250, 200));
	}

	@Test
	public void resizeMakesTheScalesFollow() throws Exception {
		this.turtle.displace(100);
		Window frame = SwingUtilities.getWindowAncestor(this.display);
		frame.setSize(201, 301);
		// The toolkit lays the window out again when the X server confirms the size; validate
		// does it now, but a late confirmation of the first size can undo that for a moment.
		frame.validate();
		this.settle();
		for (int wait = 0; this.display.xscale != 0.5 && wait < 50; wait++) {
			Thread.sleep(100);
			this.settle();
		}
		assertEquals(0.5, this.display.xscale, 1e-9);
		assertEquals(0.75, this.display.yscale, 1e-9);
		assertEquals(YELLOW, this.pixel(150, 150));
	}
}
