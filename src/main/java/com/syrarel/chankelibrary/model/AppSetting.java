/*
 * Stores string settings as key/value rows in the app_setting table through ActiveAndroid. Static
 * helpers read a key, or upsert it by setting_key. The UserInfo overloads scope a key to one user
 * by prefixing the user id and a dot, so plain and user-scoped settings share one table.
 */
package com.syrarel.chankelibrary.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.syrarel.chankelibrary.config.UserInfo;

@Table(name = "app_setting")
public class AppSetting extends Model {
    @Column(name = "setting_key", index = true)
    public String key;
    @Column(name = "setting_value", index = true)
    public String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Upserts the key: it loads the row and changes its value, or builds a new row, and save()
     * then inserts or updates. If several rows share the key, only the row executeSingle returns
     * is changed.
     */
    public static void update(String key, String value) {
        AppSetting appSetting = new Select().from(AppSetting.class).where(" setting_key = ? ", key).executeSingle();
        if (appSetting == null) {
            appSetting = new AppSetting();
            appSetting.setKey(key);
            appSetting.setValue(value);
        } else {
            appSetting.setValue(value);
        }

        appSetting.save();
    }

    public static void update(UserInfo userInfo, String key, String value) {
        // User id "42" with key "sound" gives "42.sound". getValue(UserInfo, key) builds the same
        // form, so both sides must keep this format.
        String realKey = userInfo.getUserId() + "." + key;
        update(realKey, value);
    }

    public static String getValue(String key) {
        return getValue(key, "");
    }

    public static String getValue(UserInfo userInfo, String key) {
        return getValue(userInfo.getUserId() + "." + key, "");
    }

    /**
     * Returns defaultValue only when no row matches. A matching row whose value is null still
     * returns null.
     */
    public static String getValue(String key, String defaultValue) {
        AppSetting appSetting = new Select().from(AppSetting.class).where(" setting_key = ? ", key).executeSingle();
        if (appSetting != null) {
            return appSetting.getValue();
        }
        return defaultValue;
    }
}
