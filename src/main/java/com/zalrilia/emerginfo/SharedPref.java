/*
 * Stores settings, login data, version markers, counts and coordinates as string values in one
 * private preferences file named "emerginfo". Every saver and getter goes through SaveKeyValue or
 * GetKeyValue. A getter therefore sees a value only when its key string matches, exactly, the key
 * a saver used. Getters return null for a key that was never saved, so callers must handle null
 * before using the value.
 */
package com.zalrilia.emerginfo;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private SharedPref instance;
    /**
     * The file name is fixed, so every instance reads and writes the same store no matter which
     * Context it was given.
     */
    private final String SharedPrefFileName = "emerginfo";

    private Context _context;

    public SharedPref(Context _context) {
        this._context = _context;
    }



    /**
     * The preferences object is fetched on each call. apply() updates the in-memory copy at once
     * and writes to disk in the background, so a GetKeyValue right after this call already sees
     * the new value.
     */
    public void SaveKeyValue(String Key, String Value) {
        SharedPreferences sharedPreferences = _context.getSharedPreferences(SharedPrefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Key, Value).apply();
    }

    public String GetKeyValue(String Key) {
        SharedPreferences sharedPreferences = _context.getSharedPreferences(SharedPrefFileName, Context.MODE_PRIVATE);
        // Returns null, not an empty string, when the key has never been saved.
        return sharedPreferences.getString(Key, null);
    }

    public void apiUrl(String url) {
        SaveKeyValue("URL", url);
    }

    // USER LOGIN DATA
    public void saveUserData(String Token, String UserName, String Password, String FullName, String Level, String locationCode,String CreatedBy,String role) {
        // Each value goes through its own edit and apply, so these eight writes are separate
        // rather than one combined commit.
        SaveKeyValue("Token", Token);
        SaveKeyValue("UserName", UserName);
        SaveKeyValue("Password", Password);
        SaveKeyValue("FullName", FullName);
        SaveKeyValue("Level", Level);
        SaveKeyValue("locationCode", locationCode);
        SaveKeyValue("createdBy", CreatedBy);
        SaveKeyValue("role", role);


    }

    /**
     * These getters read the eight keys written by saveHFData; GetRole reads the "role" key
     * written by saveUserData.
     */
    public String GetTHDU() { return GetKeyValue("THDU"); }
    public String GetRole() { return GetKeyValue("role"); }
    public String GetTHDUB() { return GetKeyValue("THDUB"); }
    public String GetHDUO() { return GetKeyValue("HDUO"); }
    public String GetHDUV() { return GetKeyValue("HDUV"); }
    public String GetTIW() { return GetKeyValue("TIW"); }
    public String GetTIWB() { return GetKeyValue("TIWB"); }
    public String GetTIWO() { return GetKeyValue("TIWO"); }
    public String GetTIWV() { return GetKeyValue("TIWV"); }

    public void saveHFData(String THDU,String THDUB,String HDUO,String HDUV,String TIW,String TIWB,String TIWO ,String TIWV){
        SaveKeyValue("THDU", THDU);
        SaveKeyValue("THDUB", THDUB);
        SaveKeyValue("HDUO", HDUO);
        SaveKeyValue("HDUV", HDUV);
        SaveKeyValue("TIW", TIW);
        SaveKeyValue("TIWB", TIWB);
        SaveKeyValue("TIWO", TIWO);
        SaveKeyValue("TIWV", TIWV);

    }

    /**
     * saveLocationData, saveCountryData and saveHfData write version keys that GetGeoCode,
     * GetCountryCode and GethfVersionCode read back, in that order. saveHfData differs from
     * saveHFData only in letter case, and it stores a single value.
     */
    public void saveLocationData(String versionNo) {
        SaveKeyValue("geolvlVersion", versionNo);
    }
    public void saveCountryData(String versionNo) {
        SaveKeyValue("countryVersion", versionNo);
    }
    public void saveHfData(String versionNo) {
        SaveKeyValue("hfVersion", versionNo);
    }
    public void saveAutoGen(String fkCat){
        SaveKeyValue("AutoGen",fkCat);
    }
    public void saveTitle(String Title){
        SaveKeyValue("Title",Title);
    }

    public void saveEventID(String EventID){
        SaveKeyValue("EventID",EventID);
    }
    /**
     * The login flag is stored as a string, so loggedIn returns exactly the saved string, or null
     * if none was ever saved.
     */
    public void Saveloggedin(String value){ SaveKeyValue("Isloggedin",value); }
    /**
     * Both coordinates are kept as strings, so Getlatitude and Getlongitude return text that
     * callers must parse.
     */
    public void Savelatlong(String lat,String lng){
        SaveKeyValue("latitude", lat);
        SaveKeyValue("longitude", lng);

    }


    public String GetLocationCode() {
        return GetKeyValue("locationCode");
    }

    public String GetGeoCode() {
        return GetKeyValue("geolvlVersion");
    }

    public String GetCountryCode() {
        return GetKeyValue("countryVersion");
    }

    public String GethfVersionCode() {
        return GetKeyValue("hfVersion");
    }

    public String loggedIn(){ return GetKeyValue("Isloggedin"); }
    public String GetUserName() {
        return GetKeyValue("UserName");
    }

    public String GetPassword() {
        return GetKeyValue("Password");
    }

    public String GetFullName() {
        return GetKeyValue("FullName");
    }

    public String GetLevel() {
        return GetKeyValue("Level");
    }

    /**
     * Reads the value saved by apiUrl.
     */
    public String GetapiUrl() {
        return GetKeyValue("URL");
    }

    public String GetToken() {
        return GetKeyValue("Token");
    }

    /**
     * GetCreatedBy and GetuserID both read the "createdBy" key saved by saveUserData, so they
     * always return the same value.
     */
    public String GetCreatedBy() { return GetKeyValue("createdBy"); }

    public String GetTitle() {
        return GetKeyValue("Title"); }

    public String GetFKCAT() {
        return GetKeyValue("Category"); }
    public String GetScreens() {
        return GetKeyValue("Screens"); }
    public String Getlatitude() {
        return GetKeyValue("latitude"); }
    public String Getlongitude() { return GetKeyValue("longitude"); }
    public String GetEventID() {
        return GetKeyValue("EventID"); }
    public String GetDistrictID() {
        return GetKeyValue("DistrictID"); }
    public String GetuserID() {
        return GetKeyValue("createdBy"); }



}
