/*
 * Checks three MyBatis type handlers: booleans stored as strings, longs stored as timestamps, and
 * plain strings. The boolean and string cases drive the handlers through Mockito mocks of JDBC
 * interfaces. The long case writes and reads a real row in an in-memory H2 database, so the
 * timestamp conversion runs through an actual driver.
 */
package com.ralnoro.dcm.datasources.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.ibatis.type.JdbcType;
import org.junit.Test;

public class TypeHandlersTest {

	@Test
	public void booleansAreStoredAsOneAndZero() throws Exception {
		DCMBooleanTypeHandlerCallback handler = new DCMBooleanTypeHandlerCallback();
		ResultSet rs = mock(ResultSet.class);
		// Only the string 1 reads as true. Y from column 2 reads as false, and so does the
		// unstubbed CallableStatement mock, which answers Mockito's null or zero defaults.
		when(rs.getString("FLAG")).thenReturn("1");
		when(rs.getString(2)).thenReturn("Y");
		assertTrue(handler.getResult(rs, "FLAG"));
		assertFalse(handler.getResult(rs, 2));
		assertFalse(handler.getResult(mock(CallableStatement.class), 1));
		PreparedStatement ps = mock(PreparedStatement.class);
		// true is written as the string 1 and false as the string 0. The JdbcType argument is null
		// in both calls.
		handler.setParameter(ps, 1, true, null);
		handler.setParameter(ps, 2, false, null);
		verify(ps).setString(1, "1");
		verify(ps).setString(2, "0");
	}

	@Test
	public void datesAreWrittenAndReadAsEpochMillis() throws Exception {
		DCMLongTypeHandlerCallback handler = new DCMLongTypeHandlerCallback();
		// A private in-memory H2 database named handlers. It exists while this connection is open,
		// and the connection is closed in finally.
		Connection db = DriverManager.getConnection("jdbc:h2:mem:handlers");
		try {
			db.createStatement().execute("CREATE TABLE T (D TIMESTAMP)");
			PreparedStatement insert = db.prepareStatement("INSERT INTO T VALUES (?)");
			// The long is taken as epoch milliseconds. Reading back the same value, 123 ms
			// included, shows no precision is lost through the TIMESTAMP column.
			handler.setParameter(insert, 1, 1700000000123L, JdbcType.DATE);
			insert.execute();
			ResultSet rs = db.createStatement().executeQuery("SELECT D FROM T");
			rs.next();
			assertEquals(Long.valueOf(1700000000123L), handler.getResult(rs, "D"));
		} finally {
			db.close();
		}
	}

	@Test
	public void stringsPassThrough() throws Exception {
		ResultSet rs = mock(ResultSet.class);
		when(rs.getString("S")).thenReturn("text");
		assertEquals("text", new DCMStringTypeHandlerCallback().getResult(rs, "S"));
		// Column 1 is not stubbed, so the mock answers null, and the handler must return that null
		// unchanged.
		assertNull(new DCMStringTypeHandlerCallback().getResult(rs, 1));
		PreparedStatement ps = mock(PreparedStatement.class);
		// A null value reaches setString as null rather than going through setNull.
		new DCMStringTypeHandlerCallback().setParameter(ps, 1, null, null);
		verify(ps).setString(1, null);
	}
}
