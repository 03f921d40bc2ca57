/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.scheduling.client;

import com.ralnoro.scheduler.model.BatchServerInfo;
import com.ralnoro.scheduler.model.SchedulerServerInfo;

import java.util.ArrayList;
import java.util.List;

/** The scheduling and batch servers named in the stand-in Spring file, whatever the type asked. */
public class SchedulingService implements SchedulingServiceInterface {
    private List<SchedulerServerInfo> schedulingServers = new ArrayList<SchedulerServerInfo>();
    private List<BatchServerInfo> batchServers = new ArrayList<BatchServerInfo>();

    public void setSchedulingServers(List<SchedulerServerInfo> schedulingServers) {
        this.schedulingServers = schedulingServers;
    }

    public void setBatchServers(List<BatchServerInfo> batchServers) {
        this.batchServers = batchServers;
    }

    public List<SchedulerServerInfo> getSchedulingServers(int type) {
        return schedulingServers;
    }

    public List<BatchServerInfo> getBatchServers(int type, int subType) {
        return batchServers;
    }
}
