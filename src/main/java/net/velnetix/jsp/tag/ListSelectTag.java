/*
 * Writes an HTML select whose options come from the inherited list iteration. doStartTag resolves
 * the selected value and opens the element, each doAfterBody writes an option for the current item
 * before the parent advances, and doEndTag closes it. The writer is captured in doStartTag and
 * reused by the later callbacks, so they depend on that call running first.
 */
package net.velnetix.jsp.tag;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import net.velnetix.util.CommonUtil;

import org.apache.commons.beanutils.BeanUtils;

public class ListSelectTag extends ListIteratorTag
{
	/**
	 * Property name read from the enclosing ObjectViewTag's current object to supply the selected
	 * value.
	 */
	private String associate; 
	private String label;
	private String name;
	private String onChange;
	private JspWriter out;
	private String selected;
	private String value;
	private String other;
	
	public int doAfterBody() throws JspException
	{
		// Runs after each body pass, so for items x and y the output is option x, then option y,
		// each written after that item's body.
		if (elements != null)
		{
			try
			{
				String temp = CommonUtil.convert(BeanUtils.getProperty(elements, this.value));
				// Option value and text are the bean properties named by value and label;
				// selection is a plain string comparison with selected.
				out.println("<option value='" + temp + "' " + (temp.equals(selected)?"selected":"")
						+ ">" + CommonUtil.convert(BeanUtils.getProperty(elements, label)) + "</option>");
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
		return super.doAfterBody();
	}
	public int doEndTag()
	{
		try
		{
			// Written before super.doEndTag, because release clears out.
			out.println("</select>");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return super.doEndTag();
	}
	public int doStartTag() throws JspException
	{
		// Sources for selected, in order: the attribute, then the request parameter named like the
		// select when associate is absent, then the associate property of the parent's current
		// object.
		if (selected == null || selected.equals(""))
		{
			if (associate == null) selected = this.pageContext.getRequest().getParameter(name);
			if (selected == null)
			{
				if (associate != null && !associate.equals(""))
				{
					// The enclosing tag must be an ObjectViewTag, or this cast throws.
					ObjectViewTag tag = (ObjectViewTag)this.getParent();
					if (tag != null)
					{
						Object obj = tag.getElements();
						if (obj != null)
						{
							try
							{
								selected = BeanUtils.getProperty(obj, associate);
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
					}
				}
			}
		}
		out = this.pageContext.getOut();
		try
		{
			out.print("<select name=" + name);
			if (onChange != null && !onChange.equals("")) 
				out.print(" onChange=" + onChange);
			if (other != null) out.print(" " + other);
			out.print(">");
			// A leading option with an empty value, written before any list item.
			out.println("<option value=''>请选择</option>");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// The parent call loads the list; when it is empty and isNullAble is unset, the body is
		// skipped and only the empty option and the closing tag are written.
		return super.doStartTag();
	}
	public String getAssociate()
	{
		return associate;
	}
	public String getLabel()
	{
		return label;
	}
	public String getName()
	{
		return name;
	}
	public String getOnChange()
	{
		return onChange;
	}
	public String getSelected()
	{
		return selected;
	}
	public String getValue()
	{
		return value;
	}
	public void release()
	{
		out = null;
		label = null;
		name = null;
		onChange = null;
		value = null;
		associate = null;
		selected = null;
		super.release();
	}
	public void setAssociate(String associate)
	{
		this.associate = associate;
	}
	public void setLabel(String label)
	{
		this.label = label;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setOnChange(String onChange)
	{
		this.onChange = onChange;
	}
	public void setSelected(String selected)
	{
		this.selected = selected;
	}
	public void setValue(String value)
	{
		this.value = value;
	}
	public void setOther(String other)
	{
		this.other = other;
	}
	public String getOther()
	{
		return other;
	}
}
