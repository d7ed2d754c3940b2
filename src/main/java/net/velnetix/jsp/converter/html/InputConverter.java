/*
 * Renders a value as an HTML text input with the given field name, using an empty value for null;
 * the one-argument form names the field text1.
 */
package net.velnetix.jsp.converter.html;

import net.velnetix.jsp.converter.Converter;

public class InputConverter implements Converter
{
	
	public Object convert(Object obj, String name)
	{
		String val = "";
		if (obj != null)
		{
			val = obj.toString();
		}
		return "<input type='text' name='" + name + "' value='" + val + "'>";
	}
	public Object convert(Object obj)
	{
		return convert(obj, "text1");
	}
}
