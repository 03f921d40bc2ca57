/* Stand-in for the platform's metadata server (not part of this project): an in-memory object. */
package com.ralnoro.services.information.metadata;

/** A column of a table, with its SAS type (N or C), length and format. */
public class MdColumn implements ColumnInterface {
    private String name;
    private String description;
    private String type;
    private String format;
    private int length;

    public void setName(String name) { this.name = name; }
    public void setDescription(String description) { this.description = description; }
    public void setType(String type) { this.type = type; }
    public void setFormat(String format) { this.format = format; }
    public void setLength(int length) { this.length = length; }

    public ColumnAttributes getColumnAttributes() {
        return new ColumnAttributes(name, description, type, format, length);
    }
}
