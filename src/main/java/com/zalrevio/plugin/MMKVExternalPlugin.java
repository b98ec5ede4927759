/*
 * Keeps string key/value pairs in a Properties file under the Android folder of external storage,
 * one file per service. onExecute checks the service and key arguments, then asks for the storage
 * permissions. The real work runs in granted(): it checks that storage is mounted, creates the
 * folder and file, and uses isInsideDir to keep the file inside that folder. It then dispatches on
 * the action. Each action reads the whole file through fileToProp, and the two write actions
 * rewrite the whole file with Properties.store.
 */
package com.zalrevio.plugin;

import android.Manifest;
import android.os.Environment;

import com.lzy.okgo.utils.IOUtils;
import com.zalrevio.core.base.BaseCordovaPlugin;
import com.zalrevio.core.base.CallbackWrapper;
import com.zalrevio.core.utils.PermissionRequester;
import com.zalrevio.core.utils.StrUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;

public class MMKVExternalPlugin extends BaseCordovaPlugin {

    /**
     * Loads the whole file on every call. The stream is closed in finally even when load throws,
     * and the exception goes up to the action, which reports it through defError.
     */
    private Properties fileToProp(File file) throws Exception {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            Properties prop = new Properties();
            prop.load(fis);
            return prop;
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }

    /**
     * Compares canonical paths, so dot segments and symlinks are resolved first. Appending the
     * separator stops a sibling such as Android2 from passing as inside Android. For example,
     * service /../x gives Android/./../x, which resolves beside Android and is rejected. If a path
     * cannot be resolved, the IOException also counts as outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected boolean onExecute(final String actionStr, JSONArray args, final CallbackWrapper callback) throws JSONException {
        final String service = args.optString(0);
        final String key = args.optString(1);
        if (StrUtils.isEmpty(service)) {
            callback.paramsError("service不能为空");
            return true;
        }
        if (StrUtils.isEmpty(key)) {
            callback.paramsError("key不能为空");
            return true;
        }
        // onExecute returns true straight away, so results reach the caller later through callback
        // from inside granted().
        requestPermission(callback, new PermissionRequester.Callback() {
            @Override
            public void granted() {
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    callback.defError("未挂载外部存储");
                    return;
                }
                File dir = new File(Environment.getExternalStorageDirectory(), "Android");
                //创建文件夹
                IOUtils.createFolder(dir);
                // The service gets a leading dot, so service abc becomes the file Android/.abc.
                File target = new File(dir, "." + service);
                if (!isInsideDir(dir, target)) {
                    callback.paramsError("service不合法");
                    return;
                }
                //创建文件
                IOUtils.createFile(target);
                switch (actionStr) {
                    case "getValueForKey":
                        try {
                            String tmp = fileToProp(target).getProperty(key);
                            callback.success(tmp);
                        } catch (Exception e) {
                            callback.defError(StrUtils.transformThrowable(e));
                        }
                        break;
                    case "removeValueForKey":
                        FileOutputStream fos = null;
                        try {
                            Properties prop = fileToProp(target);
                            prop.remove(key);
                            // The output stream is opened only after the file has been read,
                            // because opening it truncates the file to empty.
                            fos = new FileOutputStream(target);
                            prop.store(fos, null);
                            callback.success();
                        } catch (Exception e) {
                            callback.defError(StrUtils.transformThrowable(e));
                        } finally {
                            IOUtils.closeQuietly(fos);
                        }
                        break;
                    case "setValue":
                        final String value = args.optString(2);
                        if (StrUtils.isEmpty(value)) {
                            callback.paramsError("value不能为空");
                            return;
                        }
                        fos = null;
                        try {
                            Properties prop = fileToProp(target);
                            prop.setProperty(key, value);
                            fos = new FileOutputStream(target);
                            prop.store(fos, null);
                            callback.success();
                        } catch (Exception e) {
                            callback.defError(StrUtils.transformThrowable(e));
                        } finally {
                            IOUtils.closeQuietly(fos);
                        }
                        break;
                }
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return true;
    }
}
