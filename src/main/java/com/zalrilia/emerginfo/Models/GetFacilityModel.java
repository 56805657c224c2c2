/*
 * Gson-mapped reply that carries error text under "err" and a JSON array of FacilityModel rows
 * under "res".
 */
package com.zalrilia.emerginfo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetFacilityModel {

    @SerializedName("err")
    @Expose
    private String err;
    /**
     * Null rather than an empty list when the reply has no "res" key, so check it before
     * iterating.
     */
    @SerializedName("res")
    @Expose
    private List<FacilityModel> res = null;

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public List<FacilityModel> getRes() {
        return res;
    }

    public void setRes(List<FacilityModel> res) {
        this.res = res;
    }

}
