/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.registry.client;

public class RegisteredService {
    private final String url;

    public RegisteredService(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
}
