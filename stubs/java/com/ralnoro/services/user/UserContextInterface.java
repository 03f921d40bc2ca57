/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.user;

import com.ralnoro.services.information.ServerInterface;

import java.util.List;

public interface UserContextInterface {
    ServerInterface getAuthServer();
    String getName();
    List<SimpleUserIdentity> getIdentities();
    Object getPerson();
}
