/*
 * Contract for a pluggable version store: the version service asks canProvideForType which object
 * types it handles, then delegates saving and lookups to it.
 */
package com.ralnoro.dcm.versions.client;

import com.ralnoro.dcm.versions.dto.VersionDTO;
import com.ralnoro.dcm.versions.exception.DCMVersionsException;

import java.util.List;

public interface SASVersionProvider {
	public VersionDTO saveVersion(VersionDTO version) throws DCMVersionsException;
	
	public List<VersionDTO> getVersions(Object objectSk,String objectType);
	
	public VersionDTO getVersion(Object objectSk,String objectType);
	
	public Boolean canProvideForType(String objectType);

}
