/*
 * Wraps the app's private preferences file "xsb_sp" behind one shared instance. The file is looked
 * up from the application on every call. The typed getters read it, and put chooses the setter
 * from the value's runtime type.
 */
package com.pribevan.mvp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribevan.xsb_core_net.application.XSBCoreApplication;

/**
 * The app's shared preferences, reached through the application.
 */
public class SPUtil {
    private static final SPUtil instance = new SPUtil();

    public static SPUtil get() {
        return instance;
    }

    private SharedPreferences sp() {
        return XSBCoreApplication.getInstance().getSharedPreferences("xsb_sp", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public String getString(String key) {
        // A missing key gives null.
        return sp().getString(key, null);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    /**
     * Stores the value by its type: Boolean, Integer, else its text.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type is stored as its text, so a Long 5L becomes "5" and must be read with
            // getString. A null value reaches toString and throws.
            editor.putString(key, value.toString());
        }
        // apply writes to disk in the background, but the new value is visible to later reads at
        // once.
        editor.apply();
    }
}
