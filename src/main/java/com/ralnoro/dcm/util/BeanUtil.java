/*
 * Holds the Spring ApplicationContext and a set of service references in static fields, so code
 * that is not a Spring bean can reach them through static getters. Spring calls
 * setApplicationContext on an instance. The other values are assigned by whatever calls their
 * setters, and until then each getter returns null. Most of the fields are volatile, so a value
 * written by one thread is seen by later reads on other threads. getBeansForInterface uses the
 * stored context to collect beans of one type across that context and its ancestors.
 */
package com.ralnoro.dcm.util;

import com.ralnoro.services.user.UserContext;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.content.folder.client.FolderService;
import com.ralnoro.svcs.content.navigation.client.NavigationService;
import com.ralnoro.svcs.content.platform.di.client.LibraryService;
import com.ralnoro.svcs.content.platform.di.client.TableService;
import com.ralnoro.svcs.resource.platform.serverdata.client.ServerDataService;
import com.ralnoro.svcs.workspace.client.WorkspaceFactoryServiceInterface;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Application context wrapper.
 *
 */
public class BeanUtil implements ApplicationContextAware {

    private static volatile ApplicationContext context;
    private static volatile UserSessionFactory userSessionFactory;

    private static volatile UserContext adminUser;

    private static WorkspaceFactoryServiceInterface workspaceFactoryService;

    private static volatile LibraryService libraryService;

    private static volatile FolderService folderService;
    private static volatile ServerDataService serverService;
    private static volatile TableService tableService;
    
    private static volatile NavigationService navigationService;

    
    
    public static NavigationService getNavigationService() {
        return navigationService;
    }

    public static void setNavigationService(NavigationService navigationService) {
        BeanUtil.navigationService = navigationService;
    }

    public static TableService getTableService() {
        return tableService;
    }

    public static void setTableService(TableService tableService) {
        BeanUtil.tableService = tableService;
    }

    /**
     * Unlike the other setters this one is an instance method, so it must be called on a BeanUtil
     * object, such as the one Spring creates. It still writes the shared static field.
     */
    public void setLibraryService(LibraryService _libraryService) {
        BeanUtil.libraryService = _libraryService;
    }


    public static LibraryService getLibraryService() { return libraryService; }

    public static FolderService getFolderService() {
        return folderService;
    }

    public static void setFolderService(FolderService folderService) {
        BeanUtil.folderService = folderService;
    }

    public static ServerDataService getServerService() {
        return serverService;
    }

    public static void setServerService(ServerDataService serverService) {
        BeanUtil.serverService = serverService;
    }

    /* (non-Javadoc)
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
     */
    @Override
    public void setApplicationContext(ApplicationContext ctx) throws BeansException {
        // Only the first context is kept; a later call, for example from a second BeanUtil bean,
        // leaves the stored context unchanged.
        context = context == null ? ctx : context;
    }

    /**
     * @return the context
     */
    public static ApplicationContext getContext() {
        return context;
    }

    /**
     * Search through all contexts and return all beans of a given type.
     * @param        interfaceName        The fully qualified name of the interface the beans must implement
     * @return        A list of beans that match the requested interface, or null if the interface class is not found.
     */
    @SuppressWarnings("unchecked")
    public static < T > List< T > getBeansForInterface( String interfaceName ) {

        // The method returns null only when the class name cannot be loaded. With no stored
        // context the loop never runs and the result is an empty list.
        ArrayList< T > retList = new ArrayList<>();
        Class< T > interfaceClass = null;

        try {
            interfaceClass = ( Class< T > )Class.forName( interfaceName );
        } catch ( ClassNotFoundException e ) {
            return null;
        }

        ApplicationContext ctx = BeanUtil.getContext();

        try {
            // Walks from the stored context up through each parent. getBeanNamesForType looks only
            // at the given context's own definitions, so beans of a child come before those of its
            // parents, and each level adds its own matches.
            while ( null != ctx ) {
                String[] beans = ctx.getBeanNamesForType(interfaceClass);

                for (int i = 0; i < beans.length; i++) {
                    // getBean also creates beans not yet instantiated, such as lazy singletons; a
                    // prototype-scoped match yields a new instance on each call.
                    T element = ( T )ctx.getBean( beans[i] );
                    retList.add(element);
                }

                ctx = ctx.getParent();
            }
        } catch (IllegalStateException is) {
            // An IllegalStateException, which a context throws when it is not yet refreshed or is
            // already closed, ends the walk; the beans gathered before it are still returned.
            System.out.println("Request for type '" + interfaceClass + "' ignored. No Context.");
        }

        return retList;
    }

    /**
     * @return the userSessionFactory
     */
    public static UserSessionFactory getUserSessionFactory() {
        return userSessionFactory;
    }

    /**
     * @param userSessionFactory the userSessionFactory to set
     */
    public static void setUserSessionFactory(final UserSessionFactory userSessionFactory) {
        BeanUtil.userSessionFactory = userSessionFactory;
    }

    /**
     * @return the workspaceFactoryService
     */
    public static WorkspaceFactoryServiceInterface getWorkspaceFactoryService() {
        return workspaceFactoryService;
    }

    /**
     * @param workspaceFactoryService the workspaceFactoryService to set
     */
    public static void setWorkspaceFactoryService(final WorkspaceFactoryServiceInterface workspaceFactoryService) {
        BeanUtil.workspaceFactoryService = workspaceFactoryService;
    }

    /**
     * @return the adminUser
     */
    public static UserContext getAdminUser() {
        return adminUser;
    }

    /**
     * @param adminUser the adminUser to set
     */
    public static void setAdminUser(UserContext adminUser) {
        BeanUtil.adminUser = adminUser;
    }
}
