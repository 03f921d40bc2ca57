/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.user;

public class SimpleUserIdentity {
    private final Object principal;
    private final Object credential;
    private final boolean primary;

    public SimpleUserIdentity(Object principal, Object credential, boolean primary) {
        this.principal = principal;
        this.credential = credential;
        this.primary = primary;
    }

    public boolean isPrimary() { return primary; }
    public Object getPrincipal() { return principal; }
    public Object getCredential() { return credential; }
}
