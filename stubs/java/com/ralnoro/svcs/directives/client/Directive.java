/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.directives.client;

public class Directive {
    private final String name;

    public Directive(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
