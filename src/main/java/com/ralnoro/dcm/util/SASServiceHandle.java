/*
 * Runs SAS code on a workspace server chosen from a library's metadata and reads results back.
 * exportToLasr, registerTables and getAllAvailableTables each call initWorkspace, which finds the
 * library by id, takes its first workspace server and opens a workspace held in an instance field.
 * They then submit code through runSASStatement or read a dataset through getTableData, and call
 * destroyWorkspace in a finally block. The code comes from templates in a classpath properties
 * file, loaded once when the class is initialized and filled in with String.format.
 */
package com.ralnoro.dcm.util;

import com.ralnoro.dcm.datasources.dto.DataSourceDTO;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.IdFilter;
import com.ralnoro.services.information.metadata.LogicalServerInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.client.MissingIdentityForDomainException;
import com.ralnoro.svcs.resultsetviewing.client.ResultSetViewingServiceExceptionHolder;
import com.ralnoro.svcs.resultsetviewing.types.CellType;
import com.ralnoro.svcs.resultsetviewing.types.ResultSetViewType;
import com.ralnoro.svcs.resultsetviewing.types.RowType;
import com.ralnoro.svcs.saslog.client.types.LogLineItem;
import com.ralnoro.svcs.saslog.client.types.SASLogSummary;
import com.ralnoro.svcs.workspace.client.ConnectionExceptionHolder;
import com.ralnoro.svcs.workspace.client.DataServiceInterface;
import com.ralnoro.svcs.workspace.client.DatasetServiceInterface;
import com.ralnoro.svcs.workspace.client.GeneralServiceExceptionHolder;
import com.ralnoro.svcs.workspace.client.IllegalArgumentExceptionHolder;
import com.ralnoro.svcs.workspace.client.LanguageServiceInterface;
import com.ralnoro.svcs.workspace.client.LibrefServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceFactoryServiceInterface;
import com.ralnoro.svcs.workspace.client.WorkspaceServiceInterface;
import com.ralnoro.svcs.workspace.client.types.OpenDatasetType;
import com.ralnoro.svcs.workspace.client.types.SubmitType;
import com.ralnoro.svcs.workspace.client.types.UseLibref;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class encapsulates the bits of logic in Data Manager that interact with the SAS Services. Includes running Code
 * on SAS Servers, working with SAS library and table constructs, etc.
 * 
 * 
 */
public class SASServiceHandle
{
    /** SAS code templates loaded from sascode.properties. */
    private static Properties queries = new Properties();

    private static final Logger logger = Logger.getLogger(SASServiceHandle.class);

    /**
     * Name of the logical workspace server picked by initWorkspace; it is used only in error and
     * warning messages.
     */
    private String workspaceServerName;

    /**
     * The open workspace, or null when none is open. initWorkspace opens one only when this is
     * null, and destroyWorkspace clears it after a successful destroy, so all calls on one
     * instance share it.
     */
    private WorkspaceServiceInterface workspace;

    /**
     * The pullAllTablesList template receives libRef and libName as its two format arguments;
     * registerTableInLib receives the library short id, the table name and the metadata
     * description.
     */
    private static final String ALL_TABLES_CODE_KEY = "pullAllTablesList";

    private static final String REGISTER_TABLE_CODE_KEY = "registerTableInLib";

    /**
     * If the file is missing or unreadable the error is only logged and queries stays empty;
     * getProperty then returns null, and every String.format call that uses a template throws
     * NullPointerException.
     */
    static
    {
        InputStream queryFile = SASServiceHandle.class.getResourceAsStream("/com/ralnoro/dcm/util/sascode/sascode.properties");

        try
        {
            if (queryFile == null)
            {
                throw new IOException("sascode.properties not found");
            }
            try
            {
                queries.load(queryFile);
            }
            finally
            {
                queryFile.close();
            }
        }
        catch (IOException e)
        {
            logger.error("Unable to load query file", e);
        }
    }
    public SASServiceHandle()
    {

    }
    /**
     * Returns a two-element array: element 0 holds the text from generateLibref and element 1
     * holds the library's libref. When the search finds nothing or the first match is not a SAS
     * library, both elements stay null. A null generateLibref result leaves element 0 as "".
     */
    public String[] getLibraryRef(String selectedLibraryId, UserContextInterface user) throws ServiceException, RemoteException
    {
        String[] retArray = new String[2];

        ServerInterface serverInterface = user.getAuthServer();

        // Need to get the metadata library.
        FilterInterface filter = new IdFilter(selectedLibraryId);
        List<MetadataInterface> metaInterfaces = serverInterface.search(filter);

        if (metaInterfaces.size() > 0)
        {
            MetadataInterface metaInterface = metaInterfaces.get(0);
            if (metaInterface instanceof SASLibraryInterface)
            {
                SASLibraryInterface library = (SASLibraryInterface)metaInterface;

                String libRefStatement = library.generateLibref();
                StringBuilder sb = new StringBuilder();

                if (libRefStatement != null)
                {
                    // Splitting on single spaces and re-appending each token with one space keeps
                    // inner runs of spaces. It drops trailing spaces and adds exactly one at the
                    // end, so "a b;" becomes "a b; ".
                    String[] tmp = libRefStatement.split(" ");

                    for (String str : tmp)
                    {
                        sb.append(str).append(" ");
                    }
                }

                retArray[0] = sb.toString();
                retArray[1] = library.getLibref();
            }
        }

        return retArray;
    }

    private void initWorkspace(String libId, UserContextInterface user) throws ServiceException, RemoteException, GeneralServiceExceptionHolder,
            IllegalArgumentExceptionHolder, MissingIdentityForDomainException, ConnectionExceptionHolder
    {
        // An open workspace is reused. Otherwise the factory from BeanUtil is needed, and if it is
        // null the error is logged and the factory call below throws NullPointerException.
        if (workspace == null)
        {
            WorkspaceFactoryServiceInterface workspaceFactoryService = BeanUtil.getWorkspaceFactoryService();

            if (null == workspaceFactoryService)
            {
                logger.error("getWorkspaceFactoryService() is null");
            }
            workspaceServerName = getWorkspaceNameForLibrary(libId, user);
            workspace = workspaceFactoryService.newWorkspaceByLogicalName(workspaceServerName);
        }
    }

    /**
     * Returns the name of the first workspace server attached to the library. It returns null when
     * the id matches nothing, when the match is not a SAS library, or when the library lists no
     * workspace servers.
     */
    private String getWorkspaceNameForLibrary(String selectedLibraryId, UserContextInterface user) throws ServiceException, RemoteException
    {
        ServerInterface serverInterface = user.getAuthServer();

        // Need to get the metadata library.
        FilterInterface filter = new IdFilter(selectedLibraryId);
        List<MetadataInterface> metaInterfaces = serverInterface.search(filter);
        if (metaInterfaces.size() > 0)
        {
            // Fetch the workspace names for the library.
            MetadataInterface metaInterface = metaInterfaces.get(0);
            if (metaInterface instanceof SASLibraryInterface)
            {
                SASLibraryInterface library = (SASLibraryInterface)metaInterface;

                library.getUsingPackages();
                List<LogicalServerInterface> workspaceServers = library.getWorkspaceServers();
                Iterator<LogicalServerInterface> i = workspaceServers.iterator();

                if (i.hasNext())
                {
                    LogicalServerInterface server = i.next();
                    logger.debug("workspace server name:" + server.getName());
                    // Use the first workspace server found.
                    return server.getName();
                }
            }
        }
        return null;
    }

    /**
     * Returns "" when the code produced no SAS errors and otherwise each error line followed by
     * "\n". Exceptions in the body come back as their toString() instead of being thrown. A null
     * error list is turned into a GeneralServiceExceptionHolder, which the catch below converts
     * into that string.
     */
    public String exportToLasr(String sasCode, String selectedLibraryId, UserContextInterface user)
    {
        try
        {
            initWorkspace(selectedLibraryId, user);
            List<LogLineItem> errors = runSASStatement(sasCode);
            if(errors == null)
            {
                throw new GeneralServiceExceptionHolder("Unable to submit SAS code to workspace " + workspaceServerName);
            }
            if(errors.size() == 0)
            {    
                return "";
            }
            else
            {
                StringBuffer sb = new StringBuffer();
                for(LogLineItem log:errors)
                {
                    sb.append(log.getLine());
                    sb.append("\n");
                }
                
                return sb.toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return e.toString();
        }
        finally
        {
            destroyWorkspace();
        }
    }

    /**
     * One workspace serves the whole list. Each DTO is marked with setError(true) when submission
     * failed (null list) or the log has SAS errors, and processing continues with the next table.
     * The same list, changed in place, is returned. An exception from initWorkspace propagates
     * after the finally block has run.
     */
    public List<DataSourceDTO> registerTables(List<DataSourceDTO> tableDTOList, String selectedLibraryId, UserContextInterface user) throws ServiceException,
            RemoteException, GeneralServiceExceptionHolder, IllegalArgumentExceptionHolder, MissingIdentityForDomainException, ConnectionExceptionHolder
    {
        try
        {
            initWorkspace(selectedLibraryId, user);

            for (DataSourceDTO dSource : tableDTOList)
            {
                List<LogLineItem> errors = this.registerTable(selectedLibraryId, dSource);

                if (errors == null || !errors.isEmpty())
                {
                    dSource.setError(true);
                }
            }
        }
        finally
        {
            destroyWorkspace();
        }

        return tableDTOList;
    }

    /**
     * Needs an open workspace, as registerTables ensures; with none open, runSASStatement returns
     * null.
     */
    public List<LogLineItem> registerTable(String selectedLibraryId, DataSourceDTO dSource) throws GeneralServiceExceptionHolder
    {
        // Keeps the text after the first '.', so "abc.def" gives "def"; an id without '.' makes
        // indexOf return -1, and the whole id is used.
        String libShortId = selectedLibraryId.substring(selectedLibraryId.indexOf('.') + 1);
        String sasCode = String.format(queries.getProperty(REGISTER_TABLE_CODE_KEY), libShortId, dSource.getName(), dSource.getMetadataDescription());
        return runSASStatement(sasCode);
    }

    public List<String> getAllAvailableTables(String selectedLibraryId, UserContextInterface user, String libRef, String libName) throws ServiceException,
            RemoteException, GeneralServiceExceptionHolder, IllegalArgumentExceptionHolder, MissingIdentityForDomainException, ConnectionExceptionHolder,
            ResultSetViewingServiceExceptionHolder, com.ralnoro.svcs.resultsetviewing.client.IllegalArgumentExceptionHolder
    {
        List<String> retList = new ArrayList<String>();
        try
        {
            initWorkspace(selectedLibraryId, user);
            String sasCode = String.format(queries.getProperty(ALL_TABLES_CODE_KEY), libRef, libName);
            // Only a failed submission stops here; SAS errors in the log do not. The table names
            // are then read from dataset contout in library work, as written by the submitted
            // template.
            if (runSASStatement(sasCode) == null)
            {
                throw new GeneralServiceExceptionHolder("Unable to submit SAS code to workspace " + workspaceServerName);
            }

            List<RowType> allTableRows = getTableData("work", "contout");
            if (allTableRows != null)
            {
                for (RowType row : allTableRows)
                {
                    List<CellType> cells = row.getRowData().getCells();
                    String memName = "";
                    String memType = "";
                    // Columns are matched case-insensitively on "name" and "memtype". A row
                    // without a name column adds "", and rows whose memtype is "index" in any case
                    // are skipped. Names are not deduplicated.
                    for (CellType cell : cells)
                    {
                        if (cell.getColumnName().compareToIgnoreCase("name") == 0)
                        {
                            memName = cell.getContent().trim();
                        }
                        else if (cell.getColumnName().compareToIgnoreCase("memtype") == 0)
                        {
                            memType = cell.getContent().trim();
                        }
                    }
                    if (!memType.equalsIgnoreCase("index"))
                        retList.add(memName);
                }
            }
        }
        finally
        {
            destroyWorkspace();
        }

        return retList;
    }

    /** Destroys the workspace, if any, so that the next call opens a new one. */
    private void destroyWorkspace()
    {
        // workspace is cleared only after destroy succeeds. If destroy throws
        // GeneralServiceExceptionHolder, the error is logged, the field keeps the old workspace,
        // and the next initWorkspace reuses it instead of opening a new one.
        try
        {
            if (null != workspace)
            {
                workspace.destroy();
                workspace = null;
            }
        }
        catch (GeneralServiceExceptionHolder gseHolder)
        {
            logger.error(gseHolder.getMessage(), gseHolder);
        }
    }

    /**
     * A null result means submission failed: any exception, including a NullPointerException when
     * no workspace is open, is logged and null is returned. An empty list means the log summary
     * held no SAS errors, a difference callers rely on. A new language service is taken on each
     * call and destroyed in the finally block.
     */
    private List<LogLineItem> runSASStatement(String sasCode) throws GeneralServiceExceptionHolder
    {
        logger.debug("sasCode to run:\n" + sasCode);
        LanguageServiceInterface languageService = null;

        try
        {
            languageService = workspace.getLanguageService(null);

            SubmitType code = new SubmitType();
            code.setSourceLine(sasCode);

            languageService.submit(code);
            SASLogSummary sasLogSummary = languageService.getSASLogSummary();
            return sasLogSummary.getSASErrors().getItems();
        }
        catch (Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        finally
        {
            if (null != languageService)
            {
                languageService.destroy();
            }
        }
        return null;
    }

    private List<RowType> getTableData(String libName, String datasetName) throws GeneralServiceExceptionHolder, ResultSetViewingServiceExceptionHolder,
            com.ralnoro.svcs.resultsetviewing.client.IllegalArgumentExceptionHolder
    {
        DatasetServiceInterface dataset = null;

        try
        {
            dataset = getDataServiceInterface(libName, datasetName);

            if (dataset == null)
            {
                return null;
            }

            ResultSetViewType rowView;


            // Row-wise viewing starts at row 1. viewNext pages are then appended to the first
            // page's list until isAfterLast reports the end, so the result holds every row read.
            // The dataset is destroyed in the finally block even when paging fails.
            dataset.setViewByColumn(false);
            rowView = dataset.viewAbsolute(BigInteger.valueOf(1));
            List<RowType> rows = rowView.getRows();

            while (!dataset.isAfterLast())
            {
                rowView = dataset.viewNext();
                rows.addAll(rowView.getRows());
            }

            return rows;
        }
        finally
        {
            if (dataset != null)
            {
                dataset.destroy();
            }
        }

    }

    /**
     * Opens the named dataset read-only with random access through a libref in the current
     * workspace. The libref and data service are released in the finally block, but the returned
     * dataset stays open, and the caller must destroy it, as getTableData does. A missing data
     * service or libref throws GeneralServiceExceptionHolder, which is logged and rethrown. A
     * dataset that cannot be opened only logs a warning and returns null.
     */
    private DatasetServiceInterface getDataServiceInterface(String libraryName, String datasetName) throws GeneralServiceExceptionHolder,
            ResultSetViewingServiceExceptionHolder, com.ralnoro.svcs.resultsetviewing.client.IllegalArgumentExceptionHolder
    {
        DataServiceInterface dataService = null;
        LibrefServiceInterface libref = null;
        DatasetServiceInterface dataset = null;

        try
        {
            // **************** Get the LibrefServiceInterface now... ********************
            dataService = workspace.getDataService(null);

            if (dataService != null)
            {
                UseLibref useLibref = new UseLibref();
                useLibref.setLibrefName(libraryName);
                useLibref.setListeningForEvents(false);
                // Get the LibrefServiceInterface
                libref = dataService.useLibref(useLibref);
            }
            else
            {
                logger.warn("Unable to locate dataservice from workspace " + workspaceServerName);
                throw new GeneralServiceExceptionHolder();
            }
            // **************** Ok, we HAVE a libref. Let's open some datasets. ********************
            if (libref != null)
            {
                // Create the openDataset type.
                OpenDatasetType openDataset = new OpenDatasetType();
                openDataset.setDatasetName(datasetName); // The name of the dataset to open
                openDataset.setIsReadonly(true); // Set this to false if you want this to be a read-write dataset
                openDataset.setIsSequential(false); // Only set this to true if you want only forward scrolling available through the dataset
                // Opens the dataset and returns a reference to the dataset. The dataset is
                // merely a representation of the data. Indeed, most of the data within the
                // datasest isn't even loaded at this point.
                dataset = libref.openDataset(openDataset);
            }
            else
            {
                logger.warn("Unable to locate library " + libraryName + " in workspace " + workspaceServerName);
                throw new GeneralServiceExceptionHolder();
            }
            if (dataset == null)
            {
                logger.warn("Unable to dataset " + datasetName + " within library " + libraryName + " from workspace " + workspaceServerName);
            }
        }
        catch (GeneralServiceExceptionHolder e)
        {
            logger.error(e);
            throw e;
        }
        finally
        {
            if (libref != null)
            {
                libref.destroy();
            }

            if (dataService != null)
            {
                dataService.destroy();
            }
        }
        return dataset;
    }

}
