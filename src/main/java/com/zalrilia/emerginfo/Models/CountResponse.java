/*
 * Gson-mapped reply whose "res" object is parsed as a single PPE and whose "err" is parsed as
 * text. It matches PPEResponse field for field, and absent keys leave null.
 */
package com.zalrilia.emerginfo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountResponse {

    @SerializedName("err")
    @Expose
    private String err;
    @SerializedName("res")
    @Expose
    private PPE res = null;

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public PPE getRes() {
        return res;
    }

    public void setRes(PPE res) {
        this.res = res;
    }

}
