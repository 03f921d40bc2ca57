/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.svcs.workspace.client.types;

public class OpenDatasetType {
    private String datasetName;
    private boolean isReadonly;
    private boolean isSequential;

    public String getDatasetName() { return datasetName; }
    public void setDatasetName(String datasetName) { this.datasetName = datasetName; }
    public void setIsReadonly(boolean isReadonly) { this.isReadonly = isReadonly; }
    public void setIsSequential(boolean isSequential) { this.isSequential = isSequential; }
}
