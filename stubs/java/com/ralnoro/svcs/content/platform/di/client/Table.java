/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.content.platform.di.client;

public interface Table {
    String getTableName();
}
