/*
 * Drives the summarization and job management services through the shared test context and checks
 * the program text each call submits. lastJobCode reads the most recent job from the context's job
 * execution bean, checks its first task's server context and returns that task's code. Assertions
 * are therefore made on generated text, not on real runs. Statistics tests write rows straight
 * into the statistics tables with JdbcTemplate and read them back through the service. Failure
 * paths build a JobManagementService by hand, with a mocked scheduling or execution interface.
 */
package com.ralnoro.dcm.datasources.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.ralnoro.dcm.ServiceTestSupport;
import com.ralnoro.dcm.datasources.client.DataSummarizationServiceInterface;
import com.ralnoro.dcm.datasources.client.SASDecisionDataSources;
import com.ralnoro.dcm.datasources.dto.DataSourceDTO;
import com.ralnoro.dcm.datasources.dto.StatSummarizationDTO;
import com.ralnoro.dcm.datasources.dto.SummaryCountDTO;
import com.ralnoro.dcm.datasources.dto.SummaryStatsDTO;
import com.ralnoro.dcm.datasources.exception.DataSourceException;
import com.ralnoro.dcm.datasources.job.DCMJobInfo;
import com.ralnoro.dcm.datasources.job.DCMJobStatusDTO;
import com.ralnoro.dcm.datasources.persistence.StatSummarizationPersistenceService;
import com.ralnoro.scheduler.model.BatchServerInfo;
import com.ralnoro.svcs.config.client.ConfigurationService;
import com.ralnoro.svcs.jobexecution.client.JobExecutionService;
import com.ralnoro.svcs.jobexecution.client.JobExecutionServiceInterface;
import com.ralnoro.svcs.jobexecution.client.JobResults;
import com.ralnoro.svcs.jobexecution.client.JobStatus;
import com.ralnoro.svcs.jobexecution.client.TaskResults;
import com.ralnoro.svcs.jobexecution.client.TaskStatus;
import com.ralnoro.svcs.saslog.client.types.LogLineItem;
import com.ralnoro.svcs.saslog.client.types.LogLineItemList;
import com.ralnoro.svcs.saslog.client.types.SASLogSummary;
import com.ralnoro.svcs.scheduling.client.SchedulingExceptionHolder;
import com.ralnoro.svcs.scheduling.client.SchedulingServiceInterface;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class DataSummarizationTest extends ServiceTestSupport {
	/**
	 * Key under which the row-limit setting is passed to setSettings.
	 */
	private static final String APPLICATION = "Decision Manager Common Mid 3.2";
	@Autowired
	private DataSummarizationServiceInterface summarization;
	@Autowired
	private JobManagementService jobs;
	@Autowired
	private StatSummarizationPersistenceService statistics;
	@Autowired
	private SASDecisionDataSources dataSources;
	@Autowired
	private JobExecutionService jobExecution;
	@Autowired
	private ConfigurationService configuration;
	@Autowired
	private DataSource statisticsDataSource;

	/**
	 * Takes the last job in getJobs' values as the newest one. It fails the test if that job's
	 * first task runs on a server context other than the one given.
	 */
	private String lastJobCode(String serverContext) {
		List<JobExecutionService.Job> all = new ArrayList<JobExecutionService.Job>(jobExecution.getJobs().values());
		JobExecutionService.Job job = all.get(all.size() - 1);
		assertEquals(serverContext, job.getTasks().get(0).getServerContextName());
		return job.getTasks().get(0).getSASCode();
	}

	/**
	 * The first entry of the full listing; the tests treat it as the loans data source.
	 */
	private DataSourceDTO loans() throws DataSourceException {
		return dataSources.getDataSources(false)[0];
	}

	@Test
	public void summarizationRunsTheGeneratedProgramAsOneJob() throws Exception {
		DataSourceDTO loans = loans();
		// The description contains % and parentheses so the test can check how they are quoted in
		// the generated program.
		DCMJobStatusDTO status = summarization.createDataSummarization(loans, "Q1 50% (test)", "MONTH", "01JAN2026:00:00:00",
				"31MAR2026:00:00:00");
		assertTrue(status.isJobSuccess);
		assertEquals("Completed", status.getJobStatus());
		assertEquals("LOANS", status.getJobName());
		assertNotNull(status.getJobId());
		assertNotNull(status.getEndDate());
		String code = lastJobCode("TestApp");
		// The program opens with the library's LIBNAME statement and the data source GUID, then
		// sets macro variables for table, description, user and folder path. In the description, %
		// is doubled and each parenthesis is escaped with %, all inside %nrstr.
		assertTrue(code, code.startsWith("LIBNAME FINLIB BASE \"/data/finance\";\n%let _dataSourceID=" + loans.getGUID() + ";\n"));
		assertTrue(code, code.contains("%let _table=FINLIB.LOANS_T;\n"));
		assertTrue(code, code.contains("%let _statsRunDesc=%nrstr(Q1 50%% %(test%));\n"));
		// The user name comes from the sign-in that ServiceTestSupport performs before each test.
		assertTrue(code, code.contains("%let _statsRunUserName=%nrstr(tester);\n"));
		assertTrue(code, code.contains("%let _folderPath=%nrstr(/Test Data/Finance/LOANS);\n"));
		assertTrue(code, code.contains("%dcm_ds_summarize_and_record("));
	}

	@Test
	public void rowLimitIsPassedOnlyForMaxOrANonNegativeNumber() throws Exception {
		DataSourceDTO loans = loans();
		// Maps each configured value to the statement expected, or to null when no limit may
		// appear. max becomes MAX and a non-negative number is kept as written, including leading
		// zeros. Negative, non-numeric and empty values are dropped.
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("max", "%let _obslimit=MAX;");
		expected.put("007", "%let _obslimit=007;");
		expected.put("-1", null);
		expected.put("many", null);
		expected.put("", null);
		for (Map.Entry<String, String> rule : expected.entrySet()) {
			Properties settings = new Properties();
			settings.setProperty("edm.datasource.summary.maxrowcount", rule.getKey());
			configuration.setSettings(Collections.singletonMap(APPLICATION, settings));
			summarization.createDataSummarization(loans, "d", "DAY", "s", "e");
			String code = lastJobCode("TestApp");
			// The macro call gets the obslimit argument exactly when a limit is expected; the
			// assertion message names the value tried.
			assertEquals(rule.getKey(), rule.getValue() != null, code.contains(",obslimit=&_obslimit"));
			// When no statement is expected, no %let _obslimit may appear at all.
			assertEquals(rule.getKey(), rule.getValue() != null, code.contains(rule.getValue() == null ? "%let _obslimit" : rule.getValue()));
		}
		// With no settings for the application, the program has no limit either.
		configuration.setSettings(Collections.<String, Properties> emptyMap());
		summarization.createDataSummarization(loans, "d", "DAY", "s", "e");
		assertFalse(lastJobCode("TestApp").contains("obslimit"));
	}

	@Test
	public void deletingARunSubmitsTheDropProgram() {
		// Deleting run 55 submits a two-line program on the given server context and names the job
		// after the run id.
		DCMJobStatusDTO status = summarization.deleteDataSummarization(55L, "OtherApp");
		assertTrue(status.isJobSuccess);
		assertEquals("55", status.getJobName());
		assertEquals("%let _statsrunID=55;\n%dcm_drop_summary(statsrunID=&_statsrunID);", lastJobCode("OtherApp"));
	}

	@Test
	public void statisticsAreReadNewestRunFirstWithIntervalBinsApart() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(statisticsDataSource);
		String run = "INSERT INTO DCM_STAT_RUN (STAT_RUN_ID, DATA_SOURCE_ID, TABLE_DESC, PROCESSED_DTTM) VALUES (?, ?, ?, ?)";
		// Run 12 is processed a month after run 11, so it is the last run and comes first in the
		// list.
		jdbc.update(run, 11, "DS-1", "first", Timestamp.valueOf("2026-01-01 10:00:00"));
		jdbc.update(run, 12, "DS-1", "second", Timestamp.valueOf("2026-02-01 10:00:00"));
		String category = "INSERT INTO DCM_CATEGORICAL_STAT VALUES (?, ?, ?, ?, ?)";
		// Rows of type INTERVAL become numerical bins and other types become character stats; run
		// 11 gets no statistic rows.
		jdbc.update(category, 12, "AMOUNT", "INTERVAL", "0-100", 5);
		jdbc.update(category, 12, "AMOUNT", "INTERVAL", "100-200", 3);
		jdbc.update(category, 12, "GRADE", "NOMINAL", "A", 8);
		String quantity = "INSERT INTO DCM_QUANTITATIVE_STAT VALUES (?, ?, ?, ?)";
		jdbc.update(quantity, 12, "AMOUNT", "MEAN", 91.5);
		jdbc.update(quantity, 12, "AMOUNT", "MAX", 199.0);

		List<StatSummarizationDTO> runs = summarization.getDataSummarizationList("DS-1");
		assertEquals(2, runs.size());
		assertEquals(12.0, runs.get(0).statRunId, 0);
		assertEquals("second", summarization.getLastRunSummarization("DS-1").tabbleDesc);
		// A data source with no runs yields null for both the summary and the statistics, not
		// empty objects.
		assertNull(summarization.getLastRunSummarization("DS-none"));
		assertNull(summarization.getLastRunSummarizationStat("DS-none"));

		SummaryStatsDTO stats = summarization.getLastRunSummarizationStat("DS-1");
		assertEquals(2, stats.getNumericalBins().length);
		assertEquals("0-100", stats.getNumericalBins()[0].categoryValue);
		assertEquals(1, stats.getCharacterStats().length);
		assertEquals("GRADE", stats.getCharacterStats()[0].columnName);
		assertEquals(2, stats.getNumericalStats().length);
		assertEquals("second", stats.getSummary().tabbleDesc);
		SummaryStatsDTO first = summarization.getStatisticsForRun(11);
		// Run 11 still has its summary, but its three statistic arrays are empty rather than null.
		assertEquals(0, first.getNumericalBins().length + first.getCharacterStats().length + first.getNumericalStats().length);
		assertEquals("first", first.getSummary().tabbleDesc);

		assertEquals(6, statistics.getAllStatisticTypes().size());
		long count = 0;
		// Keeps the count for DS-1; the two runs inserted above give 2.
		for (SummaryCountDTO summaryCount : statistics.getSummaryCountsForAllDataSources()) {
			count = "DS-1".equals(summaryCount.getDatasourceId()) ? summaryCount.getSummaryCount() : count;
		}
		assertEquals(2, count);
	}

	@Test
	public void serversComeFromTheSchedulingService() throws Exception {
		assertEquals("Platform Process Manager", jobs.getSchedulingServers(0).get(0).getName());
		List<BatchServerInfo> batch = jobs.getJESBatchServers();
		assertEquals("SASApp - SAS DATA Step Batch Server", batch.get(0).getName());

		// Built outside the context, so only the mocked scheduling interface is set on it.
		JobManagementService failing = new JobManagementService();
		SchedulingServiceInterface down = mock(SchedulingServiceInterface.class);
		when(down.getSchedulingServers(anyInt())).thenThrow(new SchedulingExceptionHolder(new Exception("scheduler down")));
		when(down.getBatchServers(anyInt(), anyInt())).thenThrow(new SchedulingExceptionHolder(new Exception("no batch")));
		failing.setSchedulingService(down);
		try {
			failing.getSchedulingServers(0);
			fail();
		} catch (DataSourceException e) {
			// The service rethrows with the message of the exception wrapped in
			// SchedulingExceptionHolder.
			assertEquals("scheduler down", e.getMessage());
		}
		try {
			failing.getJESBatchServers();
			fail();
		} catch (DataSourceException e) {
			assertEquals("no batch", e.getMessage());
		}
	}

	@Test
	public void failedTasksAndLoggedErrorsMakeTheJobFail() throws Exception {
		JobExecutionServiceInterface execution = mock(JobExecutionServiceInterface.class);
		JobManagementService failing = new JobManagementService();
		failing.setJobExecutionService(execution);
		DCMJobInfo job = new DCMJobInfo();
		job.setJobId("J1");

		// One of two tasks carries an exception, so the job fails. The exception's message becomes
		// the log and the status reads Failed.
		when(execution.getJobStatus("J1")).thenReturn(new JobStatus(
				Arrays.asList(new TaskStatus(null), new TaskStatus(new Exception("ERROR: no such table"))), "failed", null, null));
		DCMJobStatusDTO status = failing.getDCMJobStatus(job);
		assertFalse(status.isJobSuccess);
		assertEquals("ERROR: no such table", status.getSaslog());
		assertEquals("Failed", status.getJobStatus());

		SASLogSummary errors = new SASLogSummary(new LogLineItemList(Arrays.asList(new LogLineItem("ERROR: x"))), 3);
		when(execution.getJobStatus("J1")).thenReturn(
				new JobStatus(Arrays.asList(new TaskStatus(null)), "completed", null, null));
		when(execution.getJobResults("J1")).thenReturn(new JobResults(Arrays.asList(new TaskResults("T1", errors))));
		when(execution.getSASLogLines("J1", "T1", 1, 3)).thenReturn(Arrays.asList("1 data x;", "ERROR: x", "2 run;"));
		status = failing.getDCMJobStatus(job);
		assertFalse(status.isJobSuccess);
		assertEquals("1 data x;\nERROR: x\n2 run;\n", status.getSaslog());
	}
}
