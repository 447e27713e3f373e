/*
 * Holds one saved Mandelbrot view (name, X and Y coordinates, width and iteration limit) and
 * converts it to and from a DOM element named "bookmark" whose values are stored as attributes.
 * getDOM writes every field as a string attribute, and setDOM parses the same attribute names
 * back. Doubles are written with Double.toString, which Double.parseDouble reads back to the same
 * value, so a round trip keeps the view. Controller creates items from the current settings when a
 * bookmark is added.
 */
package ch.solreria.mandelbrot.model;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class contains a single mandelbrot bookmark
 */
public class BookmarkItem {
	public static final String rcsHeader = "$Header$";
	public static final String rcsName = "$Name$";
	public static final String rcsRevision = "$Revision$"; 
	
	/**
	 * getDOM and setDOM share these non-final names, so changing one changes both the written and
	 * the expected attribute or tag name.
	 */
	public static String 	ELEMENT_BOOKMARK 				= "bookmark";
	public static String	ELEMENT_MANDELBROT_X 			= "mandelbrotX";
	public static String	ELEMENT_MANDELBROT_Y 			= "mandelbrotY";
	public static String 	ELEMENT_MANDELBROT_WIDTH	= "mandelbrotWidth";
	public static String 	ELEMENT_MAXITER						= "maxIteration";
	public static String 	ELEMENT_NAME							= "name";
	
	/**
	 * Name (description) for the bookmark
	 */
	private String name = "bookmarks";
	
	/**
	 * Mandelbrot X Coordinate
	 */
	private double mandelbrotX = 0.0;
	
	/**
	 * Mandelbrot Y Coordinate
	 */
	private double mandelbrotY = 0.0;
	
	/**
	 * Mandelbrot zoom Value
	 */
	private double mandelbrotWidth = 0.0;
	
	/**
	 * Mandelbrot MaxIterations
	 */
	private int maxIterations;
	
	public int getMaxIterations() {
		return maxIterations;
	}

	public void setMaxIterations(int maxIterations) {
		this.maxIterations = maxIterations;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BookmarkItem(String name,double mandelbrotX, double mandelbrotY, double mandelbrotWidth, int maxIterations){
		this.name = name;
		this.mandelbrotX = mandelbrotX;
		this.mandelbrotY = mandelbrotY;
		this.mandelbrotWidth = mandelbrotWidth;
		this.maxIterations = maxIterations;
	}
	
	/**
	 * If the element is not named "bookmark", setDOM changes nothing and the defaults stay: name
	 * "bookmarks", coordinates and width 0.0, and maxIterations 0.
	 */
	public BookmarkItem(Element e){
		setDOM(e);
	}
	
	public void setDOM(Element e) {
		if(e.getNodeName().equals(ELEMENT_BOOKMARK)) {
			// The four numbers are parsed in order. A missing or non-numeric attribute throws a
			// NumberFormatException, which stops the sequence. For example, a bad width leaves X
			// and Y updated but keeps the old width and maxIterations. The name is still read
			// afterwards.
			try{
				mandelbrotX = Double.parseDouble(e.getAttribute(ELEMENT_MANDELBROT_X));
				mandelbrotY = Double.parseDouble(e.getAttribute(ELEMENT_MANDELBROT_Y));
				mandelbrotWidth = Double.parseDouble(e.getAttribute(ELEMENT_MANDELBROT_WIDTH));
				maxIterations = Integer.parseInt(e.getAttribute(ELEMENT_MAXITER));
			}
			catch(NumberFormatException n)
			{
				System.out.println("Error parsing coordinates");
			}
			
			name = e.getAttribute(ELEMENT_NAME);
		} else {
			System.err.println("Invalid XML file specified");
		}
	}
	
	public Element getDOM(Document doc) {
		Element bookmark = doc.createElement(ELEMENT_BOOKMARK);
		bookmark.setAttribute(ELEMENT_NAME, name);
		bookmark.setAttribute(ELEMENT_MANDELBROT_X, Double.toString(mandelbrotX));
		bookmark.setAttribute(ELEMENT_MANDELBROT_Y, Double.toString(mandelbrotY));
		bookmark.setAttribute(ELEMENT_MANDELBROT_WIDTH, Double.toString(mandelbrotWidth));
		bookmark.setAttribute(ELEMENT_MAXITER, Integer.toString(maxIterations));
		return bookmark;	
	}

	public double getMandelbrotWidth() {
		return mandelbrotWidth;
	}

	public void setMandelbrotWidth(double mandelbrotZoom) {
		this.mandelbrotWidth = mandelbrotZoom;
	}

	public double getMandelbrotX() {
		return mandelbrotX;
	}

	public void setMandelbrotX(double mandelbrotX) {
		this.mandelbrotX = mandelbrotX;
	}

	public double getMandelbrotY() {
		return mandelbrotY;
	}

	public void setMandelbrotY(double mandelbrotY) {
		this.mandelbrotY = mandelbrotY;
	}
}
