/*
 * Exercises the data sources service in the Spring context from ServiceTestSupport: listing, full
 * loading, save, update and delete, and how related resources follow a data source. The save and
 * update helpers go through the public service and then look the result up by name in a fresh
 * listing. As a result, assertions see what a new getDataSources call returns, not the DTO that
 * was passed in. Tests that move a table into another folder restore it in a finally block,
 * because the table beans belong to the context that later tests share.
 */
package com.ralnoro.dcm.datasources.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.dcm.ServiceTestSupport;
import com.ralnoro.dcm.datasources.client.DataSourceRelationshipService;
import com.ralnoro.dcm.datasources.client.SASDecisionDataSources;
import com.ralnoro.dcm.datasources.dto.DataSourceDTO;
import com.ralnoro.dcm.datasources.exception.DataSourceException;
import com.ralnoro.dcm.datasources.persistence.OMRPersister;
import com.ralnoro.services.information.metadata.MdFolder;
import com.ralnoro.services.information.metadata.MdTable;
import com.ralnoro.svcs.audit.client.AuditRecorder;
import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.client.RelationshipService;
import com.ralnoro.svcs.content.relationship.client.Resource;

import java.util.Arrays;
import java.util.Date;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;

public class DataSourcesServiceTest extends ServiceTestSupport {
	@Autowired
	private SASDecisionDataSources dataSources;
	@Autowired
	private DataSourceRelationshipService relationships;
	@Autowired
	private RelationshipService relationshipService;
	@Autowired
	private AuditRecorder auditRecorder;
	@Autowired
	private DataSource statisticsDataSource;
	@Autowired
	@Qualifier("loans")
	private MdTable loans;
	@Autowired
	@Qualifier("rates")
	private MdTable rates;
	@Autowired
	@Qualifier("payments")
	private MdTable payments;
	@Autowired
	@Qualifier("archive")
	private MdFolder archive;
	@Autowired
	@Qualifier("finance")
	private MdFolder finance;

	/**
	 * Builds a DTO with only uid, name and a description of name plus " text", then saves it as a
	 * one-element list. It returns the stored copy found by name, or null if the listing lacks it.
	 */
	private DataSourceDTO save(MdTable table, String name) throws DataSourceException {
		DataSourceDTO dto = new DataSourceDTO();
		dto.setUid(table.getIdentifier());
		dto.setName(name);
		dto.setDescription(name + " text");
		dataSources.saveDataSources(Arrays.asList(dto));
		return find(name);
	}

	/**
	 * Linear search of the current listing by exact name. The first match wins, and the result is
	 * null when nothing matches. name must not be null, since equals is called on it.
	 */
	private DataSourceDTO find(String name) throws DataSourceException {
		for (DataSourceDTO ds : dataSources.getDataSources()) {
			if (name.equals(ds.getName())) {
				return ds;
			}
		}
		return null;
	}

	/**
	 * Keeps the old GUID and points the new DTO at table by uid and sbipPath, so passing a
	 * different table moves the data source. The given timestamp is the edit's base, and one older
	 * than the stored value makes updateDataSource throw ConcurrentEditException.
	 */
	private DataSourceDTO update(DataSourceDTO old, MdTable table, String name, long timestamp) throws DataSourceException {
		DataSourceDTO dto = new DataSourceDTO();
		dto.setGUID(old.getGUID());
		dto.setUid(table.getIdentifier());
		dto.setSbipPath(table.getPathUrl().toString());
		dto.setName(name);
		dto.setTimestamp(timestamp);
		dataSources.updateDataSource(old, dto);
		return find(name);
	}

	@Test
	public void tablesOfOtherGroupsBecomeDataSourcesOnFirstUse() throws Exception {
		// LOANS is never saved here, yet it must appear with the table's GUID, identifier and
		// description.
		DataSourceDTO ds = find("LOANS");
		assertNotNull(ds);
		assertEquals(loans.getGUID(), ds.getGUID());
		assertEquals("Loans", ds.getDescription());
		assertEquals(loans.getIdentifier(), ds.getUid());
	}

	@Test
	public void fullLoadHasColumnsLibraryServerAndSummaryCount() throws Exception {
		JdbcTemplate jdbc = new JdbcTemplate(statisticsDataSource);
		// Inserts runs 701 and 702 for the loans GUID, so the full load reports a summary count of
		// 2.
		for (int run = 1; run <= 2; run++) {
			jdbc.update("INSERT INTO DCM_STAT_RUN (STAT_RUN_ID, DATA_SOURCE_ID, PROCESSED_DTTM) VALUES (?, ?, ?)",
					700 + run, loans.getGUID(), new Date());
		}
		DataSourceDTO full = null;
		// Keeps the last entry whose GUID matches. If none matches, full stays null and the next
		// assertion throws.
		for (DataSourceDTO ds : dataSources.getDataSources(false)) {
			full = loans.getGUID().equals(ds.getGUID()) ? ds : full;
		}
		assertEquals(2, full.getSummaryCount());
		assertEquals(2, full.getColumns());
		assertEquals("NUM", full.getColumnFields().get(0).getType());
		assertEquals("CHAR", full.getColumnFields().get(1).getType());
		assertEquals(42, full.getRows());
		assertEquals("LOANS_T", full.getPhysicalName());
		assertEquals("Finance Library", full.getLibrary());
		assertEquals("TestApp", full.getServer());

		// The by-GUID lookup is checked separately for the same uid and column count.
		DataSourceDTO byId = dataSources.getDataSource(loans.getGUID());
		assertEquals(loans.getIdentifier(), byId.getUid());
		assertEquals(2, byId.getColumns());
		try {
			dataSources.getDataSource("no-such-guid");
			fail();
		} catch (DataSourceException e) {
			assertTrue(e.getMessage().contains("no-such-guid"));
		}
		// The persister answers an unknown GUID with null, where the service throws an exception
		// that names the GUID.
		assertNull(OMRPersister.getInstance(relationships).load("no-such-guid", true));
	}

	@Test
	public void saveUpdateAndDeleteOneTable() throws Exception {
		// Audit records pile up across tests, so the size before saving marks the index where this
		// save's record lands.
		int audits = auditRecorder.getRecords().size();
		DataSourceDTO saved = save(rates, "Rates");
		assertNotNull(saved.getGUID());
		assertEquals("Rates text", saved.getDescription());
		// Saving also relates the table's repository key to the new data source's GUID.
		assertEquals(saved.getGUID(), relationships.getRelatedDataSourceForMetadataTable(rates.getReposKey()));
		assertEquals("A table [Rates] is created sucessfully.", auditRecorder.getRecords().get(audits).getAuditInfo());

		DataSourceDTO updated = update(saved, rates, "Rates 2", saved.getTimestamp());
		assertEquals(saved.getGUID(), updated.getGUID());
		// Updating with the stored timestamp as base succeeds; the new timestamp may equal the old
		// one, hence >=.
		assertTrue(updated.getTimestamp() >= saved.getTimestamp());
		assertEquals("Rates 2", relationships.getDataSourceResource(updated).getLabel());
		try {
			// A base one millisecond older than the stored timestamp counts as a stale edit.
			update(updated, rates, "Rates 3", updated.getTimestamp() - 1);
			fail();
		} catch (DataSourceException.ConcurrentEditException e) {
			assertEquals(DataSourceException.USER_ERROR_ITEM_CHANGED, e.getMessage());
		}

		// One data source in gives a one-element array back. Afterwards the listing, the resource
		// and the table relation no longer show it.
		DataSourceDTO[] left = dataSources.deleteDataSources(Arrays.asList(updated));
		assertEquals(1, left.length);
		assertNull(find("Rates 2"));
		assertNull(relationships.getDataSourceResource(updated));
		assertNull(relationships.getRelatedDataSourceForMetadataTable(rates.getReposKey()));
		// Deleting or updating a data source that is already deleted both fail with the same
		// items-deleted key.
		for (DataSourceException e : new DataSourceException[] { deleteFails(updated), updateFails(updated) }) {
			assertEquals(DataSourceException.USER_ERROR_ITEMS_DELETED, e.getMessage());
		}
	}

	/**
	 * Returns the exception that delete throws; it fails the test with an AssertionError if none
	 * is thrown.
	 */
	private DataSourceException deleteFails(DataSourceDTO ds) {
		try {
			dataSources.deleteDataSources(Arrays.asList(ds));
		} catch (DataSourceException e) {
			return e;
		}
		throw new AssertionError("no error");
	}

	/**
	 * Returns the exception that update throws; it fails the test with an AssertionError if none
	 * is thrown.
	 */
	private DataSourceException updateFails(DataSourceDTO ds) {
		try {
			update(ds, rates, "Again", ds.getTimestamp());
		} catch (DataSourceException e) {
			return e;
		}
		throw new AssertionError("no error");
	}

	@Test
	public void updateToAnotherTableMovesTheDataSourceWithItsTestsAndRuleFlows() throws Exception {
		DataSourceDTO saved = save(rates, "Moving");
		Resource dsResource = relationships.getDataSourceResource(saved);
		// Builds a test resource related from the data source's resource, and a rule flow resource
		// that relates to it.
		Resource test = relationshipService.createResource("Test", 814107L, "t1/Test");
		RelationshipModel tests = new RelationshipModel(dsResource);
		tests.addRelationship(new Relationship(test, "A"));
		relationshipService.addRelationships(tests);
		Resource ruleFlow = relationshipService.createResource("Flow", 814101L, "rf1/RuleFlow");
		RelationshipModel flows = new RelationshipModel(ruleFlow);
		flows.addRelationship(new Relationship(dsResource, "A"));
		relationshipService.addRelationships(flows);

		// Same name on a different table: the GUID stays the same and the table relation moves
		// from rates to payments. The rule flow's Create From attribute becomes the payments
		// identifier, and its first relationship points at the new resource.
		DataSourceDTO moved = update(saved, payments, "Moving", saved.getTimestamp());
		assertEquals(saved.getGUID(), moved.getGUID());
		assertEquals(payments.getIdentifier(), moved.getUid());
		assertEquals(saved.getGUID(), relationships.getRelatedDataSourceForMetadataTable(payments.getReposKey()));
		assertNull(relationships.getRelatedDataSourceForMetadataTable(rates.getReposKey()));
		assertEquals(payments.getIdentifier(), ruleFlow.getAttribute("Create From"));
		Resource newResource = relationships.getDataSourceResource(moved);
		assertEquals(newResource, relationshipService.getRelationships(ruleFlow).getRelationships().get(0).getResource());
		// Compares by reference: the very same test resource must still be related to the new
		// resource.
		boolean testKept = false;
		for (Relationship r : relationshipService.getRelationships(newResource).getRelationships()) {
			testKept |= r.getResource() == test;
		}
		assertTrue(testKept);

		try {
			// Loans already has a data source, so moving onto it is refused with the item-exists
			// key.
			update(moved, loans, "Moving", moved.getTimestamp());
			fail();
		} catch (DataSourceException e) {
			assertEquals(DataSourceException.USER_ERROR_ITEM_EXIST, e.getMessage());
		}
		dataSources.deleteDataSource(moved);
	}

	@Test
	public void testsMoveToADataSourceResourceWithoutLinks() throws Exception {
		DataSourceDTO old = save(rates, "Unlinked");
		Resource test = relationshipService.createResource("Test", 814107L, "t2/Test");
		RelationshipModel tests = new RelationshipModel(relationships.getDataSourceResource(old));
		tests.addRelationship(new Relationship(test, "A"));
		relationshipService.addRelationships(tests);
		// The target carries only a GUID and a path; its resource is found by that GUID and has no
		// relations of its own before the call.
		DataSourceDTO target = new DataSourceDTO();
		target.setGUID("target-guid");
		target.setSbipPath("SBIP://METASERVER/Test Data/Finance/NONE(Table)");
		Resource targetResource = relationshipService.createResource("Target", 814201L, "target-guid/Datasource");

		relationships.updateRuleFlowTestRelationship(old, target);
		assertEquals(test, relationshipService.getRelationships(targetResource).getRelationships().get(0).getResource());
		dataSources.deleteDataSource(old);
	}

	@Test
	public void aTableRelatedToTheDataSourceOfAnotherTableIsSkipped() throws Exception {
		DataSourceDTO present = save(rates, "Present");
		DataSourceDTO away = save(payments, "Away");
		// Away loses all its relations, and Present's resource is related to the payments table as
		// well. Once payments moves to archive, the listing keeps Present and drops Away instead
		// of recovering it.
		relationshipService.removeAllRelationships(relationships.getDataSourceResource(away));
		RelationshipModel model = new RelationshipModel(relationships.getDataSourceResource(present));
		model.addRelationship(new Relationship(relationshipService.getResource(32L, payments.getReposKey()), "A"));
		relationshipService.addRelationships(model);
		payments.setFolder(archive);
		try {
			assertEquals(present.getGUID(), find("Present").getGUID());
			assertNull(find("Away"));
		} finally {
			payments.setFolder(finance);
		}
		dataSources.deleteDataSources(Arrays.asList(find("Present"), find("Away")));
	}

	@Test
	public void tableMovedToAnotherFolderIsRecovered() throws Exception {
		DataSourceDTO saved = save(payments, "Recovered");
		// After the table moves to archive, the data source is still found by name with the same
		// GUID, and its sbipPath and path follow the table's new folder.
		payments.setFolder(archive);
		try {
			DataSourceDTO recovered = find("Recovered");
			assertEquals(saved.getGUID(), recovered.getGUID());
			assertEquals(payments.getPathUrl().toString(), recovered.getSbipPath());
			assertEquals("/Test Data/Archive/PAYMENTS", find("Recovered").getPath());
			// Deletes the data source while the table is still in archive; the finally block then
			// puts the table back for other tests.
			dataSources.deleteDataSource(find("Recovered"));
		} finally {
			payments.setFolder(finance);
		}
	}
}
