/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.security;

public interface PermissionInterface {
    /** GRANT or DENY. */
    String getType();

    String getAction();
}
