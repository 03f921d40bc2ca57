/* Stand-in for the platform's metadata server (not part of this project): an in-memory object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.services.security.Permission;
import com.ralnoro.services.security.PermissionInterface;
import com.ralnoro.svcs.content.folder.client.Folder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A folder; the permissions it denies are denied to everyone, the others granted. */
public class MdFolder extends MdObject implements FolderInterface, Folder {
    private MdFolder parent;
    private List<String> deniedPermissions = new ArrayList<String>();

    public MdFolder(MetadataServer server) {
        super(server, "Tree", "Folder");
    }

    @Override
    String getDisplayPath() {
        return (parent == null ? "" : parent.getDisplayPath()) + "/" + getName();
    }

    public void setParent(MdFolder parent) {
        this.parent = parent;
    }

    public void setDeniedPermissions(String[] deniedPermissions) {
        this.deniedPermissions = Arrays.asList(deniedPermissions);
    }

    public List<PermissionInterface> getPermissions(Object person, String[] permissionNames) {
        List<PermissionInterface> permissions = new ArrayList<PermissionInterface>();
        for (String name : permissionNames) {
            permissions.add(new Permission(name, deniedPermissions.contains(name) ? "DENY" : "GRANT"));
        }
        return permissions;
    }
}
