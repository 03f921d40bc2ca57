/* Stand-in for the platform's metadata server (not part of this project): an in-memory object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.MetadataServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A library: libref, engine, directories, the server contexts it is assigned to and its options
 * (such as PORT and TAG of a SASIOLA library).
 */
public class MdLibrary extends MdObject implements SASLibraryInterface {
    private String libref;
    private String engine = "BASE";
    private List<String> directories = new ArrayList<String>();
    private List<ServerContextInterface> servers = new ArrayList<ServerContextInterface>();
    private Properties properties = new Properties();

    public MdLibrary(MetadataServer server) {
        super(server, "SASLibrary", "Library");
    }

    /** The LIBNAME statement of the library, its options written as KEY=value. */
    public String generateLibref() {
        StringBuilder statement = new StringBuilder("LIBNAME " + libref + " " + engine);
        if (!directories.isEmpty()) {
            statement.append(" \"").append(directories.get(0)).append('"');
        }
        for (Map.Entry<Object, Object> option : properties.entrySet()) {
            statement.append(' ').append(option.getKey()).append('=').append(option.getValue());
        }
        return statement.append(';').toString();
    }

    public List<LogicalServerInterface> getWorkspaceServers() {
        List<LogicalServerInterface> workspaceServers = new ArrayList<LogicalServerInterface>();
        for (ServerContextInterface context : servers) {
            for (MdLogicalServer logicalServer : ((MdServerContext) context).getLogicalServerList()) {
                if (logicalServer.getObjectType() == MdLogicalServer.WORKSPACE) {
                    workspaceServers.add(logicalServer);
                }
            }
        }
        return workspaceServers;
    }

    public List<String> getUsingPackages() { return directories; }
    public String getReposId() { return getIdentifier(); }
    public String getLibref() { return libref; }
    public void setLibref(String libref) { this.libref = libref; }
    public String getEngine() { return engine; }
    public void setEngine(String engine) { this.engine = engine; }
    public List<String> getDirectories() { return directories; }
    public void setDirectories(List<String> directories) { this.directories = directories; }
    public List<ServerContextInterface> getServers() { return servers; }
    public void setServers(List<ServerContextInterface> servers) { this.servers = servers; }
    public Properties getProperties() { return properties; }
    public void setProperties(Properties properties) { this.properties = properties; }
}
