/*
 * Keeps one process-wide copy of the phone book: load() or reload() starts a worker thread that
 * runs readContacts, stores its list in mContacts and then sends the broadcast. The mExecute flag
 * is set under the instance lock before the thread starts and is cleared by the worker, so only
 * one read runs at a time. Getters read the volatile fields without taking the lock. readContacts
 * folds the phone rows of each CONTACT_ID into one MobileUser and orders the users by sortKey.
 */
package com.yuntongxun.plugin.rxcontacts.localcontacts;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.yuntongxun.plugin.common.RongXinApplicationContext;
import com.yuntongxun.plugin.common.common.BackwardSupportUtil;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 手机通讯录缓存: reads the phone book on a worker thread (one MobileUser per contact, with all its numbers,
 * in A-Z order, "#" last) and then sends com.yuntongxun.rongxin.intent.ACCOUT_INIT_CONTACTS. Without the
 * READ_CONTACTS permission the list is empty.
 */
public class ContactsCache {

    private static final String TAG = "RongXin.ContactsCache";
    public static final String ACTION_ACCOUT_INIT_CONTACTS = "com.yuntongxun.rongxin.intent.ACCOUT_INIT_CONTACTS";

    /**
     * Created lazily by the synchronized getInstance, so all callers share one cache.
     */
    private static ContactsCache sInstance;

    /**
     * Replaced as a whole by each finished read; a caller still holding the old list keeps the old
     * contents.
     */
    private volatile ArrayLists<MobileUser> mContacts;
    private volatile boolean mExecute;

    public static synchronized ContactsCache getInstance() {
        if (sInstance == null) {
            sInstance = new ContactsCache();
        }
        return sInstance;
    }

    /**
     * Reads the phone book unless it was read already or is being read.
     */
    public synchronized void load() {
        // A read that threw leaves mContacts null, so a later load() tries again; a read that
        // returned an empty list does not, and only reload() reads again.
        if (mContacts != null || mExecute) {
            return;
        }
        start();
    }

    /**
     * Reads the phone book again (unless a read is running).
     */
    public synchronized void reload() {
        if (mExecute) {
            return;
        }
        start();
    }

    private void start() {
        // Set while the lock is still held, so a second load() or reload() made before the worker
        // finishes returns at once.
        mExecute = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mContacts = readContacts(RongXinApplicationContext.getContext());
                } catch (RuntimeException e) {
                    // Only RuntimeException is caught; mContacts then keeps its earlier value,
                    // which is null on a first read.
                    LogUtil.e(TAG, "read contacts " + e.getMessage());
                } finally {
                    // Cleared in finally so a failed read does not block every later load() and
                    // reload().
                    mExecute = false;
                }
                // Sent after the flag is cleared and also after a failed read, so receivers must
                // expect getContacts() to still be null.
                RongXinApplicationContext.sendBroadcast(ACTION_ACCOUT_INIT_CONTACTS);
            }
        }, "ContactsCache").start();
    }

    /**
     * True while the phone book is being read.
     */
    public boolean isExecute() {
        return mExecute;
    }

    /**
     * The contacts read last, or null before the first read finished.
     */
    public ArrayLists<MobileUser> getContacts() {
        return mContacts;
    }

    public int getContactCount() {
        // Copied to a local so the null check and size() use the same list, even if a read
        // replaces the field in between.
        ArrayLists<MobileUser> contacts = mContacts;
        return contacts == null ? 0 : contacts.size();
    }

    private static ArrayLists<MobileUser> readContacts(Context context) {
        ArrayLists<MobileUser> list = new ArrayLists<MobileUser>();
        // With no context or no permission an empty, non-null list is returned, so load() will not
        // read again until reload().
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return list;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TIMES_CONTACTED}, null, null, null);
        // A null cursor from the provider is treated like an empty phone book.
        if (cursor == null) {
            return list;
        }
        // Keyed by CONTACT_ID so that several number rows of one contact become one user; the
        // linked order keeps first-seen order for entries the sort treats as equal.
        Map<Long, MobileUser> users = new LinkedHashMap<Long, MobileUser>();
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String number = cursor.getString(2);
                // Rows without a number are skipped, so a contact with no number does not appear
                // at all.
                if (number == null) {
                    continue;
                }
                // Spaces and dashes are removed before de-duplication, so "138-0013 8000" and
                // "13800138000" end up as one entry.
                number = number.replace(" ", "").replace("-", "");
                MobileUser user = users.get(id);
                if (user == null) {
                    user = new MobileUser();
                    user.setId(id);
                    user.setUnm(cursor.getString(1));
                    user.setTimesContacted(cursor.getInt(3));
                    users.put(id, user);
                }
                user.addPhone(number);
                // The account becomes the first number kept, the same one addPhone makes mtel.
                if (user.getAccount() == null) {
                    user.setAccount(number);
                }
            }
        } finally {
            cursor.close();
        }
        list.addAll(users.values());
        Collections.sort(list, new Comparator<MobileUser>() {
            @Override
            public int compare(MobileUser a, MobileUser b) {
                return sortKey(a).compareTo(sortKey(b));
            }
        });
        return list;
    }

    private static String sortKey(MobileUser user) {
        String qp = user.getQpNameStr();
        String alpha = BackwardSupportUtil.getAlpha(qp);
        // "{" sorts after "Z" and after every other letter, so users whose alpha is "#" come last;
        // the pinyin after the letter orders users within one letter.
        return ("#".equals(alpha) ? "{" : alpha) + qp;
    }
}
