/*
 * Serializable bean for one analytic server: its name, host, port, tag, library name and SMP mode
 * flag. Every accessor pair stores and returns the value as given, with no validation.
 */
package com.ralnoro.dcm.datasources.dto;

import java.io.Serializable;

/**
 * A LASR analytic server that tables can be exported to.
 */
public class DCMLASRServerInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String host;
	/**
	 * Kept as text rather than a number, so nothing here checks its range or format.
	 */
	private String port;
	private String tag;
	private String libraryName;
	/**
	 * A primitive flag, so it reads false until setSMPMode is called.
	 */
	private boolean SMPMode;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getHost() { return host; }
	public void setHost(String host) { this.host = host; }
	public String getPort() { return port; }
	public void setPort(String port) { this.port = port; }
	public String getTag() { return tag; }
	public void setTag(String tag) { this.tag = tag; }
	public String getLibraryName() { return libraryName; }
	public void setLibraryName(String libraryName) { this.libraryName = libraryName; }
	public boolean isSMPMode() { return SMPMode; }
	public void setSMPMode(boolean SMPMode) { this.SMPMode = SMPMode; }
}
