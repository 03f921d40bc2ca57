/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information.metadata;

public interface PropertyInterface extends MetadataInterface {
    String getKey();
    String getValue();
    void setValue(String value);
    void delete();
}
