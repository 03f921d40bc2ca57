/*
 * Serializable pair of a type and a name that points at a library, with an empty constructor and a
 * two-argument one.
 */
package com.ralnoro.dcm.datasources.rest.api;

import java.io.Serializable;

/**
 * Reference to the metadata library that holds a data source's table.
 */
public class DataGroupReference implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String name;

	/**
	 * Leaves type and name null; the setters fill them later.
	 */
	public DataGroupReference() {
	}

	public DataGroupReference(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
