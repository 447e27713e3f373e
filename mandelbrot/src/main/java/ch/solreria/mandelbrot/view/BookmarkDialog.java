package ch.solreria.mandelbrot.view;

import ch.solreria.mandelbrot.control.Controller;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Dialog asking for the name of a new bookmark of the current view. Like ConfigDialog, every
 * component is built lazily by its getter, and nothing reaches the controller until OK is pressed.
 */
public class BookmarkDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	// Swing Fields
	private JPanel jContentPane = null;
	private JPanel namePanel = null;
	private JLabel nameLabel = null;
	private JTextField nameField = null;
	private JPanel buttonPanel = null;
	private JButton okButton = null;
	private JButton cancelButton = null;

	public BookmarkDialog(Frame owner) {
		super(owner);
		initialize();
	}
	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setTitle("Add Bookmark");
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
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getNamePanel(), BorderLayout.CENTER);
			jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}
	/**
	 * This method initializes namePanel
	 * @return javax.swing.JPanel
	 */
	private JPanel getNamePanel() {
		if (namePanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.LEFT);
			nameLabel = new JLabel();
			nameLabel.setText("Name:");
			namePanel = new JPanel();
			namePanel.setLayout(flowLayout);
			namePanel.add(nameLabel, null);
			namePanel.add(getNameField(), null);
		}
		return namePanel;
	}
	/**
	 * This method initializes nameField
	 * @return javax.swing.JTextField
	 */
	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField();
			nameField.setColumns(20);
		}
		return nameField;
	}
	/**
	 * This method initializes buttonPanel
	 * @return javax.swing.JPanel
	 */
	private JPanel getButtonPanel() {
		if (buttonPanel == null) {
			FlowLayout flowLayout = new FlowLayout();
			flowLayout.setAlignment(FlowLayout.RIGHT);
			buttonPanel = new JPanel();
			buttonPanel.setLayout(flowLayout);
			buttonPanel.add(getOkButton(), null);
			buttonPanel.add(getCancelButton(), null);
		}
		return buttonPanel;
	}
	/**
	 * This method initializes okButton; Enter anywhere in the window does the same.
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText("OK");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					performOK();
				}
			});
			okButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "OK");
			okButton.getActionMap().put("OK", new AbstractAction() {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					performOK();
				}
			});
		}
		return okButton;
	}
	/**
	 * This method initializes cancelButton; Escape anywhere in the window does the same.
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					performCancel();
				}
			});
			cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");
			cancelButton.getActionMap().put("Cancel", new AbstractAction() {
				private static final long serialVersionUID = 1L;
				public void actionPerformed(ActionEvent e) {
					performCancel();
				}
			});
		}
		return cancelButton;
	}
	/**
	 * Closes without adding a bookmark.
	 */
	protected void performCancel() {
		this.dispose();
	}
	/**
	 * Bookmarks the current view under the entered name, then closes.
	 */
	protected void performOK() {
		Controller.getInstance().addBookmark(getNameField().getText());
		this.dispose();
	}
}
