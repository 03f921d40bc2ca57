package com.ralnoro.dcm.datasources.persistence;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.TypeHandler;

/**
 * This is the Callback class that handles the object level relationships between Java and the Database
 * in regards to String types.
 */
public class DCMStringTypeHandlerCallback implements TypeHandler{


	/**
	 * Values pass through unchanged; SQL NULL comes back as null.
	 */
	@Override
	public String getResult(ResultSet rs, String columnName) throws SQLException {
		return rs.getString(columnName);
	}

	@Override
	public String getResult(ResultSet rs, int columnIndex) throws SQLException {
		return rs.getString(columnIndex);
	}

	@Override
	public String getResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		return cs.getString(columnIndex);
	}

	/**
	 * The parameter is cast to String, so any other type fails with ClassCastException.
	 */
	@Override
	public void setParameter(PreparedStatement ps, int index, Object parameter,
			JdbcType jdbcType) throws SQLException {
			// A null parameter reaches setString as null.
			ps.setString(index, (String) parameter);

	}

}
