/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.resource.platform.serverdata.client;

import com.ralnoro.svcs.common.client.ChildReferenceList;
import com.ralnoro.svcs.resource.platform.software.client.Connection;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** A server, with its type name (such as Server.LASR), connections and properties. */
public class ServerComponent {
    private String name;
    private String objectTypeName;
    private List<Connection> connections = new ArrayList<Connection>();
    private Properties properties = new Properties();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getObjectTypeName() { return objectTypeName; }
    public void setObjectTypeName(String objectTypeName) { this.objectTypeName = objectTypeName; }
    public ChildReferenceList<Connection> getConnections() { return new ChildReferenceList<Connection>(connections); }
    public void setConnections(List<Connection> connections) { this.connections = connections; }
    public Properties getProperties() { return properties; }
    public void setProperties(Properties properties) { this.properties = properties; }
}
