/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information;

import com.ralnoro.services.information.metadata.PathUrl;

import java.util.List;

public interface ServerInterface {
    @SuppressWarnings("rawtypes")
    List search(FilterInterface filter);

    /** The object at the path, or null. */
    Object getObjectByPath(PathUrl path);

    String getHost();

    int getPort();

    RepositoryInterface getFoundationRepository();
}
