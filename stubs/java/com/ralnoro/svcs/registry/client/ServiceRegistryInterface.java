/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.registry.client;

public interface ServiceRegistryInterface {
    RegisteredService getServiceByInterface(String interfaceName);
}
