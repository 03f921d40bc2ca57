/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.authentication.helper;

import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/** The user context of the user signed in on this thread. */
public class UserSessionFactory {
    private final ServerInterface authServer;

    public UserSessionFactory(ServerInterface authServer) {
        this.authServer = authServer;
    }

    public UserContextInterface getLocalUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication == null) {
            throw new IllegalStateException("No user is signed in");
        }
        Object credentials = authentication.getCredentials();
        return new UserContext(authentication.getName(), credentials == null ? null : credentials.toString(), authServer);
    }
}
