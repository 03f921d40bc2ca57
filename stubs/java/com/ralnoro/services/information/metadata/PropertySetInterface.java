/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information.metadata;

import java.util.List;

public interface PropertySetInterface extends MetadataInterface {
    List<Object> getObjectProperties();
    void addObjectProperty(String name, String key, String value, String type);
    void removeObjectProperty(PropertyInterface property);
    void refresh();
}
