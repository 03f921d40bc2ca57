/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.jobexecution.client;

import com.ralnoro.svcs.jobexecution.client.impl.SASTask;
import com.ralnoro.svcs.saslog.client.types.LogLineItem;
import com.ralnoro.svcs.saslog.client.types.LogLineItemList;
import com.ralnoro.svcs.saslog.client.types.SASLogSummary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Job execution that runs nothing: each submitted job is recorded and logged, and reported
 * completed without errors, the code of each task being its log.
 */
public class JobExecutionService implements JobExecutionServiceInterface, JobRetrievalServiceInterface,
        JobDefinitionServiceInterface {
    private static final Logger LOG = Logger.getLogger(JobExecutionService.class);
    private final Map<String, Job> jobs = new LinkedHashMap<String, Job>();

    /** A submitted job: name, tasks and times. */
    public static class Job implements JobInterface {
        private String name;
        private final List<SASTask> tasks = new ArrayList<SASTask>();
        private Date started;
        private Date completed;

        public void setName(String name) { this.name = name; }
        public String getName() { return name; }
        public void setExecutionType(JobExecutionType type) { }
        public void addTask(SASTask task) { tasks.add(task); }
        public List<SASTask> getTasks() { return tasks; }
    }

    public JobInterface newJob() {
        return new Job();
    }

    public Object newTask(TaskType type) {
        return new SASTask("Task" + System.nanoTime());
    }

    public synchronized String submitJobAndWait(JobInterface job) {
        Job submitted = (Job) job;
        String id = "JOB" + (jobs.size() + 1);
        submitted.started = new Date();
        for (SASTask task : submitted.getTasks()) {
            LOG.info("Job " + id + " (" + submitted.getName() + ") on " + task.getServerContextName() + ":\n"
                    + task.getSASCode());
        }
        submitted.completed = new Date();
        jobs.put(id, submitted);
        return id;
    }

    /** The jobs submitted so far, by id. */
    public synchronized Map<String, Job> getJobs() {
        return new LinkedHashMap<String, Job>(jobs);
    }

    private synchronized Job job(String jobId) throws JobExecutionException {
        Job job = jobs.get(jobId);
        if (job == null) {
            throw new JobExecutionException("No job " + jobId);
        }
        return job;
    }

    public JobStatus getJobStatus(String jobId) throws JobExecutionException {
        Job job = job(jobId);
        List<TaskStatus> status = new ArrayList<TaskStatus>();
        for (int i = 0; i < job.getTasks().size(); i++) {
            status.add(new TaskStatus(null));
        }
        return new JobStatus(status, "completed", job.started, job.completed);
    }

    public JobResults getJobResults(String jobId) throws JobExecutionException {
        List<TaskResults> results = new ArrayList<TaskResults>();
        for (SASTask task : job(jobId).getTasks()) {
            int lines = task.getSASCode().split("\n").length;
            results.add(new TaskResults(task.getName(), new SASLogSummary(new LogLineItemList(new ArrayList<LogLineItem>()), lines)));
        }
        return new JobResults(results);
    }

    public List<String> getSASLogLines(String jobId, String taskName, int first, int count) throws JobExecutionException {
        for (SASTask task : job(jobId).getTasks()) {
            if (task.getName().equals(taskName)) {
                List<String> lines = Arrays.asList(task.getSASCode().split("\n"));
                return lines.subList(Math.min(first - 1, lines.size()), Math.min(first - 1 + count, lines.size()));
            }
        }
        throw new JobExecutionException("No task " + taskName + " in job " + jobId);
    }
}
