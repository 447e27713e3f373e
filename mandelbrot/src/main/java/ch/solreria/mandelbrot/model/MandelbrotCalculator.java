package ch.solreria.mandelbrot.model;

import ch.solreria.mandelbrot.control.Controller;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class to execute the Mandelbrot calculation on a subrange of the image.
 * 
 */
public class MandelbrotCalculator implements CalculatorInterface {

	/**
	 * Magnitude of a complex number
	 * 
	 * @param a
	 *            Real part
	 * @param b
	 *            Imaginary part
	 * @return Magnitude
	 */
	public static final double calcMagnitude(double a, double b) {
		return Math.sqrt(a * a + b * b);
	}

	/**
	 * Imaginary part of multiplication
	 * 
	 * @param a1
	 *            A real (first)
	 * @param b1
	 *            B imaginary (first)
	 * @param a2
	 *            A real (second)
	 * @param b2
	 *            B imaginary (second)
	 * @return Imaginary part of multiplication
	 */
	public static final double calcMultiplyImaginary(double a1, double b1,
			double a2, double b2) {
		// With both operands equal this gives 2ab, the imaginary part of a square.
		return a1 * b2 + b1 * a2;
	}

	/**
	 * Real part of multiplication
	 * 
	 * @param a1
	 *            A real (first)
	 * @param b1
	 *            B imaginary (first)
	 * @param a2
	 *            A real (second)
	 * @param b2
	 *            B imaginary (second)
	 * @return Real part of multiplication
	 */
	public static final double calcMultiplyReal(double a1, double b1,
			double a2, double b2) {
		return a1 * a2 - b1 * b2;
	}

	/** Maximum number of iterations */
	protected int maxIteration = 200;

	/** Generated image */
	protected BufferedImage image;

	/** Rectangle of image to render (x, y, width, height) */
	protected Rectangle imageRenderArea;

	/** Region in mandelbrot to render */
	protected Rectangle2D.Double mandelbrotCoordinates;

	/** Color constants */
	protected static int numColors = 7 * 256;
	/**
	 * Each entry is a one-element int[] holding a packed RGB value, so it can be passed straight
	 * to setRGB; 7 segments of 256 give 1792 entries.
	 */
	public static Object[] colors = new Object[numColors];
	protected static int colorNotPart[];

	/** Cancel processing */
	protected AtomicBoolean interruptCalculation = new AtomicBoolean(false);

	/** Object for synchronizing */
	protected Object calculationLock = new Object();

	// static initializer
	static {
		// Builds a seven-segment gradient in which bits 2, 1 and 0 of c drive red, green and blue.
		// A channel whose bit turns on from c-1 to c counts up 0..255, one whose bit turns off
		// counts down 255..0, and the others keep their value. r, g and b live outside the loop,
		// so each segment starts where the previous one ended.
		int r = 0, g = 0, b = 0;
		for (byte c = 1; c < 8; c++) {
			byte rs = 0, gs = 0, bs = 0;
			if (((c - 1) & (1 << 2)) == 0 && (c & (1 << 2)) == (1 << 2)) {
				rs = 1; // count up
				// Starts one step outside the range because the value is pre-incremented before
				// first use, giving 0 here and 255 for a count-down.
				r = -1;
			} else if (((c - 1) & (1 << 2)) == (1 << 2) && (c & (1 << 2)) == 0) {
				rs = -1; // count down
				r = 256;
			}

			if (((c - 1) & (1 << 1)) == 0 && (c & (1 << 1)) == (1 << 1)) {
				gs = 1; // count up
				g = -1;
			} else if (((c - 1) & (1 << 1)) == (1 << 1) && (c & (1 << 1)) == 0) {
				gs = -1; // count down
				g = 256;
			}

			if (((c - 1) & (1 << 0)) == 0 && (c & (1 << 0)) == (1 << 0)) {
				bs = 1; // count up
				b = -1;
			} else if (((c - 1) & (1 << 0)) == (1 << 0) && (c & (1 << 0)) == 0) {
				bs = -1; // count down
				b = 256;
			}

			// Example: c = 2 turns green on and blue off, running from (0,0,255) to (0,255,0).
			for (char i = 0; i < 256; i++) {
				colors[((c - 1) * 256) + i] = new int[] { (((r += rs) << 16) | (((g += gs) << 8)) | ((b += bs))) };
			}
		}
		colorNotPart = new int[] { 0x141414 };
	}

	/**
	 * Constructor
	 * 
	 * @param image
	 *            Image to draw into
	 * @param renderArea
	 *            Rectangle to render
	 * @param mandelbrotX
	 *            Starting X coordinate of mandelbrot set
	 * @param mandelbrotY
	 *            Starting Y coordinate of mandelbrot set
	 * @param mandelbrotWidth
	 *            Width of image in mandelbrot set
	 * @param maxIteration
	 *            Maximum number of iterations
	 */
	public MandelbrotCalculator(BufferedImage image, Rectangle renderArea,
			double mandelbrotX, double mandelbrotY, double mandelbrotWidth,
			int maxIteration) {
		// setImage must come first, because the width-only coordinate setter reads the image size
		// to derive the height.
		setImage(image);
		setRenderArea(renderArea);
		setMandelbrotCoordinates(mandelbrotX, mandelbrotY, mandelbrotWidth);
		setMaxIteration(maxIteration);
	}

	/**
	 * Constructor
	 * 
	 * @param image
	 *            Image to draw into
	 * @param renderArea
	 *            Rectangle to render
	 * @param mandelbrotCoordinates
	 *            Mandelbrot coordinates (needs aspect ratio!)
	 * @param maxIteration
	 *            Maximum number of iterations
	 */
	public MandelbrotCalculator(BufferedImage image, Rectangle renderArea,
			Rectangle2D.Double mandelbrotCoordinates, int maxIteration) {
		setImage(image);
		setRenderArea(renderArea);
		setMandelbrotCoordinates(mandelbrotCoordinates);
		setMaxIteration(maxIteration);
	}

	/** Interrupt calculation */
	public void interruptCalculation() {
		interruptCalculation.set(true);
	}

	/**
	 * Basic mandelbrot test
	 * 
	 * @param cReal
	 *            X coordinate
	 * @param cImag
	 *            Y coordinate
	 * @return Number of iterations where the point isn't part of the mandelbrot
	 *         set or -1 if it is part of the set
	 */
	public int mandelbrotTest(double cReal, double cImag) {
		// Returns 1..maxIteration when the magnitude reaches 2, otherwise -1; a point with
		// magnitude of c at least 2 returns 1.
		int n = 0;
		double z = 0;
		double zi = 0;

		// start loop, check values until magnitude is >= 2 (diverges) or
		// maximum number of iteration is reached
		while (n <= maxIteration && calcMagnitude(z, zi) < 2) {
			n++;
			// Formula used: Z' = Z^2 + C
			// (a+bi)^2 + (c+di) =
			// Real part: a^2 - b ^2
			double atmp = calcMultiplyReal(z, zi, z, zi);
			// Imaginary part: 2*a*b
			double btmp = calcMultiplyImaginary(z, zi, z, zi);
			// Both parts are computed from the old z and zi before either is overwritten;
			// assigning z first would corrupt the imaginary part.
			z = atmp;
			zi = btmp;
			z += cReal;
			zi += cImag;
		}

		// check if the point is part of the set or not and return the result
		if (n > maxIteration)
			return -1;
		return n;
	}

	/** Execute calculation */
	public void run() {
		// synchronize the block, no object of class can change values until 
		// we are done
		synchronized (calculationLock) {
			// Calculate mandelbrot coordinates from these coordinates
			double mandelbrotRenderX = this.mandelbrotCoordinates.x
					+ (this.mandelbrotCoordinates.width / this.image.getWidth())
					* (this.imageRenderArea.x + 1);
			// Same mapping as for X: one pixel is coordinates.size / image.size, and the area
			// starts at pixel index + 1. Example: width 2.8 over 800 pixels is 0.0035 per pixel,
			// so area.x = 200 starts at coordinates.x + 0.7035.
			double mandelbrotRenderY = this.mandelbrotCoordinates.y
					+ (this.mandelbrotCoordinates.height / this.image
							.getHeight())
					* (this.imageRenderArea.y + 1);
			double mandelbrotRenderWidth = (this.mandelbrotCoordinates.width / this.image
					.getWidth())
					* this.imageRenderArea.width;
			double mandelbrotRenderHeight = (this.mandelbrotCoordinates.height / this.image
					.getHeight())
					* this.imageRenderArea.height;
			// Reduces to one pixel of the full image in set coordinates, whatever the area size.
			double deltaX = mandelbrotRenderWidth / imageRenderArea.width;
			double deltaY = mandelbrotRenderHeight / imageRenderArea.height;

			double mandelbrotX = mandelbrotRenderX;
			double mandelbrotY = mandelbrotRenderY;

			// Keep temporary value that gets set for each point
			int iteration = 0;

			// Calculate numColors - 1, so that 0 and numColors can both be
			// reached
			double colorspacing = (double) (numColors - 1) / maxIteration;

			System.out.println("Calculating...");
			System.out.println("X: " + (this.imageRenderArea.x + 1) + " to "
					+ (this.imageRenderArea.x + this.imageRenderArea.width));
			System.out.println("Y: " + (this.imageRenderArea.y + 1) + " to "
					+ (this.imageRenderArea.y + this.imageRenderArea.height));

			// Columns outer, rows inner: mandelbrotY restarts for each column and mandelbrotX
			// advances once per column.
			for (int x = this.imageRenderArea.x; x < this.imageRenderArea.x
					+ this.imageRenderArea.width; x++) {
				// The inner break only leaves the current column; this check then ends the outer
				// loop.
				if (interruptCalculation.get())
					break;
				mandelbrotY = mandelbrotRenderY;
				for (int y = this.imageRenderArea.y; y < this.imageRenderArea.y
						+ this.imageRenderArea.height; y++) {
					// Quit calculation
					if (interruptCalculation.get())
						break;
					// run mandelbrot test
					iteration = mandelbrotTest(mandelbrotX, mandelbrotY);
					// Does the point diverge?
					if (iteration != -1) {
						// iteration is at most maxIteration, so the index stays within
						// 0..numColors-1. Example: maxIteration 200 gives spacing 8.955, and
						// iteration 200 maps to 1791.
						int color = (int) (colorspacing * iteration);
						image.setRGB(x, y, 1, 1, (int[]) colors[color], 0, 1);
					} else {
						image.setRGB(x, y, 1, 1, colorNotPart, 0, 1);
					}
					// Update display as needed
					if (x % 50 == 0) {
						// Runs for every pixel of columns whose index is a multiple of 50, showing
						// progress during long renders.
						Controller.getInstance().drawImage(image);
					}
					mandelbrotY += deltaY;
				}
				mandelbrotX += deltaX;
			}
			// Also reached after an interrupt, so a partial result is shown.
			Controller.getInstance().drawImage(image);
		}
	}

	/**
	 * Set image to draw on, may be called while job is running (calculation will be cancelled)
	 * 
	 * @param image
	 *            Image to set
	 */
	public synchronized void setImage(BufferedImage image) {
		// Raising the flag makes a running run() leave its loops and release calculationLock;
		// otherwise this setter would wait for the whole area. Clearing it afterwards lets the
		// next run start uncancelled.
		interruptCalculation.set(true);
		synchronized (calculationLock) {
			this.image = image;
		}
		interruptCalculation.set(false);
	}

	/**
	 * Set new mandelbrot coordinates to render, derives the height from the width using the image aspect ratio
	 * may be called while job is running (calculation will be cancelled)
	 * @param x
	 *            The x coordinate
	 * @param y
	 *            The y coordinate
	 * @param width
	 *            The width of mandelbrot set to display in the final image
	 */
	public synchronized void setMandelbrotCoordinates(double x, double y,
			double width) {
		// The nested setter takes calculationLock and this again; both are reentrant intrinsic
		// locks. image must already be set.
		interruptCalculation.set(true);
		synchronized (calculationLock) {
			// Example: an 800x600 image with width 2.8 gives height 2.1.
			double aspectRatio = (double) image.getHeight()
					/ (double) image.getWidth();
			setMandelbrotCoordinates(new Rectangle2D.Double(x, y, width, width
					* aspectRatio));
		}
		interruptCalculation.set(false);
	}

	/**
	 * Set new mandelbrot coordinates to render
	 * may be called while job is running (calculation will be cancelled)
	 * @param coordinates
	 *            The coordinates to use
	 */
	public synchronized void setMandelbrotCoordinates(
			Rectangle2D.Double coordinates) {
		interruptCalculation.set(true);
		synchronized (calculationLock) {
			this.mandelbrotCoordinates = coordinates;
		}
		interruptCalculation.set(false);
	}

	/**
	 * Set new maximum number of iterations
	 * may be called while job is running (calculation will be cancelled)
	 * @param maxIteration
	 *            The maximum number of iterations to use
	 */
	public synchronized void setMaxIteration(int maxIteration) {
		interruptCalculation.set(true);
		synchronized (calculationLock) {
			this.maxIteration = maxIteration;
		}
		interruptCalculation.set(false);
	}

	/**
	 * Define area to render (x, y define starting coordinates)
	 * may be called while job is running (calculation will be cancelled)
	 * @param area
	 *            The area to render
	 */
	public synchronized void setRenderArea(Rectangle area) {
		interruptCalculation.set(true);
		synchronized (calculationLock) {
			this.imageRenderArea = area;
		}
		interruptCalculation.set(false);
	}
}
