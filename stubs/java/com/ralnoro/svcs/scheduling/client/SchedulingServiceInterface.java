/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.scheduling.client;

import com.ralnoro.scheduler.model.BatchServerInfo;
import com.ralnoro.scheduler.model.SchedulerServerInfo;

import java.util.List;

public interface SchedulingServiceInterface {
    List<SchedulerServerInfo> getSchedulingServers(int type) throws SchedulingExceptionHolder;

    List<BatchServerInfo> getBatchServers(int type, int subType) throws SchedulingExceptionHolder;
}
