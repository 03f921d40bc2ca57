package com.ralnoro.dcm.dataviewer.execution.sasworkspace.server;

/**
 * Workspace server management; a subclass says which logical workspace server serves a server
 * context.
 */
public abstract class SasWorkspaceManagementServiceImpl {

	/**
	 * Maps a server context name to the qualified name of its workspace server.
	 */
	public abstract String getQualifiedWorkspaceServerName(String serverName) throws Exception;
}
