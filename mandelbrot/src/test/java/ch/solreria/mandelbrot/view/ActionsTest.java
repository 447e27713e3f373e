/*
 * Starts the program once for the class, then drives the window with the mouse and the Actions
 * menu: dragging zooms, a plain click does not, Restart and Stop start and end calculations, Reset
 * Coordinates restores -2.0, -1.0, 2.8, and Draw Color Map paints the palette. All tests share one
 * controller and one window, so each test sets the view it needs.
 */
package ch.solreria.mandelbrot.view;

import static ch.solreria.mandelbrot.view.ProgramDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import ch.solreria.mandelbrot.control.Controller;
import ch.solreria.mandelbrot.model.MandelbrotCalculator;

import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ActionsTest {

	static MandelbrotGUI gui;
	static Controller controller = Controller.getInstance();

	@BeforeAll
	static void startProgram() {
		gui = start();
	}

	@Test
	void draggingARectangleZoomsToItAndRendersAgain() {
		controller.setMandelbrotCoordinates(-2.0, -1.0, 2.8, false);
		// This is the complex width of one pixel. Dragging from (100,50) to (300,60) must give x =
		// -2.0 + 100*perPixel, y = -1.0 + 50*perPixel and width 200*perPixel, so the dragged width
		// sets the new width.
		double perPixel = 2.8 / gui.image.getWidth();
		Container panel = gui.getContentPane();
		int m = mark();
		onEventThread(() -> {
			long now = System.currentTimeMillis();
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 100, 50, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, 300, 60, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, now, 0, 300, 60, 1, false, MouseEvent.BUTTON1));
		});
		waitForRender(m);
		assertEquals(-2.0 + perPixel * 100, controller.getMandelbrotX(), 1e-12);
		assertEquals(-1.0 + perPixel * 50, controller.getMandelbrotY(), 1e-12);
		assertEquals(perPixel * 200, controller.getMandelbrotWidth(), 1e-12);
	}

	@Test
	void aClickWithoutDragDoesNotZoom() {
		controller.setMandelbrotCoordinates(-2.0, -1.0, 2.8, false);
		Container panel = gui.getContentPane();
		onEventThread(() -> {
			long now = System.currentTimeMillis();
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, 100, 50, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, now, 0, 100, 50, 1, false, MouseEvent.BUTTON1));
		});
		// No render is awaited here, because a release at the press point must leave the
		// coordinates set above unchanged.
		assertEquals(2.8, controller.getMandelbrotWidth());
		assertEquals(-2.0, controller.getMandelbrotX());
	}

	@Test
	void restartRendersAgain() {
		int m = mark();
		clickMenu("Actions", "Restart");
		assertTrue(waitForRender(m) > 0);
	}

	@Test
	void restartsBackToBackNeverLoseTheNextRender() {
		// A stop that lands between a worker's cancel check and its barrier wait must not leave it
		// waiting; a small image makes the workers reach their barriers sooner.
		onEventThread(() -> gui.setSize(200, 150));
		pause(500);
		// Each of the 200 rounds issues two restarts back to back, and each round must still end
		// in a printed pixel count within waitForRender's 30 seconds.
		for (int i = 0; i < 200; i++) {
			int m = mark();
			controller.restartCalculation();
			controller.restartCalculation();
			waitForRender(m);
		}
	}

	@Test
	void stopEndsTheRunningCalculation() {
		// A million iterations keeps the calculation running, and waiting for the first "Y: "
		// makes sure Stop lands while a calculation is in progress.
		controller.setMaxIterations(1000000, false);
		int m = mark();
		clickMenu("Actions", "Restart");
		waitFor("Y: ", m);
		clickMenu("Actions", "Stop");
		// The limit is put back without a restart. One second later no pixel count may have been
		// printed, and every worker must be in WAITING.
		controller.setMaxIterations(200, false);
		pause(1000);
		assertFalse(since(m).contains("Number of pixels rendered"));
		for (Thread worker : controller.getManager().getWorkers())
			assertEquals(Thread.State.WAITING, worker.getState());
	}

	@Test
	void resetCoordinatesRestoresTheDefaultView() {
		controller.setMandelbrotCoordinates(0.1, 0.2, 0.3, false);
		int m = mark();
		clickMenu("Actions", "Reset Coordinates");
		waitForRender(m);
		assertEquals(-2.0, controller.getMandelbrotX());
		assertEquals(-1.0, controller.getMandelbrotY());
		assertEquals(2.8, controller.getMandelbrotWidth());
	}

	@Test
	void drawColorMapSpreadsThePaletteOverTheColumns() {
		clickMenu("Actions", "Draw Color Map");
		int width = gui.image.getWidth();
		int last = gui.image.getHeight() - 1;
		for (int x : new int[] { 0, width / 2, width - 1 }) {
			// Column x maps to palette index colors.length / width * x, truncated; for example,
			// 100 colors over 400 columns give index 50 for column 200. The mask drops the alpha
			// byte of getRGB, and the top and bottom rows are both checked.
			int expected = ((int[]) MandelbrotCalculator.colors[(int) ((double) MandelbrotCalculator.colors.length / width * x)])[0];
			assertEquals(expected, gui.image.getRGB(x, 0) & 0xffffff);
			assertEquals(expected, gui.image.getRGB(x, last) & 0xffffff);
		}
	}
}
