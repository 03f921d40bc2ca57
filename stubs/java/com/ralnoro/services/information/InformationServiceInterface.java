/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information;

import com.ralnoro.services.user.UserContextInterface;

import java.util.List;

public interface InformationServiceInterface {
    @SuppressWarnings("rawtypes")
    List search(UserContextInterface user, FilterInterface filter);

    Object newMetadata(Object parent, String name, RepositoryInterface repository, String type);
}
