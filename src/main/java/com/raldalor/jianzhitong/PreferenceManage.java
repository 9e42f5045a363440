/*
 * Wraps one SharedPreferences object in static getters and setters for login data, first-run
 * flags, role, selection choices and a stored location. init() must run before any other method,
 * since each accessor reads the static setting field. Each setter commits with apply(), which
 * updates the in-memory values at once and writes to disk in the background.
 */
package com.raldalor.jianzhitong;

import android.content.SharedPreferences;

public class PreferenceManage {

    /**
     * Null until init() runs; every accessor dereferences it.
     */
    public static SharedPreferences setting;

    public static void init() {
        setting = ApplicationContext.getSharedConfig().getConfig();
    }

    public static final String User = "user";

    public static final String Password = "password";

    public static final String FIRST_OPEN_APP="first_open_app";

    public static final String FIRST_Login="first_login";

    public static final String ROLE="role";

    public static String getUser(){
        // Returns "" when no user has been stored.
        return setting.getString(User, "");
    }

    public static void setUser(String user) {
        setting.edit().putString(User, user).apply();

    }

    public static String getPassword() {
        return setting.getString(Password, "");
    }

    public static void setPassword(String password) {
        setting.edit().putString(Password, password).apply();
    }

    public static Boolean getFirstOpenApp() {
        // True until setFirstOpenApp stores a value.
        return setting.getBoolean(FIRST_OPEN_APP, true);
    }

    public static void setFirstOpenApp(Boolean firstOpenApp){
        setting.edit().putBoolean(FIRST_OPEN_APP, firstOpenApp).apply();
    }

    public static Boolean getFirstLogin() {
        return setting.getBoolean(FIRST_Login, true);
    }

    public static void setFirstLogin(Boolean firstLogin){
        setting.edit().putBoolean(FIRST_Login, firstLogin).apply();
    }

    public static int getRole(){
        // Returns 0 when never set, which is neither PARTTIMER nor COMPANY.
        return setting.getInt(ROLE, 0);
    }

    public static void setRole(int role){
        setting.edit().putInt(ROLE, role).apply();
    }

    public static final String AUTH_STRING = "auth_string";
    public static final String SELECT_STYLE = "SELECT_STYLE";

    public static void setAuthString(String authString) {
        setting.edit().putString(AUTH_STRING, authString).apply();
    }

    public static String getAuthString() {
        return setting.getString(AUTH_STRING, "");
    }

    public static void setSelectStyle(String selectStyle) {
        setting.edit().putString(SELECT_STYLE, selectStyle).apply();
    }

    public static String getSelectStyle() {
        return setting.getString(SELECT_STYLE, "");
    }

    public static final String SELECT_GENDER = "SELECT_GENDER";

    public static void setSelectGender(int selectGender) {
        setting.edit().putInt(SELECT_GENDER, selectGender).apply();
    }

    public static int getSelectGender() {
        // Defaults to 2 when nothing has been stored.
        return setting.getInt(SELECT_GENDER, 2);
    }

//** 员工的地理位置 **//

    public static final double latitude = 0;
    /**
     * Defaults used by the location getters when nothing is stored; String.valueOf(0.0) gives
     * "0.0", which parses back to 0.0.
     */
    public static final double lontitude = 0;
    public static final String LONTITUDE = "lontitude";
    public static final String LATITUDE = "latitude";

    public static void setLontitude(double lontitude) {
        // Stored as a string because SharedPreferences has no double type; the getter parses it
        // back with Double.parseDouble.
        setting.edit().putString(LONTITUDE, String.valueOf(lontitude)).apply();
    }


    public static double getLontitude() {
        // Falls back to "0.0" when unset, so an unset value and a stored 0.0 give the same result.
        return Double.parseDouble(setting.getString(LONTITUDE, String.valueOf(lontitude)));

    }

    public static void setLatitude(double latitude) {
        setting.edit().putString(LATITUDE, String.valueOf(latitude)).apply();

    }


    public static double getLatitude() {
        // Same string round trip as getLontitude; for example, 31.2 is stored as "31.2" and read
        // back as 31.2.
        return Double.parseDouble(setting.getString(LATITUDE, String.valueOf(latitude)));

    }

    public final static int PARTTIMER=1;//兼职
    public final static int COMPANY=2;
}
