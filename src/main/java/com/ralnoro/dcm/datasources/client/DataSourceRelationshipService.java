package com.ralnoro.dcm.datasources.client;

import com.ralnoro.dcm.datasources.dto.DataSourceDTO;
import com.ralnoro.dcm.datasources.exception.DataSourceException;
import com.ralnoro.svcs.content.relationship.client.Resource;

import java.util.List;

/**
 * Interface for the DataSourceRelationshipService
 */
public interface DataSourceRelationshipService {
  /**
   * add relationship item for a DataSourceDTO
   * 
   * @param dto
   */
  public void addRelationship(DataSourceDTO dto) throws DataSourceException;

  /**
   * Delete relationship items for a DataSourceDTO[]
   * 
   * @param dTOs
   */
  public void deleteRelationships(DataSourceDTO[] dTOs) throws DataSourceException;

  /**
   * Update relationship item for a DataSourceDTO
   * 
   * @param dto
   * @throws DataSourceException 
   */
  public void updateRelationship(DataSourceDTO dto) throws DataSourceException;

  /**
   * Retrieve all RelationshipResource objects for dataSources
   * 
   * @throws DataSourceException
   */
  public List<Resource> getAllDataSourceRelationships() throws DataSourceException;

  /**
   * Retrieve the related dataSource
   * 
   * @param tableId
   * @return
   */
  String getRelatedDataSourceForMetadataTable(String tableId) throws DataSourceException;

  /**
   * Retrieve the dataSource Resource Item
   * 
   * @param dTO
   * @return
   */
  Resource getDataSourceResource(DataSourceDTO dTO) throws DataSourceException;

  /**
   * Update Relationship between RuleFlowResourceItem and DataSourceResourceItem for Tests
   * 
   * @param oldDataSourceDTO
   * @param newDataSourceDTO
   * @throws DataSourceException
   */

  public void updateRuleFlowTestRelationship(DataSourceDTO oldDataSourceDTO, DataSourceDTO newDataSourceDTO) throws DataSourceException;
}
