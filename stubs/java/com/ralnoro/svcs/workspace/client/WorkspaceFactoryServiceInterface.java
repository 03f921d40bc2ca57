/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.workspace.client;

public interface WorkspaceFactoryServiceInterface {
    WorkspaceServiceInterface newWorkspaceByLogicalName(String logicalServerName);
}
