/*
 * Holds one Gson-mapped record of four string fields, each read from the capitalised JSON key of
 * the same name. Absent keys leave their field null.
 */
package com.zalrilia.emerginfo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TehsilDistrictResponse {

    /**
     * Typed as String rather than as a number, so callers that compare ids are comparing text.
     */
    @SerializedName("Id")
    @Expose
    private String Id;
    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("Code")
    @Expose
    private String Code;
    /**
     * Stored exactly as received; nothing in this class looks it up against the Code of other
     * records.
     */
    @SerializedName("ParentCategoryCode")
    @Expose
    private String ParentCategoryCode;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getParentCategoryCode() {
        return ParentCategoryCode;
    }

    public void setParentCategoryCode(String ParentCategoryCode) {
        this.ParentCategoryCode = ParentCategoryCode;
    }


}
