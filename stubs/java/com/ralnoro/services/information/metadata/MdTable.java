/* Stand-in for the platform's metadata server (not part of this project): an in-memory object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.svcs.content.platform.di.client.Table;

import java.util.ArrayList;
import java.util.List;

/** A registered table of a library; its SAS name defaults to its metadata name. */
public class MdTable extends MdObject implements PhysicalTableInterface, Table {
    private MdLibrary library;
    private String sasTableName;
    private long numRows;
    private List<ColumnInterface> columns = new ArrayList<ColumnInterface>();

    public MdTable(MetadataServer server) {
        super(server, "PhysicalTable", "Table");
    }

    public SASLibraryInterface getLibrary() { return library; }
    public void setLibrary(MdLibrary library) { this.library = library; }
    public String getTableName() { return getName(); }
    public void setSasTableName(String sasTableName) { this.sasTableName = sasTableName; }
    public long getNumRows() { return numRows; }
    public void setNumRows(long numRows) { this.numRows = numRows; }
    public List<ColumnInterface> getColumns() { return columns; }
    public void setColumns(List<ColumnInterface> columns) { this.columns = columns; }

    public PhysicalTableAttributes getPhysicalTableAttributes() {
        return new PhysicalTableAttributes(sasTableName == null ? getName() : sasTableName);
    }
}
