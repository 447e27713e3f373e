/*
 * Starts the program and checks the window title, the image size and the timing it shows and
 * prints, then that the printed row bands of the workers tile the image height. It then shrinks
 * the image area to zero height, enlarges the window, and expects no exception and an image sized
 * to the content pane.
 */
package ch.solreria.mandelbrot.view;

import static ch.solreria.mandelbrot.view.ProgramDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import ch.solreria.mandelbrot.control.Controller;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void startRendersTheWindowInOneBandPerWorkerAndResizingRendersAgain() {
		int start = mark();
		MandelbrotGUI gui = start();
		String printed = since(start);

		assertEquals("Mandelbrot", gui.getTitle());
		assertTrue(gui.isShowing());
		Dimension area = gui.getContentPane().getSize();
		assertEquals(area.width, gui.image.getWidth());
		assertEquals(area.height, gui.image.getHeight());
		assertTrue(gui.getJMenuBar().getMenu(4).getText().matches("Last calculation time: \\d+ms"));
		assertTrue(Pattern.compile("Run time: \\d+ms").matcher(printed).find());

		// The default four workers each render one band; the bands cover every row once.
		int workers = Controller.getInstance().getNumWorkers();
		assertEquals(4, workers);
		Matcher band = Pattern.compile("Y: (\\d+) to (\\d+)").matcher(printed);
		List<int[]> bands = new ArrayList<int[]>();
		while (band.find())
			bands.add(new int[] { Integer.parseInt(band.group(1)), Integer.parseInt(band.group(2)) });
		assertEquals(workers, bands.size());
		// Bands are 1-based and inclusive. Sorted by start, each must begin one row after the
		// previous one ends, so for a height of 400 the last ends at 400 and next reaches 401.
		bands.sort((a, b) -> a[0] - b[0]);
		int next = 1;
		for (int[] b : bands) {
			assertEquals(next, b[0]);
			next = b[1] + 1;
		}
		assertEquals(area.height + 1, next);

		// Shrinking until the image area has no height is skipped; a later size renders again.
		int shrunk = mark();
		// This height is exactly the menu bar plus the top inset, which leaves the content pane
		// zero rows tall.
		onEventThread(() -> gui.setSize(300, gui.getJMenuBar().getHeight() + gui.getInsets().top));
		// No render is expected at this size, so the test waits a fixed time instead of calling
		// waitForRender.
		pause(500);
		int enlarged = mark();
		onEventThread(() -> gui.setSize(400, 300));
		waitForRender(enlarged);
		// Covers the output of both resizes, including the zero-height one.
		assertFalse(since(shrunk).contains("Exception"));
		assertEquals(gui.getContentPane().getWidth(), gui.image.getWidth());
		assertEquals(gui.getContentPane().getHeight(), gui.image.getHeight());
		assertEquals(400, gui.image.getWidth());
	}
}
