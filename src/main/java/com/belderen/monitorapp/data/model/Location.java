/*
 * Holds one monitored project's longitude, latitude, company and description as strings; as a
 * LitePal DataSupport subclass, each instance maps to a table row that its inherited methods save
 * and query.
 */
package com.belderen.monitorapp.data.model;

import org.litepal.crud.DataSupport;

/**
 * A monitored project's position, stored with LitePal; dimension is the latitude.
 */
public class Location extends DataSupport {

    /**
     * Coordinates are kept as text, so a latitude the server writes as 39.920 stays 39.920 instead
     * of becoming 39.92 as a double would print.
     */
    private String longitude;
    private String dimension;
    private String company;
    private String description;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
