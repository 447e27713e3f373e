/*
 * Drives the Thread Configuration dialog, which must show one panel per worker. Update on the
 * second panel renames that worker and sets its priority, and the change must appear in the output
 * of the next restart. A panel built without a thread must start blank and accept Update.
 */
package ch.solreria.mandelbrot.view;

import static ch.solreria.mandelbrot.view.ProgramDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import ch.solreria.mandelbrot.control.Controller;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ThreadConfigurationTest {

	@Test
	void updateRenamesAWorkerAndChangesItsPriority() {
		start();
		clickMenu("Configuration", "Thread Configuration");
		ThreadConfiguration dialog = window(ThreadConfiguration.class);
		List<ThreadConfigPanel> panels = find(dialog, ThreadConfigPanel.class);
		assertEquals(Controller.getInstance().getManager().getWorkers().length, panels.size());

		ThreadConfigPanel panel = panels.get(1);
		JTextField name = find(panel, JTextField.class).get(0);
		JComboBox<?> priority = find(panel, JComboBox.class).get(0);
		JButton update = button(panel, JButton.class, "Update");
		// All three changes run on the event thread and are finished before the restart is
		// requested.
		onEventThread(() -> {
			name.setText("Painter");
			priority.setSelectedItem(Integer.valueOf(7));
			update.doClick(0);
		});
		int m = mark();
		clickMenu("Actions", "Restart");
		waitForRender(m);
		assertTrue(since(m).contains("Thread Painter done (Priority 7)"));
	}

	@Test
	void aPanelWithoutAThreadStartsEmptyAndUpdatesNothing() {
		ThreadConfigPanel panel = new ThreadConfigPanel();
		assertEquals("", find(panel, JTextField.class).get(0).getText());
		// The test passes if Update returns without throwing.
		button(panel, JButton.class, "Update").doClick(0);
	}
}
