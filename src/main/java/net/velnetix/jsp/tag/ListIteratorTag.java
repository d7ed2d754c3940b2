/*
 * Iterates over a list and exposes its current item through the inherited elements field, so
 * nested tags reading this tag's elements see one item per body pass. The list comes from a
 * request-scope lookup when data_key is set, or from BaseBean.getList by sid in doStartTag; both
 * paths load the first item at once. doAfterBody advances the iterator, and doEndTag releases all
 * state.
 */
package net.velnetix.jsp.tag;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import net.velnetix.jsp.util.RequestUtils;
import net.velnetix.zhyy.web.BaseBean;

public class ListIteratorTag extends ObjectViewTag
{
	protected List list;
	protected Iterator iterator;
	
	public int doStartTag() throws JspException
	{
		// The elements check lets a list already loaded through setData_key take precedence over
		// sid.
		if (sid != null && elements == null && !sid.equals(""))
		{
			BaseBean bean = new BaseBean();
			list = bean.getList(sid, (HttpServletRequest)this.pageContext.getRequest());
			if (list != null && !list.isEmpty()) 
				iterator = list.iterator();
			else 
				iterator = null; 
			if (iterator != null)
				elements = iterator.next();
			else 
				elements = null;
		}
		// isNullAble set to anything other than "false" keeps the body even for an empty or
		// missing list.
		if (elements == null && (isNullAble == null || isNullAble.equals("false")))
		{
			return SKIP_BODY;
		}
		else{
			return EVAL_BODY_INCLUDE;
		}
	}

	public int doAfterBody() throws JspException
	{
		// For a list a, b, c the body runs three times: once with a from the start, then twice
		// through EVAL_BODY_AGAIN.
		if (iterator != null && iterator.hasNext())
		{
			elements = iterator.next();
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
			
			// Runs while attributes are set, relying on pageContext being assigned before
			// attribute setters, as the JSP tag lifecycle does.
			list = (List)RequestUtils.lookup(pageContext, data_key, "request");
			if (list != null && !list.isEmpty()) iterator = list.iterator();
			else iterator = null;
			if (iterator != null)
				elements = iterator.next();
			else 
				elements = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public int doEndTag()
	{
		release();
		return EVAL_PAGE;
	}
	public void release()
	{
		super.release();
		// Clears iteration state so a reused instance does not keep the previous list.
		list = null;
		iterator = null;
		elements = null;
	}
	public List getList()
	{
		return list;
	}
	public void setList(List list)
	{
		this.list = list;
	}
	public Iterator getIterator()
	{
		return iterator;
	}
	public void setIterator(Iterator iterator) 
	{
		this.iterator = iterator;
	}
}
