/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.framework.commons.holders;

/** Holds a value for the current thread. */
public class ClientApplicationNameHolder {
    private static final ThreadLocal<String> VALUE = new ThreadLocal<String>();

    public static String get() {
        return VALUE.get();
    }

    public static void set(String value) {
        VALUE.set(value);
    }
}
