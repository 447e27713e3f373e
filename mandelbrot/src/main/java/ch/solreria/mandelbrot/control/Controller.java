package ch.solreria.mandelbrot.control;

import ch.solreria.mandelbrot.Mandelbrot;
import ch.solreria.mandelbrot.model.BenchmarkManager;
import ch.solreria.mandelbrot.model.BookmarkItem;
import ch.solreria.mandelbrot.model.BookmarkManager;
import ch.solreria.mandelbrot.model.MandelbrotCalculator;
import ch.solreria.mandelbrot.model.Settings;
import ch.solreria.mandelbrot.model.lock.CountingImage;
import ch.solreria.mandelbrot.model.lock.LockingImageCAS;
import ch.solreria.mandelbrot.model.lock.LockingImageCoarse;
import ch.solreria.mandelbrot.model.lock.LockingImageFine;
import ch.solreria.mandelbrot.model.lock.NonLockingImage;
import ch.solreria.mandelbrot.view.MandelbrotGUI;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;

/**
 * Controller 
 * Used to implement the java singleton pattern
 * Creates references to model and view and manages interaction between them
 * 
 */
public class Controller {
	public static final String rcsHeader = "$Header: /data/cvs/diplomarbeit/JTSFraktal/src/ch/solreria/mandelbrot/control/Controller.java,v 1.21 2006/11/12 12:03:30 jdoe Exp $";
	public static final String rcsName = "$Name:  $";
	public static final String rcsRevision = "$Revision: 1.21 $"; 


	/**
	 * The singleton
	 */
	private static final Controller controller = new Controller();

	private static final String DEFAULT_SETTINGSFILE 
      = "settings.xml";
	private static final String DEFAULT_BOOKMARKSFILE 
		= "bookmarks.xml";
	
	private Settings settings = new Settings();
	
	/**
	 * The main class that keeps track of the workers
	 */
	private BenchmarkManager manager;
	
	/**
	 * The bookmark manager that loads, saves and stores bookmarks
	 */
	private BookmarkManager bookmarkManager = new BookmarkManager();
	
	/**
	 * Reference to the main GUI.
	 */
	private MandelbrotGUI gui;

	/**
	 * Width of the current image
	 */
	private volatile int imageWidth = 1;

	/**
	 * Height of the current image
	 */
	private volatile int imageHeight = 1;

	/**
	 * Thread-safe init of singleton
	 */  
	public static synchronized Controller getInstance() {
      return controller;
   }

   /**
    * private constructor
    */
   private Controller() {
   	
   }
   
   /**
    * Loads configuration, initializes model and view and shows user interface
    */
   public void init() {
   	// In applet mode no files are touched, and settings keep their defaults.
   	if(!Mandelbrot.isApplet()) {
   		File settingsFile = new File(DEFAULT_SETTINGSFILE);
	   	if(settingsFile.exists()) {
	   		settings.loadConfiguration(settingsFile);
	   	}
   		File bookmarkFile = new File(DEFAULT_BOOKMARKSFILE);
   		if(bookmarkFile.exists()) {
   			bookmarkManager.loadConfiguration(bookmarkFile);
   		}
   	}

   	// Must exist before setNumWorkers, which leaves the worker count alone while manager is null.
   	manager = new BenchmarkManager(1);

   	settings.setJOMPSupport(checkJOMPSupport());
   	setNumWorkers(settings.getNumWorkers(),false);

   	// Created before updateBookmarks, which dereferences gui.
   	gui = new MandelbrotGUI();
   	updateBookmarks();
   }
   
   /**
    * Quit the application
    * Saves current configuration to disk
    */
   public void quit() {
   	if(!Mandelbrot.isApplet()) {
   		settings.saveConfiguration(new File(DEFAULT_SETTINGSFILE));
   		bookmarkManager.saveConfiguration(new File(DEFAULT_BOOKMARKSFILE));
   		if(manager!=null) {
   			manager.shutdownWorkers();
   		}
   		System.out.println("Exiting.");
   		// Terminates the whole JVM, including the worker threads.
   		System.exit(0);
   	} else {
   		setVisibility(false);
   	}
   }

   /**
    * Shuts down all workers and quits
    */
   public void quitApplet() {
   	// Shuts the workers down even in applet mode, where quit itself only hides the window.
   	if(manager!=null) {
   		manager.shutdownWorkers();
   	}
   	quit();
   }
   
   /**
    * Sets the dimensions of the new Image to be calculated
    * @param width The new image width
    * @param height The new image height
    */
   public void setImage(int width, int height) {
   	// A zero or negative size (e.g. a window shrunk until the image area has no height) is
   	// skipped and the stored size kept, so later sizes still re-render.
   	if(width>0 && height>0) { //resize protection
   		imageWidth = width;
   		imageHeight = height;

   		if(settings.isAutoRestart())
   			restartCalculation();
   	}
   }

   /**
    * Stops last calculation and starts a new one with 
    * the output image set to the current size
    */
   public void restartCalculation() {
   	if(manager!=null) {
   		// The coarse, fine or CAS lock type picks a locking image; any other value keeps this
   		// non-locking one.
   		CountingImage image = new NonLockingImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
   		
   		switch(settings.getLockType()){
   		case Settings.LOCK_TYPE_COARSE:
   			System.out.println("Using coarse grained lock");
   			image = new LockingImageCoarse(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
   			break;
   		case Settings.LOCK_TYPE_FINE:
   			System.out.println("Using fine grained lock");
   			image = new LockingImageFine(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
   			break;
   		case Settings.LOCK_TYPE_CAS:
   			System.out.println("Using CAS \"Locking\"");
   			image = new LockingImageCAS(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
   			break;
   		}
   		
   		//fill the image with white to remove the image contents from the last run
   		for(int y = 0;y < image.getHeight(); y++)
   			for(int x = 0; x < image.getWidth();x++){
   				image.setRGB(x, y, 0xffffffff);
   			}
			
   		// setJob resets the workers itself, so a running calculation is dropped before the new
   		// jobs are queued.
   		manager.setJob(image,settings.getMandelbrotX(),settings.getMandelbrotY(),
   				settings.getMandelbrotWidth(),settings.getMaxIterations());
   	}
   }

   /**
    * Draws the provided color map to the mandelbrot panel
    */
   public void drawColorMap() {
   	// Stops the workers, then waits half a second before drawing. An interrupt during the wait is
   	// ignored.
   	interruptCalculation();
   	try{
   		Thread.sleep(500);
   	} catch(InterruptedException e) {
   		
   	}
   	BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
   	for(int x = 0; x < imageWidth; x++)
   	{
   		// Spreads the palette evenly across the columns. Example: 256 colors over 512 columns
   		// gives index x/2. Since x stays below imageWidth, the index stays below colors.length.
   		int colorIndex = (int)(((double)MandelbrotCalculator.colors.length/imageWidth)*x);
   		for(int y = 0; y < imageHeight; y++)
   		{
   			image.setRGB(x, y, 1, 1, (int[])MandelbrotCalculator.colors[colorIndex], 0, 1); 
   		}
   	}
   	gui.drawImage(image);
   }

   /**
    * Draws the specified image to the mandelbrot panel
    * @param image The image to draw
    */
   public void drawImage(BufferedImage image) {
   	gui.drawImage(image);
   }
   
   /**
    * Calculates a new Mandelbrot view according to the selection
    * @param r the selection 
    */
   public void setZoom(Rectangle r) {
   	// The vertical extent follows from the aspect ratio, so both axes use the same scale per
   	// pixel. Example: width 3.0 over 600 pixels is 0.005 per pixel, so a selection at x 100 with
   	// width 60 moves X by 0.5 and sets the width to 0.3.
   	double ratio = (double)imageHeight/(double)imageWidth;
		double height = settings.getMandelbrotWidth() * ratio;
		settings.setMandelbrotX(settings.getMandelbrotX()+(settings.getMandelbrotWidth()/imageWidth)*r.x);
		settings.setMandelbrotY(settings.getMandelbrotY()+(height/imageHeight)*r.y);
		settings.setMandelbrotWidth((settings.getMandelbrotWidth()/imageWidth)*r.width);
		restartCalculation();
	}

	public BenchmarkManager getManager() {
		return manager;
	}

	public double getMandelbrotWidth() {
		return settings.getMandelbrotWidth();
	}

	public double  getMandelbrotX() {
		return settings.getMandelbrotX();
	}

   /**
    * Sets Mandelbrot coordinates and refreshes Mandelbrot view
    * @param mandelbrotX
    * @param mandelbrotY
    * @param mandelbrotWidth
    */
   public void setMandelbrotCoordinates(double mandelbrotX, double mandelbrotY, double mandelbrotWidth, boolean repaintImmediately) {
   	settings.setMandelbrotX(mandelbrotX);
   	settings.setMandelbrotY(mandelbrotY);
   	settings.setMandelbrotWidth(mandelbrotWidth);
   	
   	if(repaintImmediately)
   		if(settings.isAutoRestart())
   			restartCalculation();
	}

	public double getMandelbrotY() {
		return settings.getMandelbrotY();
	}

	public int getNumWorkers() {
		return settings.getNumWorkers();
	}

	public boolean isAutoRestart() {
		return settings.isAutoRestart();
	}

	public void setAutoRestart(boolean b) {
		settings.setAutoRestart(b);
	}

	public void setNumWorkers(int n,boolean repaintImmediately) {
		// With JOMP and n >= 1 the manager keeps a single worker and JOMP gets n threads. With
		// n < 1 the value goes to the manager, where 0 removes all workers and a negative value
		// leaves them unchanged.
		if(settings.getImplType() == Settings.IMPL_TYPE_JOMP) {
			if(n>=1) {
				if(manager!=null)
					manager.setWorkerNumber(1);
				setJOMPWorkers(n);
			} else {
				if(manager!=null)
					settings.setNumWorkers(manager.setWorkerNumber(n));
			}
		}
		else {
			// Stores the count the manager actually ended up with.
			if(manager!=null)
				settings.setNumWorkers(manager.setWorkerNumber(n));
		}

		if(repaintImmediately)
			if(settings.isAutoRestart())
				restartCalculation();
	}
	
	/**
	 * Sets the JOMP runtime to use the chosen number of workers,
	 * retrying up to 10 times on failure
	 * @param n the number of workers
	 */
	@SuppressWarnings("unchecked")
	private void setJOMPWorkers(int n) {
		int attempts = 0;
		boolean done = false;
		while(!done && attempts<10) {
			try{
			attempts++;
			System.out.println("setting worker number");
			// Resolved by reflection so this code has no compile-time dependency on JOMP.
			Class ompClass = Class.forName("jomp.runtime.OMP");
      Class[] parameterTypes = new Class[1];
      parameterTypes[0] = Integer.TYPE;
      Method method = ompClass.getMethod("setNumThreads", parameterTypes);

      // The worker count is stored only after the call succeeds. After 10 failed attempts the
      // stored count is left unchanged.
      method.invoke(ompClass, new Integer(n));
			settings.setNumWorkers(n);
			done=true;
		} catch(Exception e) {
			System.err.println("Error. Cannot set JOMP worker number");
			e.printStackTrace();
		}
	}
}
	
	public int getMaxIterations() {
		return settings.getMaxIterations();
	}

	public void setMaxIterations(int n,boolean repaintImmediately) {
		settings.setMaxIterations(n);
		if(repaintImmediately) {
			if(settings.isAutoRestart())
				restartCalculation();
		}
	}

	/**
	 * Interrupts the current calculation, if something is currently calculated
	 */
	public void interruptCalculation() {
		if(manager!=null) {
			manager.resetWorkers();
		}
	}

	public int getLockType() {
		return settings.getLockType();
	}

	public void setLockType(int lockType) {
		settings.setLockType(lockType);
	}

	public void addBookmark(String name) {
		bookmarkManager.addItem(new BookmarkItem(name,
				settings.getMandelbrotX(),
				settings.getMandelbrotY(),
				settings.getMandelbrotWidth(),
				settings.getMaxIterations()));
		updateBookmarks();
	}

	/**
	 * Removes the selected BookmarkItem
	 * @param bookmarkItem The selected bookmarkItem
	 */
	public void removeBookmark(BookmarkItem bookmarkItem) {
		bookmarkManager.removeItem(bookmarkItem);
		updateBookmarks();
	}

	public void clearBookmarks() {
		bookmarkManager.clearItems();
		updateBookmarks();
	}

	private void updateBookmarks() {
		// Pushes the full list to the GUI after every change, so gui must already exist.
		gui.updateBookmarks(bookmarkManager.getItems());
	}


	/**
	 * Saves a bookmark-file to the specified file
	 * @param file The file to write to
	 */
	public void saveBookmarks(File file) {
		bookmarkManager.saveConfiguration(file);
	}

	/**
	 * Loads a bookmark-file from the specified file
	 * @param file The file to read from
	 */
	public void loadBookmarks(File file) {
		bookmarkManager.loadConfiguration(file);
		updateBookmarks();
	}

	public void setImplType(int implType, boolean reDraw) {
		settings.setImplType(implType);
		// Either switch reapplies the stored count: to JOMP, the manager drops to one worker and
		// JOMP gets the stored count; back to Java threads, the manager gets the stored count again.
		setNumWorkers(settings.getNumWorkers(),false);
		if(reDraw)
			if(settings.isAutoRestart())
				restartCalculation();
	}

	public int getImplType() {
		return settings.getImplType();
	}

	public boolean isJOMPSupport() {
		return settings.isJOMPSupport();
	}

	public void setJOMPSupport(boolean jompSupport) {
		settings.setJOMPSupport(jompSupport);
	}

	public boolean isApplet() {
		return Mandelbrot.isApplet();
	}

	public void setVisibility(boolean visible) {
		gui.setVisible(visible);
	}

	public boolean isVisible() {
		return gui.isVisible();
	}

	public void setCalculationTime(long runTime) {
		gui.setCalculationTime(runTime);
	}
	
	/**
	 * Checks if the JOMP pre-compiler has been used by looking 
	 * for the OMP class from the JOMP project
	 * @return true if it has been found
	 */
	private boolean checkJOMPSupport() {
		boolean result = false;
		try {
			// Both classes must be present: the JOMP runtime and the calculator produced by the
			// JOMP pre-compiler.
			getClass().getClassLoader().loadClass("jomp.runtime.OMP");
			getClass().getClassLoader().loadClass("ch.solreria.mandelbrot.model.MandelbrotCalculatorJOMP");
			System.out.println("JOMP support enabled");
			result = true;
		} catch (ClassNotFoundException e) {
			System.out.println("JOMP Support disabled. Either the JOMP plug-in or the JOMP classes could not be found");
		}
		return result;
	}
}
