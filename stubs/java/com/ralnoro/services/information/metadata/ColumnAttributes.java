/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information.metadata;

public class ColumnAttributes {
    private final String columnName;
    private final String description;
    private final String sasColumnType;
    private final String sasFormat;
    private final int columnLength;

    public ColumnAttributes(String columnName, String description, String sasColumnType, String sasFormat, int columnLength) {
        this.columnName = columnName;
        this.description = description;
        this.sasColumnType = sasColumnType;
        this.sasFormat = sasFormat;
        this.columnLength = columnLength;
    }

    public String getColumnName() { return columnName; }
    public String getDescription() { return description; }
    public String getSasColumnType() { return sasColumnType; }
    public String getSasFormat() { return sasFormat; }
    public int getColumnLength() { return columnLength; }
}
