package ch.solreria.mandelbrot.view;

import static ch.solreria.mandelbrot.view.ProgramDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import ch.solreria.mandelbrot.control.Controller;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Exit ends the JVM, so each start runs in a JVM of its own, in a folder of its own.
 */
class ExitTest {

	/** First start: changes the view, adds a bookmark and exits through the menu. */
	public static class ChangeAndExit {
		public static void main(String[] args) {
			start();
			Controller.getInstance().setMaxIterations(321, false);
			Controller.getInstance().setMandelbrotCoordinates(-1.5, -0.5, 1.25, false);
			Controller.getInstance().addBookmark("Saved");
			clickMenu("File", "Exit");
		}
	}

	/** Next start: prints what it restored, then closes the window. */
	public static class RestoreAndClose {
		public static void main(String[] args) {
			start();
			Controller c = Controller.getInstance();
			System.out.println("restored " + c.getMaxIterations() + " " + c.getMandelbrotX() + " "
					+ c.getMandelbrotWidth() + " " + menuItem("Bookmarks", "All Bookmarks", "Saved").getText());
			MandelbrotGUI gui = gui();
			onEventThread(() -> gui.dispatchEvent(new WindowEvent(gui, WindowEvent.WINDOW_CLOSING)));
		}
	}

	static String run(Class<?> main, File dir) throws Exception {
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), main.getName())
				.directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor(), out);
		return out;
	}

	@Test
	void exitSavesSettingsAndBookmarksThatTheNextStartRestores(@TempDir Path dir) throws Exception {
		assertTrue(run(ChangeAndExit.class, dir.toFile()).contains("Exiting."));
		assertTrue(dir.resolve("settings.xml").toFile().exists());
		assertTrue(dir.resolve("bookmarks.xml").toFile().exists());

		String out = run(RestoreAndClose.class, dir.toFile());
		assertTrue(out.contains("restored 321 -1.5 1.25 Saved"), out);
		assertTrue(out.contains("Exiting."), out);
	}
}
