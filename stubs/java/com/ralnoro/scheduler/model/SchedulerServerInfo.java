/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.scheduler.model;

import java.io.Serializable;

public class SchedulerServerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
