/*
 * Builds one shared iBATIS SqlMapClient from the classpath resource SqlMapConfig_simple.xml when
 * the class loads, and getSqlMap hands out that instance. A build failure is thrown as a
 * RuntimeException, so class initialization fails. Each call to newDaoManager builds a new client.
 */
package com.sn.util;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;

import java.io.Reader;

public class DaoManageUtil {
	// 静态的客户端配置变量实例
	private static SqlMapClient sqlMap;
	/**
	 * Declared above the static block so that it is already set when that block calls
	 * newDaoManager.
	 */
	private static String xmlresource = "SqlMapConfig_simple.xml";

	// 静态数据块，初始化一个静态的SqlMapClient实例
	static {
		try {
			sqlMap = newDaoManager();
		} catch (Exception e) {

			throw new RuntimeException(
					"Could not initialize DaoConfig.  Cause: " + e, e);
		}
	}

	// 工厂方法，根据配置文件为提供SqlMapClient客户端配置实例
	public static SqlMapClient newDaoManager() {
		try {
			Reader reader = Resources.getResourceAsReader(xmlresource);

			try {
				return (SqlMapClientBuilder.buildSqlMapClient(reader));
			} finally {
				// Closing in finally releases the reader whether or not the build succeeds.
				reader.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(
					"Could not initialize DaoConfig.  Cause: " + e, e);

		}
	}

	public static void main(String[] args) {
	}

	// 获得客户端配置实例
	public static SqlMapClient getSqlMap() {
		return sqlMap;
	}

}
