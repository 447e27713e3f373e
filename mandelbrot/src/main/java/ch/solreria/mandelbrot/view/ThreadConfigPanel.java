package ch.solreria.mandelbrot.view;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel showing the name and priority of a single thread, allowing both
 * to be changed with the update button.
 */
public class ThreadConfigPanel extends JPanel {
	// RCS Header
	public static final String rcsHeader = "$Header: /data/cvs/diplomarbeit/JTSFraktal/src/ch/solreria/mandelbrot/view/ThreadConfigPanel.java,v 1.2 2006/11/05 16:51:51 jdoe Exp $";
	public static final String rcsName = "$Name:  $";
	public static final String rcsRevision = "$Revision: 1.2 $";

	private static final long serialVersionUID = 1L;
	// Context Fields
	protected Thread thread;
	// Swing Fields
	private JLabel nameLabel = null;
	private JTextField nameField = null;
	private JLabel priorityLabel = null;
	private JComboBox prioritySelector = null;
	private JButton updateButton = null;
	public ThreadConfigPanel() {
		super();
		initialize();
	}
	/**
	 * Every method reads thread, and only this constructor sets it; without one the panel starts
	 * empty and Update does nothing.
	 */
	public ThreadConfigPanel(Thread thread) {
		super();
		this.thread = thread;
		initialize();
	}
	/**
	 * This method initializes this
	 */
	private void initialize() {
		FlowLayout layout = new FlowLayout();
		layout.setAlignment(FlowLayout.LEFT);

		priorityLabel = new JLabel();
		priorityLabel.setText("Priority:");

		nameLabel = new JLabel();
		nameLabel.setText("Name:");

		this.setLayout(layout);
		this.setSize(500, 48);
		this.add(nameLabel, null);
		this.add(getNameField(), null);
		this.add(priorityLabel, null);
		this.add(getPrioritySelector(), null);
		this.add(getUpdateButton(), null);
	}
	/**
	 * This method initializes jTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField();
			nameField.setColumns(20);
			if (this.thread != null)
				nameField.setText(this.thread.getName());
		}
		return nameField;
	}
	/**
	 * This method initializes jComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getPrioritySelector() {
		if (prioritySelector == null) {
			prioritySelector = new JComboBox();
			// Lists every legal priority from Thread.MIN_PRIORITY (1) to Thread.MAX_PRIORITY (10).
			// A thread's priority is always in that range, so exactly one entry is preselected.
			for (int i=Thread.MIN_PRIORITY;i<=Thread.MAX_PRIORITY;i++) {
				Integer integer = new Integer(i);
				prioritySelector.addItem(integer);
				if (this.thread != null && i == this.thread.getPriority()) {
					prioritySelector.setSelectedItem(integer);
				}
			}
		}
		return prioritySelector;
	}
	/**
	 * Changes are applied only when Update is pressed. Thread.setPriority caps the value at the
	 * maximum allowed by the thread's group, so the applied priority can be lower than the one
	 * selected. The priority is set first: if it throws, the name stays unchanged.
	 */
	public void updateThreadConfiguration() {
		if (this.thread == null)
			return;
		Integer selectedItem = (Integer)getPrioritySelector().getSelectedItem();
		this.thread.setPriority(selectedItem.intValue());
		this.thread.setName(getNameField().getText());
	}
	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getUpdateButton() {
		if (updateButton == null) {
			updateButton = new JButton();
			updateButton.setText("Update");
			updateButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					updateThreadConfiguration();
				}
			});
		}
		return updateButton;
	}
}
