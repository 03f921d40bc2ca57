/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.content.platform.di.client;

import com.ralnoro.services.information.MetadataServer;
import com.ralnoro.services.information.metadata.MdFolder;
import com.ralnoro.services.information.metadata.MdLibrary;
import com.ralnoro.services.information.metadata.MdObject;
import com.ralnoro.services.information.metadata.MdTable;
import com.ralnoro.services.information.metadata.ServerContextInterface;
import com.ralnoro.svcs.common.client.ReferenceList;
import com.ralnoro.svcs.commons.ObjectIdentity;
import com.ralnoro.svcs.content.folder.client.Folder;
import com.ralnoro.svcs.resource.platform.serverdata.client.ServerContext;

import java.util.ArrayList;
import java.util.List;

/** The libraries of the metadata store, as content. */
public class LibraryService {
    private final MetadataServer server;

    public LibraryService(MetadataServer server) {
        this.server = server;
    }

    /** The library with the id, or null. */
    public Library getLibraryById(ObjectIdentity identity) {
        MdObject found = server.findById(identity.getId());
        return found instanceof MdLibrary ? toLibrary((MdLibrary) found) : null;
    }

    public List<Library> getLibraries() {
        List<Library> libraries = new ArrayList<Library>();
        for (MdLibrary library : server.findAll(MdLibrary.class)) {
            libraries.add(toLibrary(library));
        }
        return libraries;
    }

    public Library createLibrary(Folder parent, Library library) {
        if (parent == null) {
            throw new IllegalArgumentException("No folder to create library " + library.getName() + " in");
        }
        MdLibrary created = new MdLibrary(server);
        created.setFolder((MdFolder) parent);
        created.setName(library.getName());
        created.setDescription(library.getDescription());
        created.setLibref(library.getLibref());
        created.setEngine(library.getEngine());
        created.setDirectories(library.getDirectories());
        created.setProperties(library.getProperties());
        for (ServerContext context : library.getServerContextData().getTargetList()) {
            if (context == null) {
                throw new IllegalArgumentException("Library " + library.getName() + " names no server context");
            }
            created.getServers().add((ServerContextInterface) context);
        }
        return toLibrary(created);
    }

    public void deleteLibrary(Library library) {
        MdObject found = library == null ? null : server.findById(library.getId());
        if (!(found instanceof MdLibrary)) {
            throw new IllegalArgumentException("No such library");
        }
        server.remove(found);
    }

    /** The LIBNAME statement of the library. */
    public String generateLibname(Library library, Object server, Object options, boolean withOptions,
            boolean preassigned, boolean quoted) {
        return ((MdLibrary) this.server.findById(library.getId())).generateLibref();
    }

    private Library toLibrary(MdLibrary md) {
        Library library = new Library();
        library.setId(md.getIdentifier());
        library.setName(md.getName());
        library.setLibref(md.getLibref());
        library.setEngine(md.getEngine());
        library.setDescription(md.getDescription());
        library.setPath(md.getFolder() == null ? null : md.getFolder().getPathUrl().getDisplayPath());
        library.setDirectories(md.getDirectories());
        library.setProperties(md.getProperties());
        List<ServerContext> contexts = new ArrayList<ServerContext>();
        for (ServerContextInterface context : md.getServers()) {
            contexts.add((ServerContext) context);
        }
        library.setServerContextData(new ReferenceList<ServerContext>(contexts));
        List<Table> tables = new ArrayList<Table>();
        for (MdTable table : server.findAll(MdTable.class)) {
            if (table.getLibrary() == md) {
                tables.add(table);
            }
        }
        library.setTables(new ReferenceList<Table>(tables));
        return library;
    }
}
