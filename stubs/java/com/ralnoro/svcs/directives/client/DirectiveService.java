/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.directives.client;

import java.util.ArrayList;
import java.util.List;

/** The directives named in the stand-in Spring file. */
public class DirectiveService implements DirectiveServiceInterface {
    private List<String> names = new ArrayList<String>();

    public void setNames(List<String> names) {
        this.names = names;
    }

    public List<Directive> find(String name) {
        List<Directive> found = new ArrayList<Directive>();
        if (names.contains(name)) {
            found.add(new Directive(name));
        }
        return found;
    }
}
