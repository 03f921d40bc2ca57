/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.resultsetviewing.types;

import java.util.List;

public class ResultSetViewType {
    private final List<RowType> rows;

    public ResultSetViewType(List<RowType> rows) {
        this.rows = rows;
    }

    public List<RowType> getRows() { return rows; }
}
