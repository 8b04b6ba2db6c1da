package cs34q.turtle;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.AffineTransform;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class TurtleDisplay extends JPanel implements ComponentListener, TurtleListener {
	private static final long serialVersionUID = 1L;

/*
 * Fields:
 * 
 * left, bottom, right, top   the initial coordinate limits
 * 
 * xscale, yscale             scale factors (updated by updateScales)
 * 
 * ymax                       which is the integer winHeight - 1
 * 
 * myContainer                container that this is in; 
 *                            may be null if this was created in a panel
 *                            instead of in a container.
 *                            
 * backgroundColour           colour used in the background
 * 
 * foregroundColour           colour used in the default foreground
 * 
 * turtleShape                a Java Shape for the turtle 
 * 
 * turtleXform                affine transformation to use in rendering the
 *                            turtle (updated by showTurtle);
 * 
 * myImage, turtleImage       off-screen drawing areas that hold the
 *                            current drawing, without the turtle, as well
 *                            as just the turtle.
 */
	
	//Default display coordinates.  All of these will be part of the result
	//of methods like convertX(double x) and convertY(double y).
	double left  = -200;
	double bottom = -200;
	double right  =  200;
	double top    =  200;
	
	//Scale values to be used in conversion from screen to pixel coords
	double xscale;
	double yscale;
	
	//Cached integer value of the windows height
	//Used in conversion of graphical y to pixel y
	int ymax; 
	
	
	//The window holding this turtle display
	Container myContainer;
	
	//Current foreground colour (used either in drawSegment
	//or if the foreground colour is changed).
	Color foregroundColour;
	//Current window background colour
	Color backgroundColour = Color.YELLOW;
	
	
	//Off-screen drawing areas
	Image myImage;
	Image turtleImage;
	
	//Shapes and transforms used in creating/updating myImage and turtleImage
	// and subsequently drawing to the screen.
	Shape turtleShape;
	AffineTransform turtleXform;
	
	final int TURTLE_WIDTH = 16;
	final int TURTLE_HEIGHT = 16;
	
	/**
	 * Creates a turtle display panel and initializes it to the default turtle
	 * shape and colours
	 */
	public TurtleDisplay() {
		super();
		this.setOpaque(true);
		this.setTurtleShape(this.makeDefaultTurtle(TURTLE_WIDTH, TURTLE_HEIGHT));
		// This overload sets only the drawing colour, not the Swing foreground.
		this.setForeground(0, 100, 0);
		this.setBackground(this.backgroundColour);
		// Swing lays the panel out through setBounds, which bypasses setSize, so the scales and
		// images follow the panel's size only through these events.
		this.addComponentListener(this);
	}
	
	/**
	 * Creates a turtle display panel, adds it to the given container and
	 * makes the container visible.
	 */
	public TurtleDisplay(Container container) {
		this();
		this.myContainer = container;
		// The container must not be null.
		this.myContainer.add(this);
		this.myContainer.setVisible(true);
	}
	
	/**
	 * Creates a turtle display window of the given width and height,
	 * and adds this panel to it.
	 */
	public TurtleDisplay(int width, int height) {
		// makeDefaultFrame is static because it runs inside this(...), before the instance exists.
		this(makeDefaultFrame(width, height));
	}
	
	/**
	 * Sets the turtle's shape to the given shape.
	 */
	public void setTurtleShape(Shape turtle) {
		this.turtleShape = turtle;
	}
	
	/**
	 * Factory method for creating a default turtle
	 */
	public Shape makeDefaultTurtle(int width, int height) {
		// With a 16 by 16 box the points are (0,0), (15,8), (0,15) and (8,8). This is an arrow
		// whose tip points toward +x, which matches bearing 0 (east).
		int[] xs = { 0, width - 1, 0, width / 2 };
		int[] ys = { 0, height / 2, height - 1, height / 2 };
		return new Polygon(xs, ys, 4);
	}
	
	/**
	 * Create a turtle image with the given turtle shape
	 * and panel dimensions.
	 */
	public Image makeTurtleImg(Shape turtle, int panelWidth, int panelHeight) {
		// Component.createImage returns null while the panel is not displayable, which is why
		// callers check for null and retry later.
		Image image = this.createImage(panelWidth, panelHeight);
		
		if(image == null) {
			System.out.println("Failed to create turtle");
			return image;
		}
		
		Graphics2D g2 = (Graphics2D) image.getGraphics();

		g2.setColor(this.backgroundColour);
		g2.fillRect(0, 0, panelWidth, panelHeight);
		g2.setColor(Color.BLACK);
		
		g2.draw(turtle);
		
		return image;
	}

	
	/**
	 * Factory method for creating a jframe of the given width and height
	 */
	public static JFrame makeDefaultFrame(int width, int height) {
		
		JFrame frame = new JFrame();
		
		frame.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		frame.setSize(width, height);
		frame.setBackground(Color.cyan);
		
		return frame;
		
	}
	
	/* Other methods of TurtleDisplay */

	/**
	 * Show the turtle, heading at the given bearing (in radians, counter-clockwise
	 * with y up), at the given (x,y) location.
	 */
	public void showTurtle(double angle, double x, double y) {
		// The top-left corner of the turtle image is placed at the converted point. It is then
		// rotated about the image centre, (8,8) for a 16 by 16 image, by the negated angle,
		// because screen y grows downward. turtleImage must already exist, or this throws.
		this.turtleXform = AffineTransform.getTranslateInstance(convertX(x), convertY(y));
		this.turtleXform.rotate(-angle, this.turtleImage.getWidth(this)/2, this.turtleImage.getHeight(this)/2);
		this.repaint();
	}
	
	/** Hide the turtle (stop drawing it) */
	public void hideTurtle() {
		// A null transform makes paintComponent skip drawing the turtle.
		this.turtleXform = null;
		this.repaint();
	}

	/**
	 * If you override this, it had better do what this implementation does
	 * (or equivalent)
	 */
	public void setSize(int w, int h) {
		super.setSize(w, h);
		this.updateScales(w, h);
		// setImages creates a new blank drawing, so resizing loses everything drawn so far.
		this.setImages(w, h);
	}
	
	/** 
	 * Update myImage and turtleImage with panels of the given dimensions. 
	 */
	protected void setImages(int width, int height) {
		myImage = createImage(width, height);
		if (myImage != null ) {
			Graphics g = myImage.getGraphics();
			g.setColor(this.backgroundColour);
			g.fillRect(0, 0, width, height);
		}
		turtleImage = makeTurtleImg(this.turtleShape, TURTLE_WIDTH, TURTLE_HEIGHT);
	}

	/**
	 * If this method is overridden it had better render the same as this
	 * implementation!
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		// Images are made lazily on the first paint, once createImage can succeed.
		if (myImage == null || turtleImage == null) {
			setImages(this.getWidth(), this.getHeight());
		}
		if (myImage != null) {
			g2.drawImage(myImage, 0, 0, this);
		}
		if (turtleImage != null && turtleXform != null) {
			g2.drawImage(turtleImage, turtleXform, this);
		}
		
	}

	/**
	 * Clear the drawing to the background colour.
	 */
	public void clear() {
		Dimension winSize = this.getSize();
		// This assumes myImage exists; calling clear before the panel is displayable throws.
		Graphics g = myImage.getGraphics();
		g.setColor(this.backgroundColour);
		g.fillRect(0, 0, winSize.width, winSize.height);
		this.repaint();
	}
	
	/* Utility methods. */

	/** Convert an x-coordinate from turtle graphics to physical */
	protected int convertX(double x) {
		// With left -200, right 200 and a width of 401, xscale is 1, so x = 0 maps to pixel 200.
		return (int) ((x - left) * xscale);
	}

	/** Convert a y-coordinate from turtle graphics to physical */
	protected int convertY(double y) {
		// Screen y grows downward, so the value is flipped. With ymax 400 and yscale 1, y = 200
		// maps to row 0 and y = -200 maps to row 400.
		return (int) ((ymax - (y - bottom) * yscale));
	}

	/** Set the coordinate limits to the given values */
	protected void setCoordinateLimits(double l, double b, double r, double t) {
		this.left = l;
		this.bottom = b;
		this.right = r;
		this.top = t;
		
		// Only the scales change; segments already drawn keep their old pixel positions.
		this.updateScales(this.getSize().width, this.getSize().height);
	}

	/**
	 * Update scale factors and settings based on the current window size. If
	 * this is overridden it had better render to the same drawing as this
	 * implementation.
	 */
	protected void updateScales(int winWidth, int winHeight) {
		// The width minus 1 maps right onto the last pixel column, winWidth - 1, rather than one
		// past it.
		this.xscale = (winWidth - 1) / (this.right - this.left);
		this.yscale = (winHeight - 1) / (this.top - this.bottom);
		this.ymax = winHeight - 1;
	}

	/** Set the foreground colour to the given colour */
	public void setForeground(int r, int g, int b) {
		this.foregroundColour = new Color(r, g, b);
	}

	/** Set the foreground colour to the given colour */
	public void setForeground(Color colour) {
		super.setForeground(colour);
		this.foregroundColour = colour;
	}

	/** Set the background colour to the given colour */
	public void setBackground(int r, int g, int b) {
		Color colour = new Color(r, g, b);
		this.backgroundColour = colour;
		// This resolves to the inherited setBackground(Color), not back to this method.
		this.setBackground(colour);
	}

	/**
	 * Draw a line segment in the foreground colour, from (fromX, fromY) to (toX,
	 * toY).
	 */
	public void drawSegment(double fromX, double fromY, double toX, double toY) {
		int intFromX = this.convertX(fromX);
		int intFromY = this.convertY(fromY);
		int intToX = this.convertX(toX);
		int intToY = this.convertY(toY);
		
		// If the panel is still not displayable, myImage stays null and the next line throws.
		if(this.myImage == null) {
			this.setImages(this.getWidth(), this.getHeight());
		}
		
		Graphics g = this.myImage.getGraphics();
		
		g.setColor(this.foregroundColour);
		g.drawLine(intFromX, intFromY, intToX, intToY);
		// Each segment gets its own graphics context, so release it here.
		g.dispose();
		this.repaint();
		
	}

	/**
	 * The component was resized; the new dimensions are:
	 * 
	 * this.getWidth() getHeight()
	 * 
	 */
	public void componentResized(ComponentEvent e) {
		int width = this.getWidth();
		int height = this.getHeight();
		
		this.updateScales(width, height);
		this.setImages(width, height);
	}

	/**
	 * The component was moved; the new location is
	 * 
	 * this.getX(), this.getY()
	 * 
	 */
	public void componentMoved(ComponentEvent e) {
		this.repaint();
	}

	/**
	 * Called when the component becomes visible; the size of the component is
	 * 
	 * this.getWidth() getHeight()
	 */
	public void componentShown(ComponentEvent e) {
		int width = this.getWidth();
		int height = this.getHeight();
		
		this.updateScales(width, height);
		this.setImages(width, height);
	}

	/**
	 * Called when the component becomes invisible.
	 */
	public void componentHidden(ComponentEvent e) {

	}
	
	

	/* =============================================== *
	 * TurtleListener methods												 *
	 * =============================================== */
	public void displaced(Turtle t, double fromX, double fromY) {
		// A segment is drawn only when the pen is down, but the turtle marker always moves.
		if(t.isPenDown()) {
			this.drawSegment(fromX, fromY, t.getX(), t.getY());
		}
		this.showTurtle(t.getBearingInRads(), t.getX(), t.getY());	
	}
	
	public void turned(Turtle t, double oldBearing) {
		this.showTurtle(t.getBearingInRads(), t.getX(), t.getY());
	}
	
	/**
	 * Pen changes show only on the next move.
	 */
	public void penStateChanged(Turtle t) {
		//do nothing
	}
	
	public void sentHome(Turtle t) {
		this.showTurtle(t.getBearingInRads(), t.getX(), t.getY());
	}
	

}
