/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.RepositoryInterface;

import java.util.Date;

/** An object of the metadata server. Changes are written at once; checkout, update and checkin frame them. */
public interface MetadataInterface {
    String getName();
    String getDescription();
    String getIdentifier();
    String getType();
    String getGUID();
    String getReposKey();
    Date getCreateDate();
    PathUrl getPathUrl();
    RepositoryInterface getRepository();
    void checkout();
    void update();
    void checkin();
}
