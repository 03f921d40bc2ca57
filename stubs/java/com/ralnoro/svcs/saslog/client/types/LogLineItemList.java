/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.saslog.client.types;

import java.util.List;

public class LogLineItemList {
    private final List<LogLineItem> items;

    public LogLineItemList(List<LogLineItem> items) {
        this.items = items;
    }

    public List<LogLineItem> getItems() { return items; }
}
