/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.content.platform.di.client;

import com.ralnoro.svcs.common.client.ReferenceList;
import com.ralnoro.svcs.resource.platform.serverdata.client.ServerContext;

import java.util.List;
import java.util.Properties;

/** The content view of a library; path is the display path of the folder that holds it. */
public class Library {
    private String id;
    private String name;
    private String libref;
    private String engine;
    private String description;
    private String path;
    private List<String> directories;
    private ReferenceList<ServerContext> serverContextData;
    private ReferenceList<Table> tables;
    private Properties properties = new Properties();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLibref() { return libref; }
    public void setLibref(String libref) { this.libref = libref; }
    public String getEngine() { return engine; }
    public void setEngine(String engine) { this.engine = engine; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public List<String> getDirectories() { return directories; }
    public void setDirectories(List<String> directories) { this.directories = directories; }
    public ReferenceList<ServerContext> getServerContextData() { return serverContextData; }
    public void setServerContextData(ReferenceList<ServerContext> serverContextData) { this.serverContextData = serverContextData; }
    public ReferenceList<Table> getTables() { return tables; }
    public void setTables(ReferenceList<Table> tables) { this.tables = tables; }
    public Properties getProperties() { return properties; }
    public void setProperties(Properties properties) { this.properties = properties; }
}
