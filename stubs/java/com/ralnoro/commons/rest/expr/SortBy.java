/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.commons.rest.expr;

import com.ralnoro.commons.expr.SortKey;

import java.util.ArrayList;
import java.util.List;

/** Parses a sortBy parameter: comma-separated keys, each optionally followed by :ascending or :descending. */
public class SortBy {

    public static List<SortKey> parseSortKeys(String sortBy) {
        List<SortKey> keys = new ArrayList<SortKey>();
        if (sortBy == null || sortBy.trim().isEmpty()) {
            return keys;
        }
        for (String part : sortBy.split(",")) {
            String key = part.trim();
            boolean descending = false;
            int colon = key.lastIndexOf(':');
            if (colon >= 0) {
                String direction = key.substring(colon + 1).trim();
                if ("descending".equalsIgnoreCase(direction)) {
                    descending = true;
                } else if (!"ascending".equalsIgnoreCase(direction)) {
                    throw new IllegalArgumentException("Invalid sort direction: " + direction);
                }
                key = key.substring(0, colon).trim();
            }
            keys.add(new SortKey(key, descending));
        }
        return keys;
    }
}
