package com.ralnoro.dcm.datasources.util;

import com.ralnoro.dcm.datasources.dto.DataSourceDTO;
import com.ralnoro.dcm.datasources.exception.DataSourceException;
import com.ralnoro.svcs.content.platform.di.client.Library;
import com.ralnoro.svcs.content.platform.di.client.Table;

/**
 * Static factories that turn platform Table and Library objects into DataSourceDTOs.
 */
public class DTOMapper
{

    /**
     * Creates a new dataSourceDTO for the table and library passed in
     * 
     * @param t the table
     * @param library the library containing the table
     * @return a new dataSourceDTO based off the table and library passed in
     * @throws DataSourceException if the library has no server context
     */
    public static DataSourceDTO getTableDataSourceDTO(Table t, Library library) throws DataSourceException
    {
        DataSourceDTO d = new DataSourceDTO();
        d.setName(t.getTableName());
        d.setLibId(library.getId());
        d.setLibRef(library.getLibref());
        // The first target in the server context becomes the server, and an empty target list is
        // reported as a user error. getServerContextData must not return null.
        if (library.getServerContextData().getTargetList().size() > 0)
            d.setServer(library.getServerContextData().getTargetList().get(0).getName());
        else
            throw new DataSourceException(DataSourceException.USER_ERROR_LIBRARY_MISSING_SERVER_CONTEXT);

        // Only the first directory is kept. A null or empty directory list leaves path unset.
        if (library.getDirectories() != null && library.getDirectories().size() > 0)
        {
            d.setPath(library.getDirectories().get(0));
        }

        return d;
    }

    /**
     * Creates a new dataSourceDTO from the library passed in
     * 
     * @param library the library
     * @return a new dataSourceDTO based off the library passed in
     * @throws DataSourceException if the library has no server context
     */
    public static DataSourceDTO getLibraryDataSourceDTO(Library library) throws DataSourceException
    {
        DataSourceDTO d = new DataSourceDTO();
        d.setName(library.getName());
        d.setLibId(library.getId());
        d.setLibRef(library.getLibref());
        if (library.getServerContextData().getTargetList().size() > 0)
            d.setServer(library.getServerContextData().getTargetList().get(0).getName());
        else
            throw new DataSourceException(DataSourceException.USER_ERROR_LIBRARY_MISSING_SERVER_CONTEXT);

        if (library.getDirectories() != null && library.getDirectories().size() > 0)
        {
            d.setPath(library.getDirectories().get(0));
        }

        // Only the library variant fills the metadata description, using the library's path.
        d.setMetadataDescription(library.getPath());

        return d;
    }

    /**
     * Copies the DataSourceDTO passed in and returns a duplicate
     * 
     * @param d the DTO to copy
     * @return a copy of the name, library, server and path fields
     */
    public static DataSourceDTO copyDataSourceDTO(DataSourceDTO d)
    {
        // Only name, libId, libRef, server and path are copied. Every other field keeps the new
        // DTO's default.
        DataSourceDTO d1 = new DataSourceDTO();
        d1.setName(d.getName());
        d1.setLibId(d.getLibId());
        d1.setLibRef(d.getLibRef());
        d1.setServer(d.getServer());
        d1.setPath(d.getPath());
        return d1;
    }
}
