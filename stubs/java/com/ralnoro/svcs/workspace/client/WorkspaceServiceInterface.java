/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.workspace.client;

public interface WorkspaceServiceInterface {
    LanguageServiceInterface getLanguageService(Object options);

    DataServiceInterface getDataService(Object options);

    void destroy() throws GeneralServiceExceptionHolder;
}
