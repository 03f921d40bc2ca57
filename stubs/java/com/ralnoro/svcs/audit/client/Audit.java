/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.audit.client;

import java.util.Date;

/** An audit record. */
public class Audit {
    private String actionType;
    private String objectType;
    private String objectId;
    private String auditInfo;
    private String sessionId;
    private String userId;
    private boolean actionSucceeded;
    private Date timestamp;
    private ActionExecutor actionExecutor;

    public String getActionType() { return actionType; }
    public void setActionType(String actionType) { this.actionType = actionType; }
    public void setObjectType(String objectType) { this.objectType = objectType; }
    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }
    public String getAuditInfo() { return auditInfo; }
    public void setAuditInfo(String auditInfo) { this.auditInfo = auditInfo; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public void setUserId(String userId) { this.userId = userId; }
    public boolean isActionSucceeded() { return actionSucceeded; }
    public void setActionSucceeded(boolean actionSucceeded) { this.actionSucceeded = actionSucceeded; }
    public void setTimestamp(Date timestamp) { this.timestamp = timestamp; }
    public void setActionExecutor(ActionExecutor actionExecutor) { this.actionExecutor = actionExecutor; }

    @Override
    public String toString() {
        return timestamp + " " + userId + " " + actionType + " " + objectType + " " + objectId + " succeeded="
                + actionSucceeded + ": " + auditInfo;
    }
}
