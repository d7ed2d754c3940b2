/*
 * Saves one invoice and its item rows as a single batch: list element 0 is the invoice map and
 * element 1 the list of item maps. If the invoice has no usable KHID, a customer record is
 * inserted first. Queued statements run only after every step succeeds; on any exception the
 * transaction is ended instead.
 */
package net.velnetix.zhyy.persistence.sqlmapdao.fpgl;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.velnetix.zhyy.persistence.iface.fpgl.IDaoFplr;
import net.velnetix.zhyy.persistence.sqlmapdao.BaseDao;

/**
 * 开票录入数据接口的实现类
 */
public class DaoFplrImpl extends BaseDao implements IDaoFplr {

	/**
	 * 新增发票信息
	 * 
	 * @param list 包含发票信息(Map)、明细列表(List)的数组
	 * 
	 * @return 成功则返回1,否则返回0
	 */
	public int insertFpxx(List list) {

		int rtn = 0;
		Map map = (Map) list.get(0);

		try {
			startBatch();

			// 客户ID为空时先新增客户信息
			if (map.get("KHID") == null || map.get("KHID").equals("") || map.get("KHID").equals("0")) {
				Map khxx = new HashMap();
				Map seq = new HashMap();

				seq.put("SEQ_NAME", "SEQ_KHXX");

				khxx.putAll(map);
				khxx.put("ID", queryForObject("selectSEQUENCE", seq));
				insert("insertKHXX_ZB", khxx);
				map.put("KHID", khxx.get("ID"));
			}

			// 保存发票信息
			add("insertFPXX", map);
			// 保存发票明细项
			List items = (List) list.get(1);
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				map = (Map) iter.next();
				// map now holds an item, so the invoice ID is read again from element 0.
				map.put("FPXXID", ((Map) list.get(0)).get("ID"));
				add("insertFPXX_ITEM", map);
			}
			rtn = 1;

		} catch (Exception e) {
			log.error("添加发票信息错误", e);
			rtn = 0;
		} finally {
			// 出错时不执行已加入批处理的语句,结束事务即回滚
			if (rtn == 1) {
				rtn = executeBatch();
			} else {
				try {
					sqlMap.endTransaction();
				} catch (SQLException ex) {
					log.error("添加发票信息错误", ex);
				}
			}
		}
		return rtn;
	}
}
