package net.velnetix.zhyy.persistence.iface.fpgl;

import java.util.List;

import net.velnetix.zhyy.persistence.iface.IDao;

/**
 * <p>Title: 发票录入dao接口</p>
 * <p>Description: 采用ibatis dao持久机制</p>
 */

public interface IDaoFplr extends IDao{
  /**
   * This is the only operation added to the generic IDao methods.
   */
  int insertFpxx(List list);
}
