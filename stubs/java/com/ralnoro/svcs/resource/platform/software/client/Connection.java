/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.resource.platform.software.client;

import java.util.Properties;

public class Connection {
    private Properties properties = new Properties();

    public Properties getProperties() { return properties; }
    public void setProperties(Properties properties) { this.properties = properties; }
}
