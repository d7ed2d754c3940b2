/*
 * Reads the next value of a named sequence through selectSEQUENCE and returns it as text.
 */
package net.velnetix.zhyy.web.sequence;

import net.velnetix.zhyy.web.BaseBean;

public class Sequence extends BaseBean{
	
	public String getNextVal(String seqName){
		this.setAttribute("SEQ_NAME",seqName);
		return String.valueOf(this.getObject("selectSEQUENCE",this.getAttributes()));
	}

}
