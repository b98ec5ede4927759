/*
 * Keeps the gesture password as a Base64 hash in its own private SharedPreferences file and holds
 * the process-wide locked flag. The single instance, created on the first getInstance call, does
 * the stored-pattern work: saveLockPattern writes the hash, checkPattern hashes a drawing and
 * compares it, and clearLock removes it. The locked flag and the lockout time are static and need
 * no instance.
 */
package com.yuntongxun.plugin.login.passwordlock.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Stores the gesture password (SHA-1 of the cell sequence) and the app's locked state.
 */
public class LockPatternUtils {

    private static final String PREFS = "ytx_lock_pattern";
    private static final String KEY_PATTERN = "pattern_hash";

    /** Lockout after too many wrong patterns, in ms; the unlock screen changes it. */
    public static long FAILED_ATTEMPT_TIMEOUT_MS = 30000L;

    private static LockPatternUtils sInstance;
    /** Whether the app must be unlocked before use (PasswordLockChecker); a new process starts locked. */
    private static boolean sLocked = true;

    private final SharedPreferences mPreferences;

    private LockPatternUtils(Context context) {
        // Uses the application context, so the shared instance never holds on to the activity that
        // first asked for it.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized LockPatternUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LockPatternUtils(context);
        }
        return sInstance;
    }

    public static void setLocked(boolean locked) {
        sLocked = locked;
    }

    public static boolean isLocked() {
        return sLocked;
    }

    public boolean savedPatternExists() {
        return mPreferences.contains(KEY_PATTERN);
    }

    public void clearLock() {
        mPreferences.edit().remove(KEY_PATTERN).apply();
    }

    public void saveLockPattern(List<LockPatternView.Cell> pattern) {
        mPreferences.edit().putString(KEY_PATTERN, hash(pattern)).apply();
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = mPreferences.getString(KEY_PATTERN, null);
        // Returns false when no pattern is saved or the drawing is null. Otherwise the drawing is
        // hashed the same way as on save and compared as text.
        return saved != null && pattern != null && saved.equals(hash(pattern));
    }

    private static String hash(List<LockPatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // row*3+column numbers the cells 0 to 8 in reading order, so (1,2) becomes 5. A
            // drawing thus becomes the byte sequence of its cell numbers.
            bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(bytes), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // If SHA-1 is unavailable, the raw cell numbers are stored Base64-encoded. Saving and
            // checking both go through this method, so they still compare alike.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
    }
}
