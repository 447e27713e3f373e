package ch.solreria.mandelbrot.model;

/**
 * Interface for the calculator implementation classes.
 * 
 */
public interface CalculatorInterface extends Runnable {
	/**
	 * Implementations run on a worker thread, while interruptCalculation is called from other
	 * threads during run.
	 */
	public static final String rcsHeader = "$Header: /data/cvs/diplomarbeit/JTSFraktal/src/ch/solreria/mandelbrot/model/CalculatorInterface.java,v 1.1 2006/11/05 13:42:48 devuser Exp $";
	public static final String rcsName = "$Name:  $";
	public static final String rcsRevision = "$Revision: 1.1 $";
	
	/**
	 * Interrupt calculation at soonest opportunity
	 */
	public void interruptCalculation();
}
