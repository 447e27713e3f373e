package ch.solreria.mandelbrot.model;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * <code>Settings</code> holds the current configuration of the mandelbrot
 * calculator and returns the default settings if no changes to settings have
 * been made.
 * 
 */
public class Settings {

	public static final String rcsHeader = "$Header: /data/cvs/diplomarbeit/JTSFraktal/src/ch/solreria/mandelbrot/model/Settings.java,v 1.4 2006/11/11 12:57:09 devuser Exp $";
	public static final String rcsName = "$Name:  $";
	public static final String rcsRevision = "$Revision: 1.4 $";

	/** Root element name */
	public static final String ELEMENT_ROOT = "settings";

	// XML attribute names
	/** lock type setting */
	public static final String ATTRIBUTE_LOCKTYPE = "lockType";
	/** X coordinate */
	public static final String ATTRIBUTE_MANDELBROT_X = "mandelbrotX";
	/** Y coordinate */
	public static final String ATTRIBUTE_MANDELBROT_Y = "mandelbrotY";
	/** Width of mandelbrot */
	public static final String ATTRIBUTE_MANDELBROT_WIDTH = "mandelbrotWidth";
	/** Number of workers to configure */
	public static final String ATTRIBUTE_WORKER_NUMBER = "numWorkers";
	/** Maximum number of iterations */
	public static final String ATTRIBUTE_MAX_ITERATION = "maxIteration";
	/** Automatically restart after completion */
	public static final String ATTRIBUTE_AUTORESTART = "autoRestart";
	/** Implementation type */
	public static final String ATTRIBUTE_IMPL_TYPE = "implementationType";

	// Lock types
	public static final int LOCK_TYPE_NOLOCK = 0;
	public static final int LOCK_TYPE_COARSE = 1;
	public static final int LOCK_TYPE_FINE = 2;
	/** Number for Compare&Swap setting */
	public static final int LOCK_TYPE_CAS = 3;

	// Implementation types
	/** Java Threads implementation */
	public static final int IMPL_TYPE_JTHREAD = 0;
	/** JOMP implementation */
	public static final int IMPL_TYPE_JOMP = 1;

	// Default settings
	/** Default width for Mandelbrot */
	public static final double DEFAULT_MANDELBROT_WIDTH = 2.8;
	/** Default X value for Mandelbrot coordinates */
	public static final double DEFAULT_MANDELBROT_X = -2.0;
	/** Default Y value for Mandelbrot coordinates */
	public static final double DEFAULT_MANDELBROT_Y = -1.0;
	/** mandelbrotWidth */
	private volatile double mandelbrotWidth = DEFAULT_MANDELBROT_WIDTH;
	/** mandelbrotX */
	private volatile double mandelbrotX = DEFAULT_MANDELBROT_X;
	/** mandelbrotY */
	private volatile double mandelbrotY = DEFAULT_MANDELBROT_Y;
	/** maxIterations - affects time to draw, higher is more accurate, dft: 200 */
	private volatile int maxIterations = 200;
	/** lockType - for synchronizing */
	private volatile int lockType = LOCK_TYPE_NOLOCK;
	/** number of workers */
	private volatile int numWorkers = 4;
	/** implType - implementation to use for the calculation */
	private volatile int implType = IMPL_TYPE_JTHREAD;
	/** autoRestart - flag for repeating calculation after completion */
	private volatile boolean autoRestart = true;
	/** JOMPSupport - flag for working JOMP support */
	private volatile boolean JOMPSupport = false;

	public boolean isJOMPSupport() {
		return JOMPSupport;
	}

	public void setJOMPSupport(boolean supported) {
		JOMPSupport = supported;
		if (!JOMPSupport && getImplType() == IMPL_TYPE_JOMP) {
			setImplType(IMPL_TYPE_JTHREAD);
		}
	}

	/**
	 * Save configuration to file
	 * 
	 * @param filename
	 *            Filename to save to
	 */
	public void saveConfiguration(File filename) {
		// Create the document builder factory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document doc = null;
		try {
			// Create the builder
			DocumentBuilder db = dbf.newDocumentBuilder();
			// create new document to work on
			doc = db.newDocument();
			// append generated root element
			doc.appendChild(getDOM(doc));
			// get transformer instance
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// set output format
			Properties outputFormat = new Properties();
			outputFormat.setProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperties(outputFormat);
			// transform document and write out result to file
			t.transform(new DOMSource(doc), new StreamResult(filename));
		} catch (ParserConfigurationException e) {
			System.out.println("Parser configuration error");
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			System.out.println("Transformer configuration error");
			e.printStackTrace();
		} catch (TransformerException e) {
			System.out.println("Transformer error");
			e.printStackTrace();
		}
	}

	/**
	 * Load configuration from file & restore settings
	 * 
	 * @param filename
	 *            File to restore
	 */
	public void loadConfiguration(File filename) {
		// Create the document builder factory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		Document doc = null;
		try {
			// Reject DOCTYPE declarations so no external entities get resolved
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// Create the builder and parse the file
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(filename);
			setDOM(doc.getDocumentElement());
		} catch (ParserConfigurationException e) {
			System.out.println("Unable to create document builder");
			e.printStackTrace();
		} catch (SAXException e) {
			System.out.println("Unable to parse XML file");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Unable to read from file");
			e.printStackTrace();
		}
	}

	/**
	 * Get a DOM representation of this settings object
	 * 
	 * @param doc
	 *            Document to append new elements
	 * @return Root node of DOM tree
	 */
	public Element getDOM(Document doc) {
		Element settings = doc.createElement(ELEMENT_ROOT);
		doc
				.appendChild(doc
						.createComment("This document was automatically created, please do not edit manually"));
		// Set up settings node
		settings.setAttribute(ATTRIBUTE_LOCKTYPE, Integer.toString(lockType));
		settings.setAttribute(ATTRIBUTE_MANDELBROT_X, Double
				.toString(mandelbrotX));
		settings.setAttribute(ATTRIBUTE_MANDELBROT_Y, Double
				.toString(mandelbrotY));
		settings.setAttribute(ATTRIBUTE_MANDELBROT_WIDTH, Double
				.toString(mandelbrotWidth));
		settings.setAttribute(ATTRIBUTE_MAX_ITERATION, Integer
				.toString(maxIterations));
		settings.setAttribute(ATTRIBUTE_WORKER_NUMBER, Integer
				.toString(numWorkers));
		settings.setAttribute(ATTRIBUTE_AUTORESTART, Boolean
				.toString(autoRestart));
		settings.setAttribute(ATTRIBUTE_IMPL_TYPE, Integer.toString(implType));
		return settings;
	}

	/**
	 * Generate settings from given DOM tree
	 * 
	 * @param root
	 *            Root element
	 */
	public void setDOM(Element root) {
		// ensure, that the correct element has been supplied
		if (root.getNodeName().equals(ELEMENT_ROOT)) {
			// Read settings node
			try {
				int lockType = Integer.parseInt(root.getAttribute(ATTRIBUTE_LOCKTYPE));
				double x = Double.parseDouble(root
						.getAttribute(ATTRIBUTE_MANDELBROT_X));
				double y = Double.parseDouble(root
						.getAttribute(ATTRIBUTE_MANDELBROT_Y));
				double width = Double.parseDouble(root
						.getAttribute(ATTRIBUTE_MANDELBROT_WIDTH));
				int maxIter = Integer.parseInt(root
						.getAttribute(ATTRIBUTE_MAX_ITERATION));
				int numWorkers = Integer.parseInt(root
						.getAttribute(ATTRIBUTE_WORKER_NUMBER));
				boolean autoRestart = Boolean.parseBoolean(root
						.getAttribute(ATTRIBUTE_AUTORESTART));
				int implType = Integer.parseInt(root
						.getAttribute(ATTRIBUTE_IMPL_TYPE));

				setLockType(lockType);
				setMandelbrotX(x);
				setMandelbrotY(y);
				setMandelbrotWidth(width);
				setMaxIterations(maxIter);
				setNumWorkers(numWorkers);
				setImplType(implType);
				setAutoRestart(autoRestart);
			} catch (NumberFormatException e) {
				System.err
						.println("Unable to parse attributes. Ignoring configuration");
			}
		} else {
			System.err.println("Invalid XML file specified");
		}

	}

	/**
	 * @return already existing lockType
	 */
	public int getLockType() {
		return lockType;
	}

	/**
	 * @param lockType
	 *            new lockType should be set
	 */
	public void setLockType(int lockType) {
		this.lockType = lockType;
	}

	/**
	 * @return already existing mandelbrotWidth
	 */
	public double getMandelbrotWidth() {
		return mandelbrotWidth;
	}

	/**
	 * @param mandelbrotWidth
	 *            new mandelbrotWidth should be set
	 */
	public void setMandelbrotWidth(double mandelbrotWidth) {
		this.mandelbrotWidth = mandelbrotWidth;
	}

	/**
	 * @return already existing mandelbrot x coordinate
	 */
	public double getMandelbrotX() {
		return mandelbrotX;
	}

	/**
	 * @param mandelbrotX
	 *            new mandelbrot x coordinate should be set
	 */
	public void setMandelbrotX(double mandelbrotX) {
		this.mandelbrotX = mandelbrotX;
	}

	/**
	 * @return already existing mandelbrot y coordinate
	 */
	public double getMandelbrotY() {
		return mandelbrotY;
	}

	/**
	 * @param mandelbrotY
	 *            new mandelbrot y coordinate should be set
	 */
	public void setMandelbrotY(double mandelbrotY) {
		this.mandelbrotY = mandelbrotY;
	}

	/**
	 * @return already existing maximum number of iterations
	 */
	public int getMaxIterations() {
		return maxIterations;
	}

	/**
	 * @param maxIterations
	 *            new maximum number of iterations should be set
	 */
	public void setMaxIterations(int maxIterations) {
		this.maxIterations = maxIterations;
	}

	/**
	 * @return already existing number of workers
	 */
	public int getNumWorkers() {
		return numWorkers;
	}

	/**
	 * @param numWorkers
	 *            new number of workers should be set
	 */
	public void setNumWorkers(int numWorkers) {
		this.numWorkers = numWorkers;
	}

	/**
	 * @return already existing autoRestart
	 */
	public boolean isAutoRestart() {
		return autoRestart;
	}

	/**
	 * @param autoRestart
	 *            new autoRestart flag should be set
	 */
	public void setAutoRestart(boolean autoRestart) {
		this.autoRestart = autoRestart;
	}

	/**
	 * @return already existing implType, Java Threads if JOMP is selected but
	 *         not supported
	 */
	public int getImplType() {
		int type = this.implType;
		if (this.implType == IMPL_TYPE_JOMP && !isJOMPSupport()) {
			type = IMPL_TYPE_JTHREAD;
			System.out
					.println("Warning, JOMP was selected but JOMP is not supported, falling back to Java Threads support");
		}
		return type;
	}

	/**
	 * @param implType
	 *            new implType should be set
	 */
	public void setImplType(int implType) {
		this.implType = implType;
	}
}
