/*
 * Keeps a registry of data sources as members of one shared metadata group. Each table's name,
 * description, GUID and timestamp are stored as string properties in a property set on that group,
 * all under a key derived from the table's path. Loading walks the group's tables and matches each
 * one to its properties by the key built from its current path. A table with no GUID property is
 * mapped back to its data source through the relationship service, and its leftover properties are
 * handed to a callback. Saving, updating and deleting locate the group first, creating it and
 * migrating tables into it on first use, and then bracket their changes with checkout, update and
 * checkin.
 */
package com.ralnoro.dcm.datasources.persistence;

import com.ralnoro.dcm.datasources.client.DataSourceRelationshipService;
import com.ralnoro.dcm.datasources.dto.ColumnInfoDTO;
import com.ralnoro.dcm.datasources.dto.DataSourceDTO;
import com.ralnoro.dcm.datasources.exception.DataSourceException;
import com.ralnoro.dcm.datasources.impl.SASDecisionDataSourcesImpl;
import com.ralnoro.dcm.datasources.util.MetadataServiceUtil;
import com.ralnoro.dcm.util.BeanUtil;
import com.ralnoro.entities.GUID;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.metadata.ColumnAttributes;
import com.ralnoro.services.information.metadata.ColumnInterface;
import com.ralnoro.services.information.metadata.GroupInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableAttributes;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.PropertyInterface;
import com.ralnoro.services.information.metadata.PropertySetInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.webapp.ServicesFacade;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class OMRPersister {
	/**
	 * Name that picks the registry group among the software component's groups, and that
	 * autoMigrate uses to skip that group when it copies tables in.
	 */
	public static final String DATA_SOURCES_GROUP_NAME = "DataSourcesGroup";
	/**
	 * The software component searched for by name; getDatasourcesGroup takes the first search
	 * result, so an empty search throws there.
	 */
	private static final String DECISION_MANAGER_COMMON_MIDTIER_COMPONENT_NAME = "Decision Manager Common Mid 3.2";
	private static Logger logger = Logger.getLogger(OMRPersister.class);
	/**
	 * Shared instance, created lazily by getInstance and returned on every later call.
	 */
	private static OMRPersister persister;
	/**
	 * getPropertySet uses the last set in the group's list with this name, or creates one when
	 * none matches.
	 */
	public static final String PROPERTY_SET_NAME = "DataSourcePropertySet";
	/**
	 * The four property names below share one key per table, the encoded path key, so one table
	 * has at most one of each that getPropertyObjects returns.
	 */
	private static final String METADATA_NAME = "DCM_DataSource_Name";
	private static final String METADATA_DESC = "DCM_DataSource_Desc";
	private static final String METADATA_GUID = "DCM_DataSource_GUID";
	private static final String METADATA_TIMESTAMP = "DCM_DataSource_TIMESTAMP";
	/**
	 * Slots of the four-element array built by getPropertyObjects; they must stay in the same
	 * order as that array literal.
	 */
	private static final int NAME_IDX = 0;
	private static final int DESC_IDX = 1;
	private static final int GUID_IDX = 2;
	private static final int TIMESTAMP_IDX = 3;
	/**
	 * Used only by load(boolean, ...) to find the data source GUID of a table that has no GUID
	 * property under its current path key.
	 */
	private DataSourceRelationshipService dsRelationshipService;

	/**
	 * Only the first call stores its service; later calls return the existing instance and ignore
	 * the argument they pass.
	 */
	public static OMRPersister getInstance(
			DataSourceRelationshipService dsRelationshipService) {
		if (persister == null) {
			persister = new OMRPersister();
			persister.dsRelationshipService = dsRelationshipService;
		}
		return persister;
	}

	

	/**
	 * Load datasource from OMR
	 * 
	 * @param quickLoad
	 * @param callback
	 * @return an array of DataSourceDTO objects
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public DataSourceDTO[] load(boolean quickLoad,
			SASDecisionDataSourcesImpl callback) throws Exception {

		// Looking up the group creates it when it is missing, so null here means no group could be
		// obtained; an empty array is returned instead of throwing.
		GroupInterface datasourcesGroup = getDataSourcesGroup();
		if (datasourcesGroup == null) {
			logger
					.error("Datasource group does not exist and cannot be created");
			return new DataSourceDTO[0];
		}
		// A null member list is replaced by an empty one below, so the table loop simply does
		// nothing.
		List<?> list = datasourcesGroup.getMembers();
		PropertySetInterface dsSet = getPropertySet(datasourcesGroup);
		list = list == null ? new ArrayList<Object>() : list;
		Iterator<?> it = list.iterator();

		// Maps each property key to every property stored under it. Keys are removed as tables
		// claim them, so entries left after the table loop belong to no table at its current path
		// and are the recovery candidates.
		Map<String, List<PropertyInterface>> propertiesNotFound = new HashMap<String, List<PropertyInterface>>();
		// Maps a GUID value to its property key; if two keys hold the same GUID, the one seen last
		// in the property list wins.
		Map<String, String> guidToKey = new HashMap<String, String>();

		List<Object> objectProperties = dsSet.getObjectProperties();

		// Group all properties by key; used to recover moved tables

		for (Object object : objectProperties) {
			// Every object property is grouped, whatever its name, so a recovered table later gets
			// its full set: name, description, GUID and timestamp.
			PropertyInterface prop = (PropertyInterface) object;

			List<PropertyInterface> properties = propertiesNotFound.get(prop
					.getKey());
			if (properties == null) {
				properties = new ArrayList<PropertyInterface>();
				propertiesNotFound.put(prop.getKey(), properties);
			}

			if (METADATA_GUID.equals(prop.getName())) {
				// Populate guidToKey mapping
				guidToKey.put(prop.getValue(), prop.getKey());
			}

			properties.add(prop);
		}

		List<MetadataInterface> tablesNotFound = new ArrayList<MetadataInterface>();

		ArrayList<DataSourceDTO> resultList = new ArrayList<DataSourceDTO>();

		while (it.hasNext()) {
			MetadataInterface mi = (MetadataInterface) it.next();
			// For now, we only care about tables!
			if (!(mi instanceof PhysicalTableInterface)) {
				continue;
			}

			// The key comes from the table's current path, so a table that was moved gets a new
			// key and finds no GUID under it.
			PropertyInterface[] props = getPropertyObjects(dsSet, mi);

			// If it is one of those unknown table metadata the ds impl is
			// interested in, store them.
			if (props[GUID_IDX] == null) {
				tablesNotFound.add(mi);
				logger.warn("Cound not find GUID for "
						+ mi.getPathUrl().toString());
				continue;
			}

			// Properties matched to a table are not needed for recovery.
			propertiesNotFound.remove(props[GUID_IDX].getKey());

			// quickLoad true skips both columns and servers. A null result means the table has no
			// library; that table is left out even though its properties were already removed from
			// the candidates.
			DataSourceDTO dataSource = populateDatasourceDto(mi, props,
					!quickLoad, !quickLoad);
			if (dataSource != null) {
				resultList.add(dataSource);
			}
		}

		// The recovery pass runs only when a callback is supplied; without one, tables without
		// GUIDs are only logged.
		if (callback != null && tablesNotFound != null
				&& tablesNotFound.size() > 0) {

			for (MetadataInterface tableMetadata : tablesNotFound) {
				// Maps the table's repository key to a data source GUID, which guidToKey then maps
				// to the old path key the properties are still stored under.
				String datasourceGuid = dsRelationshipService
						.getRelatedDataSourceForMetadataTable(tableMetadata
								.getReposKey());

				if (datasourceGuid == null) {
					logger.info("Unable to find relationship information for ["
							+ tableMetadata.getIdentifier() + "]");
					continue;
				}

				String propertyKey = guidToKey.get(datasourceGuid);

				if (propertyKey == null) {
					logger.info("Unable to find property key for ["
							+ datasourceGuid + "]");
					continue;
				}

				// The key is absent if the same key was already matched to a table in the loop
				// above; that table keeps the properties.
				List<PropertyInterface> currentProperties = propertiesNotFound
						.get(propertyKey);
				if (currentProperties == null) {
					logger.info("Properties of [" + datasourceGuid
							+ "] belong to another table");
					continue;
				}
				String name = null;
				String description = null;

				// Takes the decoded name and description from the leftover properties and stops
				// once both are found; a missing one stays null in the DTO.
				for (PropertyInterface propertyInterface : currentProperties) {
					if (METADATA_DESC.equals(propertyInterface.getName())){
						description = propertyInterface.getValue();
						if (description != null) {
							description = MetadataServiceUtil.decodeSASValue(description);
						}
					} else if (METADATA_NAME.equals(propertyInterface
							.getName())) {
						name = propertyInterface.getValue();
						if (name != null) {
							name = MetadataServiceUtil.decodeSASValue(name);
						}
					}
					if (name != null && description != null) {
						break;
					}
				}

				UserContextInterface uCI = BeanUtil.getUserSessionFactory()
						.getLocalUser();

				// The DTO combines the old stored name, description and GUID with the table's new
				// path and identifier, so the callback sees where the data source now lives.
				DataSourceDTO dto = new DataSourceDTO();
				dto.setType("Table"); // Total Hack
				dto.setName(name);
				dto.setDescription(description);
				dto.setGUID(datasourceGuid);
				dto.setSbipPath(tableMetadata.getPathUrl().toString());
				dto.setUid(tableMetadata.getIdentifier());

				// The DTO is added to the results after the callback returns, whatever the
				// callback did with the properties.
				callback.correctPropertiesForMovedTable(uCI, dto, this,
						currentProperties.toArray(new PropertyInterface[0]));
				resultList.add(dto);
			}
		}

		DataSourceDTO[] dataSources = new DataSourceDTO[resultList.size()];
		resultList.toArray(dataSources);
		return dataSources;
	}

	/**
	 * Builds a DTO from table metadata and the four stored properties. Tables with no library give
	 * null. Name and description default to the metadata's own values and are replaced by the
	 * decoded stored values when present. The timestamp is 0 when no timestamp property exists.
	 */
	private DataSourceDTO populateDatasourceDto(MetadataInterface mi,
			PropertyInterface[] props, boolean loadColumns, boolean loadServers)
			throws RemoteException, ServiceException, IOException {
		DataSourceDTO dataSource = new DataSourceDTO();

		if (mi instanceof PhysicalTableInterface) {
			// TODO: convert to use the PhysicalTable Service DAO.
			PhysicalTableInterface pi = (PhysicalTableInterface) mi;
			PhysicalTableAttributes attr = pi.getPhysicalTableAttributes();

			SASLibraryInterface library = pi.getLibrary();
			if (library == null) {
				logger.warn("Library for " + pi.getTableName() + " is empty.");
				return null;
			}

			// Physical Name
			dataSource.setPhysicalName(attr.getSasTableName());

			// Rows
			// number of rows for the table
			dataSource.setRows((long) pi.getNumRows());

			// Library
			dataSource.setLibId(library.getReposId());
			// Library details are copied as given, including the libref statement the library
			// generates.
			dataSource.setEngine(library.getEngine());
			dataSource.setLibrary(library.getName());
			dataSource.setLibRef(library.getLibref());
			dataSource.setLibRefStatement(library.generateLibref());
			dataSource.setMetadataName(pi.getTableName());
			dataSource.setMetadataDescription(pi.getDescription());

			// SAS Server Context
			if (loadServers) {
				// Only the first server context in the library's list is used; when there is none,
				// the server stays unset.
				List<?> servers = library.getServers();
				for (Object objServer : servers) {
					if (objServer instanceof ServerContextInterface) {
						ServerContextInterface serverContext = (ServerContextInterface) objServer;
						dataSource.setServer(serverContext.getName());
						break;
					}
				}
			}

			// Columns
			if (loadColumns) {
				logger.info("load columns beggin...");
				List<?> columnList = pi.getColumns();

				// A null column list gives a column count of 0 and an empty field list rather than
				// null.
				int columns = 0;
				if (columnList != null) {
					columns = columnList.size();
					logger.info("There are " + columns + " columns.");
				}

				dataSource.setColumns(columns);

				List<ColumnInfoDTO> columnFields = new ArrayList<ColumnInfoDTO>();

				if (columnList != null) {
					for (Object obj : columnList) {
						// Entries that are not columns are skipped but still counted in the column
						// count set above.
						if (obj instanceof ColumnInterface) {
							ColumnInterface col = (ColumnInterface) obj;
							ColumnAttributes colAttr = col.getColumnAttributes();
							ColumnInfoDTO colDTO = new ColumnInfoDTO();
							colDTO.setName(colAttr.getColumnName());
							colDTO.setDescription(colAttr.getDescription());
							colDTO.setLength(colAttr.getColumnLength());

							// "N" becomes "NUM" and "C" becomes "CHAR"; any other code, including
							// null, is passed through unchanged.
							String type = colAttr.getSasColumnType();
							if ("N".equals(type)) {
								type = "NUM";
							} else if ("C".equals(type)) {
								type = "CHAR";
							}
							colDTO.setType(type);

							colDTO.setFormat(colAttr.getSasFormat());
							columnFields.add(colDTO);
						}
					}
				}

				dataSource.setColumnFields(columnFields);
				logger.info("load columns end...");
			}
		} else {
			dataSource.setPhysicalName(mi.getName());
		}

		// Stored names are encoded when written (see setProperties), so they are decoded here; the
		// metadata's own name is used as is.
		String name = mi.getName();
		if (props[NAME_IDX] != null) {
			name = MetadataServiceUtil.decodeSASValue(props[NAME_IDX]
					.getValue());
		}
		dataSource.setName(name);

		String desc = mi.getDescription();
		if (props[DESC_IDX] != null) {
			desc = MetadataServiceUtil.decodeSASValue(props[DESC_IDX]
					.getValue());
		}
		dataSource.setDescription(desc);

		String guid = null;
		if (props[GUID_IDX] != null) {
			guid = props[GUID_IDX].getValue();
		}
		dataSource.setGUID(guid);

		String strTimestamp = null;
		if (props[TIMESTAMP_IDX] != null) {
			strTimestamp = props[TIMESTAMP_IDX].getValue();
		}
		// A stored value that is not a decimal number makes Long.valueOf throw
		// NumberFormatException, which ends the whole load.
		dataSource
				.setTimestamp(strTimestamp == null ? 0 : Long
						.valueOf(strTimestamp));

		// Type
		dataSource.setType(mi.getType());
		// Path
		dataSource.setPath(mi.getPathUrl().getDisplayPath());
		// The display path is for showing; the path URL string is the form from which the property
		// keys are derived, so the two differ in use.
		dataSource.setSbipPath(mi.getPathUrl().toString());
		// Date
		dataSource.setDate(mi.getCreateDate());
		// UID
		dataSource.setUid(mi.getIdentifier());
		return dataSource;
	}

	
	

	/**
	 * Returns false when the path resolves to nothing; otherwise it scans the group's members for
	 * the same identifier.
	 */
	public boolean exists(UserContextInterface uCI, String path)
			throws Exception {
		MetadataInterface mi = loadMetadata(uCI, path);
		if (mi == null) {
			return false;
		}

		GroupInterface group = getDataSourcesGroup();
		List<?> list = group.getMembers();
		for (Object objMember : list) {
			if (objMember instanceof MetadataInterface) {
				MetadataInterface member = (MetadataInterface) objMember;
				if (member.getIdentifier().equals(mi.getIdentifier())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Add a datasource to the datasources group.
	 * 
	 * @param uCI
	 * @param dto
	 * @param allowExistingTable
	 * @throws Exception
	 */
	public void save(UserContextInterface uCI, DataSourceDTO dto,
			boolean allowExistingTable) throws Exception {
		// The path must resolve for the current user; otherwise a DataSourceException is thrown
		// and the group is not touched.
		MetadataInterface mi = loadMetadata(uCI, dto.getSbipPath());
		if (mi != null) {
			GroupInterface group = getDataSourcesGroup();
			// The private save may fill the DTO's name, description, GUID and timestamp;
			// afterwards the metadata name and library are copied into it too.
			save(dto, mi, group, allowExistingTable);

			// Make sure the dto gets the metadata name and library
			dto.setMetadataName(mi.getName());
			if (mi instanceof PhysicalTableInterface) {
				PhysicalTableInterface pi = (PhysicalTableInterface) mi;
				SASLibraryInterface library = pi.getLibrary();
				dto.setLibrary(library.getName());
				dto.setLibId(library.getReposId());
			}
		} else {
			logger.warn("Meta data object " + dto.getName()
					+ " does not exist, can not be added to the datasources group");
			throw new DataSourceException(
					DataSourceException.USER_ERROR_METADATA_NOT_EXIT);
		}
	}

	/**
	 * Used by autoMigrate. A table already in the group throws DataSourceException here, because
	 * existing tables are never allowed in this path.
	 */
	private void save(String name, String desc, String GUID,
			MetadataInterface mi, GroupInterface group) throws ServiceException,
			RemoteException, DataSourceException, Exception {
		DataSourceDTO dto = new DataSourceDTO();

		dto.setName(name);
		dto.setDescription(desc);
		dto.setGUID(GUID);
		save(dto, mi, group, false);
	}

	private void save(DataSourceDTO dto, MetadataInterface mi,
			GroupInterface group, boolean allowExistingTable)
			throws ServiceException, RemoteException, DataSourceException,
			Exception {
		// Duplicates are matched by identifier. With allowExistingTable true a duplicate passes,
		// and addMember below is still called for it.
		List<?> list = group.getMembers();
		for (Object objMember : list) {
			if (objMember instanceof MetadataInterface) {
				MetadataInterface member = (MetadataInterface) objMember;
				if (member.getIdentifier().equals(mi.getIdentifier())) {
					if (!allowExistingTable) {
						logger
								.warn("Item "
										+ mi.getIdentifier()
										+ " alraedy exists in the group, cannot be added again.");
						throw new DataSourceException(
								DataSourceException.USER_ERROR_ITEM_EXIST);
					}
				}
			}
		}

		// The group is checked out here and the property set separately inside
		// addPropertiesIfNotExists; update and checkin run even when an exception is thrown, so
		// partial changes are written.
		group.checkout();
		try {
			addPropertiesIfNotExists(mi, group, dto);
			group.addMember(mi);
		} finally {
			group.update();
			group.checkin();
		}
	}

	/**
	 * Deletes whatever properties exist under the table's current path key; missing slots are null
	 * and skipped by deleteProperties.
	 */
	private void deletePropertiesIfExists(PropertySetInterface dsSet,
			MetadataInterface mi) throws Exception, ServiceException,
			RemoteException {
		PropertyInterface[] props = getPropertyObjects(dsSet, mi);
		deleteProperties(dsSet, props);
	}

	/**
	 * Delete the properties.
	 * 
	 * As with other methods here the property set is not saved -- update/checkin must be 
	 * handled by the caller if required.
	 * @param dsSet
	 * @param props
	 * @throws RemoteException
	 * @throws ServiceException
	 */
	public void deleteProperties(PropertySetInterface dsSet, PropertyInterface[] props)
			throws RemoteException, ServiceException {
		// Each property is detached from the set before it is deleted; null entries are skipped,
		// so a partly filled array from getPropertyObjects is accepted.
		for (PropertyInterface prop : props) {
			if (prop != null) {
				dsSet.removeObjectProperty(prop);
				prop.delete();
			}
		}
	}

	/**
	 * Update the name or description of a datasource
	 * 
	 * @param uCI
	 * @param path
	 * @param name
	 * @param desc
	 * @return the update time
	 * @throws Exception
	 */
	public long updateProperties(UserContextInterface uCI, String path, String name,
			String desc) throws Exception {
		// A path that does not resolve throws DataSourceException without checking out the group.
		MetadataInterface mi = loadMetadata(uCI, path);
		if (mi != null) {
			GroupInterface group = getDataSourcesGroup();
			// The group is checked out around setProperties, which checks the property set in and
			// out itself, so both are saved on return.
			group.checkout();
			try {
				return setProperties(mi, group, name, desc);
			} finally {
		
				group.update();
				group.checkin();
			}
		} else {
			logger
					.warn("In updateProperties, meta data object " + path
							+ " does not exist.");
			throw new DataSourceException(
					DataSourceException.USER_ERROR_METADATA_NOT_EXIT);
		}
	}

	/**
	 * Set properties.
	 * 
	 * The property set is checked out, updated and checked in by this method.
	 * 
	 * @param mi
	 * @param folder
	 * @param argName
	 * @param argDesc
	 * @throws Exception
	 */
	private long setProperties(MetadataInterface mi, GroupInterface folder,
			String argName, String argDesc) throws Exception {
		// Null arguments fall back to the metadata's own name and description. Values are encoded
		// before they are stored. Each property is added when missing or updated in place with its
		// own checkout and checkin. The GUID property is not touched.
		PropertySetInterface dsSet = getPropertySet(folder);	
		dsSet.checkout();
		// Taken before the try so that the returned time is the same value written to the
		// timestamp property.
		long updateTime = System.currentTimeMillis();
        try {
			String sbipPath = mi.getPathUrl().toString();
			String sbipKey = MetadataServiceUtil.genKey(sbipPath);
			String name = argName == null ? mi.getName() : argName;
			String desc = argDesc == null ? mi.getDescription() : argDesc;
			String strTimestamp = Long.toString(updateTime);

			name = MetadataServiceUtil.encodeSASValueUTF8(name);
			desc = MetadataServiceUtil.encodeSASValueUTF8(desc);

			PropertyInterface[] props = getPropertyObjects(dsSet, sbipKey);

			if (props[NAME_IDX] == null) {
				dsSet.addObjectProperty(METADATA_NAME, sbipKey, name,
						"String");
			} else {
				props[NAME_IDX].checkout();
				props[NAME_IDX].setValue(name);
				props[NAME_IDX].update();
				props[NAME_IDX].checkin();
			}

			if (props[DESC_IDX] == null) {
				dsSet.addObjectProperty(METADATA_DESC, sbipKey, desc,
						"String");
			} else {
				props[DESC_IDX].checkout();
				props[DESC_IDX].setValue(desc);
				props[DESC_IDX].update();
				props[DESC_IDX].checkin();
			}

			if (props[TIMESTAMP_IDX] == null) {
				dsSet.addObjectProperty(METADATA_TIMESTAMP, sbipKey,
						strTimestamp, "String");
			} else {
				props[TIMESTAMP_IDX].checkout();
				props[TIMESTAMP_IDX].setValue(strTimestamp);
				props[TIMESTAMP_IDX].update();
				props[TIMESTAMP_IDX].checkin();
			}
        } finally {
        	dsSet.update();
	        dsSet.checkin(); 
        }
        return updateTime;	
	}

	/**
	 * Create missing properties for the datasources group
	 * 
	 * The property set is checked out, updated and checked in by this method.
	 * @param mi metadata
	 * @param group datasource group
	 * @param dto datasource data
	 */
	private void addPropertiesIfNotExists(MetadataInterface mi,
			GroupInterface group, DataSourceDTO dto) throws Exception,
			ServiceException, RemoteException {
		// Fills any null DTO name, description or GUID with defaults, a new GUID in the last case,
		// so the caller's DTO is changed. Only missing properties are added; existing ones keep
		// their stored values even when the DTO differs.
		PropertySetInterface dsSet = getPropertySet(group);

		String sbipPath = mi.getPathUrl().toString();
		String sbipKey = MetadataServiceUtil.genKey(sbipPath);
		if (dto.getName() == null) {
			dto.setName(mi.getName());
		}
		String name = dto.getName();
		if (dto.getDescription() == null) {
			dto.setDescription(mi.getDescription());
		}
		String desc = dto.getDescription();

		if (dto.getGUID() == null) {
			dto.setGUID(GUID.newGUID());
		}
		String guid = dto.getGUID();

		name = MetadataServiceUtil.encodeSASValueUTF8(name);
		desc = MetadataServiceUtil.encodeSASValueUTF8(desc);

		// Existing properties are looked up before checkout. The null checks below therefore
		// reflect the set as refreshed by getPropertySet.
		PropertyInterface[] props = getPropertyObjects(dsSet, sbipKey);
		dsSet.checkout();
		try {
			if (props[NAME_IDX] == null) {
				dsSet.addObjectProperty(METADATA_NAME, sbipKey, name,
						"String");
			}
			if (props[DESC_IDX] == null) {
				dsSet.addObjectProperty(METADATA_DESC, sbipKey, desc,
						"String");
			}
			if (props[GUID_IDX] == null) {
				dsSet.addObjectProperty(METADATA_GUID, sbipKey, guid,
						"String");
			}
			// The DTO's timestamp is set only when a timestamp property is created; otherwise it
			// keeps the value it came with.
			if (props[TIMESTAMP_IDX] == null) {
				long createTime = System.currentTimeMillis();
				String strTimestamp = Long.toString(createTime);
				dto.setTimestamp(createTime);
				dsSet.addObjectProperty(METADATA_TIMESTAMP, sbipKey,
						strTimestamp, "String");
			}

		} finally {
			dsSet.update();
			dsSet.checkin();
		}
	}

	

	/* start property set */

	/**
	 * Get the property set for a group.
	 * 
	 * @param group
	 * @return
	 * @throws Exception
	 */
	public PropertySetInterface getPropertySet(GroupInterface group)
			throws Exception {
		// With no sets, or none named PROPERTY_SET_NAME, a new one is created and attached to the
		// group. With several named sets, the last in the list wins.
		List<?> propertySetList = group.getPropertySets();
		PropertySetInterface dsSet = null;
		boolean found = false;
		if (propertySetList == null || propertySetList.size() == 0) {
			dsSet = createPropertySet(group);
		} else {
			found = false;
			for (Object objPropSet : propertySetList) {
				PropertySetInterface propSet = (PropertySetInterface) objPropSet;
				if (PROPERTY_SET_NAME.equals(propSet.getName())) {
					dsSet = propSet;
					found = true;
				}
			}
			if (!found) {
				dsSet = createPropertySet(group);
			}
		}
		// Refreshed before it is returned, so callers read the repository's current properties
		// rather than cached ones.
		dsSet.refresh();
		return dsSet;
	}

	/**
	 * The key is genKey applied to the path URL string, the same derivation used in setProperties,
	 * addPropertiesIfNotExists and load(String, ...).
	 */
	public PropertyInterface[] getPropertyObjects(PropertySetInterface dsSet, MetadataInterface mi)
			throws RemoteException, ServiceException {
		String sbipKey = mi.getPathUrl().toString();
		sbipKey = MetadataServiceUtil.genKey(sbipKey);
		return getPropertyObjects(dsSet, sbipKey);
	}

	private PropertyInterface[] getPropertyObjects(PropertySetInterface dsSet,
			String sbipKey) throws RemoteException, ServiceException {
		List<?> propList = dsSet.getObjectProperties();
		return getPropertyObjects(propList, sbipKey);
	}

	/**
	 * Keeps the first property of each name whose key equals sbipKey and stops scanning once all
	 * four are found. A null key matches nothing and yields four nulls.
	 */
	private PropertyInterface[] getPropertyObjects(List<?> propList, String sbipKey)
			throws RemoteException, ServiceException {
		PropertyInterface nameProp = null;
		PropertyInterface descProp = null;
		PropertyInterface guidProp = null;
		PropertyInterface timestampProp = null;

		for (Object objProp : propList) {
			PropertyInterface prop = (PropertyInterface) objProp;
            if (nameProp == null && sbipKey!=null && sbipKey.equals(prop.getKey()) && METADATA_NAME.equals(prop.getName())) {
                nameProp = prop;
            }
            if (descProp == null && sbipKey!=null && sbipKey.equals(prop.getKey()) && METADATA_DESC.equals(prop.getName())) {
            	descProp = prop;
            }
            if (guidProp == null && sbipKey!=null && sbipKey.equals(prop.getKey()) && METADATA_GUID.equals(prop.getName())) {
            	guidProp = prop;
            }
            if (timestampProp == null && sbipKey!=null && sbipKey.equals(prop.getKey()) && METADATA_TIMESTAMP.equals(prop.getName())) {
            	timestampProp = prop;
            }
            if(nameProp!=null && descProp!=null && guidProp!=null && timestampProp!=null){
            	break;
            }
        }
        // The order must match NAME_IDX, DESC_IDX, GUID_IDX and TIMESTAMP_IDX.
        return new PropertyInterface[]{nameProp, descProp, guidProp, timestampProp};
    }

	/**
	 * Create the property set.
	 * 
	 * This method creates the OMR Property Set object
	 * (com.ralnoro.services.information.metadata.PropertySet)
	 */
	private PropertySetInterface createPropertySet(GroupInterface group)
			throws Exception {
		// The set is created in the group's own repository and attached under a checkout; checkin
		// runs even if the attach or update fails.
		RepositoryInterface omr = group.getRepository();
		PropertySetInterface propertySet = (PropertySetInterface) omr.newMetadata(
				null, PROPERTY_SET_NAME, "PropertySet");

		group.checkout();
		try {
			group.addPropertySet(propertySet);

			group.update();
		} finally {
			group.checkin();
		}

		return propertySet;
	}

	/* end property set */

	/**
	 * Remove the datasource from the group and delete its properties.
	 */
	public void delete(UserContextInterface uCI, DataSourceDTO dto) throws Exception {
		// Wraps the DTO in an array so that one path handles single and batch deletes.
		delete(uCI, new DataSourceDTO[]{dto});
	}

	public void delete(UserContextInterface uCI, DataSourceDTO[] dtos) throws Exception {
		// The whole batch runs under one group checkout, and the property set is updated once
		// after all removals. If any path fails to resolve, the private delete throws: the rest
		// are skipped and only checkin runs, without either update.
		GroupInterface group = getDataSourcesGroup();

		group.checkout();
		try {
			PropertySetInterface dsSet = getPropertySet(group);

			for (DataSourceDTO dto : dtos) {
				MetadataInterface mi = loadMetadata(uCI, dto.getSbipPath());
	
				delete(group, dsSet, mi);
			}
	
			if (dsSet != null) {
				dsSet.update();
			}

			group.update();
		} finally {
			group.checkin();
		}
	}
	
	/**
	 * Used specifically for recovery of a moved table.
	 */
	public void delete(UserContextInterface uCI, DataSourceDTO dto,
			PropertyInterface[] properties) throws Exception {

		// Deletes only the given properties and removes no member from the group; the table itself
		// stays a member.
		GroupInterface group = getDataSourcesGroup();

		group.checkout();
		try {
			PropertySetInterface dsSet = getPropertySet(group);

			deleteProperties(dsSet, properties);

			if (dsSet != null) {
				dsSet.update();
			}

			group.update();
		} finally {
			group.checkin();
		}
	}
	
	
	/**
	 * Properties are deleted before the member is removed, because their lookup needs the table's
	 * path; a null table throws DataSourceException.
	 */
	private void delete(GroupInterface group, PropertySetInterface dsSet,
			MetadataInterface mi) throws Exception,
			ServiceException, RemoteException, DataSourceException {
		if (mi != null) {
			deletePropertiesIfExists(dsSet, mi);
			group.removeMember(mi);
		} else {
			logger.warn("In delete, meta data object does not exist.");
			throw new DataSourceException(
					DataSourceException.USER_ERROR_METADATA_NOT_EXIT);
		}
	}

	
	/**
	 * Searches all groups visible through the user's auth server and keeps each group that has at
	 * least one physical table among its members.
	 */
	private List<GroupInterface> getBCGroups(UserContextInterface user)
			throws ServiceException, RemoteException {
		List<GroupInterface> bcGroups = new ArrayList<GroupInterface>();

		Filter filter = new Filter();
		filter.setType("Group");
		@SuppressWarnings("unchecked")
		List<GroupInterface> allGroups = (List<GroupInterface>) user
				.getAuthServer().search(filter);

		for (GroupInterface group : allGroups) {
			@SuppressWarnings("unchecked")
			// Un-typed Java Collection
			List<MetadataInterface> groupMembers = group.getMembers();
			for (MetadataInterface mi : groupMembers) {
				if (mi instanceof PhysicalTableInterface) {
					bcGroups.add(group);
					break;
				}
			}
		}

		return bcGroups;
	}

	/**
	 * Load datasources from OMR using the (datasourceGuid) or some other
	 * property. The quickLoad attribute should be true for most OMR queries
	 * since getting the DataSourceDto's can be expensive.
	 * 
	 * @param uuid
	 * @param quickLoad
	 * @return
	 * @throws Exception
	 */
	public DataSourceDTO load(String uuid, boolean quickLoad) throws Exception {
		// Characters that would break out of the search expression
		if (uuid != null && uuid.matches("(?s).*['\"<>&].*")) {
			return null;
		}

		// Client is already logged in so use the local user
		UserContextInterface uCI = BeanUtil.getUserSessionFactory()
				.getLocalUser();

		// Finds the GUID property whose default value equals uuid. Only the first match is used;
		// an empty result gives null.
		FilterInterface filter = new Filter();
		filter.setType("Property");

		String search = "<XMLSelect search=\"Property[@Name='"
				+ METADATA_GUID + "' and @DefaultValue='" + uuid + "']\"/>";
		filter.setExplicitSearchString("omi", search);
		// Get IS service
		InformationServiceInterface iSI = ServicesFacade
				.getInformationService();
		// List of matches
		List searchResults = iSI.search(uCI, filter);
		if (searchResults.isEmpty()) {
			return null;
		}
		PropertyInterface uuidProperty = (PropertyInterface) searchResults
				.get(0);
		// The property key is the encoded path of the table it was stored for, so decoding it
		// yields that path.
		String name = uuidProperty.getKey();

		// Name == KEY of additional properties
		// Key is the encoded SBIP path
		String sbip = MetadataServiceUtil.decodeSASValue(name);

		if (sbip == null) {
			return null;
		}

		// The table name is the text between the last '/' and the last '('; a path ending in
		// "/CUSTOMERS(Table)" gives "CUSTOMERS". Without either character, null is returned.
		int slash = sbip.lastIndexOf('/');
		int typeParen = sbip.lastIndexOf('(');

		if (slash == -1 || typeParen == -1) {
			return null;
		}

		String tableName = sbip.substring(slash + 1, typeParen);

		Filter tableNameFilter = new Filter();

		tableNameFilter.setName(tableName);
		tableNameFilter.setType("PhysicalTable");

		List tableSearchResults = iSI.search(uCI, tableNameFilter);
		PhysicalTableInterface pti = null;

		// Tables found by name are narrowed to the one whose path key equals the property key,
		// since several tables can share a name.
		for (Object object : tableSearchResults) {
			PhysicalTableInterface table = (PhysicalTableInterface) object;
			String sbipPath = table.getPathUrl().toString();
			String sbipKey = MetadataServiceUtil.genKey(sbipPath);

			if (sbipKey != null && sbipKey.equals(name)) {
				pti = table;
				break;
			}
		}

		if (pti != null) {

			// A second property search collects the stored properties tied to this key;
			// getPropertyObjects then keeps only those whose key matches exactly.
			FilterInterface filterAdditionalProperties = new Filter();
			filterAdditionalProperties.setType("Property");

			String additionalPropertySearch = "<XMLSelect search=\"Property[@PropertyName='"
					+ name + "']\"/>";
			filterAdditionalProperties.setExplicitSearchString("omi",
					additionalPropertySearch);
			List additionalProperties = iSI.search(uCI,
					filterAdditionalProperties);

			PropertyInterface[] props = getPropertyObjects(additionalProperties, name);

			DataSourceDTO dto;

			// quickLoad skips both columns and servers; otherwise both are loaded.
			if (quickLoad) {
				dto = populateDatasourceDto(pti, props, false, false);
			} else {
				dto = populateDatasourceDto(pti, props, true, true);
			}
			return dto;
		}

		return null;
	}

	protected GroupInterface getDataSourcesGroup() throws InitializationException,
			RemoteException, ServiceException {
		// The first lookup uses the local user and never creates anything. If that finds nothing,
		// the group is created under the admin context and filled by autoMigrate; an existing
		// group is refreshed instead.
		UserContextInterface uCI = BeanUtil.getUserSessionFactory()
				.getLocalUser();

		GroupInterface group = getDatasourcesGroup(uCI, false);
		if (group == null) {
			group = createDatasourcesGroup();
			autoMigrate(uCI, group);
		} else {
			group.refresh();
		}
		return group;
	}

	/**
	 * Stops at the first group whose name equals DATA_SOURCES_GROUP_NAME, so the returned list
	 * holds at most one group.
	 */
	private List<GroupInterface> filterForCommonGroup(
			List<MetadataInterface> groups) throws ServiceException,
			RemoteException {
		List<GroupInterface> filteredGroups = new ArrayList<GroupInterface>();

		for (MetadataInterface g : groups) {
			if (g.getName().compareTo(DATA_SOURCES_GROUP_NAME) == 0) {
				filteredGroups.add((GroupInterface) g);
				break;
			}
		}

		return filteredGroups;
	}


	/**
	 * Get or create the group used to store data sources.
	 * 
	 * Uses the admin user context.
	 * 
	 * @return
	 * @throws ServiceException
	 * @throws RemoteException
	 */
	private synchronized GroupInterface createDatasourcesGroup()
			throws ServiceException, RemoteException {
		
		// Synchronized and re-searching before creating, so a caller that waited finds the group
		// the earlier caller made instead of adding another.
		UserContextInterface sCI = BeanUtil.getAdminUser();
		return getDatasourcesGroup(sCI, true);
	}

	private GroupInterface getDatasourcesGroup(UserContextInterface uCI, boolean createIfNecessary)
			throws ServiceException, RemoteException {
		InformationServiceInterface iSI = ServicesFacade
				.getInformationService();

		// The first result is cast to a software component; an empty result throws
		// IndexOutOfBoundsException.
		Filter scFilter = new Filter("Name", 0,
				DECISION_MANAGER_COMMON_MIDTIER_COMPONENT_NAME);
		List searchResults = iSI.search(uCI, scFilter);

		SoftwareComponentInterface sCI = (SoftwareComponentInterface) searchResults
				.get(0);

		@SuppressWarnings("unchecked")
		// Un-typed Java Collection
		List<MetadataInterface> groups = sCI.getGroups();

		List<GroupInterface> filteredGroups = filterForCommonGroup(groups);

		GroupInterface group = null;
		if (filteredGroups.isEmpty()) {
			if (createIfNecessary) {
				// Without createIfNecessary a missing group gives null. Otherwise the new group is
				// made in the component's repository and attached under the component's checkout.
				sCI.checkout();

				group = (GroupInterface) iSI.newMetadata(null,
						DATA_SOURCES_GROUP_NAME, sCI
								.getRepository(), "Group");
				sCI.addGroup(group);

				sCI.update();
				sCI.checkin();
			}
		} else if (filteredGroups.size() > 1) {
			logger
					.warn("Found multiple datasource groups these should be cleaned up.");

			// more than one group: determine the one to use
			// based on the creation date
			for (GroupInterface groupInterface : filteredGroups) {
				if (group == null) {
					group = groupInterface;
				} else {
					if (group.getCreateDate().after(
							groupInterface.getCreateDate())) {
						logger.info("Not using datasource group created at "
								+ group.getCreateDate() + " with id of "
								+ group.getIdentifier() + " -- 1 ");
						group = groupInterface;
					} else {
						logger.info("Not using datasource group created at "
								+ groupInterface.getCreateDate()
								+ " with id of "
								+ groupInterface.getIdentifier() + " -- 2 ");
					}
				}
			}
		} else {
			group = filteredGroups.get(0);
		}
		return group;

	}

	/**
	 * Copies each physical table from other table-holding groups into the new group, using the
	 * table's own name, description and GUID as the stored values. Tables already present raise
	 * DataSourceException, which is logged and skipped. Any other exception stops the migration
	 * and is only logged. The new group is still updated and checked in.
	 */
	private void autoMigrate(UserContextInterface uCI, GroupInterface group)
			throws ServiceException, RemoteException {
		group.checkout();
		try {
			List<GroupInterface> bcGroups = getBCGroups(uCI);

			for (GroupInterface contextGroup : bcGroups) {
				if (contextGroup.getName().compareTo(DATA_SOURCES_GROUP_NAME) == 0) {
					continue;
				}

				// Called for its effect: a source group without a PropertySet named
				// PROPERTY_SET_NAME gets one created.
				getPropertySet(contextGroup);
				contextGroup.checkout();
				try {
					// Members are read again on each iteration and visited from last to first; the
					// source group is only checked out and in, and no member is removed from it.
					for (int i = contextGroup.getMembers().size() - 1; i >= 0; i--) {
						MetadataInterface mi = (MetadataInterface) contextGroup
								.getMembers().get(i);
						if ((mi instanceof PhysicalTableInterface)) {
							try {
								save(mi.getName(), mi.getDescription(), mi.getGUID(),
										mi, group);
							} catch (DataSourceException e) {
								// Already moved from another group
								logger.warn(e.getMessage());
							}
						}
					}
				} finally {
					contextGroup.update();
					contextGroup.checkin();
				}
			}

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			group.update();
			group.checkin();
		}
	}

	/**
	 * Resolves the path through the user's auth server; callers treat a null result as "no
	 * metadata at this path".
	 */
	private MetadataInterface loadMetadata(UserContextInterface uCI, String sbipPath)
			throws Exception {
		return (MetadataInterface) uCI.getAuthServer()
				.getObjectByPath(new PathUrl(sbipPath));
	}

	/**
	 * Check that incoming data sources are not older than what's in the
	 * datasource group
	 * 
	 * @param dtos
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public boolean isTimestampValid(DataSourceDTO[] dtos) throws Exception {

		// Returns false as soon as any stored timestamp is later than the incoming one for the
		// same path key. For example, stored 2000 and incoming 1500 give false. Keys with no
		// stored value, or an empty one, pass.
		GroupInterface group = getDataSourcesGroup();
		PropertySetInterface dsSet = getPropertySet(group);
		List<?> propList = dsSet.getObjectProperties();

		Map<String, Long> map = new HashMap<String, Long>();
		// DTOs with the same path key overwrite each other, so only the last one's timestamp is
		// checked.
		for (DataSourceDTO dto : dtos) {
			map.put(MetadataServiceUtil.genKey(dto.getSbipPath()), dto
					.getTimestamp());
		}

		for (Object objProp : propList) {
			if (objProp instanceof PropertyInterface) {
				PropertyInterface prop = (PropertyInterface) objProp;
				// We only need to check the time stamp
				if (METADATA_TIMESTAMP.equals(prop.getName())) {
					String key = prop.getKey();
					Long inTS = map.get(key);
					if (inTS != null) {
						String strTimestamp = prop.getValue();
						if (strTimestamp != null
								&& strTimestamp.trim().length() > 0) {
							 // A stored value that is not blank and not a decimal number makes
							 // parseLong throw NumberFormatException out of this method.
							 Long ts = Long.parseLong(strTimestamp);

							if (inTS < ts) {
								logger.warn("Timestamp for key " + key + " is "
										+ inTS
										+ ", which is newer than what's in the group "
										+ ts + ".");
								return false;
							}
						} else {
							if(logger.isTraceEnabled()){
								logger.trace("No timestamp for key " + key);								
							}
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * Calls method isTimestampValid(DataSourceDTO[]).
	 * 
	 * @param dto
	 * @return
	 * @throws Exception
	 */
	public boolean isTimestampValid(DataSourceDTO dto) throws Exception {
		return isTimestampValid(new DataSourceDTO[] { dto });
	}

	/**
	 * Check to see if a list of prospective datasources exists in OMR
	 * 
	 * @param dtos
	 *            datasources
	 * @return boolean values; each indicating whether the datasource at that
	 *         index position exists
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public boolean[] checkExists(DataSourceDTO[] dtos) throws Exception {
		// The assert is checked only when assertions are enabled; without them a null array throws
		// NullPointerException on the next line.
		assert (dtos != null);
		boolean[] result = new boolean[dtos.length];

		GroupInterface group = getDataSourcesGroup();
		List<?> list = group.getMembers();

		// Each uid maps to all of its indices, so duplicate DTOs are all flagged. For uids [A, B,
		// A] and a member A, the result is [true, false, true].
		Map<String, List<Integer>> map = new HashMap<String, List<Integer>>();
		for (int i = 0; i < dtos.length; i++) {
			List<Integer> lst = map.get(dtos[i].getUid());
			if (lst == null) {
				lst = new ArrayList<Integer>();
				map.put(dtos[i].getUid(), lst);
			}
			lst.add(i);
		}

		// One pass over the group's members marks every index whose uid equals a member
		// identifier; unmatched indices stay false.
		for (Object objMember : list) {
			if (objMember instanceof MetadataInterface) {
				MetadataInterface member = (MetadataInterface) objMember;
				String id = member.getIdentifier();
				List<Integer> lst = map.get(id);
				if (lst != null) {
					for (Integer idx : lst) {
						result[idx] = true;
					}
				}
			}
		}

		return result;
	}

}
