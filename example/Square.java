import javax.swing.JFrame;

import cs34q.turtle.Turtle;
import cs34q.turtle.TurtleDisplay;

/**
 * The library's example: opens a display window and draws a square, one side
 * at a time, so the moving turtle is seen. Closing the window ends it.
 */
public class Square {
	public static void main(String[] args) throws InterruptedException {
		JFrame frame = TurtleDisplay.makeDefaultFrame(401, 401);
		frame.setTitle("Square");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		TurtleDisplay display = new TurtleDisplay(frame);

		Turtle turtle = new Turtle();
		turtle.addListener(display);
		for (int side = 0; side < 4; side++) {
			// The pause comes first, so the window is laid out before the first side.
			Thread.sleep(500);
			turtle.displace(100);
			turtle.turn(90);
		}
	}
}
