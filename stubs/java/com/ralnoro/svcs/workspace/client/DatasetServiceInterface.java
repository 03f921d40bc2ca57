/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.resultsetviewing.types.ResultSetViewType;

import java.math.BigInteger;

public interface DatasetServiceInterface {
    void setViewByColumn(boolean byColumn);

    /** A page of rows from the row number (1 is the first row). */
    ResultSetViewType viewAbsolute(BigInteger row);

    ResultSetViewType viewNext();

    boolean isAfterLast();

    void destroy();
}
