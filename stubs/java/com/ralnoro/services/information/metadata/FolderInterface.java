/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.security.PermissionInterface;

import java.util.List;

public interface FolderInterface extends MetadataInterface {
    /** The grant or deny of each named permission for the person. */
    List<PermissionInterface> getPermissions(Object person, String[] permissionNames);
}
