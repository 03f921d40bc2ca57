/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.entities;

import java.util.UUID;

public class GUID {

    public static String newGUID() {
        return UUID.randomUUID().toString().toUpperCase();
    }
}
