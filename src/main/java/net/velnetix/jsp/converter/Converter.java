/*
 * Contract for turning a value, optionally paired with a field name, into output.
 */
package net.velnetix.jsp.converter;

public interface Converter
{
	public Object convert(Object obj, String name);
	public Object convert(Object obj);
}
