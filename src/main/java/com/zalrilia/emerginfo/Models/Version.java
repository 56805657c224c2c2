/*
 * Holds the Gson-mapped "res" object of an AppVersion reply: six string values, among them an app
 * version, a country value and a geo level value. No parsing or comparison happens here, so any
 * numeric check must parse these strings itself.
 */
package com.zalrilia.emerginfo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Version {

    @SerializedName("emerginfo")
    @Expose
    private String emerginfo;
    @SerializedName("PublicApp")
    @Expose
    private String PublicApp;
    /**
     * The JSON key "PrivateHF" fills the field named PrivateHospital, so the getter name differs
     * from the wire key.
     */
    @SerializedName("PrivateHF")
    @Expose
    private String PrivateHospital;
    /**
     * Underscore keys such as "App_Version" and "Geo_LVL" map onto camel-case fields through the
     * annotation.
     */
    @SerializedName("App_Version")
    @Expose
    private String appVersion;
    @SerializedName("Country")
    @Expose
    private String country;
    @SerializedName("Geo_LVL")
    @Expose
    private String geoLVL;

    public String getEmerginfo() {
        return emerginfo;
    }

    public void setEmerginfo(String emerginfo) {
        this.emerginfo = emerginfo;
    }

    public String getPublicApp() {
        return PublicApp;
    }

    public void setPublicApp(String publicApp) {
        this.PublicApp = publicApp;
    }

    public String getPrivateHospital() {
        return PrivateHospital;
    }

    public void setPrivateHospital(String privateHospital) {
        this.PrivateHospital = privateHospital;
    }


    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getGeoLVL() {
        return geoLVL;
    }

    public void setGeoLVL(String geoLVL) {
        this.geoLVL = geoLVL;
    }

}
