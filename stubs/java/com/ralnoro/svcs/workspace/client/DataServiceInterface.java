/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.workspace.client.types.UseLibref;

public interface DataServiceInterface {
    LibrefServiceInterface useLibref(UseLibref libref);

    void destroy();
}
