/*
 * Manages data sources (registered tables) and their metadata libraries for the local user. It
 * creates and deletes libraries, registers physical tables, and saves, updates and deletes data
 * source records through OMRPersister, while keeping DataSourceRelationshipService and the audit
 * recorder in step. Each method in the group that reads or changes data sources takes the shared
 * "DataSourcesGroup" lock from a static map, so those operations run one at a time. Changes first
 * check incoming DTOs against repository metadata (validateSBIP), then persist, then log audits,
 * and most end by reloading the list through getDataSources. It also generates program text that
 * loads tables into LASR servers, in SMP or MPP form depending on the server's SMPMODE property.
 */
package com.ralnoro.dcm.datasources.impl;

import com.ralnoro.dcm.datasources.client.DataSourceRelationshipService;
import com.ralnoro.dcm.datasources.client.SASDecisionDataSources;
import com.ralnoro.dcm.datasources.dto.DCMLASRServerInfoDTO;
import com.ralnoro.dcm.datasources.dto.DataSourceDTO;
import com.ralnoro.dcm.datasources.dto.SummaryCountDTO;
import com.ralnoro.dcm.datasources.exception.DataSourceException;
import com.ralnoro.dcm.datasources.persistence.OMRPersister;
import com.ralnoro.dcm.datasources.persistence.StatSummarizationPersistenceService;
import com.ralnoro.dcm.datasources.util.DTOMapper;
import com.ralnoro.dcm.util.BeanUtil;
import com.ralnoro.dcm.util.SASServiceHandle;
import com.ralnoro.framework.commons.holders.ClientApplicationNameHolder;
import com.ralnoro.framework.commons.holders.SessionHolder;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.IdFilter;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.security.PermissionInterface;
import com.ralnoro.services.user.SimpleUserIdentity;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.audit.client.ActionExecutor;
import com.ralnoro.svcs.audit.client.Audit;
import com.ralnoro.svcs.audit.client.AuditRecorderInterface;
import com.ralnoro.svcs.audit.client.AuditableAction;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.common.client.ChildReferenceList;
import com.ralnoro.svcs.common.client.ReferenceList;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.folder.client.Folder;
import com.ralnoro.svcs.content.folder.client.FolderService;
import com.ralnoro.svcs.content.platform.di.client.Library;
import com.ralnoro.svcs.content.platform.di.client.LibraryService;
import com.ralnoro.svcs.content.platform.di.client.Table;
import com.ralnoro.svcs.directives.client.Directive;
import com.ralnoro.svcs.directives.client.DirectiveServiceInterface;
import com.ralnoro.svcs.resource.platform.serverdata.client.LogicalServer;
import com.ralnoro.svcs.resource.platform.serverdata.client.ServerComponent;
import com.ralnoro.svcs.resource.platform.serverdata.client.ServerContext;
import com.ralnoro.svcs.resource.platform.software.client.Connection;
import com.ralnoro.svcs.resource.platform.software.client.SASClientConnection;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public class SASDecisionDataSourcesImpl implements SASDecisionDataSources {

	/**
	 * Static map from a key to its lock, guarded by synchronizing on the map itself; entries are
	 * never removed. Every caller shown uses the single key "DataSourcesGroup", so all group
	 * operations share one lock. ReentrantLock matters because methods such as updateDataSource
	 * call getDataSources while already holding it.
	 */
	private static Map<String, Lock> lockMap = new HashMap<String, Lock>();
	private static Logger logger = Logger.getLogger(SASDecisionDataSourcesImpl.class);

	/**
	 * Creates locks lazily inside the synchronized block, so two threads asking for the same key
	 * always get the same Lock instance rather than each putting its own.
	 */
	private Lock getLock(String bcId) {
		synchronized (lockMap) {
			Lock lock = lockMap.get(bcId);
			if (lock == null) {
				lock = new ReentrantLock();
				lockMap.put(bcId, lock);
			}
			return lock;
		}
	}

	/**
	 * Injected by setter; only isDirectiveAvailable reads it.
	 */
	private DirectiveServiceInterface directiveService;

	/**
	 * Only getDataSources reads it, and only when quickLoad is false, to merge summary counts.
	 */
	private StatSummarizationPersistenceService statSummarizationService;
	/**
	 * Every call to log is wrapped so that an audit failure is only written as a warning and never
	 * undoes or aborts the data change that was already made.
	 */
	@Autowired
	private AuditRecorderInterface auditRecorder;

	public void setDirectiveService(DirectiveServiceInterface directiveService) {
		this.directiveService = directiveService;
	}

	/**
	 * Besides direct relationship calls, this service is also handed to each
	 * OMRPersister.getInstance call.
	 */
	private DataSourceRelationshipService dataSourcesRelationshipService;

	public DataSourceRelationshipService getDataSourcesRelationshipService() {
		return dataSourcesRelationshipService;
	}

	public void setDataSourcesRelationshipService(DataSourceRelationshipService dataSourcesRelationshipService) {
		this.dataSourcesRelationshipService = dataSourcesRelationshipService;
	}

	public SASDecisionDataSourcesImpl() {
	}

	public void setStatSummarizationService(StatSummarizationPersistenceService svc) {
		this.statSummarizationService = svc;
	}

	@Override
	public Boolean isDirectiveAvailable(String directiveName) {
		// A null result from find is treated the same as an empty one, so both give false.
		List<Directive> list = directiveService.find(directiveName);
		return (list != null && list.size() > 0);
	}

	@Override
	public List<Map<String, String>> getServerContexts() {
		// Adds at most one map per context: the inner loop breaks at the first logical server with
		// a qualifying object type, so a context with two such servers appears once, and a context
		// with none is left out.
		List<Map<String, String>> contextStrings = new ArrayList<Map<String, String>>();
		List<ServerContext> contexts = BeanUtil.getServerService().getServerContextsFull();

		for (ServerContext c : contexts) {
			List<LogicalServer> servers = c.getLogicalServers().getTargetList();
			for (LogicalServer s : servers) {
				// Only logical servers whose object type is 41 or 37 qualify; their name is
				// recorded next to the context name.
				if (41L == s.getObjectType() || 37L == s.getObjectType()) {
					Map<String, String> context = new HashMap<String, String>();
					context.put("contextName", c.getName());
					context.put("logicalServerName", s.getName());
					contextStrings.add(context);
					break;
				}
			}
		}
		return contextStrings;
	}

	@Override
	public String createLibrary(String directory, String srcDirectory, String libName, String libRef,
			String description, String serverContext) throws DataSourceException {
		try {
			LibraryService libraryService = BeanUtil.getLibraryService();
			FolderService folderService = BeanUtil.getFolderService();
			Library library = new Library();
			library.setName(libName);
			library.setLibref(libRef);
			library.setEngine("BASE");
			library.setDescription(description);

			ArrayList<ServerContext> scDList = new ArrayList<ServerContext>();
			// The serverContext argument is matched against logical server names, not context
			// names (see findServerContext).
			scDList.add(findServerContext(serverContext));
			library.setServerContextData(new ReferenceList<ServerContext>(scDList));

			List<String> directories = new ArrayList<String>();
			directories.add(srcDirectory);
			library.setDirectories(directories);

			UserContextInterface localUser = BeanUtil.getUserSessionFactory().getLocalUser();

			// Only the first search hit is used, and it is cast to a folder; on a hit, directory
			// is replaced by that folder's display path for the lookup below.
			IdFilter idFilter = new IdFilter(directory);
			List<MetadataInterface> miList = localUser.getAuthServer().search(idFilter);
			if (null != miList && miList.size() > 0) {
				FolderInterface mi = (FolderInterface) miList.get(0);
				directory = mi.getPathUrl().getDisplayPath();
				logger.debug("Folder path: " + directory);
				// Only the first permission entry for WriteMemberMetadata is examined: a type of
				// "DENY" aborts creation, while any other type, a null type or no entry at all
				// lets it continue.
				List<PermissionInterface> pers = mi.getPermissions(localUser.getPerson(), new String[] { "WriteMemberMetadata" });
				if (null != pers && pers.size() > 0) {
					if (null != pers.get(0) && null != pers.get(0).getType()) {
						logger.debug(pers.get(0).getAction() + " " + pers.get(0).getType());
						if (pers.get(0).getType().equals("DENY")) {
							throw new DataSourceException(DataSourceException.USER_ERROR_CREATE_LIBRARY_FAILURE);
						}
					}
				}
			}

			// The parent folder is looked up by display path, which is why an id passed as
			// directory had to be resolved above.
			Folder parent = folderService.getFolderByPath(directory, 28L);
			Library created = libraryService.createLibrary(parent, library);
			logger.info("Created: " + created.getId() + " at: " + created.getPath());
			return created.getId();
		} catch (Exception re) {
			logger.error(re);
			DataSourceException de = DataSourceException.convertToDataSourceException(re,
					DataSourceException.USER_ERROR_CREATE_LIBRARY_FAILURE);
			de.setShowDetail(true);
			throw de;
		}
	}

	/**
	 * Returns the first context (in service order) holding a logical server whose name equals
	 * contextName exactly and case-sensitively; returns null when no server matches.
	 */
	private ServerContext findServerContext(String contextName) {
		List<ServerContext> contexts = BeanUtil.getServerService().getServerContextsFull();
		for (ServerContext c : contexts) {
			List<LogicalServer> servers = c.getLogicalServers().getTargetList();
			for (LogicalServer s : servers) {
				if (s.getName().compareTo(contextName) == 0) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Always returns a one-element list wrapping the mapped library.
	 */
	public List<DataSourceDTO> getLibraryForIdentity(ObjectIdentity id) throws DataSourceException {
		Library lib = BeanUtil.getLibraryService().getLibraryById(id);
		List<DataSourceDTO> retList = new ArrayList<DataSourceDTO>();
		retList.add(DTOMapper.getLibraryDataSourceDTO(lib));
		return retList;
	}

	/**
	 * First pass: each DTO that has a metadata description id is revalidated with parent=true,
	 * which can rewrite its sbip path to the parent's current folder path. The caller's list is
	 * updated in place. A failure on one DTO is logged and the pass stops, leaving later entries
	 * as they were, but registration still goes ahead.
	 */
	public List<DataSourceDTO> registerTables(List<DataSourceDTO> tableDTOList) throws DataSourceException {

		try {
			for (int i = 0; i < tableDTOList.size(); i++) {
				if (null != tableDTOList.get(i).getMetadataDescriptionId()) {
					DataSourceDTO ds = validateSBIP(tableDTOList.get(i), true);
					tableDTOList.set(i, ds);
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		SASServiceHandle sasHandle = new SASServiceHandle();

		// The library id is the part of the first DTO's libId before the first "/", e.g. "abc/def"
		// gives "abc", so all tables are registered into that one library. An empty list throws
		// IndexOutOfBoundsException here, outside the converting try.
		String selectedLibraryId = tableDTOList.get(0).getLibId().split("/")[0];
		UserContextInterface localUser = BeanUtil.getUserSessionFactory().getLocalUser();
		List<DataSourceDTO> result = new ArrayList<DataSourceDTO>();
		try {
			result = sasHandle.registerTables(tableDTOList, selectedLibraryId, localUser);
			try {
			Set<Audit> records = new HashSet<Audit>();
			// Each audit gets a distinct timestamp in result order: three results get t, t+10 and
			// t+20 milliseconds. The records go into a HashSet, which keeps no order of its own.
			Long currentTime = System.currentTimeMillis();
			for (DataSourceDTO dataSource : result) {
				Audit audit = getAudit(AuditableAction.CREATE.toString(),"Table",null,"");
				audit.setTimestamp(new Date(currentTime));
				// A result flagged with isError produces a failed audit, not an exception; it is
				// still returned to the caller, who must check isError.
				if (dataSource.isError()) {
					audit.setActionSucceeded(false);
					audit.setAuditInfo("A table ["+dataSource.getName()+"] is created unsucessfully.");
				} else {
					audit.setActionSucceeded(true);
					audit.setAuditInfo("A table ["+dataSource.getName()+"] is created sucessfully.");
				}

				records.add(audit);
				currentTime += 10;
			}
			auditRecorder.log(records);
			}catch (Throwable t) {
				logger.warn(t);
			}
			return result;
		} catch (Exception e) {
			logger.error(e);
			DataSourceException de = DataSourceException.convertToDataSourceException(e,
					e.getMessage());
			de.setShowDetail(true);
			throw de;
		}
	}

	/**
	 * Builds one DTO per table name the library reports as available. Each is a copy of the
	 * template dto with only the name and libref replaced.
	 */
	public List<DataSourceDTO> getAllPotentialTablesForLibrary(DataSourceDTO dto) throws DataSourceException {
		List<DataSourceDTO> retList = new ArrayList<DataSourceDTO>();

		UserSessionFactory userSessionFactory = BeanUtil.getUserSessionFactory();

		try {

			SASServiceHandle sasHandle = new SASServiceHandle();

			String selectedLibraryId = dto.getLibId().split("/")[0];
			UserContextInterface localUser = userSessionFactory.getLocalUser();
			// As used here, getLibraryRef returns the libref at index 0 and the library name at
			// index 1.
			String[] libRef = sasHandle.getLibraryRef(selectedLibraryId, localUser);
			String libName = libRef[1];
			List<String> tableNames = sasHandle.getAllAvailableTables(selectedLibraryId, localUser, libRef[0], libName);

			for (String name : tableNames) {
				DataSourceDTO newDTO = DTOMapper.copyDataSourceDTO(dto);
				newDTO.setName(name);
				newDTO.setLibRef(libRef[0]);
				retList.add(newDTO);
			}
		} catch (Exception e) {
			logger.error(e);
			DataSourceException de = DataSourceException.convertToDataSourceException(e,
					e.getMessage());
			de.setShowDetail(true);
			throw de;
		}
		return retList;
	}

	public List<DataSourceDTO> getRegisteredTablesForLibrary(DataSourceDTO dto) throws DataSourceException {
		// Unlike registerTables, the whole libId is used without splitting at "/". The identity
		// type is passed as 31 unchanged. A library with no table list yields an empty result.
		ObjectIdentity objectIdentity = new ObjectIdentity(31, dto.getLibId());
		Library library = BeanUtil.getLibraryService().getLibraryById(objectIdentity);
		ReferenceList<Table> tables = library.getTables();
		List<DataSourceDTO> retList = new ArrayList<DataSourceDTO>();
		if (tables != null && tables.getTargetList() != null) {
			for (Table table : tables.getTargetList()) {
				retList.add(DTOMapper.getTableDataSourceDTO(table, library));
			}
		}
		return retList;
	}

	/**
	 * Same update without reloading the list (returns nothing), and it allows a null sbip path on
	 * newDS, which validateSBIP then fills from metadata.
	 */
	public void updateDataSourceNoRefresh(DataSourceDTO oldDS, DataSourceDTO newDS) throws DataSourceException {
		updateDataSource(oldDS, newDS, false, true);
	}

	/**
	 * Requires newDS to carry an sbip path and returns the reloaded, quick-loaded list.
	 */
	public DataSourceDTO[] updateDataSource(DataSourceDTO oldDS, DataSourceDTO newDS) throws DataSourceException {
		return updateDataSource(oldDS, newDS, true, false);
	}

	private DataSourceDTO[] updateDataSource(DataSourceDTO oldDS, DataSourceDTO newDS, boolean refreshList,
			boolean allowEmptySbip) throws DataSourceException {
		// Steps under the group lock: check arguments, revalidate newDS, check both records exist,
		// check the timestamp, then either update properties in place or delete the old record and
		// save the new one, and finally refresh if asked. A failed check throws before anything is
		// changed.
		Lock lock = getLock("DataSourcesGroup");
		lock.lock();
		try {
			OMRPersister persistor = OMRPersister.getInstance(getDataSourcesRelationshipService());
			UserContextInterface uCI = BeanUtil.getUserSessionFactory().getLocalUser();

			// check business rules
			if (oldDS == null || oldDS.getSbipPath() == null) {
				logger.error("In updateDataSource, the oldDS or its sbipPath is null");
				throw new DataSourceException(DataSourceException.SYSTEM_ERROR);
			}
			// && binds tighter than ||, so this fails when newDS is null, or when its sbip path is
			// null and empty paths are not allowed; with allowEmptySbip true a null path gets
			// through.
			if (newDS == null || newDS.getSbipPath() == null && allowEmptySbip == false) {
				logger.error("In updateDataSource, the newDS or its sbipPath is null");
				throw new DataSourceException(DataSourceException.SYSTEM_ERROR);
			}
			// With parent=false the table's own uid is looked up; populateNames copies the table
			// name, library name and library repository id onto newDS from a physical table.
			if (null != newDS.getUid()) {
				newDS = validateSBIP(newDS, false, allowEmptySbip, true);
			}
			// Results are parallel to the input array: index 0 is oldDS and index 1 is newDS.
			boolean[] exists = persistor.checkExists(new DataSourceDTO[] { oldDS, newDS });

			// the old one does not exist
			if (!exists[0]) {
				logger.warn("In updateDataSource, item " + oldDS.getName() + " " + oldDS.getSbipPath()
						+ "  has been deleted.");
				throw new DataSourceException(DataSourceException.USER_ERROR_ITEMS_DELETED);
			}

			// time stamp has been changed
			if (!persistor.isTimestampValid(newDS)) {
				logger.warn(oldDS.getSbipPath() + " " + oldDS.getName() + " has been changed by other people");
				throw new DataSourceException.ConcurrentEditException(DataSourceException.USER_ERROR_ITEM_CHANGED);
			}

			// the id did not change
			if (oldDS.getSbipPath().equalsIgnoreCase(newDS.getSbipPath())) {
				// update the properties and timestamp
				long updateTime = persistor.updateProperties(BeanUtil.getUserSessionFactory().getLocalUser(),
						oldDS.getSbipPath(), newDS.getName(), newDS.getDescription());
				// The update time returned by the persister is stored on newDS, so the caller's
				// DTO holds the current timestamp for its next edit.
				newDS.setTimestamp(updateTime);

				Audit audit = getAudit(AuditableAction.UPDATE.toString(),"Table",null,"");
				audit.setActionSucceeded(true);
				audit.setAuditInfo("A table ["+newDS.getName()+"] is updated sucessfully.");
				try {
					auditRecorder.log(audit);
				}catch (Throwable t) {
					logger.warn(t);
				}

				// Relationships are updated after the properties, using the DTO that already
				// carries the new timestamp.
				dataSourcesRelationshipService.updateRelationship(newDS);

				if (logger.isTraceEnabled())
					logger.trace("update the " + oldDS.getName() + " " + oldDS.getDescription() + " to "
							+ newDS.getName() + " " + newDS.getDescription());
			} else {
				// the id did changed
				// check exists
				if (exists[1]) {
					logger.warn("Item " + newDS.getSbipPath() + " " + newDS.getName()
							+ " already exists in the group, can not be added again.");
					throw new DataSourceException(DataSourceException.USER_ERROR_ITEM_EXIST);
				}
				// point to new location
				pointToNewMetadataLocation(uCI, oldDS, newDS, persistor);
			}

			// The no-refresh variant returns null here.
			if (!refreshList)
				return null;

			// getDataSources takes the same lock again; this works only because the holding thread
			// can reacquire a ReentrantLock.
			return getDataSources();
		} catch (DataSourceException dce) {
			throw dce;
		} catch (ServiceException re) {
			Throwable cause = re.getCause();

			logger.error(re);

			// A ServiceException caused by MdException is reported with the metadata-permission
			// code; any other ServiceException keeps its own message.
			if (cause != null && cause instanceof MdException) {
				DataSourceException de = DataSourceException.convertToDataSourceException(re,
						DataSourceException.USER_ERROR_METADATA_PERMISSION);
				de.setShowDetail(true);
				throw de;
			}

			DataSourceException de = DataSourceException.convertToDataSourceException(re,
					re.getMessage());
			de.setShowDetail(true);
			throw de;
		} catch (Exception e) {
			logger.error(e);
			DataSourceException de = DataSourceException.convertToDataSourceException(e,
					e.getMessage());
			de.setShowDetail(true);
			throw de;
		} finally {
			// Runs on every exit path, so a failed update can never leave the group lock held.
			lock.unlock();
		}
	}

	/**
	 * Deletes the old record, then saves the new one and moves rule-flow-test relationships from
	 * old to new. The delete audit is only logged in the same batch as the create audit inside
	 * pointToNewMetadataLocationCommon, so it is recorded after the save succeeds.
	 */
	private void pointToNewMetadataLocation(UserContextInterface uCI, DataSourceDTO oldDS, DataSourceDTO newDS,
			OMRPersister persistor) throws Exception {
		Set<Audit> records = new HashSet<Audit>();
		// remove the old one
		persistor.delete(uCI, oldDS);
		Audit audit = getAudit(AuditableAction.DELETE.toString(),"Table",null,"");
		audit.setActionSucceeded(true);
		audit.setAuditInfo("A table ["+oldDS.getName()+"] is deleted sucessfully.");
		records.add(audit);
		
		// insert the new one
		pointToNewMetadataLocationCommon(uCI, newDS, persistor,records);

		// update relationship
		dataSourcesRelationshipService.updateRuleFlowTestRelationship(oldDS, newDS);

		if (logger.isTraceEnabled())
			logger.trace("Remove old data source " + oldDS.getName() + " " + oldDS.getDescription() + " "
					+ oldDS.getSbipPath() + ", and replace with the new data source: " + newDS.getSbipPath() + " "
					+ newDS.getName() + " " + newDS.getDescription());
	}

	/**
	 * Takes no group lock itself. It removes the given properties from newDS's record and saves it
	 * again, and only the create audit is logged because it starts with an empty record set.
	 */
	public void correctPropertiesForMovedTable(UserContextInterface uCI, DataSourceDTO newDS, OMRPersister persistor,
			PropertyInterface[] properties) throws Exception {
		persistor.delete(uCI, newDS, properties);
		pointToNewMetadataLocationCommon(uCI, newDS, persistor,new HashSet<Audit>());
	}

	/**
	 * Saves with the third argument true (the other save paths pass false), adds a create audit to
	 * the caller's set, and logs the whole set as one batch.
	 */
	private void pointToNewMetadataLocationCommon(UserContextInterface uCI, DataSourceDTO newDS, OMRPersister persistor,Set<Audit> records)
			throws Exception {
		persistor.save(uCI, newDS, true);
		Audit auditCreate = getAudit(AuditableAction.CREATE.toString(),"Table",null,"");
		auditCreate.setActionSucceeded(true);
		auditCreate.setAuditInfo("A table ["+newDS.getName()+"] is createed sucessfully.");
		records.add(auditCreate);
		try {
		auditRecorder.log(records);
		}catch (Throwable t) {
			logger.warn(t);
		}
	}

	private DataSourceDTO[] readDataSources(boolean quickLoad) throws Exception {
		// The persister is passed this service so it can call back into it while loading.
		return OMRPersister.getInstance(getDataSourcesRelationshipService()).load(quickLoad, this);
	}

	/**
	 * Full load (quickLoad false), with the fallback search described in the two-argument version.
	 */
	public DataSourceDTO getDataSource(String uuid) throws DataSourceException {
		return getDataSource(uuid, false);
	}

	/**
	 * A quick load, so summary counts are not merged; every refresh after a change goes through
	 * here.
	 */
	public DataSourceDTO[] getDataSources() throws DataSourceException {
		return getDataSources(true);
	}

	public DataSourceDTO[] getDataSources(boolean quickLoad) throws DataSourceException {
		Lock lock = getLock("DataSourcesGroup");
		lock.lock();
		try {
			DataSourceDTO[] dsList = readDataSources(quickLoad);
			// Each data source takes the count of the first summary whose datasource id equals its
			// GUID. This costs data sources × summaries comparisons, and a data source with no
			// match keeps whatever count the load gave it.
			if (!quickLoad) {
				// merge the summary statistics
				List<SummaryCountDTO> scList = statSummarizationService.getSummaryCountsForAllDataSources();
				for (DataSourceDTO ds : dsList) {
					for (SummaryCountDTO sc : scList) {
						if (sc.getDatasourceId().equals(ds.getGUID())) {
							ds.setSummaryCount(sc.getSummaryCount());
							break;
						}
					}
				}
			}
			return dsList;
		} catch (DataSourceException dce) {
			throw dce;
		} catch (ServiceException re) {
			Throwable cause = re.getCause();

			logger.error(re);

			if (cause != null && cause instanceof MdException) {
				DataSourceException de = DataSourceException.convertToDataSourceException(re,
						DataSourceException.USER_ERROR_METADATA_PERMISSION);
				de.setShowDetail(true);
				throw de;
			}

			DataSourceException de = DataSourceException.convertToDataSourceException(re,
					re.getMessage());
			de.setShowDetail(true);
			throw de;
		} catch (Exception e) {
			logger.error(e);
			DataSourceException de = DataSourceException.convertToDataSourceException(e,
					e.getMessage());
			de.setShowDetail(true);
			throw de;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Splits the input by sbip path into tables already in the group and new ones, then registers
	 * and persists only the new ones. If any input already existed it throws ITEM_EXIST
	 * afterwards, so new tables are saved even when the call ends in that exception.
	 */
	public DataSourceDTO[] registerAndSaveTables(List<DataSourceDTO> tableDTOList) throws DataSourceException {
		Lock lock = getLock("DataSourcesGroup");
		lock.lock();
		try {
			boolean existingTables = false;
			List<DataSourceDTO> newTables = new ArrayList<DataSourceDTO>();
			for (DataSourceDTO ds : tableDTOList) {
				if (null != ds.getMetadataDescriptionId()) {
					// validateSBIP changes and returns the same object, so the list entry also
					// reflects the rewritten path.
					ds = validateSBIP(ds, true);
				}
				if (OMRPersister.getInstance(getDataSourcesRelationshipService()).exists(
						BeanUtil.getUserSessionFactory().getLocalUser(), ds.getSbipPath())) {
					existingTables = true;
				} else {
					newTables.add(ds);
				}
			}
			if (newTables.size() != 0) {
				// registerTables takes no lock of its own, so it runs entirely under the group
				// lock held here.
				List<DataSourceDTO> datasources = registerTables(newTables);
				for (DataSourceDTO ds : datasources) {
					// One errored result aborts the loop, but results already processed before it
					// stay saved and related.
					if (ds.isError()) {
						throw new DataSourceException(DataSourceException.USER_ERROR_REGISTER_TABLES_FAILURE);
					} else {
						if(null != ds.getMetadataDescriptionId()) {
							ds = validateSBIP(ds, true);
						}
						// persist in OMR
						OMRPersister.getInstance(getDataSourcesRelationshipService()).save(
								BeanUtil.getUserSessionFactory().getLocalUser(), ds, false);
						dataSourcesRelationshipService.addRelationship(ds);
					}
				}
			}
			if (existingTables) {
				throw new DataSourceException(DataSourceException.USER_ERROR_ITEM_EXIST);
			}
			return getDataSources();
		} catch (DataSourceException dce) {
			throw dce;
		} catch (ServiceException re) {
			Throwable cause = re.getCause();

			logger.error(re);

			if (cause != null && cause instanceof MdException) {
				DataSourceException de = DataSourceException.convertToDataSourceException(re,
						DataSourceException.USER_ERROR_METADATA_PERMISSION);
				de.setShowDetail(true);
				throw de;
			}

			DataSourceException de = DataSourceException.convertToDataSourceException(re,
					re.getMessage());
			de.setShowDetail(true);
			throw de;
		} catch (Exception e) {
			logger.error(e);
			DataSourceException de = DataSourceException.convertToDataSourceException(e,
					e.getMessage());
			de.setShowDetail(true);
			throw de;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Single-item save with no refresh; it allows a null sbip path and ignores what is saved.
	 */
	public void saveDataSourceNoRefresh(DataSourceDTO ds) throws DataSourceException {
		List<DataSourceDTO> dsList = new ArrayList<DataSourceDTO>();
		dsList.add(ds);
		saveDataSources(dsList, false, true);
	}

	public DataSourceDTO[] saveDataSources(List<DataSourceDTO> dataSources) throws DataSourceException {
		// The public list save also allows null sbip paths, then returns the refreshed list.
		return saveDataSources(dataSources, true, true);
	}

	/**
	 * Only DTOs whose sbip path is not yet in the group are saved; existing ones are skipped
	 * without error, unlike in registerAndSaveTables. Each saved DTO gets a create audit and a
	 * relationship entry.
	 */
	private DataSourceDTO[] saveDataSources(List<DataSourceDTO> dataSources, boolean refreshList, boolean allowEmptySbip)
			throws DataSourceException {
		Lock lock = getLock("DataSourcesGroup");
		lock.lock();
		try {
			List<DataSourceDTO> newTables = new ArrayList<DataSourceDTO>();
			for (DataSourceDTO ds : dataSources) {
				if(null != ds.getUid()) {
					// populateNames is false here, so names and library fields are left as the
					// caller supplied them.
					ds = validateSBIP(ds, false, allowEmptySbip, false);
				}
				if (!OMRPersister.getInstance(getDataSourcesRelationshipService()).exists(
						BeanUtil.getUserSessionFactory().getLocalUser(), ds.getSbipPath())) {
					newTables.add(ds);
				}
			}
			Set<Audit> records = new HashSet<Audit>();
			for (DataSourceDTO newDs : newTables) {
				OMRPersister.getInstance(getDataSourcesRelationshipService()).save(
						BeanUtil.getUserSessionFactory().getLocalUser(), newDs, false);
				Audit audit = getAudit(AuditableAction.CREATE.toString(),"Table",null,"");
				audit.setActionSucceeded(true);
				audit.setAuditInfo("A table ["+newDs.getName()+"] is created sucessfully.");
				records.add(audit);
				dataSourcesRelationshipService.addRelationship(newDs);
			}
			try {
			auditRecorder.log(records);
			}catch (Throwable t) {
				logger.warn(t);
			}
			if (refreshList)
				return getDataSources();

			// Without refresh, only the newly saved DTOs are returned: three inputs with one
			// already present give a two-element array.
			return newTables.toArray(new DataSourceDTO[0]);
		} catch (DataSourceException dce) {
			throw dce;
		} catch (ServiceException re) {
			Throwable cause = re.getCause();

			logger.error(re);

			if (cause != null && cause instanceof MdException) {
				DataSourceException de = DataSourceException.convertToDataSourceException(re,
						DataSourceException.USER_ERROR_METADATA_PERMISSION);
				de.setShowDetail(true);
				throw de;
			}

			DataSourceException de = DataSourceException.convertToDataSourceException(re,
					re.getMessage());
			de.setShowDetail(true);
			throw de;
		} catch (Exception e) {
			logger.error(e);
			DataSourceException de = DataSourceException.convertToDataSourceException(e,
					e.getMessage());
			de.setShowDetail(true);
			throw de;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Deletes one item without reloading the list.
	 */
	public void deleteDataSource(DataSourceDTO ds) throws DataSourceException {
		List<DataSourceDTO> dsList = new ArrayList<DataSourceDTO>();
		dsList.add(ds);
		deleteDataSources(dsList, false);
	}

	/**
	 * The elements are cast to DataSourceDTO; an element of another type raises
	 * ClassCastException, which the generic handler converts.
	 */
	public DataSourceDTO[] deleteDataSources(List<?> dsList) throws DataSourceException {
		return deleteDataSources(dsList, true);
	}

	/**
	 * Checks come before any deletion: if one item is missing or one timestamp is stale, nothing
	 * is removed. Relationships are deleted before the persisted records, then the deletions are
	 * audited.
	 */
	private DataSourceDTO[] deleteDataSources(List<?> dsList, boolean populateList) throws DataSourceException {
		Lock lock = getLock("DataSourcesGroup");
		lock.lock();
		try {
			OMRPersister persistor = OMRPersister.getInstance(getDataSourcesRelationshipService());
			// copy to an array of DTO
			DataSourceDTO[] dtos = new DataSourceDTO[dsList.size()];
			int idx = 0;
			for (Object obj : dsList)
				dtos[idx++] = (DataSourceDTO) obj;

			// check issues
			boolean[] exists = persistor.checkExists(dtos);

			for (int i = 0; i < exists.length; i++) {
				if (!exists[i]) {
					logger.warn("Item " + dtos[i].getName() + " " + dtos[i].getSbipPath()
							+ " does not exist, cannot be deleted");
					throw new DataSourceException(DataSourceException.USER_ERROR_ITEMS_DELETED);
				}
			}

			if (!persistor.isTimestampValid(dtos)) {
				logger.warn("Cannot delete, some records have been changed by other people");
				throw new DataSourceException(DataSourceException.USER_ERROR_ITEM_CHANGED);
			}

			// delete relationship
			dataSourcesRelationshipService.deleteRelationships(dtos);

			// delete from OMR
			OMRPersister.getInstance(getDataSourcesRelationshipService()).delete(
					BeanUtil.getUserSessionFactory().getLocalUser(), dtos);
			
			try {
				Set<Audit> records = new HashSet<Audit>();
				for (DataSourceDTO dto : dtos) {
					Audit audit = getAudit(AuditableAction.DELETE.toString(),"Table",null,"");
					audit.setActionSucceeded(true);
					// Only deletion audits set the object id (the DTO's uid); the other audits
					// leave it null.
					audit.setObjectId(dto.getUid());
					audit.setAuditInfo("A table ["+dto.getName()+"] is deleted sucessfully.");
					records.add(audit);			
				}
				auditRecorder.log(records);				
			}catch (Exception e) {
				logger.warn("Exception thrown when auditing the tables deletion.",e);
			}
			

			if (!populateList)
				return null;

			return getDataSources();
		} catch (DataSourceException dce) {
			throw dce;
		} catch (ServiceException re) {
			Throwable cause = re.getCause();

			logger.error(re);

			if (cause != null && cause instanceof MdException) {
				DataSourceException de = DataSourceException.convertToDataSourceException(re,
						DataSourceException.USER_ERROR_METADATA_PERMISSION);
				de.setShowDetail(true);
				throw de;
			}

			DataSourceException de = DataSourceException.convertToDataSourceException(re,
					re.getMessage());
			de.setShowDetail(true);
			throw de;
		} catch (Exception e) {
			logger.error(e);
			DataSourceException de = DataSourceException.convertToDataSourceException(e,
					e.getMessage());
			de.setShowDetail(true);
			throw de;
		} finally {
			lock.unlock();
		}
	}

	@SuppressWarnings("javadoc")
	public Boolean deleteLibrary(ObjectIdentity libraryId) throws DataSourceException {
		LibraryService libraryService = BeanUtil.getLibraryService();
		Library library = libraryService.getLibraryById(libraryId);
		try {
			libraryService.deleteLibrary(library);
			return true;
		} catch (Exception e) {
			logger.error(e);
			DataSourceException de = DataSourceException.convertToDataSourceException(e,
					e.getMessage());
			de.setShowDetail(true);
			throw de;
		}
	}

	/**
	 * Short form: no filling of an empty sbip path and no name population.
	 */
	private DataSourceDTO validateSBIP(DataSourceDTO ds, boolean parent) throws RemoteException, ServiceException {
		return validateSBIP(ds, parent, false, false);
	}
	
	/**
	 * parent picks the id to look up: false uses the table's own uid, true its metadata
	 * description id. If the found object's display path is not contained in the sbip path, the
	 * first literal occurrence of the stored path is replaced. For example, sbip "/P/Old/Tbl",
	 * stored "/P/Old" and current "/P/New" give "/P/New/Tbl", and the stored path becomes
	 * "/P/New". With no search hit, ds is returned unchanged.
	 */
	private DataSourceDTO validateSBIP(DataSourceDTO ds, boolean parent, boolean allowForEmptySbip, boolean populateNames) throws RemoteException, ServiceException {
		String uid = null;
		if(!parent) {
			uid = ds.getUid();
		} else {
			uid = ds.getMetadataDescriptionId();
		}
		IdFilter idFilter = new IdFilter(uid);
		List<MetadataInterface> miList = BeanUtil.getUserSessionFactory().getLocalUser()
				.getAuthServer().search(idFilter);
		if(miList.size() > 0) {
			MetadataInterface mi = miList.get(0);
			String path = mi.getPathUrl().getDisplayPath();
			// This fill has to happen before the contains check below, which dereferences the sbip
			// path.
			if(allowForEmptySbip && ds.getSbipPath() == null){
				ds.setSbipPath(mi.getPathUrl().toString());
			}
			if(populateNames && mi instanceof PhysicalTableInterface) {
				PhysicalTableInterface pi = (PhysicalTableInterface) mi;
				ds.setMetadataName(pi.getName());
				SASLibraryInterface library = pi.getLibrary();
				ds.setLibrary(library.getName());
				ds.setLibId(library.getReposId());
			}
			if(!ds.getSbipPath().contains(path)) {
				if(!parent) {
					logger.debug("sbipPath: " + ds.getSbipPath());
					// Pattern.quote and quoteReplacement make both paths literal, so characters
					// such as "." or "$" in folder names are not read as regex syntax.
					String sbipPath = ds.getSbipPath().replaceFirst(Pattern.quote(ds.getPath()),
							Matcher.quoteReplacement(path));
					ds.setSbipPath(sbipPath);
					logger.debug("changed to: " + ds.getSbipPath());
					logger.debug("path: " + ds.getPath());
					ds.setPath(path);
					logger.debug("changed to: " + ds.getPath());			
				} else {
					String sbipPath = ds.getSbipPath().replaceFirst(Pattern.quote(ds.getMetadataDescription()),
							Matcher.quoteReplacement(path));
					ds.setSbipPath(sbipPath);
					logger.debug("metadataDescription: " + ds.getMetadataDescription());
					ds.setMetadataDescription(path);
					logger.debug("changed to: " + ds.getMetadataDescription());				
				}
			}

		}
		return ds;
	}

	/**
	 * Builds program text and runs it through SASServiceHandle against the first DTO's library,
	 * returning whatever code that call returns. SMP mode sends a libname statement plus data
	 * steps; MPP mode sends proc lasr add statements. An empty list fails at dtos[0].
	 */
	public String exportToLASR(DCMLASRServerInfoDTO lasrDTO, List<?> dsList) throws DataSourceException {

		// copy to an array of DTO
		DataSourceDTO[] dtos = new DataSourceDTO[dsList.size()];
		int idx = 0;
		for (Object obj : dsList)
			dtos[idx++] = (DataSourceDTO) obj;

		SASServiceHandle sasHandle = new SASServiceHandle();

		UserContextInterface uci = BeanUtil.getUserSessionFactory().getLocalUser();

		String lasrHost = lasrDTO.getHost();
		String lasrPort = lasrDTO.getPort();
		String lasrTag = lasrDTO.getTag();
		String returnCode = "";

		if (lasrDTO.isSMPMode()) {
			logger.debug("lasr is in SMP mode");

			String lasrLibname = this.getLasrLibnameStatementSMP(lasrHost, lasrPort, lasrTag);
			String lasrData = this.getLasrDataStatementSMP(dtos, lasrDTO, uci);

			logger.debug("lasr libname statement: " + lasrLibname);
			// Only the masked text is logged, because the generated statements embed the metadata
			// credential.
			logger.debug("lasr data: " + maskPassword(lasrData));

			returnCode = sasHandle.exportToLasr(lasrLibname + " " + lasrData, dtos[0].getLibId(), uci);

		} else {

			logger.debug("lasr is in MPP mode");

			String lasrData = this.getLasrDataStatementMPP(dtos, lasrDTO, uci);

			logger.debug("lasr mpp data: " + maskPassword(lasrData));

			returnCode = sasHandle.exportToLasr(lasrData, dtos[0].getLibId(), uci);
		}

		return returnCode;
	}

	// hides the metadata password before the generated code is logged
	private String maskPassword(String code) {
		// Replaces each "metapass=" and the run of non-whitespace after it: "metapass=abc
		// metarepository=..." becomes "metapass=**** metarepository=...".
		return code.replaceAll("metapass=\\S+", "metapass=****");
	}

	/**
	 * For every server component of type "Server.LASR", takes the host from a HOST connection
	 * property (key compared without case) and the port from the connection. With several
	 * connections the last one wins. SMP mode is set only when SMPMODE equals "1". Tag and library
	 * name come from updateLASRServerInfo.
	 */
	public List<DCMLASRServerInfoDTO> getLASRServerInfo() {

		List<DCMLASRServerInfoDTO> serverList = new ArrayList<DCMLASRServerInfoDTO>();

		List<ServerComponent> serverComps = BeanUtil.getServerService().getServerComponents();
		for (ServerComponent serverComp : serverComps) {

			if ("Server.LASR".equalsIgnoreCase(serverComp.getObjectTypeName())) {

				DCMLASRServerInfoDTO infoDTO = new DCMLASRServerInfoDTO();
				infoDTO.setName(serverComp.getName());

				ChildReferenceList<Connection> serverConns = serverComp.getConnections();

				for (Connection conn : serverConns.getTargetList()) {

					Properties connProps = conn.getProperties();

					Set<Object> propKeys = connProps.keySet();

					for (Object propKey : propKeys) {
						String key = (String) propKey;

						if ("HOST".equalsIgnoreCase(key)) {
							infoDTO.setHost(connProps.getProperty(key));
						}
					}

					// Each connection of such a component is expected to be a SASClientConnection,
					// because the port is read through that class.
					long connectPort = ((SASClientConnection) conn).getPort();
					infoDTO.setPort(connectPort + "");
				}

				Properties serverProps = serverComp.getProperties();
				String serverMode = (String) serverProps.get("SMPMODE");

				if ("1".equalsIgnoreCase(serverMode)) {
					infoDTO.setSMPMode(true);
				} else {
					infoDTO.setSMPMode(false);
				}

				this.updateLASRServerInfo(infoDTO);

				serverList.add(infoDTO);
			}

		}

		return serverList;
	}

	/**
	 * Scans libraries whose engine is SASIOLA and generates each one's libname text. The first
	 * whose text contains "PORT=<port>" at a position after 0 (case-sensitive) supplies its TAG
	 * property and name. A failure on one library is logged and the scan continues; with no match,
	 * tag and library name stay unset.
	 */
	private void updateLASRServerInfo(DCMLASRServerInfoDTO infoDTO) {

		String port = infoDTO.getPort();

		List<Library> librarys = BeanUtil.getLibraryService().getLibraries();

		for (Library lib : librarys) {

			if (!"SASIOLA".equalsIgnoreCase(lib.getEngine()))
				continue;

			try {
				String libref = BeanUtil.getLibraryService().generateLibname(lib, null, null, true, false, false);

				boolean hasPort = libref.indexOf("PORT=" + port) > 0;

				if (hasPort) {
					String lasrTag = (String) lib.getProperties().get("TAG");

					infoDTO.setTag(lasrTag);
					infoDTO.setLibraryName(lib.getName());
					break;
				}

			} catch (Exception e) {

				logger.error(e);
			}

		}

	}

	/**
	 * Same port-matching scan as updateLASRServerInfo, but it returns only the TAG value, or ""
	 * when no library matches.
	 */
	private String getLASRServerTag(String port) {
		String lasrTag = "";

		List<Library> librarys = BeanUtil.getLibraryService().getLibraries();

		for (Library lib : librarys) {

			if (!"SASIOLA".equalsIgnoreCase(lib.getEngine()))
				continue;

			try {
				String libref = BeanUtil.getLibraryService().generateLibname(lib, null, null, true, false, false);

				boolean hasPort = libref.indexOf("PORT=" + port) > 0;

				if (hasPort) {
					lasrTag = (String) lib.getProperties().get("TAG");
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return lasrTag;
	}

	// example: libname edmlasr sasiola host="lasr.example" port=10014 tag='MYTAG';
	private String getLasrLibnameStatementSMP(String host, String port, String tag) {
		return "libname edmlasr sasiola host=\"" + host + "\"" + " port=" + port + " tag='" + tag
				+ "'; ";
	}

	// example: data edmlasr.TABLE; set LIB.TABLE; run; followed by proc metalib for the table
	private String getLasrDataStatementSMP(DataSourceDTO[] dtos, DCMLASRServerInfoDTO lasrDTO, UserContextInterface uci) {
		StringBuffer sb = new StringBuffer();

		sb.append(dtos[0].getLibRefStatement() + " ");

		sb.append(this.getMetadataServer(uci));
		for (DataSourceDTO dsDto : dtos) {
			sb.append(" data edmlasr." + dsDto.getName() + "; ");			
			sb.append("set " + dsDto.getLibRef() + "." + dsDto.getName() + "; ");
			sb.append("run; ");
			sb.append(this.getDataTable(dsDto.getName(), lasrDTO.getLibraryName()));
		}

		return sb.toString();
	}

	/**
	 * Metadata options come first, then the first DTO's libref statement. Each table gets a proc
	 * lasr add with the server port and a performance statement naming the host.
	 */
	private String getLasrDataStatementMPP(DataSourceDTO[] dtos, DCMLASRServerInfoDTO lasrDTO, UserContextInterface uci) {

		StringBuffer sb = new StringBuffer();
		sb.append(this.getMetadataServer(uci));

		sb.append(" \n" + dtos[0].getLibRefStatement() + "\n");

		for (DataSourceDTO dsDto : dtos) {
			sb.append(" proc lasr add data=" + dsDto.getLibRef() + "." + dsDto.getName() + " port=" + lasrDTO.getPort() + ";\n");
			sb.append("   performance host=\"" + lasrDTO.getHost() + "\";\n");
			sb.append(" run; \n");
		}

		return sb.toString();
	}

	/**
	 * Builds an options statement from the auth server's host, port and foundation repository
	 * name, and from the principal and credential of the first primary identity. Any failure,
	 * including having no primary identity, is printed, and the values not yet read stay empty
	 * strings, so the statement is still returned.
	 */
	private String getMetadataServer(UserContextInterface uci) {
		String metahost = "";
		String metaport = "";
		String metauser = "";
		String metapass = "";
		String metarepository = "";
		try {
			ServerInterface si = uci.getAuthServer();
			metahost = si.getHost();
			metaport = si.getPort() + "";
			System.out.println(metaport);
			metarepository = si.getFoundationRepository().getISName();
			List<SimpleUserIdentity> idens = uci.getIdentities();
			SimpleUserIdentity iden = null;
			for (SimpleUserIdentity myiden : idens) {
				if (myiden.isPrimary()) {
					iden = myiden;
					break;
				}
			}
			metauser = (String) iden.getPrincipal();
			metapass = (String) iden.getCredential();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "options metaserver=\"" + metahost + "\"  metaport=" + metaport + " metauser=\"" + metauser
				+ "\" metapass=" + metapass + " metarepository=\"" + metarepository + "\" metaprotocol=BRIDGE;";
	}

	/**
	 * proc metalib with update_rule=(delete) for the single selected table in the named library.
	 */
	private String getDataTable(String name, String libraryName) {
		StringBuffer sb = new StringBuffer();
		sb.append("proc metalib; ");
		sb.append("omr (library=\"" + libraryName + "\"); ");
		sb.append("update_rule=(delete); ");
		sb.append("select (\"" + name + "\"); ");
		sb.append("run;");
				
		return sb.toString();
	}

	/**
	 * Fills the audit from thread-bound state: session id, client application name as executor
	 * name, a fixed executor type, and the user name from the current Spring Authentication, which
	 * must be present. Timestamp is now and success is true by default; callers override these as
	 * needed.
	 */
	private Audit getAudit(String actionType, String objectType, String objectId, String auditInfo) {
		Audit audit = new Audit();
		String sessionID = SessionHolder.get();
		SecurityContext sc = SecurityContextHolder.getContext();
		Authentication authentication = sc.getAuthentication();
		String client = ClientApplicationNameHolder.get();
		String type = "SAS Application";
		ActionExecutor ae = new ActionExecutor();
		ae.setExecutorName(client);
		ae.setExecutorType(type);

		audit.setActionType(actionType);
		audit.setObjectType(objectType);
		audit.setTimestamp(new Date());
		audit.setActionExecutor(ae);
		audit.setActionSucceeded(true);
		audit.setObjectId(objectId);
		audit.setSessionId(sessionID);
		audit.setUserId(authentication.getName());
		audit.setAuditInfo(auditInfo);

		return audit;
	}

	/**
	 * Tries a direct load by uuid first. A null result or an exception falls back to loading every
	 * data source (under the group lock) and matching GUID without case; if that also fails, a
	 * DataSourceException naming the uuid is thrown.
	 */
	public DataSourceDTO getDataSource(String uuid, boolean quickLoad) throws DataSourceException {
		logger.info("Get the data source with column information. uuid:" + uuid);
		try {
			DataSourceDTO dto = OMRPersister.getInstance(getDataSourcesRelationshipService()).load(uuid, quickLoad);
			if (dto != null) {
				return dto;
			}
			logger.info("No direct data source found for " + uuid + " will try searching all data sources next.");
		} catch (Exception e) {
			logger.info("Unable to find data source directly with " + uuid + " will try searching all data sources next.", e);
		}
		DataSourceDTO[] datasources = getDataSources(quickLoad);
		if (datasources != null) {
			for (int i = 0; i < datasources.length; i++) {
				if (datasources[i].getGUID() != null && datasources[i].getGUID().equalsIgnoreCase(uuid))
					return datasources[i];
			}
		}
		throw new DataSourceException("Unable to find data source with id {" + uuid + "}");
	}

}
