/*
 * Serializable bean for one table column's name, description, type, format and length. Each getter
 * returns what its setter stored, with no checks or conversion.
 */
package com.ralnoro.dcm.datasources.dto;

import java.io.Serializable;

/**
 * A column of a data source's table.
 */
public class ColumnInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private String type;
	private String format;
	/**
	 * A primitive, so it reads 0 until set rather than null; nothing here rejects negative values.
	 */
	private int length;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }
	public int getLength() { return length; }
	public void setLength(int length) { this.length = length; }
}
