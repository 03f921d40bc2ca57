/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information.metadata;

import java.util.List;

public interface SoftwareComponentInterface extends MetadataInterface {
    List<MetadataInterface> getGroups();
    void addGroup(GroupInterface group);
}
