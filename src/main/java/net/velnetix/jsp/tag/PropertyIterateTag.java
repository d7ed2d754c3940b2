/*
 * Loops over a list of property names and, on each pass, puts the named property of the enclosing
 * ObjectViewTag's current object into elements for nested tags. Both the names and that object are
 * captured in setData_key; index tracks the position and release resets it.
 */
package net.velnetix.jsp.tag;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.servlet.jsp.JspException;

import net.velnetix.jsp.util.RequestUtils;

import org.apache.commons.beanutils.BeanUtils;

public class PropertyIterateTag extends ObjectViewTag
{
	protected String[] keys;
	private int index = 0;
	private Object obj;
	
	private Object initElements()
	{
		Object obj = null;
		try
		{
			// A parent that is not an ObjectViewTag makes the cast throw; the exception is printed
			// and null returned.
			ObjectViewTag listTag = (ObjectViewTag)this.getParent();
			if (listTag != null)
			{
				 obj = listTag.getElements();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return obj;
	}
	
	public int doStartTag()
	{
		if (keys != null && index < keys.length)
		{
			elements = getKeyValue(index);
			return EVAL_BODY_INCLUDE;
		}
		return SKIP_BODY;
	}

	public int doAfterBody() throws JspException
	{
		// index is incremented before the check: for keys a and b, doStartTag shows a, this call
		// moves to b and repeats, and the next call reaches 2 and stops.
		if (keys != null && ++index < keys.length)
		{
			elements = getKeyValue(index);
			return EVAL_BODY_AGAIN;
		}
		return EVAL_PAGE;
	}
	public String getData_key()
	{
		return data_key;
	}
	public void setData_key(String data_key)
	{
		this.data_key = data_key;
		try
		{
			
			Object tmp = RequestUtils.lookup(this.pageContext, data_key, "request");
			// A List must hold only strings, or toArray throws and the exception is printed; any
			// other type leaves keys unchanged.
			if (tmp instanceof List) keys = (String[])((List)tmp).toArray(new String[0]);
			else if(tmp instanceof String[]) keys = (String[])tmp;
			obj = this.initElements();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public int doEndTag()
	{
		release();
		return SKIP_BODY;
	}
	private String getKeyValue(int i)
	{
		String tmp = keys[i];
		// A name containing a space keeps only the text after its last underscore, and a dotted
		// name keeps its last segment, so t.name reads the property name.
		if (tmp.indexOf(" ") != -1) tmp = tmp.substring(tmp.lastIndexOf("_") + 1);
		if (tmp.indexOf(".") != -1) tmp = tmp.substring(tmp.lastIndexOf(".") + 1);
		try
		{
			// If the property cannot be read, the stripped name itself is returned as the value.
			tmp = BeanUtils.getProperty(obj, tmp); 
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
		return tmp;
	}
	public void release()
	{
		super.release();
		keys = null;
		index = 0;
		elements = null;
	}
}
