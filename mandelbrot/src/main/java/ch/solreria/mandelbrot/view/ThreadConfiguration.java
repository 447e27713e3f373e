package ch.solreria.mandelbrot.view;

import ch.solreria.mandelbrot.control.Controller;

import java.awt.Frame;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog showing one ThreadConfigPanel for each worker thread, so that every worker can be
 * renamed and given another priority with its panel's Update button.
 */
public class ThreadConfiguration extends JDialog {
	private static final long serialVersionUID = 1L;
	// Swing Fields
	private JPanel jContentPane = null;

	/**
	 * The panels are built here for the workers the manager holds at this moment.
	 */
	public ThreadConfiguration(Frame owner) {
		super(owner);
		initialize();
	}
	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setTitle("Thread Configuration");
		this.setContentPane(getJContentPane());
		this.pack();
	}
	/**
	 * This method initializes jContentPane
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BoxLayout(jContentPane, BoxLayout.Y_AXIS));
			Thread[] workers = Controller.getInstance().getManager().getWorkers();
			for (int i = 0; i < workers.length; i++)
				jContentPane.add(new ThreadConfigPanel(workers[i]));
		}
		return jContentPane;
	}
}
