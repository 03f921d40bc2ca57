/*
 * Checks the SAS value helpers of MetadataServiceUtil: text encoded either way decodes back
 * unchanged, encoded output is cut to 1024 characters, null gives the empty string, and genKey
 * keeps the tail of a path plus the hash of the whole path.
 */
package com.ralnoro.dcm.datasources.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class MetadataServiceUtilTest {

	@Test
	public void valuesSurviveEncodingAsUtf8() throws Exception {
		// The en dash, umlaut and CJK characters are outside ASCII, so the round trip covers the
		// UTF-8 encoding.
		String text = "Sales (Q1) – Zürich 東京";
		assertEquals(text, MetadataServiceUtil.decodeSASValue(MetadataServiceUtil.encodeSASValueUTF8(text)));
		assertEquals("plain", MetadataServiceUtil.decodeSASValue(MetadataServiceUtil.encodeSASValue("plain")));
	}

	@Test
	public void encodedValuesAreCutAt1024Characters() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 900; i++) {
			text.append('x');
		}
		// The 900-character input comes out at 1024 characters, so encoding lengthens the text and
		// then cuts it; six plain letters come out as 8 characters.
		assertEquals(1024, MetadataServiceUtil.encodeSASValue(text.toString()).length());
		assertEquals(1024, MetadataServiceUtil.encodeSASValueUTF8(text.toString()).length());
		assertEquals(8, MetadataServiceUtil.encodeSASValue("abcdef").length());
	}

	@Test
	public void nullBecomesEmpty() throws Exception {
		assertEquals("", MetadataServiceUtil.encodeSASValue(null));
		assertEquals("", MetadataServiceUtil.encodeSASValueUTF8(null));
		assertEquals("", MetadataServiceUtil.decodeSASValue(null));
	}

	@Test
	public void keysKeepTheLast36CharactersAndTheHashOfTheWholePath() throws Exception {
		String shortPath = "/Shared/T(Table)";
		// A path shorter than 36 characters is kept whole and followed by the decimal digits of
		// its hashCode.
		assertEquals(shortPath + shortPath.hashCode(), MetadataServiceUtil.decodeSASValue(MetadataServiceUtil.genKey(shortPath)));
		String longPath = "SBIP://METASERVER/Shared Data/Finance/Quarterly/LOANS(Table)";
		assertEquals(longPath.substring(longPath.length() - 36) + longPath.hashCode(),
				MetadataServiceUtil.decodeSASValue(MetadataServiceUtil.genKey(longPath)));
		String sameTail = "/A/Quarterly Reports/Loans/LOANS(Table)";
		// Both paths are 39 characters and differ only in their first three, so their last 36
		// characters match and only the hash tells the keys apart.
		assertNotEquals(MetadataServiceUtil.genKey(sameTail), MetadataServiceUtil.genKey("/B" + sameTail.substring(2)));
	}
}
