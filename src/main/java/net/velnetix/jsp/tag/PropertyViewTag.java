/*
 * Prints one value when the tag ends, taken from the enclosing ObjectViewTag's current object or,
 * failing that, from the request parameter named by data_key. Strings are printed directly, other
 * objects through the property attribute or String.valueOf, each formatted by the convert
 * attribute. When the unformatted value equals selected, " selected " is appended.
 */
package net.velnetix.jsp.tag;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import net.velnetix.util.CommonUtil;

import org.apache.commons.beanutils.BeanUtils;

public class PropertyViewTag extends TagSupport
{
	private String property = null;
	private String label  = null;
	private String value = null;
	private String scope = null;
	private String selected = null;
	private String convert = null;
	private String data_key;
	
	private static final long serialVersionUID = 1L;
	
	private Object initElements()
	{
		Object obj = null;
		try
		{
			ObjectViewTag listTag = (ObjectViewTag)this.getParent();
			if (listTag != null)
			{
				 obj = listTag.getElements();
			}
			// A missing parameter becomes an empty string, so with data_key set the tag still
			// prints even when the parameter is absent.
			if (obj == null && data_key != null)
			{
				obj = this.pageContext.getRequest().getParameter(data_key);
				if (obj == null) obj = "";
				else obj = String.valueOf(obj);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return obj;
	}
	public int doEndTag() throws JspException
	{
		Object elements = initElements();
		if (elements == null) return EVAL_PAGE;
		JspWriter out = this.pageContext.getOut();
		if (elements != null)
		{
			try
			{
				Object obj = null;
				if (elements instanceof String)
				{
					obj = elements;
					// With data_key set the string is HTML-escaped; otherwise it goes through
					// CommonUtil.convert instead.
					if (data_key == null) 
						out.print(CommonUtil.convert(convert((String)obj)));
					else 
						out.print(escapeHtml(convert((String)obj)));
				}
				else if (property != null)
				{
					obj = BeanUtils.getProperty(elements, property);
					// A null property becomes an empty string before formatting.
					if (obj == null) obj = "";
					// CommonUtil.convert runs before the convert formatting here, the reverse of
					// the string branch.
					out.print(convert(CommonUtil.convert((String)obj)));
				}
				else
				{
					obj = String.valueOf(elements);
					out.print(convert((String)obj));
				}
				// Compares the value before formatting, so with convert 1:Yes;0:No and selected 1,
				// a value of 1 prints as Yes and is still marked selected.
				if (obj.equals(selected))
				{
					out.print(" selected ");
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchMethodException e)
			{
				e.printStackTrace();
			}
		}
		return EVAL_PAGE;
	}
	public int doStartTag() throws JspException
	{
		// The body is never evaluated; all output happens in doEndTag.
		return SKIP_BODY;
	}
	public void release()
	{
		super.release();
		selected = null;
		label = null;
		value = null;
		scope = null;
		property = null;
	}
	public String getLabel()
	{
		return label;
	}
	public void setLabel(String label)
	{
		this.label = label;
	}
	public String getProperty()
	{
		return property;
	}
	public void setProperty(String name)
	{
		this.property = name;
	}
	public String getScope()
	{
		return scope;
	}
	public void setScope(String scope)
	{
		this.scope = scope;
	}
	public String getSelected()
	{
		return selected;
	}
	public void setSelected(String selected)
	{
		this.selected = selected;
	}
	public String getValue()
	{
		return value;
	}
	public void setValue(String value)
	{
		this.value = value;
	}
	
	public String getConvert()
	{
		return convert;
	}
	public void setConvert(String convert)
	{
		this.convert = convert;
	}
	public String getData_key()
	{
		return data_key;
	}
	public void setData_key(String data_key)
	{
		this.data_key = data_key;
	}
	private String convert(String value)
	{
		// A convert value matching none of the cases below leaves the value unchanged.
		if (convert == null) 
			return value;
		else if (convert.equals("datetime"))
		{
			// For example 12:30:00.0 becomes 12:30:00; values without the suffix fall through to
			// the final return.
			if (value.endsWith(".0"))
				return value.substring(0, value.length() - 2);
		}
		else if (convert.equals("date"))
		{
			// Keeps the first 10 characters; shorter values are returned unchanged.
			if (value.length() > 10)
				return value.substring(0, 10);
		}
		else if (convert.indexOf(";") > -1)
		{
			return convert(value, convert);
		}
		return value;
	}
	private static String escapeHtml(String text)
	{
		// Replaces the five HTML-special characters with entities, so a<b becomes a&lt;b; null
		// passes through as null.
		if (text == null) return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	// Maps value through a "code:label;code:label;default" list; a last entry without ':' is the fallback
	private String convert(String value, String dcodeStr)
	{
		// String.split drops trailing empty entries, so a list ending in ';' has no empty fallback
		// entry.
		String[] codes = dcodeStr.split(";");
		String tmp = value;
		int len = codes.length;
		for (int i = 0; i < len; i++)
		{
			// The first entry starting with the value plus ':' wins; with 1:Yes;0:No;Unknown,
			// value 0 gives No.
			if (codes[i].startsWith(tmp + ":"))
				return codes[i].substring(tmp.length() + 1);
		}
		// With no match, value 7 gives Unknown for that list, but stays 7 for 1:Yes;0:No, whose
		// last entry has a colon.
		if (codes[codes.length - 1].indexOf(":") == -1)
			return codes[codes.length - 1];
		else
			return value;
	}
}
