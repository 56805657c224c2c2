/*
 * Gson-mapped reply envelope: "err" holds error text and "res" holds the nested Version object.
 * Either field stays null when the JSON leaves its key out.
 */
package com.zalrilia.emerginfo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersion {

    @SerializedName("err")
    @Expose
    private String err;
    @SerializedName("res")
    @Expose
    private Version res;

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public Version getRes() {
        return res;
    }

    public void setRes(Version res) {
        this.res = res;
    }

}
