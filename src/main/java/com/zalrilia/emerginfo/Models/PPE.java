/*
 * Holds one Gson-mapped record that serves several reply shapes. It can be a count with a category
 * or code, an equipment usage breakdown with id and name, or a wrapper whose VenTilator and Bed
 * keys each hold a nested PPE. Which fields are filled depends on the reply, and every field the
 * reply leaves out stays null.
 */
package com.zalrilia.emerginfo.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PPE {

    /**
     * JSON keys are matched exactly as written, capitals included, so a lowercase "count" in a
     * reply would leave this field null.
     */
    @SerializedName("Count")
    @Expose
    private Integer count;
    @SerializedName("Category")
    @Expose
    private String category;
    /**
     * The type refers to itself, so Gson parses the object under this key with the same mapping,
     * and that object's own VenTilator or Bed keys would nest again.
     */
    @SerializedName("VenTilator")
    @Expose
    private PPE VenTilator;
    @SerializedName("Bed")
    @Expose
    private PPE Bed;
    @SerializedName("Code")
    @Expose
    private String code;
    /**
     * These counts are boxed Integers that are null when their key is missing. Unboxing one into
     * int arithmetic would throw NullPointerException.
     */
    @SerializedName("UnderUsed")
    @Expose
    private Integer underUsed;
    @SerializedName("OutofOrder")
    @Expose
    private Integer outofOrder;
    @SerializedName("UsedByCovid")
    @Expose
    private Integer usedByCovid;
    @SerializedName("UsedByOther")
    @Expose
    private Integer usedByOther;
    @SerializedName("EquipmentId")
    @Expose
    private Integer equipmentId;
    @SerializedName("EquipmentName")
    @Expose
    private String equipmentName;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public PPE getVenTilator() {
        return VenTilator;
    }

    public void setVenTilator(PPE venTilator) {
        VenTilator = venTilator;
    }

    public PPE getBed() {
        return Bed;
    }

    public void setBed(PPE Bed) {
        this.Bed = Bed;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public Integer getUnderUsed() {
        return underUsed;
    }

    public void setUnderUsed(Integer underUsed) {
        this.underUsed = underUsed;
    }

    public Integer getOutofOrder() {
        return outofOrder;
    }

    public void setOutofOrder(Integer outofOrder) {
        this.outofOrder = outofOrder;
    }

    public Integer getUsedByCovid() {
        return usedByCovid;
    }

    public void setUsedByCovid(Integer usedByCovid) {
        this.usedByCovid = usedByCovid;
    }

    public Integer getUsedByOther() {
        return usedByOther;
    }

    public void setUsedByOther(Integer usedByOther) {
        this.usedByOther = usedByOther;
    }

    public Integer getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(Integer equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }


}
