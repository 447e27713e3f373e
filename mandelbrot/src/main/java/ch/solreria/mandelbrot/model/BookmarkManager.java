package ch.solreria.mandelbrot.model;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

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
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Class to manage bookmarks
 * 
 */
public class BookmarkManager {
	
	public static final String rcsHeader = "$Header$";
	public static final String rcsName = "$Name$";
	public static final String rcsRevision = "$Revision$";
	/** Root element name */
	public static String ELEMENT_ROOT = "bookmarkSet";
	/** Vector containing all items */
	private Vector<BookmarkItem> items;

	/**
	 * Default constructor, initializes items vector
	 */
	public BookmarkManager() {
		items = new Vector<BookmarkItem>();
	}

	/**
	 * Get all items
	 * 
	 * @return Array containing all items
	 */
	public BookmarkItem[] getItems() {
		return items.toArray(new BookmarkItem[0]);
	}

	/**
	 * Clear all items
	 */
	public void clearItems(){
		items.clear();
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
	 * Get a DOM representation of the bookmarks
	 * 
	 * @param doc
	 *            Document to append new elements
	 * @return Root node of DOM tree
	 */
	public Element getDOM(Document doc) {
		Element root = doc.createElement(ELEMENT_ROOT);
		doc.appendChild(doc
				.createComment("This document was automatically created, please do not edit manually"));
		for (BookmarkItem item : items) {
			root.appendChild(item.getDOM(doc));
		}
		return root;
	}

	/**
	 * Add a bookmark item
	 * 
	 * @param item
	 *            Item to add
	 */
	public boolean addItem(BookmarkItem item) {
		return items.add(item);
	}

	/**
	 * Remove a bookmark item
	 * 
	 * @param item
	 *            Item to remove
	 */
	public boolean removeItem(BookmarkItem item) {
		return items.remove(item);
	}

	/**
	 * Add the bookmarks contained in the given DOM tree
	 * 
	 * @param root
	 *            Root element
	 */
	public void setDOM(Element root) {
		// ensure, that the correct element has been supplied
		if (root.getNodeName().equals(ELEMENT_ROOT)) {
			NodeList nl = root
					.getElementsByTagName(BookmarkItem.ELEMENT_BOOKMARK);
			for (int i = 0; i < nl.getLength(); i++) {
				Element n = (Element) nl.item(i);
				addItem(new BookmarkItem(n));
			}
		} else {
			System.err.println("Invalid XML file specified");
		}

	}

	/**
	 * Load configuration from file & restore bookmarks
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

}
