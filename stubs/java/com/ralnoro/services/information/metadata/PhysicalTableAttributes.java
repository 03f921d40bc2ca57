/* Stand-in for the platform API (the real one is not part of this project): called members only. */
package com.ralnoro.services.information.metadata;

public class PhysicalTableAttributes {
    private final String sasTableName;

    public PhysicalTableAttributes(String sasTableName) {
        this.sasTableName = sasTableName;
    }

    public String getSasTableName() {
        return sasTableName;
    }
}
