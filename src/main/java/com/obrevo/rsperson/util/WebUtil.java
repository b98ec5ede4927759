/*
 * Opens a target from a string: a url containing an http, https or file scheme goes to
 * WebViewActivity, and anything else is appended to a fixed prefix and fired as an intent action
 * if some activity resolves it. Both paths copy the optional map into extras. A shared static
 * timestamp lets only one call through per second.
 */
package com.obrevo.rsperson.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zalrevio.mysoftlib.MysoftCaller;
import com.obrevo.rsperson.ui.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebUtil {

    private static final String NET_PROTOCOL_HTTP="http:";
    private static final String NET_PROTOCOL_HTTPS="https:";
    private static final String NET_PROTOCOL_FILE="file:";
    private static final String PACKAGE_NAME = "com.obrevo.rsperson.activity.";
    private static WebUtil instance;
    private static long lastClickTime;
    private Context mContext;

    public WebUtil(Context context){
        this.mContext=context;
    }
   /**
    * Keeps the first caller's context; later calls return the same instance and ignore their
    * argument.
    */
   public static WebUtil getInstance(Context context){
        if(instance==null){
            instance=new WebUtil(context);
        }
        return instance;
   }

    public static void jumpUrl(Activity context, String url,HashMap<String, String> map,boolean is_has_header){
        // isFastDoubleClick runs last, so a null or empty url returns without touching the shared
        // timestamp.
        if(url!=null&&!url.equals("")&&isFastDoubleClick()){
            // This is a contains test, not a prefix test, so scheme text anywhere in the string
            // takes the web view path.
            if(url.contains(NET_PROTOCOL_HTTP)||url.contains(NET_PROTOCOL_HTTPS)||url.contains(NET_PROTOCOL_FILE)){
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url",
                        url.trim());
                if (map!= null) {
                    Iterator iter = map.keySet().iterator();
                    while (iter.hasNext()) {
                        String key = (String) iter.next();
                        intent.putExtra(key, map.get(key));
                    }
                }
                intent.putExtra("hasHeader",is_has_header);
                context.startActivity(intent);

            }else{
                Intent intent = new Intent();
                intent.setAction(PACKAGE_NAME+url.trim());
                PackageManager pm = context.getPackageManager();
                // When no activity matches the built action, the call does nothing.
                if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    if (map != null) {
                        Iterator iter = map.keySet().iterator();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            intent.putExtra(key, map.get(key));
                        }
                    }
                    context.startActivity(intent);
                }
            }
        }
    }

    public static void jumpDKF(Activity context, String params){
        try {
            // A malformed params string ends here with a stack trace and no launch.
            JSONObject mObject = new JSONObject(params);
            MysoftCaller.start(context, "com_zalrevio_engineertool",mObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns false, leaving the timestamp unchanged, when under 1000 ms have passed since the
     * last accepted call. Otherwise it returns true and stores the current time. Example: accepted
     * at 5000 and called at 5400 gives timeD 400, so false; at 6100 it gives 1100, so true.
     */
    public static  boolean isFastDoubleClick(){
        long time=System.currentTimeMillis();
        long timeD=time-lastClickTime;
        if(0<timeD&&timeD<1000){
            return false;
        }
        lastClickTime=time;
        return true;
    }
}
