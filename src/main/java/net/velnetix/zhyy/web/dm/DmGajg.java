/*
 * Returns the rows of selectDM_GAJG, queried with this bean's current attributes.
 */
package net.velnetix.zhyy.web.dm;

import java.util.List;

import net.velnetix.zhyy.web.BaseBean;

/**
 * 机关代码的处理bean<br>
 * 从数据库中读取所有机关代码信息
 *
 */

public class DmGajg extends BaseBean {
	/**
	 * 读取所有的机关代码信息
	 */
	public List getGajg(){
		return getList("selectDM_GAJG", getAttributes());
	}
}
