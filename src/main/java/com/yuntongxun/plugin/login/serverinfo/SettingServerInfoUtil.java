/*
 * Reads server connection settings (connector, LVS and file server addresses and ports, app key,
 * token, WBSS address and app key, environment flag) from shared preferences, using each setting's
 * declared default when nothing is stored. It also keeps a history of such settings as a JSON
 * array in a file under the app root directory. getHistoryConfig reads that file as text.
 * getHistoryConfigList parses the text into ConfigInfoBean objects. saveConfig reads the same
 * text, updates or appends one entry through beanPutJsonObject, and rewrites the whole file.
 */
package com.yuntongxun.plugin.login.serverinfo;

import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings;
import com.yuntongxun.plugin.common.common.utils.ECPreferences;
import com.yuntongxun.plugin.common.common.utils.FileAccessor;
import com.yuntongxun.plugin.common.common.utils.LogUtil;
import com.yuntongxun.plugin.common.common.utils.TextUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首选项文件保存与解析
 */
public class SettingServerInfoUtil {

  private static final String TAG = LogUtil
      .getLogUtilsTag(SettingServerInfoUtil.class);

  /**
   * 获取首选项中存储的连接服务地址
   */
  public static String getConnectorIp() {
    // When the key has never been stored, the default value's toString() text is returned; the
    // other string getters below follow the same pattern.
    String serverIp = ECPreferences.getSharedPreferences().getString(
        ECPreferenceSettings.SETTINGS_CONNECTOR_SERVERIP.getId(),
        ECPreferenceSettings.SETTINGS_CONNECTOR_SERVERIP.getDefaultValue()
            .toString());
    return serverIp;
  }

  /**
   * 获取首选项中存储的连接服务端口号
   */
  public static int getConnectorPort() {
    // The default is stored as an object, so it is converted through its text; a default whose
    // text is not an integer would make Integer.valueOf throw NumberFormatException.
    int port = ECPreferences.getSharedPreferences().getInt(
        ECPreferenceSettings.SETTINGS_CONNECTOR_PORT.getId(),
        Integer.valueOf(ECPreferenceSettings.SETTINGS_CONNECTOR_PORT
            .getDefaultValue().toString()));
    return port;
  }

  /**
   * 获取首选项中存储的LVS服务地址
   */
  public static String getLvsIp() {
    String serverIp = ECPreferences.getSharedPreferences().getString(
        ECPreferenceSettings.SETTINGS_LVS_SERVERIP.getId(),
        ECPreferenceSettings.SETTINGS_LVS_SERVERIP.getDefaultValue()
            .toString());
    return serverIp;
  }

  /**
   * 获取首选项中存储的LVS服务端口号
   */
  public static int getLvsPort() {
    int port = ECPreferences.getSharedPreferences().getInt(
        ECPreferenceSettings.SETTINGS_LVS_PORT.getId(),
        Integer.valueOf(ECPreferenceSettings.SETTINGS_LVS_PORT
            .getDefaultValue().toString()));
    return port;
  }

  /**
   * 获取首选项中存储的文件服务器地址
   */
  public static String getFileServerIp() {
    String serverIp = ECPreferences.getSharedPreferences()
        .getString(
            ECPreferenceSettings.SETTINGS_FILE_SERVERIP.getId(),
            ECPreferenceSettings.SETTINGS_FILE_SERVERIP.getDefaultValue()
                .toString());
    return serverIp;
  }

  /**
   * 获取首选项中存储的文件服务器端口号
   */
  public static int getFileServerPort() {
    return ECPreferences.getSharedPreferences().getInt(
        ECPreferenceSettings.SETTINGS_FILE_PORT.getId(),
        Integer.valueOf(ECPreferenceSettings.SETTINGS_FILE_PORT
            .getDefaultValue().toString()));
  }

  /**
   * 获取首选项中存储的应用APPKEY
   */
  public static String getAppKey() {
    String appkey = ECPreferences.getSharedPreferences().getString(
        ECPreferenceSettings.SETTINGS_APPKEY.getId(),
        ECPreferenceSettings.SETTINGS_APPKEY.getDefaultValue().toString());
    return appkey;
  }

  /**
   * 获取首选项中存储的APP_TOKEN
   */
  public static String getToken() {
    String token = ECPreferences.getSharedPreferences().getString(
        ECPreferenceSettings.SETTINGS_TOKEN.getId(),
        ECPreferenceSettings.SETTINGS_TOKEN.getDefaultValue().toString());
    return token;
  }

  /**
   * 获取首选项中存储的WBSS服务器地址
   */
  public static String getWbssIp() {
    String serverIp = ECPreferences.getSharedPreferences().getString(
        ECPreferenceSettings.SETTINGS_WBSS_SERVERIP.getId(),
        ECPreferenceSettings.SETTINGS_WBSS_SERVERIP.getDefaultValue().toString());
    return serverIp;
  }

  /**
   * 获取首选项中存储的WBSS服务APPKEY
   */
  public static String getWbssAppKey() {
    String appkey = ECPreferences.getSharedPreferences().getString(
        ECPreferenceSettings.SETTINGS_WBSS_APPKEY.getId(),
        ECPreferenceSettings.SETTINGS_WBSS_APPKEY.getDefaultValue().toString());
    return appkey;
  }

  /**
   * 获取首选项中是否开启环境
   */
  public static boolean isEnvironmentEnabled() {
    // The default is cast straight to Boolean, so a default of any other type would throw
    // ClassCastException here.
    boolean enabled = ECPreferences.getSharedPreferences().getBoolean(
        ECPreferenceSettings.SETTINGS_ENVIRONMENT_ENABLE.getId(),
        (Boolean) ECPreferenceSettings.SETTINGS_ENVIRONMENT_ENABLE.getDefaultValue());
    return enabled;
  }

  /**
   * History file name, joined with FileAccessor.APPS_ROOT_DIR wherever it is used.
   */
  private final static String CONFIG_FILENAME = "serverInfo.json";

  /**
   * 获取配置文件中存储的所有demo配置信息
   */
  private static String  getHistoryConfig(){
    File serverinfo = new File(FileAccessor.APPS_ROOT_DIR + File.separator + CONFIG_FILENAME);

    FileInputStream fis = null;
    try {
      // A missing file yields null, and so does an IOException while reading; callers treat null
      // and empty text the same way.
      if (!serverinfo.exists()) {
        LogUtil.e(TAG, "serverInfo.json file not exists");

        return null;
      }
      fis = new FileInputStream(serverinfo);

      String readText = "";
      ByteArrayOutputStream content = new ByteArrayOutputStream();
      // The file is copied in 1024-byte chunks until read returns -1, so a file of any length is
      // read whole.
      byte[] buffer = new byte[1024];

      int len;
      while ((len = fis.read(buffer)) != -1) {
        content.write(buffer, 0, len);
      }

      // toString decodes with the platform default charset, and trim strips surrounding
      // whitespace, so a whitespace-only file comes back as an empty string.
      readText = content.toString().trim();
      LogUtil.i(TAG, "readText length is " + readText.length());

      return readText;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
    }

  /**
   * Returns null when there is no text or the array is empty. On a JSONException it returns the
   * beans parsed before the failure. For example, if the third object lacks "lvsPort", getInt
   * throws and the list holds two beans. Text that is not a JSON array at all yields an empty
   * list.
   */
  public static List<ConfigInfoBean> getHistoryConfigList() {
    String config = getHistoryConfig();
    if(TextUtil.isEmpty(config)){
      return null;
    }
    List<ConfigInfoBean> configInfoBeans = new ArrayList<>();
    try {
      JSONArray jsonArray = new JSONArray(config);
      // An empty array "[]" gives null here, not an empty list.
      if (jsonArray.length() > 0) {

        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject object = jsonArray.getJSONObject(i);
          ConfigInfoBean configInfoBean = new ConfigInfoBean();
          // Every one of the ten keys must be present with a matching type; getString and getInt
          // throw on a missing key.
          configInfoBean.setConnectorIp(object.getString("connectorIp"));
          configInfoBean.setConnectorPort(object.getInt("connectorPort"));
          configInfoBean.setLvsIp(object.getString("lvsIp"));
          configInfoBean.setLvsPort(object.getInt("lvsPort"));
          configInfoBean.setFileServerIp(object.getString("fileServerIp"));
          configInfoBean.setFileServerPort(object.getInt("fileServerPort"));
          configInfoBean.setAppId(object.getString("appId"));
          configInfoBean.setAppToken(object.getString("appToken"));
          configInfoBean.setWbssIp(object.getString("wbssIp"));
          configInfoBean.setWbssAppId(object.getString("wbssAppId"));
          configInfoBeans.add(configInfoBean);
        }
      } else {
        configInfoBeans = null;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return configInfoBeans;
  }

  /**
   * Writes all ten fields into the given object in place and returns that same object. The ports
   * go in as long values because the bean's port getters return long. If a put fails, the trace is
   * printed and the partly filled object is still returned.
   */
  public static JSONObject beanPutJsonObject(JSONObject object, ConfigInfoBean bean) {
    try {
      object.put("connectorIp", bean.getConnectorIp());
      object.put("connectorPort", bean.getConnectorPort());
      object.put("lvsIp", bean.getLvsIp());
      object.put("lvsPort", bean.getLvsPort());
      object.put("fileServerIp", bean.getFileServerIp());
      object.put("fileServerPort", bean.getFileServerPort());
      object.put("appId", bean.getAppId());
      object.put("appToken", bean.getAppToken());
      object.put("wbssIp", bean.getWbssIp());
      object.put("wbssAppId", bean.getWbssAppId());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return object;
  }
  /**
   * 保存demo配置数据
   */
  public static boolean saveConfig(ConfigInfoBean configBean){
    if (configBean == null  ){
      return false;
    }
    // Read before the file is created, so a missing file gives null and the code starts from a new
    // empty array.
    String configArr = getHistoryConfig();
    try {
      File serverinfo = new File(FileAccessor.APPS_ROOT_DIR + File.separator + CONFIG_FILENAME);
      if(!serverinfo.exists()){
        serverinfo.createNewFile();
      }
      JSONArray jsonArray;
      if(TextUtil.isEmpty(configArr)){

        jsonArray = new JSONArray();
      }else {
        // Text that is not a JSON array throws JSONException, which skips the write and returns
        // false; the file may already have been created empty by then.
        jsonArray = new JSONArray(configArr);
      }

      if (jsonArray.length() > 0) {
        boolean isSaved = false;
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject object = jsonArray.getJSONObject(i);
          // Entries are matched only by connectorIp, and only the first match is changed. Objects
          // without that key are skipped. For example, with [{connectorIp:"a"}], saving a bean
          // whose connectorIp is "a" overwrites that entry and the length stays 1, while "b"
          // appends an entry and the length becomes 2.
          if(object.has("connectorIp") && object.getString("connectorIp").equals(configBean.getConnectorIp())){
            isSaved = true;
            // beanPutJsonObject changes the object held inside jsonArray, so the update is visible
            // when the array is written; the reassignment itself has no effect.
            object = beanPutJsonObject(object, configBean);
            break;
          }

        }
        if(!isSaved){
          jsonArray.put(beanPutJsonObject(new JSONObject(), configBean));
        }
      }else {
        jsonArray.put(beanPutJsonObject(new JSONObject(), configBean));
      }
      // Opening the stream truncates the file, and the whole array is written back in place of the
      // old content; getBytes uses the platform default charset.
      FileOutputStream output = new FileOutputStream(serverinfo);
      try {
        output.write(jsonArray.toString().getBytes());
      } finally {
        // Closing in finally releases the file even when write throws; the IOException still
        // reaches the catch below and the method returns false.
        output.close();
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Holds one history entry. Ports are stored as int, but their getters widen them to long.
   */
  public static class ConfigInfoBean {

    private  String connectorIp;
    private  int connectorPort;
    private  String appId;
    private  String appToken;
    private  String wbssIp;
    private  String wbssAppId;
    private  String lvsIp;
    private  int lvsPort;
    private  String fileServerIp;
    private  int fileServerPort;

    public String getConnectorIp() {
      return connectorIp;
    }

    public void setConnectorIp(String connectorIp) {
      this.connectorIp = connectorIp;
    }

    /**
     * Returns long although the field and setter use int, so JSON written through
     * beanPutJsonObject holds the port as a long value.
     */
    public long getConnectorPort() {
      return connectorPort;
    }

    public void setConnectorPort(int connectorPort) {
      this.connectorPort = connectorPort;
    }

    public String getLvsIp() {
      return lvsIp;
    }

    public void setLvsIp(String lvsIp) {
      this.lvsIp = lvsIp;
    }

    public long getLvsPort() {
      return lvsPort;
    }

    public void setLvsPort(int lvsPort) {
      this.lvsPort = lvsPort;
    }

    public String getFileServerIp() {
      return fileServerIp;
    }

    public void setFileServerIp(String fileServerIp) {
      this.fileServerIp = fileServerIp;
    }

    public long getFileServerPort() {
      return fileServerPort;
    }

    public void setFileServerPort(int fileServerPort) {
      this.fileServerPort = fileServerPort;
    }

    public String getAppId() {
      return appId;
    }

    public void setAppId(String appId) {
      this.appId = appId;
    }

    public String getAppToken() {
      return appToken;
    }

    public void setAppToken(String appToken) {
      this.appToken = appToken;
    }

    public String getWbssIp() {
      return wbssIp;
    }

    public void setWbssIp(String wbssIp) {
      this.wbssIp = wbssIp;
    }

    public String getWbssAppId() {
      return wbssAppId;
    }

    public void setWbssAppId(String wbssAppId) {
      this.wbssAppId = wbssAppId;
    }
  }
}
