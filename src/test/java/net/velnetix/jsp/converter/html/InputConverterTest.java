/*
 * Checks that InputConverter renders a value as a single-quoted text input, with null giving an
 * empty value and a missing name falling back to text1.
 */
package net.velnetix.jsp.converter.html;

import junit.framework.TestCase;

public class InputConverterTest extends TestCase {

	public void testValueAsTextInput() {
		InputConverter converter = new InputConverter();
		assertEquals("<input type='text' name='QYMC' value='ACME'>", converter.convert("ACME", "QYMC"));
		assertEquals("<input type='text' name='SL' value=''>", converter.convert(null, "SL"));
		assertEquals("<input type='text' name='text1' value='5'>", converter.convert(new Integer(5)));
	}
}
