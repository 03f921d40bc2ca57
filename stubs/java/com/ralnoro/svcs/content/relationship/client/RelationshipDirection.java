/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.content.relationship.client;

/** TO: the resources a resource links to; FROM: the resources that link to it. */
public enum RelationshipDirection { TO, FROM }
