/*
 * Checks convertToDataSourceException: given a message key, the result uses that key as its
 * message, copies the cause's stack trace and keeps no cause. Given null, it takes the cause's
 * message.
 */
package com.ralnoro.dcm.datasources.exception;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DataSourceExceptionTest {

	@Test
	public void convertedExceptionTakesTheGivenMessageElseTheCausesAndItsStackTrace() {
		Exception cause = new IllegalStateException("metadata down");
		DataSourceException keyed = DataSourceException.convertToDataSourceException(cause, DataSourceException.SYSTEM_ERROR);
		assertEquals(DataSourceException.SYSTEM_ERROR, keyed.getMessage());
		assertArrayEquals(cause.getStackTrace(), keyed.getStackTrace());
		// The cause is not chained, so callers see only the copied trace.
		assertNull(keyed.getCause());
		assertEquals("metadata down", DataSourceException.convertToDataSourceException(cause, null).getMessage());
	}
}
