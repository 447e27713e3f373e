/*
 * Drives the General configuration dialog of a program started once at 400 by 300. OK applies
 * threads, iterations, locking and auto restart; Cancel and Escape drop the edits; non-numbers and
 * negative thread counts are reported on the console and left unapplied; and each lock type
 * renders through its own image class. The helpers open the dialog, type into the field that
 * follows a label, and click buttons on the event thread. The tests share one controller, so some
 * of them put settings back at their end.
 */
package ch.solreria.mandelbrot.view;

import static ch.solreria.mandelbrot.view.ProgramDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import ch.solreria.mandelbrot.control.Controller;
import ch.solreria.mandelbrot.model.lock.LockingImageCAS;
import ch.solreria.mandelbrot.model.lock.LockingImageCoarse;
import ch.solreria.mandelbrot.model.lock.LockingImageFine;
import ch.solreria.mandelbrot.model.lock.NonLockingImage;

import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigDialogTest {

	static MandelbrotGUI gui;
	static Controller controller = Controller.getInstance();

	@BeforeAll
	static void startProgram() {
		gui = start();
		onEventThread(() -> gui.setSize(400, 300));
		pause(500);
	}

	static ConfigDialog open() {
		clickMenu("Configuration", "General");
		return window(ConfigDialog.class);
	}

	static void type(ConfigDialog dialog, String label, String text) {
		JTextField field = field(dialog, label);
		onEventThread(() -> field.setText(text));
	}

	static void click(ConfigDialog dialog, String text) {
		JButton b = button(dialog, JButton.class, text);
		onEventThread(() -> b.doClick(0));
	}

	@Test
	void okAppliesThreadsIterationsAndCoarseLocking() {
		ConfigDialog dialog = open();
		type(dialog, "Number of Threads:", "3");
		type(dialog, "Number of iterations:", "150");
		JRadioButton coarse = button(dialog, JRadioButton.class, "Coarse grained locking");
		onEventThread(() -> coarse.setSelected(true));
		int m = mark();
		click(dialog, "OK");
		int pixels = waitForRender(m);

		assertFalse(dialog.isShowing());
		assertEquals(3, controller.getNumWorkers());
		assertEquals(150, controller.getMaxIterations());
		// Coarse grained locking is lock type 1, matching the order checked below: 0
		// NonLockingImage, 1 LockingImageCoarse, 2 LockingImageFine, 3 LockingImageCAS.
		assertEquals(1, controller.getLockType());
		assertTrue(since(m).contains("Using coarse grained lock"));
		// There must be three "Y: " lines since the mark, as many as the threads, and the pixel
		// count must cover every pixel of the image.
		assertEquals(3, since(m).split("Y: ", -1).length - 1);
		assertEquals(gui.image.getWidth() * gui.image.getHeight(), pixels);
	}

	@Test
	void everyLockingChoiceIsInSight() {
		ConfigDialog dialog = open();
		for (String text : new String[] { "No locking", "Coarse grained locking", "Fine grained locking", "CAS \"locking\"" }) {
			JRadioButton choice = button(dialog, JRadioButton.class, text);
			// Each choice's bottom edge must lie within its parent's height, so no radio button is
			// cut off.
			assertTrue(choice.getY() + choice.getHeight() <= choice.getParent().getHeight(), text);
		}
		click(dialog, "Cancel");
	}

	@Test
	void eachLockTypeRendersThroughItsImageClass() {
		Class<?>[] images = { NonLockingImage.class, LockingImageCoarse.class, LockingImageFine.class, LockingImageCAS.class };
		for (int lockType = 0; lockType < images.length; lockType++) {
			controller.setLockType(lockType);
			int m = mark();
			// Each lock type is set and its render awaited before the image class is compared with
			// the entry at the same index.
			controller.restartCalculation();
			int pixels = waitForRender(m);
			assertEquals(images[lockType], gui.image.getClass());
			// Only the locking images count every pixel for sure.
			if (lockType > 0)
				assertEquals(gui.image.getWidth() * gui.image.getHeight(), pixels);
		}
	}

	@Test
	void cancelAndEscapeDropTheEdits() {
		int iterations = controller.getMaxIterations();
		ConfigDialog dialog = open();
		type(dialog, "Number of iterations:", "999");
		click(dialog, "Cancel");
		assertFalse(dialog.isShowing());
		assertEquals(iterations, controller.getMaxIterations());

		ConfigDialog again = open();
		JTextField field = field(again, "Number of iterations:");
		onEventThread(() -> {
			field.setText("999");
			// Escape in the field reaches Cancel's window-wide key binding, so it drops the edit
			// just as the button does.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
		});
		assertFalse(again.isShowing());
		assertEquals(iterations, controller.getMaxIterations());
	}

	@Test
	void aFieldThatIsNotANumberWarnsAndKeepsItsSetting() {
		double x = controller.getMandelbrotX();
		int iterations = controller.getMaxIterations();
		ConfigDialog dialog = open();
		// "many" and "left" fail to parse. The valid Y of 0.5 is dropped along with the bad X
		// under the single coordinates warning, while the thread count of 2 is still applied.
		type(dialog, "Number of iterations:", "many");
		type(dialog, "X:", "left");
		type(dialog, "Y:", "0.5");
		type(dialog, "Number of Threads:", "2");
		int m = mark();
		click(dialog, "OK");
		waitForRender(m);

		assertTrue(since(m).contains("Warning: Failed to parse number of iterations."));
		assertTrue(since(m).contains("Warning: Failed to parse mandelbrot coordinates."));
		assertEquals(iterations, controller.getMaxIterations());
		assertEquals(x, controller.getMandelbrotX());
		assertNotEquals(0.5, controller.getMandelbrotY());
		assertEquals(2, controller.getNumWorkers());
	}

	@Test
	void negativeThreadsKeepTheWorkersAndZeroLeavesNoneToCalculate() {
		int workers = controller.getManager().getWorkers().length;
		ConfigDialog dialog = open();
		// A count of -1 prints a refusal and keeps the current workers. A count of 0 is accepted
		// and leaves the manager with none, which prints that none can calculate, and 4 is set
		// back afterwards without a restart.
		type(dialog, "Number of Threads:", "-1");
		int m = mark();
		click(dialog, "OK");
		waitForRender(m);
		assertTrue(since(m).contains("Sorry, cannot create negative number of workers (-1)"));
		assertEquals(workers, controller.getNumWorkers());

		dialog = open();
		type(dialog, "Number of Threads:", "0");
		m = mark();
		click(dialog, "OK");
		waitFor("Sorry, no workers available to calculate!", m);
		assertEquals(0, controller.getManager().getWorkers().length);
		controller.setNumWorkers(4, false);
	}

	@Test
	void fewerThreadsNeverLoseTheNextRender() {
		// A worker that is let go must not take one of the jobs queued right after; a small
		// image queues them sooner.
		controller.setLockType(0);
		int resized = mark();
		onEventThread(() -> gui.setSize(200, 150));
		waitForRender(resized);
		for (int i = 0; i < 40; i++) {
			// n alternates 3, 2, 3, 2 as i runs from 0, and each change made with restart must end
			// in a render.
			int n = 3 - i % 2;
			int m = mark();
			onEventThread(() -> controller.setNumWorkers(n, true));
			waitForRender(m);
		}
	}

	@Test
	void withoutAutoRestartOkDoesNotRender() {
		ConfigDialog dialog = open();
		JCheckBox autoRestart = button(dialog, JCheckBox.class, "Automatically restart");
		// With auto restart unchecked, OK must print no "Calculating..." within a second. Auto
		// restart is switched back on so that later tests render again.
		onEventThread(() -> autoRestart.setSelected(false));
		int m = mark();
		click(dialog, "OK");
		pause(1000);
		assertFalse(controller.isAutoRestart());
		assertFalse(since(m).contains("Calculating..."));
		controller.setAutoRestart(true);
	}
}
