/*
 * Maps a server-context name to the name of a logical workspace server, using the injected
 * ServerService to list all logical servers. The ServerService and UserSessionFactory must be
 * injected through their setters before use.
 */
package com.ralnoro.dcm.datasources.impl;

import com.ralnoro.dcm.dataviewer.execution.sasworkspace.server.SasWorkspaceManagementServiceImpl;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.resource.platform.server.client.LogicalServer;
import com.ralnoro.svcs.resource.platform.server.client.LogicalWorkspaceServer;
import com.ralnoro.svcs.resource.platform.server.client.ServerContext;
import com.ralnoro.svcs.resource.platform.server.client.ServerService;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

public class DCMWorkspaceManagementServiceImpl extends SasWorkspaceManagementServiceImpl {
	private static Logger log = Logger
			.getLogger(DCMWorkspaceManagementServiceImpl.class);

	private UserSessionFactory userSessionFactory;
	private ServerService serverService;

	private UserContextInterface getCurrentUserContext() throws RemoteException {
		return userSessionFactory.getLocalUser();
	}

	public UserSessionFactory getUserSessionFactory() {
		return userSessionFactory;
	}

	public void setUserSessionFactory(UserSessionFactory userSessionFactory) {
		this.userSessionFactory = userSessionFactory;
	}
	
	public void setServerService(ServerService serverService) {
		this.serverService = serverService;
	}
	
	/**
	 * A null name defaults to "SASApp". The first workspace server whose context matches is
	 * returned. With no match, the last workspace server seen is returned, and null only when
	 * there are none. For example, with W1 in context A and W2 in context B, asking for "C"
	 * returns "W2".
	 */
	public String getQualifiedWorkspaceServerName(String serverName) throws Exception {
		if (serverName == null) {
			serverName = "SASApp";
		}	
		String lastLogicalName = null;
		LogicalServer[] servers = serverService.getLogicalServersFull();
		for (LogicalServer logicalServer : servers) {
			// Only workspace servers count, both for a match and as the fallback.
			if (logicalServer instanceof LogicalWorkspaceServer) {
				lastLogicalName = logicalServer.getName();
				// The context target is cast to ServerContext, and its name is compared
				// case-sensitively with equals.
				if (((ServerContext)logicalServer.getServerContext().getTarget()).getName().equals(serverName)) {
					log.debug("return the logical server name:"+lastLogicalName +" for the workspace server:"+serverName);
					return lastLogicalName;
				}
			}
		}
		log.debug("return the last logical server name:"+lastLogicalName);
		return lastLogicalName;
	}
}
