package com.ralnoro.dcm.datasources.persistence;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.TypeHandler;

/**
 * This is the Callback class that handles the object level relationships between Java and the Database
 * in regards to Long types. Date columns are read and written as their time in milliseconds.
 */
public class DCMLongTypeHandlerCallback implements TypeHandler{

	/**
	 * A SQL NULL date makes getTimestamp return null, and getTime then throws NullPointerException;
	 * the column must be non-null.
	 */
	@Override
	public Long getResult(ResultSet rs, String columnName) throws SQLException {
		// Milliseconds since the epoch, e.g. 1970-01-01 00:00:01 UTC reads as 1000.
		return rs.getTimestamp(columnName).getTime();
	}

	@Override
	public Long getResult(ResultSet rs, int columnIndex) throws SQLException {
		return rs.getTimestamp(columnIndex).getTime();
	}

	@Override
	public Long getResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		return cs.getTimestamp(columnIndex).getTime();
	}

	/**
	 * The Long parameter is written as the date and time of that many milliseconds.
	 */
	@Override
	public void setParameter(PreparedStatement ps, int index, Object parameter,
			JdbcType jdbcType) throws SQLException {
			ps.setTimestamp(index, new Timestamp((Long) parameter));

	}

}
