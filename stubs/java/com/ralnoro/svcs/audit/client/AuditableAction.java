/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.audit.client;

public enum AuditableAction { CREATE, DELETE, UPDATE }
