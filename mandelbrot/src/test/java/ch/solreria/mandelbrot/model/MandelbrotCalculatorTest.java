/*
 * Checks mandelbrotTest on points of the complex plane: a point of the set gives -1, and any other
 * point gives the step at which it escapes.
 */
package ch.solreria.mandelbrot.model;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class MandelbrotCalculatorTest {

	@Test
	void aPointOfTheSetGivesMinusOneAndOthersTheirEscapeIteration() {
		MandelbrotCalculator calculator = new MandelbrotCalculator(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB),
				new Rectangle(4, 4), -2.0, -1.0, 2.8, 200);
		assertEquals(-1, calculator.mandelbrotTest(0, 0));
		assertEquals(-1, calculator.mandelbrotTest(-1, 0));
		// For 2+2i the first step gives z = 2+2i, whose magnitude is about 2.83, so it escapes at
		// step 1.
		assertEquals(1, calculator.mandelbrotTest(2, 2));
		// z: 0, 1, 2 -> magnitude 2 after the second step.
		assertEquals(2, calculator.mandelbrotTest(1, 0));
	}
}
