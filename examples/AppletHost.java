import ch.solreria.mandelbrot.Mandelbrot;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Does an applet host's part for the Mandelbrot applet, since Java 17 has none: a frame holds
 * the applet, calls init() then start(), and on closing stop() then destroy().
 */
public class AppletHost {
	public static void main(String[] args) {
		final Mandelbrot applet = new Mandelbrot();
		JFrame frame = new JFrame("Mandelbrot applet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
			}
		});
		frame.getContentPane().add(applet);
		applet.init();
		applet.start();
		frame.setSize(300, 120);
		frame.setVisible(true);
	}
}
