/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information;

import com.ralnoro.services.information.metadata.MetadataInterface;

public interface FilterInterface {
    void setType(String type);
    void setExplicitSearchString(String language, String search);
    boolean matches(MetadataInterface object);
}
