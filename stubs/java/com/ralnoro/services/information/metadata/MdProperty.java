/* Stand-in for the platform's metadata server (not part of this project): an in-memory object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.MetadataServer;

/** A property: searched by Name, PropertyName (its key) and DefaultValue (its value). */
public class MdProperty extends MdObject implements PropertyInterface {
    private String key;
    private String value;

    public MdProperty(MetadataServer server) {
        super(server, "Property", "Property");
    }

    @Override
    public String getAttribute(String attribute) {
        if ("PropertyName".equals(attribute)) {
            return key;
        }
        return "DefaultValue".equals(attribute) ? value : super.getAttribute(attribute);
    }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public void delete() {
        server.remove(this);
    }
}
