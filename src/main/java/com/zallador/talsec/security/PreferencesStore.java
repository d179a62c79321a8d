/*
 * Opens a private SharedPreferences file named by joining a caller prefix with one of the suffixes
 * in fileNames. On construction it reuses the first such file already present in the storage
 * folder beside the app files directory; otherwise it picks one combination at random, moves a
 * file named storedValuesName there or creates an empty one, and opens that. Any failure falls
 * back to storedValuesName, and the accessors below all work on the one preferences object
 * resolved here.
 */
package com.zallador.talsec.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * SharedPreferences wrapper whose file name is picked at random from
 * candidate names and reused once a file with such a name exists.
 */
public class PreferencesStore {
    public static final String DEFAULT_VALUE = StringDecoder.decode("");
    public final SharedPreferences prefs;
    /**
     * Folder name wrapped in separators, so the parent of getFilesDir, then this, then a file name
     * form a full path.
     */
    public static final String storageDir =
            File.separatorChar + StringDecoder.decode(StringDecoder.unwrap("")) + File.separatorChar;
    /**
     * Thirty suffixes; each is joined with every caller prefix, so 2 prefixes give 60 candidate
     * names.
     */
    public static final String[] fileNames = new String[] {
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap("")),
            StringDecoder.decode(StringDecoder.unwrap(""))
    };

    /**
     * Initializes SharedPreferences with scrambled name.
     * If scrambled name is already in use, that name will be used.
     * If the stored-values file exists under its plain name,
     * it will be renamed to the scrambled one.
     * In case of any problem, data is stored in storedValuesName
     * normally.
     */
    public PreferencesStore(Context context, String storedValuesName, String[] allStorageFileNames) {
        String name = resolvePrefsName(context, storedValuesName, allStorageFileNames);
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Returns an existing combination if one is found, else a newly chosen random one, else
     * storedValuesName when anything throws.
     */
    public final String resolvePrefsName(Context context, String storedValuesName, String[] allStorageFileNames) {
        try {
            String existing = findExistingName(context, allStorageFileNames);

            // A name found by findExistingName is reused as is, so the same file is opened on
            // every launch once one exists.
            if (!existing.isEmpty()) return existing;

            List<String> candidates = new LinkedList<>();
            // Builds every prefix and suffix name; the mkdir after it ignores its result, because
            // createFile or renameFile then throw if the folder is missing and the catch falls
            // back.
            addCandidates(allStorageFileNames, candidates);
            (new File(context.getFilesDir().getParent() + storageDir)).mkdir();
            // Index in [0, size); an empty allStorageFileNames makes size zero, so nextInt throws
            // IllegalArgumentException and storedValuesName is returned.
            String chosen = candidates.get(
                    (new Random()).nextInt(candidates.size())
            );

            // An existing plain-named file is renamed so its values carry over; otherwise an empty
            // file is created so findExistingName finds it on the next run.
            if (fileExists(context, storedValuesName)) {
                renameFile(context, storedValuesName, chosen);
            } else {
                createFile(context, chosen);
            }
            return chosen;

        } catch (Exception e) {
            return storedValuesName;
        }
    }

    /**
     * Tries each suffix in fileNames order and, within it, each prefix in caller order; the first
     * existing file wins, so when several exist the choice does not change between runs.
     */
    public final String findExistingName(Context context, String[] allStorageFileNames) throws SecurityException {
        for (String storedValuesFileName : fileNames) {
            for (String s : allStorageFileNames) {
                if (new File(context.getFilesDir().getParent() + storageDir +
                        s + storedValuesFileName + StringDecoder.decode("")).exists()) {
                    return s + storedValuesFileName;
                }
            }
        }
        return StringDecoder.decode("");
    }

    /**
     * Adds the names in the same suffix-major order as findExistingName; duplicate names are kept,
     * which raises their chance in the random pick.
     */
    public final void addCandidates(String[] sharedPrefNames, List<String> candidates) throws SecurityException {
        for (String storedValuesFileName : fileNames) {
            for (String s : sharedPrefNames) {
                candidates.add(s + storedValuesFileName);
            }
        }
    }

    /**
     * createNewFile returns false when a file of that name already exists, and that is turned into
     * an IOException so resolvePrefsName falls back.
     */
    public final void createFile(Context context, String filename) throws IOException {
        if (!new File(context.getFilesDir().getParent() + storageDir
                + filename + StringDecoder.decode("")).createNewFile()) {
            throw new IOException(StringDecoder.decode(StringDecoder.unwrap("")));
        }
   }

    /**
     * renameTo reports failure by returning false, which becomes an IOException for the fallback
     * in resolvePrefsName.
     */
    public final void renameFile(Context context, String oldFileName, String newFileName)
            throws IOException, SecurityException {
        File oldFile = new File(context.getFilesDir().getParent()
                + storageDir + oldFileName + StringDecoder.decode(""));
        File newFile = new File(context.getFilesDir().getParent()
                + storageDir + newFileName + StringDecoder.decode(StringDecoder.unwrap("")));

        if (!oldFile.renameTo(newFile)) {
            throw new IOException(StringDecoder.decode(StringDecoder.unwrap("")));
        }
    }

    public final boolean fileExists(Context context, String fileName) throws SecurityException {
        return new File(context.getFilesDir().getParent() + storageDir
                + fileName + StringDecoder.decode("")).exists();
    }

    /**
     * apply makes the value visible to getString at once while the disk write finishes in the
     * background; clear and remove below write the same way.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }
}
