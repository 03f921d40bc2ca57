/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.registry.client;

import java.util.HashMap;
import java.util.Map;

/** The URL of each registered service interface, from the stand-in Spring file. */
public class ServiceRegistry implements ServiceRegistryInterface {
    private Map<String, String> urls = new HashMap<String, String>();

    public void setUrls(Map<String, String> urls) {
        this.urls = urls;
    }

    /** The service, or null when none is registered for the interface. */
    public RegisteredService getServiceByInterface(String interfaceName) {
        String url = urls.get(interfaceName);
        return url == null ? null : new RegisteredService(url);
    }
}
