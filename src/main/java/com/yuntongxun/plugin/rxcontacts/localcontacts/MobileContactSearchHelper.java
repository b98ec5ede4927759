/*
 * Filters a contact list by a query and fills the caller's highlight list in step with the result,
 * so entry i of highLights describes result i. Each contact is checked against its name, then the
 * pinyin of its name, then its numbers, and is added at most once, at the first test it passes.
 */
package com.yuntongxun.plugin.rxcontacts.localcontacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filters the phone-book contacts by a query: a contact matches by its name, the pinyin of its name or one of
 * its numbers. For each match, the range that matched goes into the highlight list (same order as the result).
 */
public class MobileContactSearchHelper {

    public static List<MobileUser> contactsSearch(List<MobileUser> contacts, String query,
                                                  ArrayList<SimpleContactHighLight> highLights) {
        List<MobileUser> result = new ArrayList<MobileUser>();
        if (contacts == null) {
            return result;
        }
        // A blank query keeps every contact with an empty highlight; highLights must be non-null
        // whenever contacts is.
        if (query == null || query.trim().length() == 0) {
            for (MobileUser user : contacts) {
                result.add(user);
                highLights.add(new SimpleContactHighLight());
            }
            return result;
        }
        // Name and pinyin are lower-cased before the test, so matching ignores case; numbers are
        // compared with the key as it is.
        String key = query.trim().toLowerCase(Locale.US);
        for (MobileUser user : contacts) {
            String name = user.getUnm() == null ? "" : user.getUnm().toLowerCase(Locale.US);
            int nameIndex = name.indexOf(key);
            if (nameIndex >= 0) {
                result.add(user);
                // The range is end-exclusive: name "Li Lei" with query "lei" gives 3 to 6.
                highLights.add(new SimpleContactHighLight(nameIndex, nameIndex + key.length(), user.getTimesContacted()));
                continue;
            }
            if (user.getQpNameStr().toLowerCase(Locale.US).contains(key)) {
                result.add(user);
                // A pinyin match has no range in the shown name, so -1 marks "nothing to
                // highlight".
                highLights.add(new SimpleContactHighLight(-1, -1, user.getTimesContacted()));
                continue;
            }
            List<String> phones = user.getPhoneList();
            if (phones == null) {
                continue;
            }
            for (int i = 0; i < phones.size(); i++) {
                int phoneIndex = phones.get(i).indexOf(key);
                if (phoneIndex >= 0) {
                    result.add(user);
                    // The index i tells which number matched; break keeps one highlight per
                    // contact.
                    highLights.add(new SimpleContactHighLight(phoneIndex, phoneIndex + key.length(), i, user.getTimesContacted()));
                    break;
                }
            }
        }
        return result;
    }
}
