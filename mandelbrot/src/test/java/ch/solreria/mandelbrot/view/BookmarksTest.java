/*
 * Starts the program once at 400 by 300 and clears the bookmarks before each test. It then adds
 * bookmarks through BookmarkDialog, jumps back to them from the All Bookmarks submenu, and saves
 * and reloads them through file choosers.
 */
package ch.solreria.mandelbrot.view;

import static ch.solreria.mandelbrot.view.ProgramDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import ch.solreria.mandelbrot.control.Controller;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BookmarksTest {

	static Controller controller = Controller.getInstance();

	@BeforeAll
	static void startProgram() {
		MandelbrotGUI gui = start();
		onEventThread(() -> gui.setSize(400, 300));
		pause(500);
	}

	@BeforeEach
	void clear() {
		clickMenu("Bookmarks", "Clear Bookmarks");
	}

	static List<String> bookmarks() {
		List<String> names = new ArrayList<String>();
		// Every component of the submenu is cast to JMenuItem, and an empty list shows as the
		// single item "[No bookmarks]".
		for (Component c : ((JMenu) menuItem("Bookmarks", "All Bookmarks")).getMenuComponents())
			names.add(((JMenuItem) c).getText());
		return names;
	}

	static void addBookmark(String name) {
		clickMenu("Bookmarks", "Add Bookmark");
		BookmarkDialog dialog = window(BookmarkDialog.class);
		JTextField field = field(dialog, "Name:");
		onEventThread(() -> {
			field.setText(name);
			// Enter in the field reaches the OK button's window-wide key binding, which adds the
			// bookmark and disposes the dialog. This runs inside invokeAndWait, so the dialog is
			// already hidden when the assert runs.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
		assertFalse(dialog.isShowing());
	}

	@Test
	void addedBookmarkIsListedAndJumpsBackToItsView() {
		// The bookmark records 150 iterations plus x, y and width. The view and the iterations are
		// then changed, so choosing the bookmark must restore all four values.
		controller.setMaxIterations(150, false);
		controller.setMandelbrotCoordinates(-0.75, 0.1, 0.05, false);
		addBookmark("Seahorse");
		assertEquals(List.of("Seahorse"), bookmarks());

		controller.setMaxIterations(200, false);
		controller.setMandelbrotCoordinates(-2.0, -1.0, 2.8, false);
		int m = mark();
		clickMenu("Bookmarks", "All Bookmarks", "Seahorse");
		waitForRender(m);
		assertEquals(150, controller.getMaxIterations());
		assertEquals(-0.75, controller.getMandelbrotX());
		assertEquals(0.1, controller.getMandelbrotY());
		assertEquals(0.05, controller.getMandelbrotWidth());

		clickMenu("Bookmarks", "Clear Bookmarks");
		assertEquals(List.of("[No bookmarks]"), bookmarks());
	}

	@Test
	void cancelAddsNoBookmark() {
		clickMenu("Bookmarks", "Add Bookmark");
		BookmarkDialog dialog = window(BookmarkDialog.class);
		JButton cancel = button(dialog, JButton.class, "Cancel");
		onEventThread(() -> {
			field(dialog, "Name:").setText("Nope");
			cancel.doClick(0);
		});
		assertFalse(dialog.isShowing());
		assertEquals(List.of("[No bookmarks]"), bookmarks());
	}

	@Test
	void savedBookmarksLoadBackFromTheirXmlFile(@TempDir Path dir) {
		controller.setMandelbrotCoordinates(0.25, 0.0, 0.5, false);
		addBookmark("Valley");
		// The chooser is given "marks" with no extension, and the file that is checked is
		// marks.xml, so saving appends .xml.
		chooseFile(dir.resolve("marks").toFile(), "File", "Save Bookmarks...");
		File saved = dir.resolve("marks.xml").toFile();
		assertTrue(saved.exists());

		clickMenu("Bookmarks", "Clear Bookmarks");
		// Loading after Clear Bookmarks must bring back only the saved bookmark, and choosing it
		// must render its x and width.
		chooseFile(saved, "File", "Load Bookmarks...");
		assertEquals(List.of("Valley"), bookmarks());
		controller.setMandelbrotCoordinates(-2.0, -1.0, 2.8, false);
		int m = mark();
		clickMenu("Bookmarks", "All Bookmarks", "Valley");
		waitForRender(m);
		assertEquals(0.25, controller.getMandelbrotX());
		assertEquals(0.5, controller.getMandelbrotWidth());
	}
}
