/* Stand-in for the platform's metadata server (not part of this project): an in-memory object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.MetadataServer;

import java.util.ArrayList;
import java.util.List;

/** A property set; its properties are metadata objects too, so searches find them. */
public class MdPropertySet extends MdObject implements PropertySetInterface {
    private final List<Object> properties = new ArrayList<Object>();

    public MdPropertySet(MetadataServer server) {
        super(server, "PropertySet", "PropertySet");
    }

    public List<Object> getObjectProperties() {
        return new ArrayList<Object>(properties);
    }

    public void addObjectProperty(String name, String key, String value, String type) {
        MdProperty property = new MdProperty(server);
        property.setName(name);
        property.setKey(key);
        property.setValue(value);
        properties.add(property);
    }

    public void removeObjectProperty(PropertyInterface property) {
        properties.remove(property);
    }
}
