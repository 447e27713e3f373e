package ch.solreria.mandelbrot.view;

import static org.junit.jupiter.api.Assertions.fail;

import ch.solreria.mandelbrot.Mandelbrot;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the program as a user would: starts it through its main, clicks menu items, fills in
 * dialogs, and reads what it prints on the console.
 */
public class ProgramDriver {

	private static final StringBuffer console = new StringBuffer();

	private static final Pattern RENDERED = Pattern.compile("Number of pixels rendered: (\\d+)\\R");

	/** Copies System.out into a buffer that the tests read. */
	public static void captureConsole() {
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				console.append((char) b);
			}
		}, true));
	}

	/** Starts the program as its main does and waits for the first calculation to finish. */
	public static MandelbrotGUI start() {
		captureConsole();
		Mandelbrot.main(new String[0]);
		waitForRender(0);
		return gui();
	}

	public static MandelbrotGUI gui() {
		for (Frame frame : Frame.getFrames())
			if (frame instanceof MandelbrotGUI)
				return (MandelbrotGUI) frame;
		throw new AssertionError("no Mandelbrot window");
	}

	/** The image the window shows. */
	public static BufferedImage image() {
		return gui().image;
	}

	public static int mark() {
		return console.length();
	}

	public static String since(int mark) {
		return console.substring(mark);
	}

	/** Waits until the console shows text after mark, and returns all printed since mark. */
	public static String waitFor(String text, int mark) {
		long deadline = System.currentTimeMillis() + 30000;
		while (!since(mark).contains(text)) {
			if (System.currentTimeMillis() > deadline)
				fail("waited in vain for \"" + text + "\"; printed:\n" + since(mark));
			pause(20);
		}
		return since(mark);
	}

	/** Waits until a calculation started after mark has finished, and returns its pixel count. */
	public static int waitForRender(int mark) {
		long deadline = System.currentTimeMillis() + 30000;
		Matcher m;
		while (!(m = RENDERED.matcher(since(mark))).find()) {
			if (System.currentTimeMillis() > deadline)
				fail("no calculation finished; printed:\n" + since(mark));
			pause(20);
		}
		// The finishing calculation drew its image before it printed the count.
		onEventThread(() -> { });
		return Integer.parseInt(m.group(1));
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	public static void onEventThread(Runnable r) {
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks a menu item given by its path of texts, e.g. "Actions", "Restart". */
	public static void clickMenu(String... path) {
		final JMenuItem item = menuItem(path);
		onEventThread(() -> item.doClick(0));
	}

	public static JMenuItem menuItem(String... path) {
		Component current = gui().getJMenuBar();
		for (String text : path) {
			Component next = null;
			Component[] children = current instanceof JMenu ? ((JMenu) current).getMenuComponents()
					: ((Container) current).getComponents();
			for (Component c : children)
				if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
					next = c;
			if (next == null)
				throw new AssertionError("no menu item " + text);
			current = next;
		}
		return (JMenuItem) current;
	}

	/** The showing window of the given class, waiting for it to open. */
	public static <T extends Window> T window(Class<T> type) {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			pause(20);
		}
		throw new AssertionError("no " + type.getSimpleName() + " open");
	}

	public static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(find((Container) c, type));
		}
		return found;
	}

	public static <T extends AbstractButton> T button(Container root, Class<T> type, String text) {
		for (T b : find(root, type))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** The text field that follows the label with the given text. */
	public static JTextField field(Container root, String label) {
		for (JLabel l : find(root, JLabel.class)) {
			if (label.equals(l.getText())) {
				Container parent = l.getParent();
				for (int i = 0; i < parent.getComponentCount() - 1; i++)
					if (parent.getComponent(i) == l)
						return (JTextField) parent.getComponent(i + 1);
			}
		}
		throw new AssertionError("no field " + label);
	}

	/**
	 * Clicks a menu item that opens a file chooser, chooses the file and approves it.
	 */
	public static void chooseFile(File file, String... menuPath) {
		final JMenuItem item = menuItem(menuPath);
		SwingUtilities.invokeLater(() -> item.doClick(0));
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof Container) {
					final List<JFileChooser> choosers = find((Container) w, JFileChooser.class);
					if (!choosers.isEmpty()) {
						onEventThread(() -> {
							choosers.get(0).setSelectedFile(file);
							choosers.get(0).approveSelection();
						});
						// Runs once the click that opened the chooser has done its work.
						onEventThread(() -> { });
						return;
					}
				}
			}
			pause(20);
		}
		throw new AssertionError("no file chooser opened");
	}
}
