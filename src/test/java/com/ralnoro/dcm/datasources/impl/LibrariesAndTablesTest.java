/*
 * Exercises the data-sources service against fixed metadata objects: the finance and locked
 * folders, the FINLIB library with its tables, and a library without a server context. Most tests
 * call the service and then read what it left behind. That means the audit records added since a
 * saved count, and the last code string the workspace factory recorded as submitted. The workspace
 * helper puts a Mockito mock into BeanUtil's factory slot so a test can make submission or data
 * access fail, and restoreWorkspaces puts the autowired factory back after each test. Tests that
 * change shared objects, such as the library of the rates table, restore them in finally blocks.
 */
package com.ralnoro.dcm.datasources.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.AdditionalAnswers.delegatesTo;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.ralnoro.dcm.ServiceTestSupport;
import com.ralnoro.dcm.datasources.client.SASDecisionDataSources;
import com.ralnoro.dcm.datasources.dto.DCMLASRServerInfoDTO;
import com.ralnoro.dcm.datasources.dto.DataSourceDTO;
import com.ralnoro.dcm.datasources.exception.DataSourceException;
import com.ralnoro.dcm.util.BeanUtil;
import com.ralnoro.dcm.util.SASServiceHandle;
import com.ralnoro.services.information.metadata.MdFolder;
import com.ralnoro.services.information.metadata.MdLibrary;
import com.ralnoro.services.information.metadata.MdTable;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditRecorder;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.workspace.client.LanguageServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceFactoryService;
import com.ralnoro.svcs.workspace.client.WorkspaceFactoryServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceServiceInterface;
import com.ralnoro.svcs.workspace.client.types.SubmitType;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class LibrariesAndTablesTest extends ServiceTestSupport {
	@Autowired
	private SASDecisionDataSources dataSources;
	@Autowired
	private AuditRecorder auditRecorder;
	/**
	 * The factory the module uses by default. workspace() replaces it in BeanUtil and
	 * restoreWorkspaces puts it back. Its getSubmitted list is what lastSubmitted reads.
	 */
	@Autowired
	private WorkspaceFactoryService workspaces;
	@Autowired
	@Qualifier("finance")
	private MdFolder finance;
	@Autowired
	@Qualifier("locked")
	private MdFolder locked;
	@Autowired
	@Qualifier("finLib")
	private MdLibrary finLib;
	@Autowired
	@Qualifier("noContextLib")
	private MdLibrary noContextLib;
	@Autowired
	@Qualifier("rates")
	private MdTable rates;
	/**
	 * Set by each workspace() call to the newest mock factory, so a verify on this field counts
	 * lookups on the factory that is actually installed.
	 */
	private WorkspaceFactoryServiceInterface factory;

	/** A workspace of the stand-in that the module is handed from now on, to change what it does. */
	private WorkspaceServiceInterface workspace() {
		// Delegating to a real workspace keeps normal behaviour for every call, so a test only
		// overrides the one call it wants to break.
		WorkspaceServiceInterface workspace = mock(WorkspaceServiceInterface.class,
				delegatesTo(workspaces.newWorkspaceByLogicalName("TestApp - Workspace")));
		factory = mock(WorkspaceFactoryServiceInterface.class);
		// anyString means every logical server name looked up through this factory returns this
		// same workspace object.
		when(factory.newWorkspaceByLogicalName(anyString())).thenReturn(workspace);
		// From here until restoreWorkspaces runs, BeanUtil hands out this factory. Calling
		// workspace() again installs a fresh factory and workspace.
		BeanUtil.setWorkspaceFactoryService(factory);
		return workspace;
	}

	/**
	 * Builds a language service whose submit throws IllegalStateException for any SubmitType, used
	 * to make code submission fail.
	 */
	private LanguageServiceInterface failingLanguageService() {
		LanguageServiceInterface language = mock(LanguageServiceInterface.class);
		doThrow(new IllegalStateException("no workspace server")).when(language).submit(any(SubmitType.class));
		return language;
	}

	/**
	 * Runs after every test, failed ones included, so a factory installed by workspace() does not
	 * carry over into the next test.
	 */
	@After
	public void restoreWorkspaces() {
		BeanUtil.setWorkspaceFactoryService(workspaces);
	}

	/**
	 * Returns the audits recorded after the first count records. With 5 records before a call and
	 * 6 after, auditsSince(5) holds just the new one.
	 */
	private List<Audit> auditsSince(int count) {
		List<Audit> records = auditRecorder.getRecords();
		return records.subList(count, records.size());
	}

	/**
	 * Reads index size minus one, so it throws IndexOutOfBoundsException if nothing has been
	 * submitted yet.
	 */
	private String lastSubmitted() {
		List<String> submitted = workspaces.getSubmitted();
		return submitted.get(submitted.size() - 1);
	}

	/**
	 * Builds a DTO carrying only the library id, which is all the listing calls in these tests
	 * supply.
	 */
	private DataSourceDTO library(MdLibrary library) {
		DataSourceDTO dto = new DataSourceDTO();
		dto.setLibId(library.getIdentifier());
		return dto;
	}

	@Test
	public void createdAndDeletedLibrariesAreAuditedOnce() throws Exception {
		// Counting before the call lets the assertions ignore audits left by other tests that
		// share the recorder.
		int audits = auditRecorder.getRecords().size();
		String id = dataSources.createLibrary(finance.getIdentifier(), "/data/new", "New Library", "NEWLIB", "by a test",
				"TestApp - Workspace");
		List<Audit> created = auditsSince(audits);
		assertEquals(1, created.size());
		assertEquals(id, created.get(0).getObjectId());
		assertEquals("A library [New Library] is created sucessfully.", created.get(0).getAuditInfo());

		DataSourceDTO dto = dataSources.getLibraryForIdentity(new ObjectIdentity(31, id)).get(0);
		assertEquals("New Library", dto.getName());
		assertEquals("NEWLIB", dto.getLibRef());
		// The server is reported as the context name TestApp, though creation was given the
		// logical server name TestApp - Workspace.
		assertEquals("TestApp", dto.getServer());
		assertEquals("/data/new", dto.getPath());
		assertEquals("/Test Data/Finance", dto.getMetadataDescription());

		// The same library is deleted twice. The first call succeeds; the second must throw
		// DataSourceException and still be audited as a failure.
		assertTrue(dataSources.deleteLibrary(new ObjectIdentity(31, id)));
		try {
			dataSources.deleteLibrary(new ObjectIdentity(31, id));
			fail();
		} catch (DataSourceException e) {
			// Skips the creation audit at index audits, so the list holds the two delete audits in
			// call order. The failed one names the library by its id rather than by the name the
			// creation audit used.
			List<Audit> deleted = auditsSince(audits + 1);
			assertEquals(2, deleted.size());
			assertTrue(deleted.get(0).isActionSucceeded());
			assertEquals("A library [" + id + "] is deleted unsucessfully.", deleted.get(1).getAuditInfo());
		}
	}

	@Test
	public void aLibraryCannotBeCreatedWhereWritingIsDenied() {
		int audits = auditRecorder.getRecords().size();
		try {
			// Writing is denied in the locked folder. The failure must be reported with the
			// create-library message and audited exactly once, naming the library.
			dataSources.createLibrary(locked.getIdentifier(), "/data/x", "Denied", "DENIED", "", "TestApp - Workspace");
			fail();
		} catch (DataSourceException e) {
			assertEquals(DataSourceException.USER_ERROR_CREATE_LIBRARY_FAILURE, e.getMessage());
			assertEquals("A library [Denied] is created unsucessfully.", auditsSince(audits).get(0).getAuditInfo());
			assertEquals(1, auditsSince(audits).size());
		}
	}

	@Test
	public void serverContextsWithAnApplicationOrWorkspaceServer() {
		// Three contexts come back. Index 1 carries a workspace server and index 2 a
		// stored-process server, so both server kinds yield a context.
		List<Map<String, String>> contexts = dataSources.getServerContexts();
		assertEquals(3, contexts.size());
		assertEquals("TestApp - Workspace", contexts.get(1).get("logicalServerName"));
		assertEquals("OtherApp", contexts.get(2).get("contextName"));
		assertEquals("OtherApp - Stored Process", contexts.get(2).get("logicalServerName"));
	}

	@Test
	public void registeredTablesOfALibrary() throws Exception {
		List<String> names = new ArrayList<String>();
		// Every registered table reports the library's server context and path.
		for (DataSourceDTO table : dataSources.getRegisteredTablesForLibrary(library(finLib))) {
			names.add(table.getName());
			assertEquals("TestApp", table.getServer());
			assertEquals("/data/finance", table.getPath());
		}
		// Compared as an ordered list, so a change in the order the service returns tables fails
		// the test.
		assertEquals(Arrays.asList("LOANS", "RATES", "PAYMENTS"), names);
		try {
			// noContextLib has no server context, so even a direct lookup by identity fails with
			// the missing-context message.
			dataSources.getLibraryForIdentity(new ObjectIdentity(31, noContextLib.getIdentifier()));
			fail();
		} catch (DataSourceException e) {
			assertEquals(DataSourceException.USER_ERROR_LIBRARY_MISSING_SERVER_CONTEXT, e.getMessage());
		}
		// Moves rates under noContextLib so that library has a registered table when listed. The
		// finally block moves it back because rates is a shared object that other tests read
		// through finLib.
		rates.setLibrary(noContextLib);
		try {
			dataSources.getRegisteredTablesForLibrary(library(noContextLib));
			fail();
		} catch (DataSourceException e) {
			assertEquals(DataSourceException.USER_ERROR_LIBRARY_MISSING_SERVER_CONTEXT, e.getMessage());
		} finally {
			rates.setLibrary(finLib);
		}
	}

	@Test
	public void potentialTablesAreTheLibraryMembersThatAreNoIndex() throws Exception {
		List<String> names = new ArrayList<String>();
		// Potential tables come from code run in the workspace. Each one carries the full LIBNAME
		// statement, with a trailing space, as its libRef.
		for (DataSourceDTO table : dataSources.getAllPotentialTablesForLibrary(library(finLib))) {
			names.add(table.getName());
			assertEquals("LIBNAME FINLIB BASE \"/data/finance\"; ", table.getLibRef());
		}
		// Only LOANS and RATES come back, whereas the registered listing in the test above also
		// includes PAYMENTS.
		assertEquals(Arrays.asList("LOANS", "RATES"), names);
		String code = lastSubmitted();
		// The recorded submission starts with the logical server name and a newline, then the
		// LIBNAME statement. Later it filters on the upper-cased libref.
		assertTrue(code, code.startsWith("TestApp - Workspace\nLIBNAME FINLIB BASE \"/data/finance\";"));
		assertTrue(code, code.contains("where libname = upcase(\"FINLIB\");"));
	}

	@Test
	public void potentialTablesFailWhenTheWorkspaceCannotListThem() throws Exception {
		// Two failure paths, each on a fresh workspace: one whose language service throws on
		// submit, and one whose data service is null. Both must surface as DataSourceException.
		LanguageServiceInterface failing = failingLanguageService();
		WorkspaceServiceInterface notSubmitting = workspace();
		// doReturn is used because when(...) on a delegating mock would first call the real
		// getLanguageService.
		doReturn(failing).when(notSubmitting).getLanguageService(any());
		potentialTablesFail();
		// Calling workspace() again replaces the factory, so the failing language service from the
		// first case no longer applies.
		WorkspaceServiceInterface withoutDataService = workspace();
		doReturn(null).when(withoutDataService).getDataService(any());
		potentialTablesFail();
	}

	/**
	 * Passes only when the listing throws DataSourceException. Any other exception propagates and
	 * fails the calling test.
	 */
	private void potentialTablesFail() {
		try {
			dataSources.getAllPotentialTablesForLibrary(library(finLib));
			fail();
		} catch (DataSourceException e) {
			// expected
		}
	}

	@Test
	public void aHandleOpensAWorkspaceForEachCall() throws Exception {
		// Installs a fresh factory in the field. The returned workspace is not needed here, only
		// the factory kept in the field.
		workspace();
		SASServiceHandle handle = new SASServiceHandle();
		UserContextInterface user = BeanUtil.getUserSessionFactory().getLocalUser();
		// The first two strings returned are passed on as the two libref arguments of
		// getAllAvailableTables.
		String[] libRef = handle.getLibraryRef(finLib.getIdentifier(), user);
		// Two listings run through one handle. The verify below expects two workspace lookups, so
		// the handle must not reuse a workspace across calls.
		for (int call = 0; call < 2; call++) {
			assertEquals(Arrays.asList("LOANS", "RATES"), handle.getAllAvailableTables(finLib.getIdentifier(), user, libRef[0], libRef[1]));
		}
		verify(factory, times(2)).newWorkspaceByLogicalName("TestApp - Workspace");
	}

	@Test
	public void registeredTablesThatTheMetadataHoldsAreSaved() throws Exception {
		// The table to register is named RATES inside finLib and points at the rates table's path,
		// so the metadata already holds it.
		DataSourceDTO table = library(finLib);
		table.setName("RATES");
		table.setSbipPath(rates.getPathUrl().toString());
		table.setMetadataDescription("/Test Data/Finance");
		table.setMetadataDescriptionId(finance.getIdentifier());
		int audits = auditRecorder.getRecords().size();

		DataSourceDTO[] all = dataSources.registerAndSaveTables(new ArrayList<DataSourceDTO>(Arrays.asList(table)));
		String code = lastSubmitted();
		// The submitted code targets the library by the second dot-separated segment of its
		// identifier; for an identifier A.B it uses B.
		assertTrue(code, code.contains("omr (libid=\"" + finLib.getIdentifier().split("\\.")[1] + "\");"));
		assertTrue(code, code.contains("folder=\"/Test Data/Finance\";\nselect (\"RATES\");"));
		assertEquals("A table [RATES] is created sucessfully.", auditsSince(audits).get(0).getAuditInfo());
		// Keeps the last DTO named RATES. It stays null if none matches, and the next line then
		// fails with NullPointerException.
		DataSourceDTO saved = null;
		for (DataSourceDTO ds : all) {
			saved = "RATES".equals(ds.getName()) ? ds : saved;
		}
		assertEquals(rates.getIdentifier(), saved.getUid());

		try {
			// Registering the same table again is refused as an existing item. deleteDataSource
			// then removes the saved one so it does not carry over.
			dataSources.registerAndSaveTables(new ArrayList<DataSourceDTO>(Arrays.asList(table)));
			fail();
		} catch (DataSourceException e) {
			assertEquals(DataSourceException.USER_ERROR_ITEM_EXIST, e.getMessage());
		}
		dataSources.deleteDataSource(saved);

		// A table the metadata does not hold is refused with the not-exist message.
		DataSourceDTO missing = library(finLib);
		missing.setName("NEWTABLE");
		missing.setSbipPath("SBIP://METASERVER/Test Data/Finance/NEWTABLE(Table)");
		try {
			dataSources.registerAndSaveTables(new ArrayList<DataSourceDTO>(Arrays.asList(missing)));
			fail();
		} catch (DataSourceException e) {
			assertEquals(DataSourceException.USER_ERROR_METADATA_NOT_EXIT, e.getMessage());
		}
	}

	@Test
	public void directivesAreLookedUpByName() {
		assertTrue(dataSources.isDirectiveAvailable("DCMDataSourceView"));
		// An unknown directive name answers false rather than throwing.
		assertFalse(dataSources.isDirectiveAvailable("NoSuchDirective"));
	}

	@Test
	public void tablesAreExportedToTheLasrServerWithoutLoggingThePassword() throws Exception {
		// Exactly one LASR server is configured. Its port comes back as a string.
		List<DCMLASRServerInfoDTO> servers = dataSources.getLASRServerInfo();
		assertEquals(1, servers.size());
		DCMLASRServerInfoDTO lasr = servers.get(0);
		assertEquals("lasr.test", lasr.getHost());
		assertEquals("10031", lasr.getPort());
		assertTrue(lasr.isSMPMode());
		assertEquals("TESTTAG", lasr.getTag());
		assertEquals("Test LASR Library", lasr.getLibraryName());

		DataSourceDTO loans = new DataSourceDTO();
		loans.setName("LOANS");
		loans.setLibRef("FINLIB");
		loans.setLibRefStatement("LIBNAME FINLIB BASE \"/data/finance\";");
		loans.setLibId(finLib.getIdentifier());
		// Captures the implementation class's log at DEBUG level in memory, so the test can check
		// what the export writes there.
		StringWriter log = new StringWriter();
		Logger logger = Logger.getLogger(SASDecisionDataSourcesImpl.class);
		logger.setLevel(Level.DEBUG);
		logger.addAppender(new WriterAppender(new SimpleLayout(), log));

		// An empty string means the export succeeded. Failures come back as a message instead of
		// an exception, as the last case shows.
		assertEquals("", dataSources.exportToLASR(lasr, Arrays.asList(loans)));
		String code = lastSubmitted();
		assertTrue(code, code.contains("libname edmlasr sasiola host=\"lasr.test\" port=10031 tag='TESTTAG';"));
		// The submitted code carries the metadata password in clear, while the log checks below
		// require it masked as four asterisks.
		assertTrue(code, code.contains("metauser=\"tester\" metapass=secret "));
		assertTrue(code, code.contains("data edmlasr.LOANS; set FINLIB.LOANS; run; proc metalib; omr (library=\"Test LASR Library\");"));
		assertTrue(log.toString(), log.toString().contains("metapass=****"));
		assertFalse(log.toString(), log.toString().contains("secret"));

		// Outside SMP mode, the code loads the table with proc lasr add and names the host through
		// a performance statement.
		lasr.setSMPMode(false);
		dataSources.exportToLASR(lasr, Arrays.asList(loans));
		assertTrue(lastSubmitted(), lastSubmitted().contains(" proc lasr add data=FINLIB.LOANS port=10031;\n   performance host=\"lasr.test\";"));

		// With the delegating workspace installed, a successful export must destroy its workspace
		// afterwards.
		WorkspaceServiceInterface workspace = workspace();
		assertEquals("", dataSources.exportToLASR(lasr, Arrays.asList(loans)));
		verify(workspace).destroy();
		// A language service that throws on submit makes the export return a message about the
		// failed submission instead of throwing.
		LanguageServiceInterface failing = failingLanguageService();
		doReturn(failing).when(workspace).getLanguageService(any());
		String failure = dataSources.exportToLASR(lasr, Arrays.asList(loans));
		assertTrue(failure, failure.contains("Unable to submit SAS code"));
	}
}
