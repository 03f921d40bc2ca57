/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.directives.client;

import java.util.List;

public interface DirectiveServiceInterface {
    /** The directives of that name. */
    List<Directive> find(String name);
}
