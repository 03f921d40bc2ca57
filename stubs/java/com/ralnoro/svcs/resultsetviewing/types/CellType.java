/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.resultsetviewing.types;

public class CellType {
    private final String columnName;
    private final String content;

    public CellType(String columnName, String content) {
        this.columnName = columnName;
        this.content = content;
    }

    public String getColumnName() { return columnName; }
    public String getContent() { return content; }
}
