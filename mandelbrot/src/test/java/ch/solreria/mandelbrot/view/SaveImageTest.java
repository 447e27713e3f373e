/*
 * Saves the started program's image through the File menu into a temporary folder, then checks
 * that the PNG read back matches the window's image in size and in every pixel.
 */
package ch.solreria.mandelbrot.view;

import static ch.solreria.mandelbrot.view.ProgramDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaveImageTest {

	@Test
	void saveImageWritesTheCurrentImageAsPng(@TempDir Path dir) throws Exception {
		MandelbrotGUI gui = start();
		// The file is chosen without an extension, and the read below expects ".png" to be added.
		chooseFile(dir.resolve("fractal").toFile(), "File", "Save Image...");
		BufferedImage saved = ImageIO.read(dir.resolve("fractal.png").toFile());
		int w = gui.image.getWidth(), h = gui.image.getHeight();
		assertEquals(w, saved.getWidth());
		assertEquals(h, saved.getHeight());
		assertArrayEquals(gui.image.getRGB(0, 0, w, h, null, 0, w), saved.getRGB(0, 0, w, h, null, 0, w));
	}
}
