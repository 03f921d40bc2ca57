/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information.metadata;

import java.util.List;

public interface PhysicalTableInterface extends MetadataInterface {
    SASLibraryInterface getLibrary();
    String getTableName();
    long getNumRows();
    PhysicalTableAttributes getPhysicalTableAttributes();
    List<ColumnInterface> getColumns();
}
