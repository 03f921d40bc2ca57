/*
 * Keeps the relationship service's graph in step with data sources. Each data source is stored as
 * a resource of object type 814201 with id GUID+"/Datasource". Each physical table is a resource
 * of type TYPE_TABLE with id uid+"/PhysicalTable", linked to its data source by an "A"
 * relationship. Methods create, refresh, delete and re-parent these resources and links. Each one
 * logs any exception and rethrows it as a DataSourceException with a text key and showDetail set.
 * updateRuleFlowTestRelationship is built from deleteRelationships followed by addRelationship.
 */
package com.ralnoro.dcm.datasources.impl;

import com.ralnoro.dcm.datasources.client.DataSourceRelationshipService;
import com.ralnoro.dcm.datasources.dto.DataSourceDTO;
import com.ralnoro.dcm.datasources.exception.DataSourceException;
import com.ralnoro.dcm.datasources.persistence.OMRPersister;
import com.ralnoro.svcs.content.relationship.client.Relationship;
import com.ralnoro.svcs.content.relationship.client.RelationshipDirection;
import com.ralnoro.svcs.content.relationship.client.RelationshipModel;
import com.ralnoro.svcs.content.relationship.client.RelationshipService;
import com.ralnoro.svcs.content.relationship.client.Resource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementation for the services to manage the relationships between
 * data sources, physical tables, rule flows and tests.
 */
public class DataSourceRelationshipServiceImpl implements
        DataSourceRelationshipService
{

    private static Logger          logger                    = Logger.getLogger(DataSourceRelationshipServiceImpl.class);

    /**
     * Object type of table resources; also used to pick out the table link when re-parenting.
     */
    private static final long      TYPE_TABLE                = 32;

    /**
     * Appended after "/" to a uid to form a table resource id.
     */
    private static final String    TYPE_TABLE_NAME           = "PhysicalTable";

    /**
     * Injected; every method dereferences it, so it must be set before any call.
     */
    private RelationshipService    relationshipService;

    /**
     * @return the relationshipService
     */
    public RelationshipService getRelationshipService()
    {
        return relationshipService;
    }

    /**
     * @param relationshipService
     *            the relationshipService to set
     */
    public void setRelationshipService(RelationshipService relationshipService)
    {
        this.relationshipService = relationshipService;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.dcm.datasources.client.DataSourceRelationshipService#getRelatedDataSourceForMetadataTable(java.lang.String)
     */
    @Override
    public String getRelatedDataSourceForMetadataTable(final String metadataTableId) 
    	throws DataSourceException {
    	// The table resource is looked up by metadataTableId exactly as given. The code follows
    	// "A" links in the FROM direction, keeps those to type 814201, and strips the last
    	// "/segment" from the first hit's id. For example, "G1/Datasource" becomes "G1". It
    	// returns null when there is no table resource, no link, or a null resource.
    	try {
	        // first get the resource for the meta data table
	        Resource tableResource = relationshipService.getResource(TYPE_TABLE,
	                metadataTableId);
	        if (null == tableResource) {
	            return null;
	        }
	        List<Long> objectTypes = new ArrayList<Long>();
	        objectTypes.add(814201L);
	        List<String> types = new ArrayList<String>();
	        types.add("A");
	        RelationshipModel model = this.relationshipService.getRelationships(
	                tableResource, types, RelationshipDirection.FROM, objectTypes);
	        List<Relationship> containedRelationships = model.getRelationships();
	        if (containedRelationships == null || containedRelationships.isEmpty()) {
	        	logger.info("No contained relatinoship for "+metadataTableId);
	        	return null;
	        }
	        // Only the first relationship is used; any others are ignored apart from the warning.
	        if (containedRelationships.size() > 1) {
	        	logger.warn("Multiple contained relationships found for "+metadataTableId);
	        }
	        Relationship relationship = containedRelationships.get(0);
	        Resource datasource = relationship.getResource();
	        if (datasource == null) {
	        	logger.warn("Null resource for datasource found for "+metadataTableId);
	        	return null;
	        }
			String id = datasource.getId();
			int typeIndex = id.lastIndexOf('/');
			// A slash at index 0, as in "/x", fails this test, so the id is returned whole along
			// with the warning.
			if (typeIndex > 0) {
				id = id.substring(0, typeIndex);
			} else {
				logger.warn("No type slash found in "+id+" returned for "+metadataTableId);
			}
	        	       
	        return id;
    	} catch (Exception e) {
    		logger.error(e);
  	      DataSourceException de = DataSourceException.convertToDataSourceException(e, DataSourceException.USER_ERROR_RELATIONSHIP_ADD_FAILURE);
  	      de.setShowDetail(true);
  	      throw de;
    	}
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.dcm.datasources.client.DataSourceRelationshipService#addRelationship(com.ralnoro.dcm.datasources.dto.DataSourceDTO)
     */
    @Override
    public void addRelationship(DataSourceDTO ds) throws DataSourceException
    {
        // Loads every persisted data source and acts only on those whose sbipPath equals ds's
        // path. If none match, nothing is written; if several match, the steps repeat for each
        // one. A null path on a persisted source fails here and is wrapped.
        try {
        DataSourceDTO[] datasourceArray = readDataSources();
        
        for (DataSourceDTO newSource:datasourceArray){
            if(newSource.getSbipPath().equals(ds.getSbipPath())){
                // The table resource is keyed by the matched persisted source's uid, while the
                // data-source resource is keyed by ds's GUID.
                Resource taRes = this.relationshipService.getResource(TYPE_TABLE, newSource.getUid()+"/"+TYPE_TABLE_NAME);
                if(null==taRes){
                    //Create the table resource if it does not exist yet
                    taRes = this.relationshipService.createResource(ds.getSbipPath().substring(ds.getSbipPath().lastIndexOf("/")+1,ds.getSbipPath().indexOf("(")), DataSourceRelationshipServiceImpl.TYPE_TABLE, newSource.getUid()+"/"+DataSourceRelationshipServiceImpl.TYPE_TABLE_NAME);
                }
                // Saved whether it was just created or already existed.
                this.relationshipService.updateResource(taRes);
                
                Resource dsRes = this.relationshipService.getResource(814201L, ds.getGUID()+"/"+"Datasource");
                if(null==dsRes){
                    //Create the data source resource if it does not exist yet
                    dsRes = this.relationshipService.createResource(ds.getName(), 814201L, ds.getGUID()+"/"+"Datasource");
                }
                this.relationshipService.updateResource(dsRes);
                
                // A fresh model holding only this one link is handed to addRelationships.
                RelationshipModel model = new RelationshipModel(dsRes);
                Relationship node = new Relationship(taRes,"A");
                model.addRelationship(node);
                this.relationshipService.addRelationships(model);
            }
        }
        } catch (Exception e) {
        		logger.error(e);
	  	      DataSourceException de = DataSourceException.convertToDataSourceException(e, DataSourceException.USER_ERROR_RELATIONSHIP_ADD_FAILURE);
	  	      de.setShowDetail(true);
	  	      throw de;
	  	    }
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.dcm.datasources.client.DataSourceRelationshipService#deleteRelationships(com.ralnoro.dcm.datasources.dto.DataSourceDTO[])
     */
    @Override
    public void deleteRelationships(DataSourceDTO[] dtos) throws DataSourceException{
    	// Each data source is handled in its own try, so a failure stops the loop and leaves
    	// earlier ones already deleted.
    	for(DataSourceDTO ds:dtos){
    		try {
    			Resource dsRes = this.relationshipService.getResource(814201L, ds.getGUID()+"/"+"Datasource");
    			if(null!=dsRes){
    				// Links are removed before the resource itself is deleted.
    				this.relationshipService.removeAllRelationships(dsRes);
    				this.relationshipService.deleteResource(dsRes);            
    			}
    		} catch (Exception e) {
    			logger.error(e);
    			DataSourceException de = DataSourceException.convertToDataSourceException(e, DataSourceException.USER_ERROR_RELATIONSHIP_DELETE_FAILURE);
    			de.setShowDetail(true);
    			throw de;
    		}
    	}
    }
    
    /* (non-Javadoc)
     * @see com.ralnoro.dcm.datasources.client.DataSourceRelationshipService#updateRelationship(com.ralnoro.dcm.datasources.dto.DataSourceDTO)
     */
    @Override
    public void updateRelationship(DataSourceDTO ds) throws DataSourceException{
        // Creates the data-source resource, or refreshes the label and analysis date of an
        // existing one. It then ensures a table resource keyed by ds's own uid and saves both. An
        // "A" link is added only when no relationship model exists yet; an existing model is left
        // as it is.
        try{
	        Resource dsRes = this.relationshipService.getResource(814201L, ds.getGUID()+"/"+"Datasource");
	        if(null==dsRes){
	            //Create the data source resource if it does not exist yet
	            dsRes = this.relationshipService.createResource(ds.getName(), 814201L, ds.getGUID()+"/"+"Datasource");
	        } else {
	        	dsRes.setLabel(ds.getName());
	        	dsRes.setAnalysisDate(new Date());
	        }
	        this.relationshipService.updateResource(dsRes);
	        
	        Resource taRes = this.relationshipService.getResource(TYPE_TABLE, ds.getUid()+"/"+TYPE_TABLE_NAME);
	        if(null==taRes){
	            //Create the table resource if it does not exist yet
	            taRes = this.relationshipService.createResource(ds.getSbipPath().substring(ds.getSbipPath().lastIndexOf("/")+1,ds.getSbipPath().indexOf("(")), 
	            		DataSourceRelationshipServiceImpl.TYPE_TABLE, ds.getUid()+"/"+DataSourceRelationshipServiceImpl.TYPE_TABLE_NAME);
	        }
	        this.relationshipService.updateResource(taRes);
	        
	        RelationshipModel rModel = this.relationshipService.getRelationships(dsRes);
	        if(null==rModel){
	            rModel = new RelationshipModel(dsRes);
	            Relationship node = new Relationship(taRes,"A");
	            rModel.addRelationship(node);
	            this.relationshipService.addRelationships(rModel);
	        }     
        }catch(Exception e){
        	logger.error(e);
        	DataSourceException de = DataSourceException.convertToDataSourceException(e, DataSourceException.USER_ERROR_RELATIONSHIP_UPDATE_FAILURE);
	      	de.setShowDetail(true);
	      	throw de;
        }
    }
    
    /**
     * Read the list of existing data sources
     * 
     * @return array of data source objects
     * @throws Exception
     */
    private DataSourceDTO[] readDataSources() throws Exception {
        // Reads through the OMRPersister singleton, passing this service.
        return OMRPersister.getInstance(this).load(true, null);
    }

	/* (non-Javadoc)
	 * @see com.ralnoro.dcm.datasources.client.DataSourceRelationshipService#getAllDataSourceRelationships()
	 */
	@Override
	public List<Resource> getAllDataSourceRelationships() throws DataSourceException {
		try {
			// Returns every resource of type 814201, not the relationships themselves; failures
			// use the delete-failure key.
			return this.relationshipService.getResourcesByType(new long[]{814201L});
		} catch (Exception e) {
    		logger.error(e);
  	      DataSourceException de = DataSourceException.convertToDataSourceException(e, DataSourceException.USER_ERROR_RELATIONSHIP_DELETE_FAILURE);
  	      de.setShowDetail(true);
  	      throw de;
  	    }
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.dcm.datasources.client.DataSourceRelationshipService#getDataSourceResource(com.ralnoro.dcm.datasources.dto.DataSourceDTO)
	 */
	@Override
	public Resource getDataSourceResource(DataSourceDTO ds) throws DataSourceException {
		try {	        
	        // May return null when no resource exists for ds's GUID.
	        return this.relationshipService.getResource(814201L, ds.getGUID()+"/"+"Datasource");
		} catch (Exception e) {
    		logger.error(e);
  	      DataSourceException de = DataSourceException.convertToDataSourceException(e, DataSourceException.USER_ERROR_RELATIONSHIP_DELETE_FAILURE);
  	      de.setShowDetail(true);
  	      throw de;
  	    }
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.dcm.datasources.client.DataSourceRelationshipService#updateRuleFlowTestRelationship(com.ralnoro.dcm.datasources.dto.DataSourceDTO, com.ralnoro.dcm.datasources.dto.DataSourceDTO)
	 */
	@Override
	public void updateRuleFlowTestRelationship(DataSourceDTO oldDS, DataSourceDTO newDS) throws DataSourceException {
		// First records, from the old data source, the related resources of type 814107 and the
		// "A" FROM targets of type 814101. It then deletes the old data source and adds the new
		// one. Finally it relinks the first group to the new data source and points each resource
		// in the second group at it, also setting that resource's "Create From" attribute.
		try {
			List<Resource> testResources = new ArrayList<Resource>();
			List<Resource> rfResources = new ArrayList<Resource>();
			//first find all resources related to the old DS
			Resource oldDsRes = this.relationshipService.getResource(814201L, oldDS.getGUID()+"/"+"Datasource");
			// If the old resource is missing, both lists stay empty, but the delete and add below
			// still run.
			if(null!=oldDsRes){
				RelationshipModel oldDsModel = this.relationshipService.getRelationships(oldDsRes);
				if(null!=oldDsModel){
					List<Relationship> rels = oldDsModel.getRelationships();
					for (Relationship rel:rels){
						Resource res = rel.getResource();
						// Resources of any other type reached from the old data source are not
						// carried over by this loop.
						if(res.getObjectType() == 814107){
							testResources.add(res);
						}
					}
				}           
				// A second, filtered query: only "A" links in the FROM direction to type 814101.
				ArrayList<String> rTypes = new ArrayList<String>();
				rTypes.add("A");
				ArrayList<Long> types = new ArrayList<Long>();
				types.add(814101L);
				RelationshipModel oldModel = this.relationshipService.getRelationships(oldDsRes, 
						rTypes, RelationshipDirection.FROM, types);
				if(null!=oldModel){
					List<Relationship> rfRels = oldModel.getRelationships();
					for (Relationship rel:rfRels){
						rfResources.add(rel.getResource());
					}
				}
			}
			//re-parent these using the new DS
			deleteRelationships(new DataSourceDTO[]{oldDS}); //this removes all of the rule flow and test relationships as well
			// addRelationship creates the new resource only when newDS's sbipPath matches a
			// persisted source. Otherwise the lookup below can return null, and the relinking is
			// skipped.
			addRelationship(newDS);
			//now re-relate
			Resource newDsRes = this.relationshipService.getResource(814201L, newDS.getGUID()+"/"+"Datasource");
			if (null != newDsRes) {
				RelationshipModel rModel = this.relationshipService.getRelationships(newDsRes);
				if (null == rModel) {
					rModel = new RelationshipModel(newDsRes);
				}
				// Each call passes the whole model built so far, including links added in earlier
				// iterations.
				for (Resource tcRes : testResources) {
					Relationship node = new Relationship(tcRes, "A");
					rModel.addRelationship(node);
					this.relationshipService.addRelationships(rModel);
				}
				// Stays empty when the new data source has no table link, and is then written as
				// the "Create From" value.
				String dataSourceId = "";
				List<Relationship> rels = rModel.getRelationships();
				for (Relationship rel : rels) {
					Resource res = rel.getResource();
					if (res.getObjectType() == TYPE_TABLE) {
						// For example, "T9/PhysicalTable" gives "T9", the uid that addRelationship
						// used for the table.
						dataSourceId = res.getId()
								.substring(0, res.getId().lastIndexOf("/"));
						break;
					}
				}
				for (Resource rfRes : rfResources) {
					RelationshipModel rfModel = this.relationshipService.getRelationships(rfRes);
					// The attribute is saved before the resource's links are changed.
					rfRes.setAttribute("Create From", dataSourceId);
					this.relationshipService.updateResource(rfRes);
					// With no model, a new one holding only the new link is added. Otherwise
					// replaceRelationships receives the fetched links plus the new one.
					if (null == rfModel) {
						rfModel = new RelationshipModel(rfRes);
						Relationship node = new Relationship(newDsRes, "A");
						rfModel.addRelationship(node);
						this.relationshipService.addRelationships(rfModel);
					} else {
						Relationship node = new Relationship(newDsRes, "A");
						rfModel.addRelationship(node);
						this.relationshipService.replaceRelationships(rfModel);
					}
				}
			}
		} catch (Exception e) {
			logger.error(e);
			DataSourceException de = DataSourceException.convertToDataSourceException(e, DataSourceException.USER_ERROR_RELATIONSHIP_UPDATE_FAILURE);
	      	de.setShowDetail(true);
	      	throw de;
       }
	}
	
}
