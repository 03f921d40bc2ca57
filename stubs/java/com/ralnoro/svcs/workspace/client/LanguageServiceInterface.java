/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.saslog.client.types.SASLogSummary;
import com.ralnoro.svcs.workspace.client.types.SubmitType;

public interface LanguageServiceInterface {
    void submit(SubmitType code);

    /** The log summary of the code submitted last. */
    SASLogSummary getSASLogSummary();

    void destroy();
}
