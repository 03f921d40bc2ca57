/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.commons.rest.util;

import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

/** One page of a collection: the items from start, at most limit of them, and the count of all. */
public class ResourceCollection<T> {
    private final String name;
    private final String accept;
    private final long start;
    private final int limit;
    private final long count;
    private final List<T> items;
    private final List<Link> links = new ArrayList<Link>();

    public ResourceCollection(List<T> all, Long start, Integer limit, Long total, Object links, String mediaType,
            String name) {
        if (start < 0 || limit < 0) {
            throw new IllegalArgumentException("start and limit must not be negative");
        }
        this.name = name;
        this.accept = mediaType;
        this.start = start;
        this.limit = limit;
        this.count = total;
        int from = (int) Math.min(start, all.size());
        this.items = new ArrayList<T>(all.subList(from, (int) Math.min((long) from + limit, all.size())));
    }

    public String getName() { return name; }
    public String getAccept() { return accept; }
    public long getStart() { return start; }
    public int getLimit() { return limit; }
    public long getCount() { return count; }
    public List<T> getItems() { return items; }
    public List<Link> getLinks() { return links; }
}
