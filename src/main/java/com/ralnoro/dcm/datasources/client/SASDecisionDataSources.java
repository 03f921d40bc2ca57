package com.ralnoro.dcm.datasources.client;

import com.ralnoro.dcm.datasources.dto.DCMLASRServerInfoDTO;
import com.ralnoro.dcm.datasources.dto.DataSourceDTO;
import com.ralnoro.dcm.datasources.exception.DataSourceException;
import com.ralnoro.svcs.commons.ObjectIdentity;

import java.util.List;
import java.util.Map;

public interface SASDecisionDataSources {

    public static final String DATASOURCES = "DataSources";

    public Boolean isDirectiveAvailable(String directiveName);

    public DataSourceDTO[] getDataSources() throws DataSourceException;

    public DataSourceDTO getDataSource(String dataSourceId) throws DataSourceException;

    /**
     * Parameter order is original first, then the update; the array returned is the refreshed data
     * source list.
     */
    public DataSourceDTO[] updateDataSource(DataSourceDTO oldDS, DataSourceDTO newDS) throws DataSourceException;

    /**
     * quickLoad true leaves out the columns and server of each table and the summary counts.
     */
    public DataSourceDTO[] getDataSources(boolean quickLoad) throws DataSourceException;

    public DataSourceDTO getDataSource(String dataSourceId, boolean quickLoad) throws DataSourceException;

    public void updateDataSourceNoRefresh(DataSourceDTO oldDS, DataSourceDTO newDS) throws DataSourceException;

    public void saveDataSourceNoRefresh(DataSourceDTO dto) throws DataSourceException;

    public DataSourceDTO[] saveDataSources(List<DataSourceDTO> dsList) throws DataSourceException;

    /**
     * The list is untyped, so callers and implementations must agree on the element type.
     */
    public DataSourceDTO[] deleteDataSources(List<?> list) throws DataSourceException;

    public void deleteDataSource(DataSourceDTO dto) throws DataSourceException;

    // Get a List of the tables in a library (and their associated datasources).
    public List<DataSourceDTO> getRegisteredTablesForLibrary(DataSourceDTO dto) throws DataSourceException;

    public List<DataSourceDTO> getLibraryForIdentity(ObjectIdentity objectIdentity) throws DataSourceException;

    public List<DataSourceDTO> getAllPotentialTablesForLibrary(DataSourceDTO dto) throws DataSourceException;

    // Create/save the datasources from a list of tables/views.
    public List<DataSourceDTO> registerTables(List<DataSourceDTO> list) throws DataSourceException;

    public DataSourceDTO[] registerAndSaveTables(List<DataSourceDTO> list) throws DataSourceException;

    // Create library for engine
    public String createLibrary(String directory, String srcDirectory, String libName, String libRef,
            String description, String serverContext) throws DataSourceException;

    // Delete Library.
    public Boolean deleteLibrary(ObjectIdentity libraryId) throws DataSourceException;

    // Other Methods
    public List<Map<String, String>> getServerContexts();

    /**
     * Service methods for exporting tables to LASR.
     */
    // Which LASR servers are available.
    public List<DCMLASRServerInfoDTO> getLASRServerInfo();

    // Export tables to LASR
    public String exportToLASR(DCMLASRServerInfoDTO lasrDTO, List<?> dsList) throws DataSourceException;
}
