package com.ralnoro.dcm.versions.client;

import com.ralnoro.dcm.versions.dto.VersionDTO;
import com.ralnoro.dcm.versions.exception.DCMVersionsException;

import java.util.List;

/**
 *<h1> Manage versions of DCM artifacts</h1>
 *
 */
public interface SASVersionService {
	
	/**
	 *  <h1>Save a version of this object to the VersionService</h1>
	 * @param versionDTO the version to save
	 * @return VersionDTO the saved version
	 * @throws DCMVersionsException
	 */	
	VersionDTO saveVersion(VersionDTO versionDTO) throws DCMVersionsException;

	/**
	 * <h1>Retrieve the versions of an object</h1>
	 * @param objectSk sk of the versioned object
	 * @param objectType element type of the versioned object
	 * @return List of VersionDTO
	 */
	List<VersionDTO> getVersions(Object objectSk,String objectType);

	/**
	 *  <h1>get a single version DTO of an artifact</h1>
	 * @param objectSk sk of the versioned object
	 * @param objectType element type of the versioned object
	 * @return a VersionDTO
	 */
	VersionDTO getVersion(Object objectSk,String objectType);
}
