/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.content.platform.di.client;

/** Table content service; nothing here calls it. */
public class TableService {
}
