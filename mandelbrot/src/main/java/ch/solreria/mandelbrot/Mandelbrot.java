/*
 * Starts the program either as an applet or as a standalone application. Both paths call
 * controllerInit, which fetches the shared Controller singleton and runs its init. The applet then
 * adds a button that shows or hides the controller's window, while main shows the window directly.
 * The static isApplet flag tells the Controller which mode is running, and destroy hands shutdown
 * to the controller.
 */
package ch.solreria.mandelbrot;

import ch.solreria.mandelbrot.control.Controller;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;

public class Mandelbrot extends JApplet {

	private static final long serialVersionUID = 1L;
	public static final String rcsHeader =
		"$Header: /data/cvs/diplomarbeit/JTSFraktal/src/ch/solreria/mandelbrot/Mandelbrot.java,v 1.4 2006/11/12 12:03:20 jdoe Exp $";
	public static final String rcsName = "$Name:  $";
	public static final String rcsRevision = "$Revision: 1.4 $"; 
	
	private static Controller controller = Controller.getInstance();
	private static boolean isApplet = false;
	
	public void init() {
		super.init();
		
		// This must be set before controllerInit, because Controller.init reads it to skip loading
		// the settings and bookmark files when running as an applet.
		isApplet = true;
		controllerInit();	
		
		this.getContentPane().setLayout(new BorderLayout());
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder("Control"));
		JButton button = new JButton("Toggle Visibility");
		panel.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(getController().isVisible()) {
					getController().setVisibility(false);
				} else {
					getController().setVisibility(true);
				}
			}
		});
		this.getContentPane().add(panel,BorderLayout.CENTER);
	}

	public static void controllerInit() {
		controller = Controller.getInstance();
		controller.init();		
	}

	public void start() {
		super.start();
	}
	
	public void stop() {
		super.stop();
	}
	
	public static Controller getController() {
		return controller;
	}
	
	public static boolean isApplet() {
		return isApplet;
	}

	public static void main(String[] args) {	
		controllerInit();
		getController().setVisibility(true);
	}

	public void destroy() {
		// quitApplet stops the workers and then calls quit. Because isApplet is true, quit only
		// hides the window and does not call System.exit.
		getController().quitApplet();
		
		super.destroy();
	}
}
