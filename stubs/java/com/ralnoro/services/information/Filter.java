/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information;

import com.ralnoro.services.information.metadata.MdObject;
import com.ralnoro.services.information.metadata.MetadataInterface;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds objects by type and attribute values. An explicit search takes the XMLSelect form
 * &lt;XMLSelect search="Type[@Attr='value' and @Attr2='value2']"/&gt;.
 */
public class Filter implements FilterInterface {
    public static final int EQUALS = 0;
    private static final Pattern SEARCH = Pattern.compile("search=\"(\\w+)\\[(.*)\\]\"");
    private static final Pattern ATTRIBUTE = Pattern.compile("@(\\w+)='([^']*)'");

    private String type;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public Filter() {
    }

    public Filter(String attribute, int operator, String value) {
        if (operator != EQUALS) {
            throw new UnsupportedOperationException("Only EQUALS is supported");
        }
        attributes.put(attribute, value);
    }

    public void setName(String name) {
        attributes.put("Name", name);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExplicitSearchString(String language, String search) {
        Matcher matcher = SEARCH.matcher(search);
        if (!matcher.find()) {
            throw new IllegalArgumentException("Unsupported search: " + search);
        }
        type = matcher.group(1);
        Matcher attribute = ATTRIBUTE.matcher(matcher.group(2));
        while (attribute.find()) {
            attributes.put(attribute.group(1), attribute.group(2));
        }
    }

    public boolean matches(MetadataInterface object) {
        if (type != null && !type.equals(object.getType())) {
            return false;
        }
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            if (!entry.getValue().equals(((MdObject) object).getAttribute(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }
}
