/*
 * Loads one application descriptor file into fields: the statement ids to run, the statement type,
 * the template, the page size, security and permission settings, and the messages and targets used
 * after an update. The constructor reads the file once through Bn_ParseXML.readXML, which yields
 * "name:value" strings. Any field whose tag is absent keeps its default. After construction, only
 * the template can be changed.
 */
package com.velnetix.web;

import com.velnetix.xml.Bn_ParseXML;

import java.io.File;
import java.util.Vector;

/**
 * 应用描述文件(.aspx):要执行的语句、语句类型、模板、页长、安全类型及执行后的提示信息
 * <pre>
 * &lt;app&gt;
 *   &lt;sqltype&gt;select&lt;/sqltype&gt;  select,shoppingcart,其它为更新
 *   &lt;sql&gt;语句Id&lt;/sql&gt;  可有多个
 *   &lt;template&gt;template/xx.vm&lt;/template&gt;
 *   &lt;pagesize&gt;10&lt;/pagesize&gt; &lt;sectype&gt; &lt;multivalue&gt;a,b&lt;/multivalue&gt;
 *   &lt;qxxkdm&gt;0101&lt;/qxxkdm&gt;  sysadmin/下的页面所需的权限代码
 *   &lt;target&gt; &lt;url&gt; &lt;successmsg&gt; &lt;failmsg&gt; &lt;clear_session&gt;a,b&lt;/clear_session&gt;
 * &lt;/app&gt;
 * </pre>
 */
public class WebApp {
	/**
	 * Statement ids in file order. This is the only field that collects repeated tags; every other
	 * field keeps the last value read.
	 */
	private Vector sqls = new Vector();
	private String sqlType = "select";
	private String template = "";
	private int pagesize = 0;
	private String secType = "";
	/**
	 * Stored framed by commas, so a,b is kept as ,a,b,; the default , is the framed form of an
	 * empty list.
	 */
	private String multiValue = ",";
	private String target = "";
	private String url = "";
	private String successMsg = "";
	private String failMsg = "";
	private String clear_session = "";
	private String qxxkdm = ",";

	public WebApp(File file) throws Exception {
		Bn_ParseXML parser = new Bn_ParseXML();
		parser.setFile(file);
		Vector items = parser.readXML();
		// Unknown tag names are ignored, and a pagesize that is not an integer throws
		// NumberFormatException out of the constructor.
		for (int i = 0; i < items.size(); i++) {
			String item = items.elementAt(i).toString();
			// Splits at the first colon only, so a value may itself contain colons; for example,
			// "url:a:b" gives the name url and the value a:b.
			String name = item.substring(0, item.indexOf(':'));
			String value = item.substring(item.indexOf(':') + 1);
			if (name.equals("sql")) sqls.addElement(value);
			else if (name.equals("sqltype")) sqlType = value;
			else if (name.equals("template")) template = value;
			else if (name.equals("pagesize")) pagesize = Integer.parseInt(value);
			else if (name.equals("sectype")) secType = value;
			else if (name.equals("multivalue")) multiValue = "," + value + ",";
			else if (name.equals("target")) target = value;
			else if (name.equals("url")) url = value;
			else if (name.equals("successmsg")) successMsg = value;
			else if (name.equals("failmsg")) failMsg = value;
			else if (name.equals("clear_session")) clear_session = value;
			else if (name.equals("qxxkdm")) qxxkdm = value;
		}
	}

	/**
	 * Returns the field itself, so any change a caller makes is seen by every later reader of this
	 * WebApp.
	 */
	public Vector getSqls() { return sqls; }
	public String getSqlType() { return sqlType; }
	public String getTemplate() { return template; }
	public void setTemplate(String template) { this.template = template; }
	public int getPagesize() { return pagesize; }
	public String getSecType() { return secType; }
	public String getMultiValue() { return multiValue; }
	public String getTarget() { return target; }
	public String getUrl() { return url; }
	public String getSuccessMsg() { return successMsg; }
	public String getFailMsg() { return failMsg; }
	public String getClear_session() { return clear_session; }
	public String getQxxkdm() { return qxxkdm; }

	public Vector getClear_sessions() {
		Vector names = new Vector();
		// Blank entries and surrounding spaces are dropped: " a, ,b" gives [a, b], and an empty
		// value gives an empty Vector.
		String[] parts = clear_session.split(",");
		for (int i = 0; i < parts.length; i++) {
			if (!parts[i].trim().equals("")) names.addElement(parts[i].trim());
		}
		return names;
	}
}
