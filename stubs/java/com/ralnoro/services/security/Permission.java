/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.security;

public class Permission implements PermissionInterface {
    private final String action;
    private final String type;

    public Permission(String action, String type) {
        this.action = action;
        this.type = type;
    }

    public String getType() { return type; }
    public String getAction() { return action; }
}
