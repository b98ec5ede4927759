/*
 * Flattens the envelope's data into a String array: array entries as text, or an object's fields
 * as "name=value". Any other data gives an empty array.
 */
package com.ralnebex.redpacketsdk.task;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The settings call: a list answers its entries, an object the "name=value" of each field.
 */
public class UndoTask extends BaseTask<String[]> {
    public UndoTask(Context context) {
        super(context);
    }

    @Override
    protected String[] parse(Object data) {
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            // One slot per entry. An entry that is an object or array becomes its JSON text.
            String[] out = new String[array.length()];
            for (int i = 0; i < out.length; i++) {
                out[i] = array.optString(i);
            }
            return out;
        }
        if (data instanceof JSONObject) {
            JSONObject o = (JSONObject) data;
            // Sized by the field count, so the loop fills every slot. The order follows the key
            // iterator, not the reply text.
            String[] out = new String[o.length()];
            int i = 0;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                // For example, {"a":1,"b":"x"} gives {"a=1","b=x"}.
                out[i++] = k + "=" + o.optString(k);
            }
            return out;
        }
        // null or plain text gives a zero-length array, never null.
        return new String[0];
    }
}
