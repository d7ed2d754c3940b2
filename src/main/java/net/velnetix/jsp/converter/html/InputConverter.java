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
		return new StringBuffer("<input type='text' name='").append(name)
			.append("' value='").append(val).append("'>").toString();
	}
	public Object convert(Object obj)
	{
		return convert(obj, "text1");
	}
}
