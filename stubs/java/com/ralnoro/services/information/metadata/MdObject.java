/* Stand-in for the platform's metadata server (not part of this project): an in-memory object. */
package com.ralnoro.services.information.metadata;

import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.services.information.RepositoryInterface;

import java.util.Date;

/** A metadata object held by the in-memory MetadataServer; it registers itself when created. */
public abstract class MdObject implements MetadataInterface {
    protected final MetadataServer server;
    private final String type;
    private final String pathType;
    private String id;
    private String name;
    private String description;
    private String guid = com.ralnoro.entities.GUID.newGUID();
    private final Date createDate = new Date();
    private MdFolder folder;

    protected MdObject(MetadataServer server, String type, String pathType) {
        this.server = server;
        this.type = type;
        this.pathType = pathType;
        this.id = server.register(this);
    }

    /** The value of a search attribute such as Name or Id, or null. */
    public String getAttribute(String attribute) {
        if ("Name".equals(attribute)) {
            return name;
        }
        return "Id".equals(attribute) ? id : null;
    }

    String getDisplayPath() {
        return (folder == null ? "" : folder.getDisplayPath()) + "/" + name;
    }

    public PathUrl getPathUrl() {
        return new PathUrl(PathUrl.PREFIX + getDisplayPath() + "(" + pathType + ")");
    }

    public String getReposKey() {
        return id + "/" + type;
    }

    public String getIdentifier() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getGUID() { return guid; }
    public void setGUID(String guid) { this.guid = guid; }
    public String getType() { return type; }
    public Date getCreateDate() { return createDate; }
    public MdFolder getFolder() { return folder; }
    public void setFolder(MdFolder folder) { this.folder = folder; }

    public RepositoryInterface getRepository() {
        return server;
    }

    public void checkout() {
    }

    public void update() {
    }

    public void checkin() {
    }

    public void refresh() {
    }
}
