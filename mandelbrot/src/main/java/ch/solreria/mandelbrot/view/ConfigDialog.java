/*
 * Shows the controller's current settings in a form and writes the edited values back to the
 * Controller singleton when OK is pressed. Every component is created lazily by a private getter
 * that caches it in a field, and the constructor builds the whole tree at once, reading controller
 * values into the fields as they are created. performOK then applies the auto-restart, locking,
 * iteration, coordinate, implementation and worker settings in that order and closes the dialog,
 * while performCancel only closes it. Enter and Escape are bound to OK and Cancel for the whole
 * window.
 */
package ch.solreria.mandelbrot.view;

import ch.solreria.mandelbrot.control.Controller;
import ch.solreria.mandelbrot.model.Settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * 
 * Configuration dialog
 *
 * $Revision: 1.8 $
 */
public class ConfigDialog extends JDialog {
	private static final long serialVersionUID = 1L;

public static final String rcsHeader = "$Header: /data/cvs/diplomarbeit/JTSFraktal/src/ch/solreria/mandelbrot/view/ConfigDialog.java,v 1.8 2006/11/12 12:48:32 jdoe Exp $";
  public static final String rcsName = "$Name:  $";
  public static final String rcsRevision = "$Revision: 1.8 $";

/**
 * Each component field stays null until its getter first runs; the getter creates, configures and
 * caches it, so repeated calls return the same instance.
 */
private JPanel jContentPane = null;

private JPanel buttonPanel = null;

private JButton okButton = null;

private JButton cancelButton = null;

private JPanel verticalArrangement = null;

private JPanel threadPanel = null;

private JPanel iterationsPanel = null;

private JPanel coordinatesPanel = null;

private JPanel valuesPanel = null;

private JPanel note = null;

private JLabel numThreadsLabel = null;

private JTextField numThreadsField = null;

private JLabel numIterationsLabel = null;

private JTextField numIterationsField = null;

private JLabel xLabel = null;

private JTextField xField = null;

private JLabel yLabel = null;

private JTextField yField = null;

private JLabel widthLabel = null;

private JTextField widthField = null;

private JTextArea noteArea = null;

private JPanel lockSelectionPanel = null;

private JRadioButton fineLockingR = null;

private JRadioButton noLockingR = null;

private JRadioButton coarseLockingR = null;

private JRadioButton CASLockingR = null;

private JPanel autoRestartPanel = null;

private JCheckBox autoRestartBox = null;

private JLabel autoRestartLabel = null;

private JPanel implTypePanel = null;

private JRadioButton implTypeJThreadsR = null;

private JRadioButton implTypeJOMP = null;

/**
 * initialize reaches the getters through the content pane, so all text fields that performOK reads
 * directly, such as numIterationsField, exist once the constructor returns.
 */
public ConfigDialog(Frame owner) {
    super(owner);
    initialize();
}

/**
 * This method initializes this
 * 
 * @return void
 */
private void initialize() {
    // The size is fixed and the content is not packed, so added panels must fit within 660 by 468;
    // narrower, the locking panel wraps its CAS button out of sight.
    this.setSize(660, 468);
    this.setTitle("Configuration");
    this.setContentPane(getJContentPane());
}

/**
 * This method initializes jContentPane
 * 
 * @return javax.swing.JPanel
 */
private JPanel getJContentPane() {
    if (jContentPane == null) {
        jContentPane = new JPanel();
        jContentPane.setLayout(new BorderLayout());
        // The buttons sit along the bottom edge and the settings column takes all remaining space
        // in the center.
        jContentPane.add(getButtonPanel(), BorderLayout.SOUTH);
        jContentPane.add(getVerticalArrangement(), BorderLayout.CENTER);
    }
    return jContentPane;
}

/**
 * This method initializes buttonPanel
 * 
 * @return javax.swing.JPanel
 */
private JPanel getButtonPanel() {
    if (buttonPanel == null) {
        FlowLayout flowLayout = new FlowLayout();
        // Right alignment keeps OK and Cancel together at the dialog's right edge, in the order
        // they are added.
        flowLayout.setAlignment(FlowLayout.RIGHT);
        buttonPanel = new JPanel();
        buttonPanel.setLayout(flowLayout);
        buttonPanel.add(getOkButton(), null);
        buttonPanel.add(getCancelButton(), null);
    }
    return buttonPanel;
}

/**
 * This method initializes okButton
 * 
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
        // The WHEN_IN_FOCUSED_WINDOW map makes Enter fire while focus is on any component in this
        // dialog, not only the button; the key "OK" must match the action map entry below.
        okButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "OK");
        // Runs the same performOK as a mouse click, so keyboard and button take one path.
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
 * This method initializes cancelButton
 * 
 * @return javax.swing.JButton
 */
private JButton getCancelButton() {
    if (cancelButton == null) {
        cancelButton = new JButton();
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            /* (non-Javadoc)
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                performCancel();
            }
            
        });
        // Escape is bound the same way as Enter above and reaches performCancel from anywhere in
        // the window.
        cancelButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");
        cancelButton.getActionMap().put("Cancel", new AbstractAction() {

		private static final long serialVersionUID = 1L;

			/* (non-Javadoc)
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                performCancel();
            }
            
        });

    }
    return cancelButton;
}

/**
 * Closes the dialog without calling the controller, so any edits in the fields are dropped.
 */
protected void performCancel() {
    this.dispose();
}

/**
 * Applies each setting through its own controller call; a field that fails to parse prints a
 * warning and skips only its own setter, and the dialog still closes at the end.
 */
protected void performOK() {
   Controller control = Controller.getInstance();
   // The checkbox state is applied first and unconditionally, before any text is parsed.
   control.setAutoRestart(this.getAutoRestartBox().isSelected());

   // The button group lets at most one lock button be selected and the panel builder selects one
   // in every switch case, so one branch normally runs.
   if (this.getNoLockingR().isSelected()) {
 	control.setLockType(Settings.LOCK_TYPE_NOLOCK);
   } else if (this.getCoarseLockingR().isSelected()) {
	control.setLockType(Settings.LOCK_TYPE_COARSE);
   } else if (this.getFineLockingR().isSelected()) {
        control.setLockType(Settings.LOCK_TYPE_FINE);
   } else if (this.getCASLockingR().isSelected()) {
	control.setLockType(Settings.LOCK_TYPE_CAS);
   }

   try {
     // Parsed here, not in the controller: text such as "1e3" or "500 " throws
     // NumberFormatException and the iteration setter is not called, while a negative number
     // parses and is passed on unchecked.
     control.setMaxIterations(Integer.parseInt(numIterationsField.getText()),false);
   } catch (NumberFormatException e) {
     System.out.println("Warning: Failed to parse number of iterations.");
   }
   try {
     // All three numbers are parsed before the call, so one bad field, for example x typed as
     // "0,5", throws first and none of x, y or width is set.
     control.setMandelbrotCoordinates(Double.parseDouble(xField.getText()), Double.parseDouble(yField.getText()), Double.parseDouble(widthField.getText()), false);
   } catch (NumberFormatException e) {
       System.out.println("Warning: Failed to parse mandelbrot coordinates.");
   }
   // If the implementation panel was never added, this getter builds the JOMP button now and
   // preselects it from the controller, so a current JOMP type is kept and any other type is
   // stored as Java threads; the same result comes when the panel is shown with neither button
   // selected.
   if (this.getImplTypeJOMP().isSelected()) {
     control.setImplType(Settings.IMPL_TYPE_JOMP, false);
   } else {
     control.setImplType(Settings.IMPL_TYPE_JTHREAD, false);
   }
   try {
     // The only setter here that passes true, and it runs last; a worker count that fails to parse
     // skips this call entirely, while values such as 0 or -1 reach the controller unchecked.
     control.setNumWorkers(Integer.parseInt(numThreadsField.getText()), true);
   } catch (NumberFormatException e) {
     System.out.println("Warning: Failed to parse number of threads.");
   }
   // Reached on every path, since each parse failure is caught above.
   this.dispose();
}

/**
 * This method initializes verticalArrangement
 * 
 * @return javax.swing.JPanel
 */
private JPanel getVerticalArrangement() {
    if (verticalArrangement == null) {
        verticalArrangement = new JPanel();
        // The getter calls itself for the layout target; the field was assigned on the line above,
        // so the inner call returns that panel instead of recursing.
        verticalArrangement.setLayout(new BoxLayout(getVerticalArrangement(), BoxLayout.Y_AXIS));
        // Panels stack top to bottom in the order they are added here.
        verticalArrangement.add(getThreadPanel(), null);
        verticalArrangement.add(getIterationsPanel(), null);
        verticalArrangement.add(getLockSelectionPanel(), null);
        // Whether this panel appears is decided once, at build time; when it is left out the later
        // panels move up and the dialog keeps its fixed size.
        if (Controller.getInstance().isJOMPSupport()) { // only show if JOMP support is loaded
          verticalArrangement.add(getImplTypePanel(), null);
        }
        verticalArrangement.add(getAutoRestartPanel(), null);
        verticalArrangement.add(getCoordinatesPanel(), null);
    }
    return verticalArrangement;
}

/**
 * This method initializes threadPanel
 * 
 * @return javax.swing.JPanel
 */
private JPanel getThreadPanel() {
    if (threadPanel == null) {
        FlowLayout flowLayout1 = new FlowLayout();
        flowLayout1.setAlignment(FlowLayout.LEFT);
        numThreadsLabel = new JLabel();
        numThreadsLabel.setText("Number of Threads:");
        threadPanel = new JPanel();
        threadPanel.setLayout(flowLayout1);
        threadPanel.add(numThreadsLabel, null);
        threadPanel.add(getNumThreadsField(), null);
        threadPanel.setBorder(BorderFactory.createTitledBorder("Threads"));
    }
    return threadPanel;
}

/**
 * This method initializes iterationsPanel	
 * 	
 * @return javax.swing.JPanel	
 */
private JPanel getIterationsPanel() {
    if (iterationsPanel == null) {
        FlowLayout flowLayout3 = new FlowLayout();
        flowLayout3.setAlignment(FlowLayout.LEFT);
        numIterationsLabel = new JLabel();
        numIterationsLabel.setText("Number of iterations:");
        iterationsPanel = new JPanel();
        iterationsPanel.setLayout(flowLayout3);
        iterationsPanel.add(numIterationsLabel, null);
        iterationsPanel.add(getNumIterationsField(), null);
        iterationsPanel.setBorder(BorderFactory.createTitledBorder("Iterations"));
    }
    return iterationsPanel;
}

/**
 * This method initializes coordinatesPanel	
 * 	
 * @return javax.swing.JPanel	
 */
private JPanel getCoordinatesPanel() {
    if (coordinatesPanel == null) {
        coordinatesPanel = new JPanel();
        coordinatesPanel.setLayout(new BorderLayout());
        coordinatesPanel.setBorder(BorderFactory.createTitledBorder("Mandelbrot coordinates"));
        // Values take the center and the explanatory note is placed below them inside the same
        // titled border.
        coordinatesPanel.add(getValuesPanel(), BorderLayout.CENTER);
        coordinatesPanel.add(getNote(), BorderLayout.SOUTH);
    }
    return coordinatesPanel;
}

/**
 * This method initializes valuesPanel	
 * 	
 * @return javax.swing.JPanel	
 */
private JPanel getValuesPanel() {
    if (valuesPanel == null) {
        widthLabel = new JLabel();
        widthLabel.setText("Width:");
        yLabel = new JLabel();
        yLabel.setText("Y:");
        xLabel = new JLabel();
        xLabel.setText("X:");
        valuesPanel = new JPanel();
        // A centered FlowLayout keeps each label directly before its field, in x, y, width order.
        valuesPanel.setLayout(new FlowLayout());
        valuesPanel.add(xLabel, null);
        valuesPanel.add(getXField(), null);
        valuesPanel.add(yLabel, null);
        valuesPanel.add(getYField(), null);
        valuesPanel.add(widthLabel, null);
        valuesPanel.add(getWidthField(), null);
    }
    return valuesPanel;
}

/**
 * This method initializes note	
 * 	
 * @return javax.swing.JPanel	
 */
private JPanel getNote() {
    if (note == null) {
        note = new JPanel();
        note.setLayout(new BorderLayout());
        note.add(getNoteArea(), BorderLayout.SOUTH);
    }
    return note;
}

/**
 * This method initializes numThreadsField	
 * 	
 * @return javax.swing.JTextField	
 */
private JTextField getNumThreadsField() {
    if (numThreadsField == null) {
        numThreadsField = new JTextField();
        // Columns only set the preferred width; longer text can still be typed and scrolls inside
        // the field.
        numThreadsField.setColumns(2);
        numThreadsField.setHorizontalAlignment(JTextField.TRAILING);
        // Filled from the controller once, when the field is built during construction; this code
        // does not refresh it later.
        numThreadsField.setText(Integer.toString(Controller.getInstance().getNumWorkers()));
    }
    return numThreadsField;
}

/**
 * This method initializes numIterationsField	
 * 	
 * @return javax.swing.JTextField	
 */
private JTextField getNumIterationsField() {
    if (numIterationsField == null) {
        numIterationsField = new JTextField();
        numIterationsField.setColumns(4);
        numIterationsField.setHorizontalAlignment(JTextField.TRAILING);
        numIterationsField.setText(Integer.toString(Controller.getInstance().getMaxIterations()));
    }
    return numIterationsField;
}

/**
 * This method initializes xField	
 * 	
 * @return javax.swing.JTextField	
 */
private JTextField getXField() {
    if (xField == null) {
        xField = new JTextField();
        xField.setColumns(15);
        xField.setHorizontalAlignment(JTextField.TRAILING);
        // Double.toString may produce exponent notation, for example 0.00001 shows as 1.0E-5,
        // which Double.parseDouble in performOK reads back as the same value.
        xField.setText(Double.toString(Controller.getInstance().getMandelbrotX()));
    }
    return xField;
}

/**
 * This method initializes yField	
 * 	
 * @return javax.swing.JTextField	
 */
private JTextField getYField() {
    if (yField == null) {
        yField = new JTextField();
        yField.setColumns(15);
        yField.setHorizontalAlignment(JTextField.TRAILING);
        yField.setText(Double.toString(Controller.getInstance().getMandelbrotY()));
    }
    return yField;
}

/**
 * This method initializes widthField	
 * 	
 * @return javax.swing.JTextField	
 */
private JTextField getWidthField() {
    if (widthField == null) {
        widthField = new JTextField();
        widthField.setColumns(15);
        widthField.setHorizontalAlignment(JTextField.TRAILING);
        // Same one-time read as the x field, so exponent notation can appear here too.
        widthField.setText(Double.toString(Controller.getInstance().getMandelbrotWidth()));
    }
    return widthField;
}

/**
 * This method initializes noteArea	
 * 	
 * @return javax.swing.JTextArea	
 */
private JTextArea getNoteArea() {
    if (noteArea == null) {
        noteArea = new JTextArea();
        noteArea.setText("Note: Hight is not set here since it\'s calculated on-the-fly using the width value and the main window aspect ratio.");
        // Not editable but left enabled, so the note keeps the normal text color instead of the
        // greyed disabled look.
        noteArea.setEditable(false);
        noteArea.setEnabled(true);
        // Without word wrap style, long lines wrap at any character, so a word may be split across
        // lines.
        noteArea.setLineWrap(true);
    }
    return noteArea;
}

/**
 * This method initializes lockSelectionPanel	
 * 	
 * @return javax.swing.JPanel	
 */
private JPanel getLockSelectionPanel() {
    if (lockSelectionPanel == null) {
        lockSelectionPanel = new JPanel();
        lockSelectionPanel.setLayout(new FlowLayout());
        lockSelectionPanel.setBorder(BorderFactory.createTitledBorder("Locking"));
        
        // create a button group, add the radio buttons and define which one is
        // selected by default
        ButtonGroup gr = new ButtonGroup();
        // The group makes the four buttons mutually exclusive; because each getter returns its
        // cached instance, the buttons grouped here are the same ones added to the panel below.
        gr.add(this.getFineLockingR());
        gr.add(this.getNoLockingR());
        gr.add(this.getCoarseLockingR());
        gr.add(this.getCASLockingR());
        
        // Display order comes from these add calls, not from the group order above.
        lockSelectionPanel.add(getNoLockingR(), null);
        lockSelectionPanel.add(getCoarseLockingR(), null);
        lockSelectionPanel.add(getFineLockingR(), null);
        lockSelectionPanel.add(getCASLockingR(), null);
        
        // An unknown controller value shows as No locking, and pressing OK then stores no locking.
        switch (Controller.getInstance().getLockType()) {
        	case Settings.LOCK_TYPE_NOLOCK:
                this.getNoLockingR().setSelected(true);
                break;
        	case Settings.LOCK_TYPE_COARSE:
                this.getCoarseLockingR().setSelected(true);
                break;
        	case Settings.LOCK_TYPE_FINE:
                this.getFineLockingR().setSelected(true);
                break;
        	case Settings.LOCK_TYPE_CAS:
                this.getCASLockingR().setSelected(true);
                break;
            default:
            	  this.getNoLockingR().setSelected(true);
            	  break;
        }
    }
    return lockSelectionPanel;
}

/**
 * This method initializes fineLockingR	
 * 	
 * @return javax.swing.JRadioButton	
 */
private JRadioButton getFineLockingR() {
    if (fineLockingR == null) {
        fineLockingR = new JRadioButton();
        fineLockingR.setText("Fine grained locking");
    }
    return fineLockingR;
}

/**
 * This method initializes noLockingR	
 * 	
 * @return javax.swing.JRadioButton	
 */
private JRadioButton getNoLockingR() {
    if (noLockingR == null) {
        noLockingR = new JRadioButton();
        noLockingR.setText("No locking");
    }
    return noLockingR;
}

/**
 * This method initializes coarseLockingR	
 * 	
 * @return javax.swing.JRadioButton	
 */
private JRadioButton getCoarseLockingR() {
    if (coarseLockingR == null) {
        coarseLockingR = new JRadioButton();
        coarseLockingR.setText("Coarse grained locking");
    }
    return coarseLockingR;
}

/**
 * This method initializes CASLockingR	
 * 	
 * @return javax.swing.JRadioButton	
 */
private JRadioButton getCASLockingR() {
    if (CASLockingR == null) {
        CASLockingR = new JRadioButton();
        CASLockingR.setText("CAS \"locking\"");
    }
    return CASLockingR;
}

/**
 * This method initializes autoRestartPanel	
 * 	
 * @return javax.swing.JPanel	
 */
private JPanel getAutoRestartPanel() {
    if (autoRestartPanel == null) {
        FlowLayout flowLayout2 = new FlowLayout();
        flowLayout2.setAlignment(FlowLayout.LEFT);
        autoRestartLabel = new JLabel();
        autoRestartLabel.setText("Automatically restart calculation:");
        autoRestartPanel = new JPanel();
        autoRestartPanel.setLayout(flowLayout2);
        autoRestartPanel.add(autoRestartLabel, null);
        autoRestartPanel.add(getAutoRestartBox(), null);
        autoRestartPanel.setBorder(BorderFactory.createTitledBorder("Re-calculation"));
    }
    return autoRestartPanel;
}

/**
 * This method initializes autoRestartBox	
 * 	
 * @return javax.swing.JCheckBox	
 */
private JCheckBox getAutoRestartBox() {
    if (autoRestartBox == null) {
        autoRestartBox = new JCheckBox();
        autoRestartBox.setText("Automatically restart");
        // The initial tick mirrors the controller's auto-restart flag at build time.
        autoRestartBox.setSelected(Controller.getInstance().isAutoRestart());
    }
    return autoRestartBox;
}

/**
 * This method initializes implTypePanel	
 * 	
 * @return javax.swing.JPanel	
 */
private JPanel getImplTypePanel() {
    if (implTypePanel == null) {
        implTypePanel = new JPanel();
        implTypePanel.setLayout(new FlowLayout());
        implTypePanel.setBorder(BorderFactory.createTitledBorder("Implementation Type"));

        // create the button group and add the radio buttons
        ButtonGroup gr = new ButtonGroup();
        // No default is forced here. Each getter preselects from the controller, and if the type
        // is neither Java threads nor JOMP, both buttons start unselected.
        gr.add(this.getImplTypeJThreadsR());
        gr.add(this.getImplTypeJOMP());
        
        implTypePanel.add(getImplTypeJThreadsR(), null);
        implTypePanel.add(getImplTypeJOMP(), null);
    }
    return implTypePanel;
}

/**
 * This method initializes implTypeJThreadsR	
 * 	
 * @return javax.swing.JRadioButton	
 */
private JRadioButton getImplTypeJThreadsR() {
    if (implTypeJThreadsR == null) {
        implTypeJThreadsR = new JRadioButton();
        implTypeJThreadsR.setText("Java Threads");
        // Preselected only when the controller's type equals the Java threads constant; the JOMP
        // getter below does the same for its own constant.
        if (Controller.getInstance().getImplType() == Settings.IMPL_TYPE_JTHREAD)
          implTypeJThreadsR.setSelected(true);
    }
    return implTypeJThreadsR;
}

/**
 * This method initializes implTypeJOMP	
 * 	
 * @return javax.swing.JRadioButton	
 */
private JRadioButton getImplTypeJOMP() {
    if (implTypeJOMP == null) {
        implTypeJOMP = new JRadioButton();
        implTypeJOMP.setText("JOMP");
        if (Controller.getInstance().getImplType() == Settings.IMPL_TYPE_JOMP)
          implTypeJOMP.setSelected(true);
    }
    return implTypeJOMP;
}

}  //  @jve:decl-index=0:visual-constraint="0,0"
