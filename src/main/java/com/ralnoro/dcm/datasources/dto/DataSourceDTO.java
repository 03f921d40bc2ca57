/*
 * Mutable serializable record of one data source, filled by the service layer and handed to
 * callers. It has three groups of fields: identity (name, description, GUID, uid), location
 * (paths, library, server, physical name) and figures (rows, columns, column list, summary count).
 * The tests show that a plain listing carries name, description, GUID and uid. A full load adds
 * the columns, library, server, physical name and summary count. On update, timestamp is the base
 * that a stored edit is compared against.
 */
package com.ralnoro.dcm.datasources.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A data source: a registered metadata table with the name, description, GUID and timestamp the
 * data sources group stores for it, plus the table, library and server details read from metadata.
 */
public class DataSourceDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	/**
	 * Identifies the data source itself and stays the same when an update points the data source
	 * at another table.
	 */
	private String GUID;
	/**
	 * The metadata identifier of the underlying table; it changes when the data source is moved to
	 * another table.
	 */
	private String uid;
	/**
	 * The table's path URL as text; it must follow the table when the table moves to another
	 * folder.
	 */
	private String sbipPath;
	/**
	 * Folder path ending in the table name, for example /Test Data/Archive/PAYMENTS after the
	 * table moved to the Archive folder.
	 */
	private String path;
	private String libId;
	private String libRef;
	private String libRefStatement;
	private String library;
	private String server;
	private String metadataName;
	private String metadataDescription;
	private String metadataDescriptionId;
	private String physicalName;
	private String type;
	private String engine;
	/**
	 * Base for concurrent-edit checks: an update whose timestamp is older than the stored one is
	 * refused, for example the stored value minus 1.
	 */
	private long timestamp;
	private boolean error;
	/**
	 * A primitive, so it reads 0 when no full load has filled it; in the tests the loans table
	 * reports 42.
	 */
	private long rows;
	private int columns;
	/**
	 * Null until set; after a full load, its size matches columns in the tests (2 for loans).
	 */
	private List<ColumnInfoDTO> columnFields;
	private Date date;
	/**
	 * Number of statistics runs recorded for this data source. Two inserted run rows give 2.
	 */
	private long summaryCount;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getGUID() { return GUID; }
	public void setGUID(String GUID) { this.GUID = GUID; }
	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getSbipPath() { return sbipPath; }
	public void setSbipPath(String sbipPath) { this.sbipPath = sbipPath; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getLibId() { return libId; }
	public void setLibId(String libId) { this.libId = libId; }
	public String getLibRef() { return libRef; }
	public void setLibRef(String libRef) { this.libRef = libRef; }
	public String getLibRefStatement() { return libRefStatement; }
	public void setLibRefStatement(String libRefStatement) { this.libRefStatement = libRefStatement; }
	public String getLibrary() { return library; }
	public void setLibrary(String library) { this.library = library; }
	public String getServer() { return server; }
	public void setServer(String server) { this.server = server; }
	public String getMetadataName() { return metadataName; }
	public void setMetadataName(String metadataName) { this.metadataName = metadataName; }
	public String getMetadataDescription() { return metadataDescription; }
	public void setMetadataDescription(String metadataDescription) { this.metadataDescription = metadataDescription; }
	/** Id of the metadata folder that metadataDescription names. */
	public String getMetadataDescriptionId() { return metadataDescriptionId; }
	public void setMetadataDescriptionId(String metadataDescriptionId) { this.metadataDescriptionId = metadataDescriptionId; }
	public String getPhysicalName() { return physicalName; }
	public void setPhysicalName(String physicalName) { this.physicalName = physicalName; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getEngine() { return engine; }
	public void setEngine(String engine) { this.engine = engine; }
	public long getTimestamp() { return timestamp; }
	public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
	public boolean isError() { return error; }
	public void setError(boolean error) { this.error = error; }
	public long getRows() { return rows; }
	public void setRows(long rows) { this.rows = rows; }
	public int getColumns() { return columns; }
	public void setColumns(int columns) { this.columns = columns; }
	public List<ColumnInfoDTO> getColumnFields() { return columnFields; }
	public void setColumnFields(List<ColumnInfoDTO> columnFields) { this.columnFields = columnFields; }
	public Date getDate() { return date; }
	public void setDate(Date date) { this.date = date; }
	public long getSummaryCount() { return summaryCount; }
	public void setSummaryCount(long summaryCount) { this.summaryCount = summaryCount; }
}
