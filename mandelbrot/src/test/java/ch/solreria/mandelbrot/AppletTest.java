/*
 * Checks the applet's lifecycle: init and start build a hidden window that the Toggle Visibility
 * button shows and hides, and stop then destroy end every worker thread without writing
 * settings.xml or bookmarks.xml into the working folder.
 */
package ch.solreria.mandelbrot;

import static ch.solreria.mandelbrot.view.ProgramDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import ch.solreria.mandelbrot.view.MandelbrotGUI;

import java.io.File;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class AppletTest {

	@Test
	void toggleVisibilityShowsAndHidesTheWindowAndDestroyStopsTheWorkers() throws Exception {
		captureConsole();
		Mandelbrot applet = new Mandelbrot();
		applet.init();
		applet.start();
		JButton toggle = button(applet.getContentPane(), JButton.class, "Toggle Visibility");
		MandelbrotGUI gui = gui();
		assertFalse(gui.isShowing());

		// The mark is taken before the first show, so waitForRender only accepts a pixel count
		// printed after it.
		int m = mark();
		onEventThread(() -> toggle.doClick(0));
		assertTrue(gui.isShowing());
		waitForRender(m);
		// In applet mode the File menu holds Exit alone, and Exit only hides the window.
		assertEquals(1, gui.getJMenuBar().getMenu(0).getItemCount());
		clickMenu("File", "Exit");
		assertFalse(gui.isShowing());
		onEventThread(() -> toggle.doClick(0));
		assertTrue(gui.isShowing());
		onEventThread(() -> toggle.doClick(0));
		assertFalse(gui.isShowing());

		Thread[] workers = Mandelbrot.getController().getManager().getWorkers();
		assertTrue(workers.length > 0);
		applet.stop();
		applet.destroy();
		// Each join is bounded by five seconds, so a worker that keeps running fails the isAlive
		// check instead of hanging the test.
		for (Thread worker : workers) {
			worker.join(5000);
			assertFalse(worker.isAlive());
		}
		assertFalse(new File("settings.xml").exists());
		assertFalse(new File("bookmarks.xml").exists());
	}
}
