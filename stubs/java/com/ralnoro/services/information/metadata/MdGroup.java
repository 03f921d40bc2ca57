/* Stand-in for the platform's metadata server (not part of this project): an in-memory object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.MetadataServer;

import java.util.ArrayList;
import java.util.List;

/** A group of metadata objects with its property sets. */
public class MdGroup extends MdObject implements GroupInterface {
    private List<MetadataInterface> members = new ArrayList<MetadataInterface>();
    private final List<PropertySetInterface> propertySets = new ArrayList<PropertySetInterface>();

    public MdGroup(MetadataServer server) {
        super(server, "Group", "Group");
    }

    public List<MetadataInterface> getMembers() { return members; }
    public void setMembers(List<MetadataInterface> members) { this.members = members; }

    public void addMember(MetadataInterface member) {
        if (!members.contains(member)) {
            members.add(member);
        }
    }

    public void removeMember(MetadataInterface member) { members.remove(member); }
    public List<PropertySetInterface> getPropertySets() { return propertySets; }
    public void addPropertySet(PropertySetInterface propertySet) { propertySets.add(propertySet); }
}
