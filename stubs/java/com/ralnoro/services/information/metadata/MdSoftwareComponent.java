/* Stand-in for the platform's metadata server (not part of this project): an in-memory object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.MetadataServer;

import java.util.ArrayList;
import java.util.List;

/** A deployed software component and the groups it holds. */
public class MdSoftwareComponent extends MdObject implements SoftwareComponentInterface {
    private final List<MetadataInterface> groups = new ArrayList<MetadataInterface>();

    public MdSoftwareComponent(MetadataServer server) {
        super(server, "SoftwareComponent", "SoftwareComponent");
    }

    public List<MetadataInterface> getGroups() { return groups; }
    public void addGroup(GroupInterface group) { groups.add(group); }
}
