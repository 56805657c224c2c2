/*
 * Gson maps each facility's JSON to the annotated fields and back. The same class is the request
 * body, where the caller sets only Latitude, Longitude and maybe DistrictCode.
 */
package com.zalrilia.emerginfo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One health facility, and the body of the near-facility requests. meters is worked out on the
 * device from the location and is never sent or read from the JSON.
 */
public class FacilityModel {

    /**
     * Boxed types leave a field null when the JSON lacks it, rather than giving it a zero value.
     */
    @SerializedName("Id")
    @Expose
    private String Id;
    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("Type")
    @Expose
    private String Type;
    @SerializedName("Latitude")
    @Expose
    private Double Latitude;
    @SerializedName("Longitude")
    @Expose
    private Double Longitude;
    @SerializedName("DistrictCode")
    @Expose
    private String DistrictCode;
    private Float meters;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getType() {
        return Type;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public void setLatitude(Double Latitude) {
        this.Latitude = Latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public void setLongitude(Double Longitude) {
        this.Longitude = Longitude;
    }

    /**
     * Set only when a district is picked; otherwise it stays null and the request carries just the
     * coordinates.
     */
    public void setDistrictCode(String DistrictCode) {
        this.DistrictCode = DistrictCode;
    }

    public Float getMeters() {
        return meters;
    }

    public void setMeters(Float meters) {
        this.meters = meters;
    }

}
