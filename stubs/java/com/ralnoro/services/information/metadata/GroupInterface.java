/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information.metadata;

import java.util.List;

public interface GroupInterface extends MetadataInterface {
    List<MetadataInterface> getMembers();
    void addMember(MetadataInterface member);
    void removeMember(MetadataInterface member);
    List<PropertySetInterface> getPropertySets();
    void addPropertySet(PropertySetInterface propertySet);
    void refresh();
}
