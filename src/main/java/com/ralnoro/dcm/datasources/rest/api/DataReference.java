/*
 * Serializable reference to a table by type, name and id, built empty and filled by setters, or
 * built at once with all three.
 */
package com.ralnoro.dcm.datasources.rest.api;

import java.io.Serializable;

/**
 * Reference to the metadata table a data source is built on.
 */
public class DataReference implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String name;
	private String id;

	/**
	 * Leaves all three fields null until the setters fill them.
	 */
	public DataReference() {
	}

	public DataReference(String type, String name, String id) {
		this.type = type;
		this.name = name;
		this.id = id;
	}

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
}
