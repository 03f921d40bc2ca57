/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.jobexecution.client;

public enum JobExecutionType { IMMEDIATE }
