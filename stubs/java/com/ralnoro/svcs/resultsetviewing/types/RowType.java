/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.resultsetviewing.types;

import java.util.List;

public class RowType {
    private final RowData rowData;

    public RowType(List<CellType> cells) {
        this.rowData = new RowData(cells);
    }

    public RowData getRowData() { return rowData; }

    /** The cells of a row. */
    public static class RowData {
        private final List<CellType> cells;

        RowData(List<CellType> cells) {
            this.cells = cells;
        }

        public List<CellType> getCells() { return cells; }
    }
}
