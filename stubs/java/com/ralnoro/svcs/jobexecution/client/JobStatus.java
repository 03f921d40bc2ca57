/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.jobexecution.client;

import java.util.Date;
import java.util.List;

public class JobStatus {
    private final List<TaskStatus> taskStatus;
    private final ExecutionState executionState;
    private final Date startedTime;
    private final Date completedTime;

    public JobStatus(List<TaskStatus> taskStatus, String state, Date startedTime, Date completedTime) {
        this.taskStatus = taskStatus;
        this.executionState = new ExecutionState(state);
        this.startedTime = startedTime;
        this.completedTime = completedTime;
    }

    public List<TaskStatus> getTaskStatus() { return taskStatus; }
    public ExecutionState getExecutionState() { return executionState; }
    public boolean isCompleted() { return "completed".equals(executionState.getState()); }
    public Date getStartedTime() { return startedTime; }
    public Date getCompletedTime() { return completedTime; }

    /** The state of a job, such as running or completed. */
    public static class ExecutionState {
        private final String state;

        ExecutionState(String state) {
            this.state = state;
        }

        public String getState() { return state; }
    }
}
