/*
 * Holds one string value in a named preference store built on PreferencesStore, behind get, set
 * and clear calls. The constructor hands a store name and the whole FILE_NAMES array to the
 * parent, which decides how both are used. getStoredValue checks contains first, so an absent
 * entry reads as null instead of whatever getString yields for a missing key. Each accessor
 * decodes its own key literal on every call rather than reading the static fields.
 */
package com.zallador.talsec.security;

import android.content.Context;

/**
 * Preference store holding a single stored value.
 */
public class SecureStorage extends PreferencesStore {

    public static final String PREFS_NAME  = StringDecoder.decode("");
    public static final String KEY_F       = StringDecoder.decode(StringDecoder.encode(""));

    /**
     * Every entry is decoded once, when the class is initialised, and the array is passed
     * unchanged to the parent constructor.
     */
    public static final String[] FILE_NAMES = {
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode("")),
            StringDecoder.decode(StringDecoder.encode(""))
    };

    /**
     * Creates or opens the preference store.
     *
     * @param context the application context
     */
    public SecureStorage(Context context) {
        // All setup, including opening or creating the store, happens in PreferencesStore with the
        // name and FILE_NAMES.
        super(context, StringDecoder.decode(""), FILE_NAMES);
    }

    /**
     * Returns the stored value, or {@code null} if absent.
     */
    public String getStoredValue() {
        // The contains guard makes a missing entry come back as null.
        if (contains(StringDecoder.decode(""))) {
            return getString(StringDecoder.decode(StringDecoder.encode("")));
        }
        return null;
    }

    /**
     * Removes the stored value.
     */
    public void clearStored() {
        // Deletes the entry through the parent store.
        remove(StringDecoder.decode(""));
    }

    /**
     * Persists a new value.
     */
    public void setStoredValue(String value) {
        // The value is passed on as given, null included; the parent decides what storing null
        // does.
        putString(StringDecoder.decode(""), value);
    }
}
