/*
 * Base tag that holds one object in elements and exposes it to nested tags through getElements.
 * The object comes from a request-scope lookup when data_key is set, or from BaseBean.getList by
 * sid in doStartTag. The body is included when an object was found, or when isNullAble allows an
 * empty result; doEndTag releases the state so a reused instance starts empty.
 */
package net.velnetix.jsp.tag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import net.velnetix.jsp.util.RequestUtils;
import net.velnetix.zhyy.web.BaseBean;

public class ObjectViewTag extends TagSupport
{
	private static final long serialVersionUID = 3030133286190901536L;
	protected String data_key;
	protected Object elements;
	protected String isNullAble;
	protected String sid;
	protected String scope = null;
	
	public int doAfterBody() throws JspException
	{
		return EVAL_PAGE;
	}

	public int doEndTag()
	{
		release();
		return EVAL_PAGE;
	}
	public String getSid()
	{
		return sid;
	}
	public void setSid(String sid)
	{
		this.sid = sid;
	}
	public int doStartTag() throws JspException
	{
		// Skipped when setData_key has already filled elements, so data_key takes precedence over
		// sid.
		if (sid != null && elements == null && !sid.equals(""))
		{
			BaseBean bean = new BaseBean();
			// Here the whole result of getList becomes elements, not one item of it.
			elements = bean.getList(sid, (HttpServletRequest)this.pageContext.getRequest());
		}
		// With isNullAble "true", the body is still included when elements is null.
		if (elements == null && (isNullAble == null || isNullAble.equals("false")))
		{
			return SKIP_BODY;
		}
		else{
			return EVAL_BODY_INCLUDE;
		}
	}


	public String getData_key()
	{
		return data_key;
	}
	public Object getElements()
	{
		return elements;
	}
	
	public String getIsNullAble()
	{
		return isNullAble;
	}
	public String getScope()
	{
		return scope;
	}
	public void release()
	{
		data_key = null;
		elements = null;
		scope = null;
	}
	public void setData_key(String data_key)
	{
		this.data_key = data_key;
		try
		{
			// Attribute setters run after pageContext is assigned in the JSP tag lifecycle, so the
			// lookup can happen here.
			this.elements = RequestUtils.lookup(this.pageContext, data_key, "request");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setIsNullAble(String isNullAble)
	{
		this.isNullAble = isNullAble;
	}

	public void setScope(String scope)
	{
		this.scope = scope;
	}
}
