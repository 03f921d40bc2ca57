/* Stand-in for a platform service (not part of this project): plain, in memory. */
package com.ralnoro.svcs.workspace.client;

import com.ralnoro.svcs.resultsetviewing.types.CellType;
import com.ralnoro.svcs.resultsetviewing.types.ResultSetViewType;
import com.ralnoro.svcs.resultsetviewing.types.RowType;
import com.ralnoro.svcs.saslog.client.types.LogLineItem;
import com.ralnoro.svcs.saslog.client.types.LogLineItemList;
import com.ralnoro.svcs.saslog.client.types.SASLogSummary;
import com.ralnoro.svcs.workspace.client.types.OpenDatasetType;
import com.ralnoro.svcs.workspace.client.types.SubmitType;
import com.ralnoro.svcs.workspace.client.types.UseLibref;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Workspace servers that run nothing: each submitted program is recorded and logged and answered
 * with an empty error list; the data sets of the seed (LIBREF.MEMBER to rows of cells by column
 * name) are served, a page of PAGE_SIZE rows at a time.
 */
public class WorkspaceFactoryService implements WorkspaceFactoryServiceInterface {
    private static final Logger LOG = Logger.getLogger(WorkspaceFactoryService.class);
    static final int PAGE_SIZE = 100;
    private Map<String, List<Map<String, String>>> dataSets = new HashMap<String, List<Map<String, String>>>();
    private final List<String> submitted = new ArrayList<String>();

    public void setDataSets(Map<String, List<Map<String, String>>> dataSets) {
        this.dataSets = dataSets;
    }

    /** The programs submitted so far, with the logical server each ran on first. */
    public synchronized List<String> getSubmitted() {
        return new ArrayList<String>(submitted);
    }

    public WorkspaceServiceInterface newWorkspaceByLogicalName(final String logicalServerName) {
        return new WorkspaceServiceInterface() {
            public LanguageServiceInterface getLanguageService(Object options) {
                return new LanguageServiceInterface() {
                    private int lines;

                    public void submit(SubmitType code) {
                        synchronized (WorkspaceFactoryService.this) {
                            submitted.add(logicalServerName + "\n" + code.getSourceLine());
                        }
                        lines = code.getSourceLine().split("\n").length;
                        LOG.info("Submitted to " + logicalServerName + ":\n" + code.getSourceLine());
                    }

                    public SASLogSummary getSASLogSummary() {
                        return new SASLogSummary(new LogLineItemList(new ArrayList<LogLineItem>()), lines);
                    }

                    public void destroy() {
                    }
                };
            }

            public DataServiceInterface getDataService(Object options) {
                return new DataServiceInterface() {
                    public LibrefServiceInterface useLibref(final UseLibref libref) {
                        return new LibrefServiceInterface() {
                            public DatasetServiceInterface openDataset(OpenDatasetType dataset) {
                                String name = (libref.getLibrefName() + "." + dataset.getDatasetName()).toUpperCase();
                                List<Map<String, String>> rows = dataSets.get(name);
                                return rows == null ? null : new Dataset(rows);
                            }

                            public void destroy() {
                            }
                        };
                    }

                    public void destroy() {
                    }
                };
            }

            public void destroy() {
            }
        };
    }

    private static class Dataset implements DatasetServiceInterface {
        private final List<Map<String, String>> rows;
        private int next;

        Dataset(List<Map<String, String>> rows) {
            this.rows = rows;
        }

        public void setViewByColumn(boolean byColumn) {
        }

        public ResultSetViewType viewAbsolute(BigInteger row) {
            next = row.intValue() - 1;
            return viewNext();
        }

        public ResultSetViewType viewNext() {
            List<RowType> page = new ArrayList<RowType>();
            for (; next < rows.size() && page.size() < PAGE_SIZE; next++) {
                List<CellType> cells = new ArrayList<CellType>();
                for (Map.Entry<String, String> cell : rows.get(next).entrySet()) {
                    cells.add(new CellType(cell.getKey(), cell.getValue()));
                }
                page.add(new RowType(cells));
            }
            return new ResultSetViewType(page);
        }

        public boolean isAfterLast() {
            return next >= rows.size();
        }

        public void destroy() {
        }
    }
}
