package com.ralnoro.dcm.datasources.persistence;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.TypeHandler;

/**
 * This is the Callback class that handles the object level relationships between Java and the Database
 * in regards to Boolean types. The Boolean values of true and false are saved in the database as the
 * values "1" and "0".
 */
public class DCMBooleanTypeHandlerCallback implements
		TypeHandler<Boolean> {

    /**
     * Only "1" maps to true on read; every other stored value, including null and "0", reads as
     * false.
     */
    private static final String BOOLEAN_TRUE = "1";
    private static final String BOOLEAN_FALSE = "0";
    
    /**
     * Returns true for column values of "1", otherwise false.
     */
	@Override
	public Boolean getResult(ResultSet rs, String columnName) throws SQLException {
		String value = rs.getString(columnName);
		// equalsIgnoreCase is called on the constant, so a null column value yields false instead
		// of throwing.
		if (BOOLEAN_TRUE.equalsIgnoreCase(value))
			return true;
		else
			return false;
	}

	/**
	 * Assigns the value "1" for values of true and "0" for false.
	 */
	@Override
	public void setParameter(PreparedStatement ps, int index, Boolean parameter,
			JdbcType jdbcType) throws SQLException {
		// Unboxing means a null parameter throws NullPointerException here; null is never written
		// as SQL NULL.
		if (parameter)
			ps.setString(index, BOOLEAN_TRUE);
		else
			ps.setString(index, BOOLEAN_FALSE);
	}

	/**
	 * Uses the same rule as getResult, so text parsed here agrees with values read from the
	 * database.
	 */
	public Object valueOf(String value) {
		if (BOOLEAN_TRUE.equalsIgnoreCase(value))
			return true;
		else
			return false;
	}

	@Override
	public Boolean getResult(ResultSet rs, int columnIndex) throws SQLException {
		// Same mapping as the column-name overload, so index and name lookups give the same
		// result.
		String value = rs.getString(columnIndex);
		if (BOOLEAN_TRUE.equalsIgnoreCase(value))
			return true;
		else
			return false;
	}

	@Override
	public Boolean getResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		String value = cs.getString(columnIndex);
		if (BOOLEAN_TRUE.equalsIgnoreCase(value))
			return true;
		else
			return false;
	}

}
