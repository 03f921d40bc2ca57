/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.commons.expr;

/** One key of a sortBy expression: a field name (or another expression) and its direction. */
public class SortKey {
    private final String key;
    private final boolean descending;

    public SortKey(String key, boolean descending) {
        this.key = key;
        this.descending = descending;
    }

    /** True when the key is a plain (dotted) field name rather than an expression. */
    public boolean isKeyAName() {
        return key.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");
    }

    public String getKeyName() {
        return key;
    }

    public boolean isDescending() {
        return descending;
    }
}
