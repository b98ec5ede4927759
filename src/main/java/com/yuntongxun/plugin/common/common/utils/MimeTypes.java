/*
 * Resolves a filename to a MIME type by asking the platform MIME map first, then a table filled
 * through put. put can also link a MIME type to an icon resource that getIcon looks up.
 */
package com.yuntongxun.plugin.common.common.utils;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public class MimeTypes {

    /**
     * A map of filename extensions to MIME types
     */
    private final Map<String, String> mMimeTypes = new HashMap<String, String>();
    private final Map<String, Integer> mIcons = new HashMap<String, Integer>();

    public void put(String extension, String mimeType, int icon) {
        put(extension, mimeType);
        // The icon is keyed by the MIME type as passed, not by the lowercased copy stored in the
        // extension table.
        mIcons.put(mimeType, icon);
    }

    public void put(String extension, String mimeType) {
        mimeType = mimeType.toLowerCase();
        mMimeTypes.put(extension, mimeType);
    }

    public String getMimeType(String filename) {
        String extension = FileUtils.getExtension(filename);

        if (extension.length() > 0) {
            // The platform lookup drops the extension's first character, while the local table is
            // keyed by the full lowercased extension.
            String m = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
            if (m != null) {
                return m;
            }
        }

        extension = extension.toLowerCase();

        String mimeType = mMimeTypes.get(extension);
        return (mimeType == null) ? "*/*" : mimeType;
    }

    public int getIcon(String mime) {
        Integer icon = mIcons.get(mime);
        // A return of 0 means no icon was registered for that MIME type.
        return (icon == null) ? 0 : icon;
    }
}
