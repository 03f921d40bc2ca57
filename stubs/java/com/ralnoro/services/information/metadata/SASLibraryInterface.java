/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information.metadata;

import java.util.List;

public interface SASLibraryInterface extends MetadataInterface {
    String generateLibref();
    String getLibref();
    String getEngine();
    String getReposId();
    List<LogicalServerInterface> getWorkspaceServers();
    List<String> getUsingPackages();
    List<ServerContextInterface> getServers();
}
