/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.user;

import com.ralnoro.services.information.ServerInterface;

import java.util.Collections;
import java.util.List;

/** A signed-in user of the metadata server, with one primary identity. */
public class UserContext implements UserContextInterface {
    private final String name;
    private final ServerInterface authServer;
    private final List<SimpleUserIdentity> identities;

    public UserContext(String name, String credential, ServerInterface authServer) {
        this.name = name;
        this.authServer = authServer;
        this.identities = Collections.singletonList(new SimpleUserIdentity(name, credential, true));
    }

    public ServerInterface getAuthServer() { return authServer; }
    public String getName() { return name; }
    public List<SimpleUserIdentity> getIdentities() { return identities; }

    /** The person is named by the user name. */
    public Object getPerson() { return name; }
}
