// Stand-in for Tencent MMKV (served only as an Android-native library): a small key-value store kept as one
// properties file per ID under <files>/mmkv, rewritten on every change.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Set;

public class MMKV {

    private static final String DEFAULT_ID = "mmkv.default";
    private static File rootDir;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                values.clear();
            }
        }
    }

    /** Must run before any instance is opened; returns the folder the stores live in. */
    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        return rootDir.getAbsolutePath();
    }

    /**
     * Each call opens a fresh instance that loads its own copy of the file, so two handles to one
     * ID overwrite each other's changes, while MMKV itself hands back one shared instance per ID.
     */
    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID);
    }

    public static MMKV mmkvWithID(String mmapID) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(new File(rootDir, mmapID));
    }

    public synchronized boolean encode(String key, String value) {
        values.setProperty(key, value);
        return save();
    }

    public synchronized String decodeString(String key) {
        return values.getProperty(key);
    }

    public synchronized void removeValueForKey(String key) {
        values.remove(key);
        save();
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        for (String key : keys) {
            values.remove(key);
        }
        save();
    }

    public synchronized String[] allKeys() {
        Set<String> keys = values.stringPropertyNames();
        return keys.toArray(new String[0]);
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    /**
     * Does nothing here, whereas MMKV's close releases the instance.
     */
    public void close() {
    }

    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            values.store(out, null);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }
}
