/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.config.client;

import java.util.Properties;

public interface ConfigurationServiceInterface {
    Properties getSettings(String application) throws ApplicationNotFoundException;
}
