/*
 * Converts Oracle BLOB columns to and from byte arrays for iBATIS result mapping and parameter
 * binding; a null or empty BLOB reads as null.
 */
package com.velnetix.util;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

import oracle.sql.BLOB;

public class OracleBlobTypeHandlerCallback implements TypeHandlerCallback {
	public Object getResult(ResultGetter getter) throws SQLException {
	    BLOB blob = (BLOB) getter.getBlob();
	    if (blob == null || blob.length() == 0) {
	        return null;
	    }
	    // LOB offsets are 1-based, so this copies every byte from the start.
	    return blob.getBytes(1, (int) blob.length());
	}

	public void setParameter(ParameterSetter setter, Object obj)
	        throws SQLException {
	    // 内容直接作为参数,由驱动写入BLOB
	    setter.setBytes((byte[])obj);
	}

	public Object valueOf(String str) {
	    return null;
	}
}
