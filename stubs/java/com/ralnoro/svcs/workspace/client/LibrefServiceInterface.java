/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.workspace.client.types.OpenDatasetType;

public interface LibrefServiceInterface {
    /** The data set, or null when the library has none of that name. */
    DatasetServiceInterface openDataset(OpenDatasetType dataset);

    void destroy();
}
