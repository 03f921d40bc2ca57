/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.commons.html.util;

/** Deployment settings, read from the system properties commons.devMode and commons.productUrl. */
public class CommonsUtil {

    public static boolean isDevModeON() {
        return Boolean.getBoolean("commons.devMode");
    }

    public static String getProductUrl() {
        return System.getProperty("commons.productUrl");
    }
}
