/*
 * Wraps one SharedPreferences file. The constructor picks the file, and the getters read from it
 * directly. Writes go through the inner Editor, which wraps a platform editor, returns itself from
 * each put so calls can chain, and saves nothing until apply is called.
 */
package com.prisavan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences named name, or the app's default file when name is null. */
public class AppPreferences {
    private final SharedPreferences prefs;

    public AppPreferences(Context context, String name, int mode) {
        // "<package>_preferences" is the file name the platform uses for an app's default
        // preferences, so null reaches the same data as the default preferences.
        prefs = context.getSharedPreferences(name != null ? name : context.getPackageName() + "_preferences", mode);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    /**
     * Each call makes a new Editor holding its own platform editor, so changes staged in one
     * Editor are not seen by another.
     */
    public Editor edit() {
        return new Editor();
    }

    /**
     * Same as edit().
     */
    public Editor getEditor() {
        return edit();
    }

    public class Editor {
        /**
         * The platform editor is taken from the outer prefs when this Editor is built.
         */
        private final SharedPreferences.Editor editor = prefs.edit();

        public Editor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Editor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public Editor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public Editor remove(String key) {
            editor.remove(key);
            return this;
        }

        /**
         * Writes in the background; puts and removes made without this call are lost.
         */
        public void apply() {
            editor.apply();
        }
    }
}
