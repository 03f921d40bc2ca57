package com.ralnoro.dcm.services.common.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the data sources module, read from the messages bundle.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.ralnoro.dcm.services.common.util.messages";

	/**
	 * @throws MissingResourceException when the bundle has no text for the key
	 */
	public static String getMessage(String key) {
		// The bundle is looked up for the default locale on each call, and ResourceBundle caches
		// bundles once loaded.
		return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
	}

	/**
	 * The text for the key with args filled into its pattern, or defaultMessage when the bundle has
	 * no text for the key.
	 */
	public static String getMessage(String key, String defaultMessage, Object[] args) {
		try {
			// MessageFormat reads single quotes as escapes, so an apostrophe in a bundle text must
			// be doubled.
			return MessageFormat.format(getMessage(key), args);
		} catch (MissingResourceException e) {
			// Only a missing key falls back to the default. A malformed pattern still throws
			// IllegalArgumentException.
			return defaultMessage;
		}
	}
}
