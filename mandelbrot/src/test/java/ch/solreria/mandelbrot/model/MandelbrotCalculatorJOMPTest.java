/*
 * Runs the whole program and switches between JOMP and Java threads through the General dialog. It
 * checks that JOMP fills the image from a single manager worker, that its pixels match for three
 * threads and one, and that Java threads still render afterwards.
 */
package ch.solreria.mandelbrot.model;

import static ch.solreria.mandelbrot.view.ProgramDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import ch.solreria.mandelbrot.control.Controller;
import ch.solreria.mandelbrot.view.ConfigDialog;

import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

class MandelbrotCalculatorJOMPTest {

	/**
	 * Selects the implementation and coarse locking, types the thread count and presses OK in one
	 * event-thread step, and returns the mark taken just before OK so the caller can wait for the
	 * render that OK starts.
	 */
	static int configure(String implementation, String threads) {
		clickMenu("Configuration", "General");
		ConfigDialog dialog = window(ConfigDialog.class);
		JRadioButton impl = button(dialog, JRadioButton.class, implementation);
		JRadioButton coarse = button(dialog, JRadioButton.class, "Coarse grained locking");
		JButton ok = button(dialog, JButton.class, "OK");
		int m = mark();
		onEventThread(() -> {
			impl.setSelected(true);
			coarse.setSelected(true);
			field(dialog, "Number of Threads:").setText(threads);
			ok.doClick(0);
		});
		return m;
	}

	@Test
	void jompOnThreeThreadsRendersTheWholeImageAsOneThreadDoes() {
		int m = mark();
		start();
		assertTrue(since(m).contains("JOMP support enabled"));
		Controller controller = Controller.getInstance();
		// Every point of this view escapes before the last iteration, whose color is white too.
		controller.setMandelbrotCoordinates(0.6, -0.5, 1.0, false);

		m = configure("JOMP", "3");
		int pixels = waitForRender(m);
		// With JOMP the manager holds one worker while the controller keeps the three that were
		// asked for. Splitting with limit -1 keeps a trailing empty piece, so length minus one
		// counts exactly one "Calculating..." since the mark.
		assertEquals(1, controller.getManager().getWorkers().length);
		assertEquals(3, controller.getNumWorkers());
		assertEquals(1, since(m).split("Calculating...", -1).length - 1);
		BufferedImage three = image();
		int w = three.getWidth(), h = three.getHeight();
		assertEquals(w * h, pixels);
		// These pixels are kept to compare with the one-thread JOMP render below; none may be
		// opaque white 0xffffffff.
		int[] threePixels = three.getRGB(0, 0, w, h, null, 0, w);
		for (int rgb : threePixels)
			assertNotEquals(0xffffffff, rgb);

		// Back to Java threads with an unreadable count, the manager gets the stored three again.
		configure("Java Threads", "three");
		assertEquals(3, controller.getManager().getWorkers().length);

		m = configure("JOMP", "1");
		waitForRender(m);
		assertArrayEquals(threePixels, image().getRGB(0, 0, w, h, null, 0, w));

		// Java threads still work in the same run.
		m = configure("Java Threads", "2");
		assertEquals(w * h, waitForRender(m));
		assertEquals(2, controller.getManager().getWorkers().length);
	}
}
