/*
 * Serializable carrier of one version's metadata, passed between the version service and its
 * providers; every field is public, set directly, and may be null.
 */
package com.ralnoro.dcm.versions.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class VersionDTO implements Serializable {
	private static final long serialVersionUID = -2834675946419954181L;
	
	public String description;
	public String objectType;
	public Object objectSK;
	public String createdBy;
	public Date createdDate;
	public String modifiedBy;
	public Date modifiedDate;
	public Long enversHstSk;
	public Object versionSk;
	public String id;
	public Boolean edited;
	public Boolean finalized;
	public Map customAttributes;
	


}
