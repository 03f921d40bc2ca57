/* Stand-in for the platform's metadata server (not part of this project): one in-memory store. */
package com.ralnoro.services.information;

import com.ralnoro.services.information.metadata.MdGroup;
import com.ralnoro.services.information.metadata.MdObject;
import com.ralnoro.services.information.metadata.MdPropertySet;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.user.UserContextInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The metadata server: holds every metadata object, answers searches and path look-ups, and
 * creates groups and property sets. Its objects are created in the seed file or through the
 * content services.
 */
public class MetadataServer implements ServerInterface, InformationServiceInterface, RepositoryInterface {
    private final List<MdObject> objects = new ArrayList<MdObject>();
    private int lastId;

    /** Adds an object and returns its new id. */
    public synchronized String register(MdObject object) {
        objects.add(object);
        return String.format("A5DCM001.A%07d", ++lastId);
    }

    public synchronized void remove(MdObject object) {
        objects.remove(object);
    }

    public synchronized <T> List<T> findAll(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (MdObject object : objects) {
            if (type.isInstance(object)) {
                found.add(type.cast(object));
            }
        }
        return found;
    }

    public MdObject findById(String id) {
        for (MdObject object : findAll(MdObject.class)) {
            if (object.getIdentifier().equals(id)) {
                return object;
            }
        }
        return null;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public List search(FilterInterface filter) {
        List found = new ArrayList();
        for (MdObject object : findAll(MdObject.class)) {
            if (filter.matches(object)) {
                found.add(object);
            }
        }
        return found;
    }

    @SuppressWarnings("rawtypes")
    public List search(UserContextInterface user, FilterInterface filter) {
        return search(filter);
    }

    public Object getObjectByPath(PathUrl path) {
        for (MdObject object : findAll(MdObject.class)) {
            if (object.getPathUrl().toString().equals(path.toString())) {
                return object;
            }
        }
        return null;
    }

    public Object newMetadata(Object parent, String name, RepositoryInterface repository, String type) {
        return newMetadata(parent, name, type);
    }

    public Object newMetadata(Object parent, String name, String type) {
        MdObject object;
        if ("Group".equals(type)) {
            object = new MdGroup(this);
        } else if ("PropertySet".equals(type)) {
            object = new MdPropertySet(this);
        } else {
            throw new IllegalArgumentException("Cannot create metadata of type " + type);
        }
        object.setName(name);
        return object;
    }

    public String getISName() {
        return "Foundation";
    }

    public String getHost() {
        return "localhost";
    }

    public int getPort() {
        return 8561;
    }

    public RepositoryInterface getFoundationRepository() {
        return this;
    }
}
