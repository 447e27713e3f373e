/*
 * Checks that Settings keeps its defaults when a loaded file holds a non-number or has a root
 * other than settings, and that a JOMP implementation type falls back to Java threads once JOMP
 * support is turned off.
 */
package ch.solreria.mandelbrot.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {

	static File write(Path dir, String xml) throws Exception {
		return Files.writeString(dir.resolve("settings.xml"), xml).toFile();
	}

	@Test
	void aFileWithANonNumberOrAnotherRootKeepsEverySetting(@TempDir Path dir) throws Exception {
		Settings settings = new Settings();
		// mandelbrotX is "x", and the asserts below show that no value from this file is taken,
		// lockType 2 included.
		settings.loadConfiguration(write(dir, "<settings lockType=\"2\" mandelbrotX=\"x\" mandelbrotY=\"0\" mandelbrotWidth=\"1\""
				+ " maxIteration=\"50\" numWorkers=\"2\" autoRestart=\"false\" implementationType=\"0\"/>"));
		settings.loadConfiguration(write(dir, "<bookmarkSet lockType=\"2\"/>"));
		assertEquals(Settings.LOCK_TYPE_NOLOCK, settings.getLockType());
		assertEquals(Settings.DEFAULT_MANDELBROT_X, settings.getMandelbrotX());
		assertEquals(200, settings.getMaxIterations());
		assertEquals(4, settings.getNumWorkers());
		assertTrue(settings.isAutoRestart());
	}

	@Test
	void jompWithoutSupportFallsBackToJavaThreads() {
		Settings settings = new Settings();
		settings.setJOMPSupport(true);
		settings.setImplType(Settings.IMPL_TYPE_JOMP);
		assertEquals(Settings.IMPL_TYPE_JOMP, settings.getImplType());
		// Turning support off after JOMP was chosen makes getImplType report IMPL_TYPE_JTHREAD.
		settings.setJOMPSupport(false);
		assertEquals(Settings.IMPL_TYPE_JTHREAD, settings.getImplType());
	}
}
