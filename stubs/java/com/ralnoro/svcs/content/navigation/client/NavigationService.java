/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.content.navigation.client;

/** Content navigation; nothing here calls it. */
public class NavigationService {
}
