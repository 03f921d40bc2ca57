/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information;

public interface RepositoryInterface {
    Object newMetadata(Object parent, String name, String type);

    String getISName();
}
