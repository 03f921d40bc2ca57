/*
 * Defines the checked exception used by the data-source services, whose message is a string such
 * as one of the public constants below, each ending in ".txt". convertToDataSourceException wraps
 * any other exception into this type, preferring a supplied message over the original one and
 * copying the original stack trace. Callers then set the showDetail flag on the result before
 * throwing it. The nested ConcurrentEditException is a subtype that callers can catch separately.
 */
package com.ralnoro.dcm.datasources.exception;

public class DataSourceException extends Exception
{
  public static String USER_ERROR_ITEM_EXIST                  = "DCMDataSource.SaveFailed.ItemExist.txt";

  public static String USER_ERROR_ITEM_CHANGED                = "DCMDataSource.SaveFailed.ItemChanged.txt";
  
  public static String USER_ERROR_ITEMS_DELETED               = "DCMDataSource.SaveFailed.ItemDeleted.txt";
  
  public static String USER_ERROR_METADATA_NOT_EXIT             = "DCMDataSource.SaveFailed.MatadataNotExist.txt";
  
  public static String USER_ERROR_METADATA_PERMISSION             = "DCMDataSource.SaveFailed.MatadataNoPermission.txt";
    
  public static String USER_ERROR_CREATE_LIBRARY_FAILURE      = "RegisterTableWizard.CreateLibrary.Failure.Message.txt";
  
  public static String USER_ERROR_REGISTER_TABLES_FAILURE     = "RegisterTableWizard.RegisterTables.Failure.Message.txt";
  
  public static String USER_ERROR_LIBRARY_MISSING_SERVER_CONTEXT = "RegisterTableWizard.RegisterTables.Failure.Missing.Context.txt";
  
  public static String USER_ERROR_RELATIONSHIP_ADD_FAILURE    = "DCMDataSource.RelationshipFailure.Add.Message.txt";
  
  public static String USER_ERROR_RELATIONSHIP_DELETE_FAILURE    = "DCMDataSource.RelationshipFailure.Delete.Message.txt";
  
  public static String USER_ERROR_RELATIONSHIP_UPDATE_FAILURE    = "DCMDataSource.RelationshipFailure.Update.Message.txt";
    
  public static String SYSTEM_ERROR                           = "Service.DataServices.Exception.txt";

  /**
   * With message SYSTEM_ERROR, the result carries "Service.DataServices.Exception.txt" and e's
   * trace; with a null message it takes e.getMessage(), which can itself be null. Only the stack
   * trace is carried over: e is not set as the cause.
   */
  public static DataSourceException convertToDataSourceException(Exception e, String message){
    String exceptionMessage;
    if (message == null) 
      exceptionMessage = e.getMessage();
    else
      exceptionMessage = message;
    DataSourceException dse = new DataSourceException(exceptionMessage);
    // Copying the trace makes the new exception report where the original failure happened rather
    // than this helper.
    dse.setStackTrace(e.getStackTrace());
    return dse;
  }
  
  public DataSourceException(String errorTxtKey)
  {
    super(errorTxtKey);
  }

  /**
   * Starts false; every handler in the relationship service sets it to true before throwing.
   */
  private boolean showDetail = false;


  public boolean isShowDetail()
  {
    return showDetail;
  }

  public void setShowDetail(boolean showDetail)
  {
    this.showDetail = showDetail;
  }
  
  private static final long serialVersionUID = -935680849802504350L;

  public static class ConcurrentEditException extends DataSourceException
  {
    private static final long serialVersionUID = 4708207915979795467L;

    public ConcurrentEditException(String errorTxtKey)
    {
      super(errorTxtKey);
    }

  }
  
}
