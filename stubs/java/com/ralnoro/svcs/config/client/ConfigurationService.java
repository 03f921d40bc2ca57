/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.config.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** The settings of each application, from the stand-in Spring file. */
public class ConfigurationService implements ConfigurationServiceInterface {
    private Map<String, Properties> settings = new HashMap<String, Properties>();

    public void setSettings(Map<String, Properties> settings) {
        this.settings = settings;
    }

    public Properties getSettings(String application) throws ApplicationNotFoundException {
        Properties found = settings.get(application);
        if (found == null) {
            throw new ApplicationNotFoundException("No application named " + application);
        }
        return found;
    }
}
