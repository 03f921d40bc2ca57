/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information.metadata;

/** A metadata path, SBIP://METASERVER/<display path>(<Type>). */
public class PathUrl {
    public static final String PREFIX = "SBIP://METASERVER";
    private final String url;

    public PathUrl(String url) {
        this.url = url;
    }

    public String getDisplayPath() {
        String path = url.startsWith(PREFIX) ? url.substring(PREFIX.length()) : url;
        int paren = path.lastIndexOf('(');
        return paren > 0 ? path.substring(0, paren) : path;
    }

    @Override
    public String toString() {
        return url;
    }
}
