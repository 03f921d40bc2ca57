/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.content.folder.client;

import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.services.information.metadata.MdFolder;

/** Finds the folders of the metadata store by path. */
public class FolderService {
    private final MetadataServer server;

    public FolderService(MetadataServer server) {
        this.server = server;
    }

    /** The folder with the display path, or null. */
    public Folder getFolderByPath(String path, long type) {
        for (MdFolder folder : server.findAll(MdFolder.class)) {
            if (folder.getPathUrl().getDisplayPath().equals(path)) {
                return folder;
            }
        }
        return null;
    }
}
