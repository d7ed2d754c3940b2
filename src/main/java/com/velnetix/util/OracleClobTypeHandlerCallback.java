/*
 * Converts Oracle CLOB columns to and from Java strings for iBATIS: parameters are bound as plain
 * strings, and reads return the full text or null.
 */
package com.velnetix.util;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

import oracle.sql.CLOB;

public class OracleClobTypeHandlerCallback implements TypeHandlerCallback {
	public void setParameter(ParameterSetter setter, Object obj)
            throws SQLException {
        // 内容直接作为参数,由驱动写入CLOB
        setter.setString((String) obj);
    }

    public Object getResult(ResultGetter getter) throws SQLException {
        CLOB clob = (CLOB) getter.getClob();
        if (clob == null || clob.length() == 0) {
            return null;
        }
        // Offset 1 with the full length copies the whole text; empty CLOBs already returned null.
        return clob.getSubString(1, (int) clob.length());
    }

    public Object valueOf(String arg0) {
        return null;
    }
	
}
