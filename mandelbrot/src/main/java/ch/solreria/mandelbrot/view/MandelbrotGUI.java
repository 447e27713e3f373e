/*
 * Shows Mandelbrot images and turns mouse drags and menu choices into calls on the Controller
 * singleton. Each resize of the content panel asks the controller for an image of the panel's
 * size. Images passed to drawImage are painted on a lightweight component, with the current zoom
 * selection drawn on top as a white outline. Press, drag and release on the panel share the
 * selectionRectangle and clickPoint fields; a release with a non-empty selection goes to
 * controller.setZoom. The menus are built lazily by getters, and each item forwards to a perform
 * method that calls the controller or opens a dialog.
 */
package ch.solreria.mandelbrot.view;

import ch.solreria.mandelbrot.control.Controller;
import ch.solreria.mandelbrot.model.BookmarkItem;
import ch.solreria.mandelbrot.model.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

/**
 * Main window which shows the calculated Mandelbrot image and offers menus
 * for configuration, calculation actions and bookmarks. Dragging with the
 * mouse selects a zoom rectangle with the aspect ratio of the image.
 */
public class MandelbrotGUI extends JFrame {
	// RCS Headers
	public static final String rcsHeader = "$Header: /data/cvs/diplomarbeit/JTSFraktal/src/ch/solreria/mandelbrot/view/MandelbrotGUI.java,v 1.15 2006/11/11 15:41:26 jdoe Exp $";
	public static final String rcsName = "$Name:  $";
	public static final String rcsRevision = "$Revision: 1.15 $";

	private static final long serialVersionUID = 1L;
	// Instance fields
	private String calculationText = "Last calculation time: ";
	// Variables
	protected BufferedImage image;
	/**
	 * Set in initialize before the menus are built, because getFileMenu already calls
	 * controller.isApplet().
	 */
	protected Controller controller;
	// Inner classes
	private class ExtensionFilter extends FileFilter {
		/**
		 * Matches on a plain, case-sensitive suffix through String.endsWith, so with ".png" a file
		 * named "IMG.PNG" is hidden.
		 */
		private String extension; 
		private boolean showDirectories;
		public ExtensionFilter(String extension, boolean showDirectories) {
			this.extension = extension;
			this.showDirectories = showDirectories;
		}
		public boolean accept(File f) {
			boolean show = false;
			// && binds tighter than ||, so directories pass only when showDirectories is set,
			// while any entry whose name ends with the extension passes either way.
			if (f.isDirectory() && showDirectories || f.getName().endsWith(extension))
				show = true;
			return show;
		}
		public String getDescription() {
			// The description is built from the extension as given; ".xml" yields ".xml Files".
			return this.extension + " Files";
		}
	}
	/**
	 * One menu entry per bookmark, created by updateBookmarks; clicking it restores that
	 * bookmark's iteration count and view.
	 */
	private class BookmarkMenuItem extends JMenuItem {
		private static final long serialVersionUID = 1L;
		private BookmarkItem item;
		public BookmarkMenuItem(BookmarkItem item) {
			super(item.getName());
			this.item = item;
			addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					performBookmarkJump();
				}
			});
		}
		public BookmarkItem getBookmark() {
			return this.item;
		}
		/**
		 * Iterations are set before coordinates, passing false with the iterations and true with
		 * the coordinates, the same flag performResetCoordinates passes with its coordinates.
		 */
		protected void performBookmarkJump() {
			Controller c = Controller.getInstance();
			c.setMaxIterations(item.getMaxIterations(), false);
			c.setMandelbrotCoordinates(
					item.getMandelbrotX(), item.getMandelbrotY(),
					item.getMandelbrotWidth(), true);
		}
	}
	// Zoom selection fields
	protected Rectangle selectionRectangle = null;
	/**
	 * Anchor of the current drag, set on press and read while dragging; the object is only changed
	 * in place, never replaced, so it stays usable as the lock taken in mousePressed and
	 * mouseDragged.
	 */
	protected Point clickPoint = new Point(0,0);
	// Swing Fields
	private Component imageComponent;
	private JPanel contentPanel = null;
	private JMenuBar mainMenu = null;
	private JMenu fileMenu = null;
	private JMenuItem exitMenuItem = null;
	private JMenu configurationMenu = null;
	private JMenuItem confThreadsMenuItem = null;
	private JMenuItem confGeneral = null;
	private JMenu actionMenu = null;
	private JMenuItem restartItem = null;
	private JMenuItem stopItem = null;
	private JMenuItem colorMapItem = null;
	private JMenuItem resetCoordinatesItem = null;
	private JMenu bookmarkMenu = null;
	private JMenu allBookmarksMenu = null;
	private JMenuItem addBookmarkItem = null;
	private JMenuItem saveBookmarkItem = null;
	private JMenuItem loadBookmarkItem = null;
	private JMenuItem clearBookmarkItem = null;
	private JMenuItem saveImageItem = null;
	private JMenu resultMenu = null;
	// Result displays
	private long calculationTime;

	/**
	 * This is the default constructor
	 */
	public MandelbrotGUI() {
		super();
		initialize();
	}
	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Must run before getMainMenu below, since building the File menu reads controller; moving
		// it later causes a NullPointerException.
		this.controller = Controller.getInstance();
		this.setSize(1024, 768);
		this.setJMenuBar(getMainMenu());
		this.setContentPane(getContentPanel());
		// Closing does not dispose the frame here; the window listener below hands shutdown to
		// controller.quit instead.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.setTitle("Mandelbrot");
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				controller.quit();
			}
		});
	}

	private Component getImageComponent() {
		if (this.imageComponent == null) {
			// An anonymous lightweight Component that fills the BorderLayout center and paints the
			// last image from its top-left corner, then the selection outline if a drag is in
			// progress.
			this.imageComponent = new Component() {
				private static final long serialVersionUID = 1L;
				public void paint(Graphics g) {
					super.paint(g);
					g.drawImage(image, 0, 0, null);
					g.setColor(new Color(255, 255, 255));
					if (selectionRectangle != null) {
						// Takes the same lock that mouseDragged holds while it resizes the
						// rectangle, so the outline is drawn from one consistent set of
						// coordinates.
						synchronized (selectionRectangle) {
							g.drawRect(selectionRectangle.x, selectionRectangle.y,
									selectionRectangle.width, selectionRectangle.height);
						}
					}
				}
			};
		}
		return this.imageComponent;
	}

	/**
	 * Requests a new image matching the content panel's current width and height; called from the
	 * panel's resize listener.
	 */
	protected void createImage() {
		controller.setImage(this.getContentPanel().getWidth(),
				this.getContentPanel().getHeight());
	}

	/**
	 * Draws the specified image into the contentPane instead of the currently
	 * displayed Image. The instance variable image is set to the image passed.
	 */
	public void drawImage(BufferedImage drawImage) {
		this.image = drawImage;
		// Repainting the panel also repaints the image component it contains, which picks up the
		// new image field.
		this.getContentPanel().repaint();
	}

	/**
	 * Rebuilds the All Bookmarks submenu from scratch. items must not be null, since its length is
	 * read. An empty array leaves a single "[No bookmarks]" entry that has no action.
	 */
	public void updateBookmarks(BookmarkItem[] items) {
		this.getAllBookmarksMenu().removeAll();
		if (items.length > 0) {
			for (int i=0; i < items.length; i++)
				this.getAllBookmarksMenu().add(new BookmarkMenuItem(items[i]));
		} else {
			this.getAllBookmarksMenu().add(new JMenuItem("[No bookmarks]"));
		}
	}

	/**
	 * Prints a message to standard error and opens no dialog when no image has been drawn yet.
	 */
	public void saveImage() {
		if (image != null) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new ExtensionFilter(".png", true));
			int returnvalue = chooser.showSaveDialog(this);
			if (returnvalue == JFileChooser.APPROVE_OPTION) {
				try {
					File target;
					// Adds ".png" unless the path already ends with it: "shot" becomes "shot.png",
					// but "shot.PNG" becomes "shot.PNG.png" because the check is case-sensitive.
					if (chooser.getSelectedFile().getPath().endsWith(".png"))
						target = chooser.getSelectedFile();
					else
						target = new File(chooser.getSelectedFile().getPath() + ".png");
					// IOException covers write failures; ImageIO.write throws
					// IllegalArgumentException for null arguments, which the second catch only
					// prints.
					ImageIO.write(image, "PNG", target);
				} catch (IOException e) {
					System.err.println("Error writing to the file");
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		} else {
			System.err.println("No image available to save!");
		}
	}

	/**
	 * This method initializes jContentPane	and creates the image
	 * @return javax.swing.JPanel
	 */
	private JPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			contentPanel.add(getImageComponent(), BorderLayout.CENTER);
			// Every size change of the panel triggers createImage, so the requested image always
			// follows the panel's width and height.
			contentPanel.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					createImage();
				};
			});
			contentPanel.addMouseListener(new MouseAdapter() {
				// A click without a drag leaves the zero-size Rectangle made in mousePressed,
				// which fails the width and height test, so no zoom is sent.
				public void mouseReleased(MouseEvent e) {
					if (selectionRectangle != null && 
							selectionRectangle.getWidth() > 0.0 &&
							selectionRectangle.getHeight() > 0.0) {
						controller.setZoom(selectionRectangle);
					}
					// Cleared on every release so paint stops drawing the outline.
					selectionRectangle = null;
					MandelbrotGUI.this.repaint();
				}
				public void mousePressed(MouseEvent e) {
					synchronized (clickPoint) {
						clickPoint.setLocation(e.getX(), e.getY());
					}
					// A new empty rectangle for each press; mouseDragged sizes it from clickPoint.
					selectionRectangle = new Rectangle();
				}
			});
			contentPanel.addMouseMotionListener(new MouseMotionAdapter() {
				// Keeps the selection at the image's aspect ratio by growing the smaller side to
				// match the larger. With an 800x600 image (ratio 1.333), a press at (100,100) and
				// a drag to (300,120) give calcWidth 200 and calcHeight 20, so aspectWidth is 26
				// and aspectHeight is 150. The width stays 200, the height becomes 150, and the
				// result is a 200x150 frame.
				public void mouseDragged(MouseEvent e) {
					int width = 0;
					int height = 0;
					// Without an image, width and height stay 0, so the frame collapses onto the
					// click point and the later release sends no zoom.
					if (image != null) {
						double aspectRatio = 
							(double)image.getWidth()/(double)image.getHeight();

						synchronized (clickPoint) {
							int calcWidth = e.getX() - clickPoint.x;
							// The multipliers keep the drag direction when a side is replaced by
							// its aspect value. Dragging from (100,100) to (80,400) gives width
							// -400 and height 300, so the frame grows to the left.
							int xMult = calcWidth>=0?1:-1;
							int calcHeight = e.getY() - clickPoint.y;
							int yMult = (calcHeight>=0?1:-1);
							
							// Both aspect values are truncated to int, so the ratio is kept only
							// to within one pixel.
							int aspectWidth = (int)(Math.abs(calcHeight)*aspectRatio);
							int aspectHeight = (int)(Math.abs(calcWidth)/aspectRatio);
							
							width = aspectWidth > Math.abs(calcWidth)?aspectWidth*xMult:calcWidth;
							height = aspectHeight > Math.abs(calcHeight)?aspectHeight*yMult:calcHeight;
						}
					}
					
					// Draw the rectangle
					if (selectionRectangle != null)
						synchronized (selectionRectangle) {
							// setFrameFromDiagonal normalizes the corners, so x and y end up
							// top-left and width and height are non-negative even for drags up or
							// to the left. The release test therefore sees positive sizes.
							selectionRectangle.setFrameFromDiagonal(
									clickPoint.x, clickPoint.y,
									clickPoint.x + width, clickPoint.y + height);
						}
					MandelbrotGUI.this.repaint();
				}
			});
		}
		return contentPanel;
	}
	/**
	 * This method initializes jJMenuBar	
	 * @return javax.swing.JMenuBar	
	 */
	private JMenuBar getMainMenu() {
		// The left-to-right order of the menu bar follows the order of these add calls.
		if (mainMenu == null) {
			mainMenu = new JMenuBar();
			mainMenu.add(getFileMenu());
			mainMenu.add(getConfigurationMenu());
			mainMenu.add(getActionMenu());
			mainMenu.add(getBookmarkMenu());
			mainMenu.add(getResultMenu());
		}
		return mainMenu;
	}
	/**
	 * This method initializes jMenu	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getFileMenu() {
		if (fileMenu == null) {
			fileMenu = new JMenu();
			fileMenu.setText("File");
			// In applet mode the File menu holds only Exit; the image and bookmark file items are
			// never created.
			if (!controller.isApplet()) {
				fileMenu.add(getSaveImageItem());
				fileMenu.addSeparator();
				fileMenu.add(getSaveBookmarkItem());
				fileMenu.add(getLoadBookmarkItem());
				fileMenu.addSeparator();
			}
			fileMenu.add(getExitMenuItem());
		}
		return fileMenu;
	}
	/**
	 * This method initializes jMenuItem	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getExitMenuItem() {
		if (exitMenuItem == null) {
			exitMenuItem = new JMenuItem();
			exitMenuItem.setText("Exit");
			exitMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Controller.getInstance().quit();
				}
			});
		}
		return exitMenuItem;
	}
	/**
	 * This method initializes jMenu	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getConfigurationMenu() {
		if (configurationMenu == null) {
			configurationMenu = new JMenu();
			configurationMenu.setText("Configuration");
			configurationMenu.add(getConfThreadsMenuItem());
			configurationMenu.add(getConfGeneral());
		}
		return configurationMenu;
	}
	/**
	 * Opens a new ThreadConfiguration dialog owned by this frame on each call.
	 */
	protected void showThreadConfiguration() {
		ThreadConfiguration tc = new ThreadConfiguration(this);
		tc.setVisible(true);
	}
	/**
	 * Opens a new ConfigDialog owned by this frame on each call.
	 */
	protected void showConfiguration() {
		ConfigDialog config = new ConfigDialog(this);
		config.setVisible(true);
		
	}
	/**
	 * This method initializes jMenuItem	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getConfThreadsMenuItem() {
		if (confThreadsMenuItem == null) {
			confThreadsMenuItem = new JMenuItem();
			confThreadsMenuItem.setText("Thread Configuration");
			confThreadsMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showThreadConfiguration();
				}
			});
		}
		return confThreadsMenuItem;
	}
	/**
	 * This method initializes jMenuItem	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getConfGeneral() {
		if (confGeneral == null) {
			confGeneral = new JMenuItem();
			confGeneral.setText("General");
			confGeneral.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showConfiguration();
				}
			});
		}
		return confGeneral;
	}
	protected void performStop() {
		controller.interruptCalculation();
	}
	protected void performRestart() {
		controller.restartCalculation();
	}
	protected void performAddBookmark() {
		// The dialog is given this frame as its owner.
		BookmarkDialog dialog = new BookmarkDialog(this);
		dialog.setVisible(true);
	}
	protected void performDrawColorMap() {
		controller.drawColorMap();
	}
	protected void performResetCoordinates() {
		// Restores the default view from the Settings constants, passing true as bookmark jumps
		// do.
		controller.setMandelbrotCoordinates(Settings.DEFAULT_MANDELBROT_X,
				Settings.DEFAULT_MANDELBROT_Y, Settings.DEFAULT_MANDELBROT_WIDTH, true);
	}
	/**
	 * This method initializes jMenu	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getActionMenu() {
		if (actionMenu == null) {
			actionMenu = new JMenu();
			actionMenu.setText("Actions");
			actionMenu.add(getRestartItem());
			actionMenu.add(getStopItem());
			actionMenu.addSeparator();
			actionMenu.add(getResetCoordinatesItem());
			actionMenu.addSeparator();
			actionMenu.add(getColorMapItem());
		}
		return actionMenu;
	}
	/**
	 * This method initializes jMenuItem	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getRestartItem() {
		if (restartItem == null) {
			restartItem = new JMenuItem();
			restartItem.setText("Restart");
			restartItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					performRestart();
				}
			});
		}
		return restartItem;
	}
	/**
	 * This method initializes jMenuItem	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getStopItem() {
		if (stopItem == null) {
			stopItem = new JMenuItem();
			stopItem.setText("Stop");
			stopItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					performStop();
				}
			});
		}
		return stopItem;
	}
	/**
	 * This method initializes jMenuItem	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getColorMapItem() {
		if (colorMapItem == null) {
			colorMapItem = new JMenuItem();
			colorMapItem.setText("Draw Color Map");
			colorMapItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					performDrawColorMap();
				}
			});
		}
		return colorMapItem;
	}
	/**
	 * This method initializes jMenuItem	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getResetCoordinatesItem() {
		if (resetCoordinatesItem == null) {
			resetCoordinatesItem = new JMenuItem();
			resetCoordinatesItem.setText("Reset Coordinates");
			resetCoordinatesItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					performResetCoordinates();
				};
			});
		}
		return resetCoordinatesItem;
	}
	/**
	 * This method initializes jMenu	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getBookmarkMenu() {
		if (bookmarkMenu == null) {
			bookmarkMenu = new JMenu();
			bookmarkMenu.setText("Bookmarks");
			bookmarkMenu.add(getAddBookmarkItem());
			bookmarkMenu.addSeparator();
			bookmarkMenu.add(getAllBookmarksMenu());
			bookmarkMenu.addSeparator();
			bookmarkMenu.add(getClearBookmarkItem());
		}
		return bookmarkMenu;
	}
	/**
	 * This method initializes jMenu	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getAllBookmarksMenu() {
		if (allBookmarksMenu == null) {
			allBookmarksMenu = new JMenu();
			allBookmarksMenu.setText("All Bookmarks");
			// updateBookmarks calls back into this getter. This does not recurse again because the
			// field was already assigned above, so the submenu starts with the placeholder entry.
			this.updateBookmarks(new BookmarkItem[0]);
		}
		return allBookmarksMenu;
	}
	/**
	 * This method initializes jMenuItem	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getAddBookmarkItem() {
		if (addBookmarkItem == null) {
			addBookmarkItem = new JMenuItem();
			addBookmarkItem.setText("Add Bookmark");
			addBookmarkItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					performAddBookmark();
				}
			});
		}
		return addBookmarkItem;
	}
	/**
	 * This method initializes jMenuItem	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getSaveBookmarkItem() {
		if (saveBookmarkItem == null) {
			saveBookmarkItem = new JMenuItem();
			saveBookmarkItem.setText("Save Bookmarks...");
			saveBookmarkItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					performSaveBookmarks();
				}
			});
		}
		return saveBookmarkItem;
	}
	protected void performSaveBookmarks() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new MandelbrotGUI.ExtensionFilter(".xml", true));
		int returnvalue = chooser.showSaveDialog(this);
		if (returnvalue == JFileChooser.APPROVE_OPTION) {
			File target;
			// Adds ".xml" unless the path already ends with it, using the same case-sensitive rule
			// as saveImage.
			if (chooser.getSelectedFile().getPath().endsWith(".xml"))
				target = chooser.getSelectedFile();
			else
				target = new File(chooser.getSelectedFile().getPath() + ".xml");
			Controller.getInstance().saveBookmarks(target);
		}
	}
	protected void performLoadBookmarks() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new MandelbrotGUI.ExtensionFilter(".xml", true));
		int returnvalue = chooser.showOpenDialog(this);
		// On load, the chosen file is used exactly as selected, with no extension added.
		if (returnvalue == JFileChooser.APPROVE_OPTION)
			Controller.getInstance().loadBookmarks(chooser.getSelectedFile());
	}
	protected void performClearBookmarks() {
		Controller.getInstance().clearBookmarks();
	}
	/**
	 * This method initializes jMenuItem	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getLoadBookmarkItem() {
		if (loadBookmarkItem == null) {
			loadBookmarkItem = new JMenuItem();
			loadBookmarkItem.setText("Load Bookmarks...");
			loadBookmarkItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					performLoadBookmarks();
				}
			});
		}
		return loadBookmarkItem;
	}
	/**
	 * This method initializes jMenuItem	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getClearBookmarkItem() {
		if (clearBookmarkItem == null) {
			clearBookmarkItem = new JMenuItem();
			clearBookmarkItem.setText("Clear Bookmarks");
			clearBookmarkItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					performClearBookmarks();
				}
			});
		}
		return clearBookmarkItem;
	}
	/**
	 * This method initializes jMenuItem	
	 * @return javax.swing.JMenuItem	
	 */
	private JMenuItem getSaveImageItem() {
		if (saveImageItem == null) {
			saveImageItem = new JMenuItem();
			saveImageItem.setText("Save Image...");
			saveImageItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					saveImage();
				}
			});
		}
		return saveImageItem;
	}
	/**
	 * This method initializes jMenu	
	 * @return javax.swing.JMenu	
	 */
	private JMenu getResultMenu() {
		// A disabled top-level menu used as a read-only status label; until setCalculationTime
		// runs, it shows only the prefix text.
		if (resultMenu == null) {
			resultMenu = new JMenu();
			resultMenu.setText(calculationText);
			resultMenu.setEnabled(false);
		}
		return resultMenu;
	}
	public void setCalculationTime(long nanoseconds) {
		this.calculationTime = nanoseconds;
		// Integer division truncates nanoseconds to whole milliseconds: 2,345,678,901 ns shows as
		// "Last calculation time: 2345ms".
		this.getResultMenu().setText(calculationText + (this.calculationTime/1000000) + "ms");
	}
}
