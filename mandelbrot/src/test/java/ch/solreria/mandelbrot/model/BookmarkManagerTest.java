/*
 * Checks that loadConfiguration appends the bookmarks read from an XML file after those already
 * held, and that a file whose root is not bookmarkSet adds none; each file is written into a JUnit
 * temporary folder.
 */
package ch.solreria.mandelbrot.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BookmarkManagerTest {

	@Test
	void loadingAddsToTheBookmarksAndKeepsTheNameOfOneWithABadNumber(@TempDir Path dir) throws Exception {
		File file = Files.writeString(dir.resolve("marks.xml"), "<bookmarkSet>"
				+ "<bookmark name=\"Good\" mandelbrotX=\"-0.5\" mandelbrotY=\"0.25\" mandelbrotWidth=\"0.1\" maxIteration=\"300\"/>"
				+ "<bookmark name=\"Bad\" mandelbrotX=\"1.0\" mandelbrotY=\"2.0\" mandelbrotWidth=\"3.0\" maxIteration=\"lots\"/>"
				+ "</bookmarkSet>").toFile();
		BookmarkManager manager = new BookmarkManager();
		// This item is added before loading, so it must come first, followed by the loaded ones in
		// file order.
		manager.addItem(new BookmarkItem("Kept", 0, 0, 1, 100));
		manager.loadConfiguration(file);

		BookmarkItem[] items = manager.getItems();
		assertEquals(3, items.length);
		assertEquals("Kept", items[0].getName());
		assertEquals("Good", items[1].getName());
		assertEquals(-0.5, items[1].getMandelbrotX());
		assertEquals(0.25, items[1].getMandelbrotY());
		assertEquals(0.1, items[1].getMandelbrotWidth());
		assertEquals(300, items[1].getMaxIterations());
		// "Bad" has maxIteration "lots", yet it is still added with its name and its width of 3.0,
		// and 0 iterations.
		assertEquals("Bad", items[2].getName());
		assertEquals(3.0, items[2].getMandelbrotWidth());
		assertEquals(0, items[2].getMaxIterations());
	}

	@Test
	void aFileWithAnotherRootAddsNothing(@TempDir Path dir) throws Exception {
		// The root is settings instead of bookmarkSet, so the well-formed bookmark inside it must
		// be ignored.
		File file = Files.writeString(dir.resolve("marks.xml"),
				"<settings><bookmark name=\"A\" mandelbrotX=\"0\" mandelbrotY=\"0\" mandelbrotWidth=\"1\" maxIteration=\"1\"/></settings>").toFile();
		BookmarkManager manager = new BookmarkManager();
		manager.loadConfiguration(file);
		assertEquals(0, manager.getItems().length);
	}
}
