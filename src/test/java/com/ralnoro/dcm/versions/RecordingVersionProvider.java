/*
 * Test version provider whose answers all carry the label set through setLabel as the version id.
 * saveVersion stamps that label on the version it is given, while getVersions and getVersion build
 * a new version each time. setTypes chooses the object types it claims.
 */
package com.ralnoro.dcm.versions;

import com.ralnoro.dcm.versions.client.SASVersionProvider;
import com.ralnoro.dcm.versions.dto.VersionDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A version provider of the tests: answers with versions whose id is its label. */
public class RecordingVersionProvider implements SASVersionProvider {
	private String label;
	/**
	 * Starts empty, so canProvideForType is false for every type until setTypes is called.
	 */
	private List<String> types = Collections.emptyList();

	public void setLabel(String label) {
		this.label = label;
	}

	public void setTypes(String[] types) {
		this.types = Arrays.asList(types);
	}

	private VersionDTO version() {
		VersionDTO version = new VersionDTO();
		version.id = label;
		return version;
	}

	public VersionDTO saveVersion(VersionDTO version) {
		// Changes and returns the caller's own object rather than a copy, and leaves every other
		// field as it was.
		version.id = label;
		return version;
	}

	public List<VersionDTO> getVersions(Object objectSk, String objectType) {
		return Collections.singletonList(version());
	}

	public VersionDTO getVersion(Object objectSk, String objectType) {
		return version();
	}

	public Boolean canProvideForType(String objectType) {
		return types.contains(objectType);
	}
}
