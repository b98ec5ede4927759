/*
 * Stores a per-codec enabled flag as a JSON array of objects with name and enabled keys in shared
 * preferences, and applies those flags to a VoIP setup manager. saveCodecPreference reads the
 * stored array, or the setting's default, updates or appends the entry for one codec and writes
 * the array back. setUpCodec later reads the same array and calls setCodecEnabled for each entry
 * whose name it recognises. Both do nothing when the preference store is null, and both print and
 * swallow JSON errors.
 */
package com.yuntongxun.plugin.common.ui.setting

import android.os.Build
import com.yuntongxun.ecsdk.ECVoIPSetupManager
import com.yuntongxun.plugin.common.AppMgr
import com.yuntongxun.plugin.common.common.utils.ECPreferenceSettings
import com.yuntongxun.plugin.common.common.utils.LogUtil
import com.yuntongxun.plugin.common.common.utils.TextUtil
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SettingCodecUtil {
    companion object {
        private var TAG = "RongXin.SettingCodecUtil"
        /**
         * Applies entries in array order, so if a name appears twice the later entry is applied
         * after the earlier one. A null manager or a null preference store returns without
         * changes.
         */
        fun setUpCodec(manager: ECVoIPSetupManager?) {
            LogUtil.d(TAG, "setUpCodec")
            if (manager == null) {
                return
            }
            val sharePreference = AppMgr.getSharePreference()
            if (sharePreference != null) {
                try {
                    // When nothing is stored, the setting's default value converted to a string is
                    // used instead.
                    val defaultValue: String = sharePreference.getString(ECPreferenceSettings.SETTINGS_CODEC.getId(), ECPreferenceSettings.SETTINGS_CODEC.getDefaultValue().toString())!!
                    LogUtil.d(TAG, "defaultValue:$defaultValue")
                    if (!TextUtil.isEmpty(defaultValue)) {
                        val array = JSONArray(defaultValue)
                        if (array.length() > 0) {
                            for (i in 0 until array.length()) {
                                val item = array.getJSONObject(i)
                                val name: String = item.getString("name")
                                val enabled: Boolean = item.getBoolean("enabled")
                                // Entries whose name matches no Codec constant are skipped.
                                val codec = ECVoIPSetupManager.Codec.values().firstOrNull { it.name == name } ?: continue
                                LogUtil.d(TAG, "obj" + item + " ,name:" + name + " ,enabled:" + enabled + " ,codec:" + codec)
                                manager.setCodecEnabled(codec, enabled)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Upserts one codec's flag, reusing an existing entry with the same name so any other keys
         * it carries survive, or appending a new object otherwise.
         */
        fun saveCodecPreference(codec: ECVoIPSetupManager.Codec, enabled: Boolean) {
            LogUtil.d(TAG, "codec:$codec , enabled:$enabled")
            val sharePreference = AppMgr.getSharePreference()
            if (sharePreference != null) {
                try {
                    val settingsCodec = ECPreferenceSettings.SETTINGS_CODEC
                    val defaultValue: String = sharePreference.getString(settingsCodec.getId(), settingsCodec.getDefaultValue().toString())!!
                    LogUtil.d(TAG, "defaultValue:$defaultValue")
                    val array: JSONArray = if (TextUtil.isEmpty(defaultValue)) {
                        JSONArray()
                    } else {
                        JSONArray(defaultValue)
                    }
                    var codecObject = JSONObject()
                    var inPlace = false
                    // Stops at the first entry whose name matches; with two entries where only the
                    // second matches, the loop ends with i = 1.
                    var i = 0
                    val length = array.length()
                    while (i < length) {
                        val item = array.getJSONObject(i)
                        if (item == null || codec.name != item.getString("name")) {
                            i++
                        } else {
                            // JSONArray.remove is only available from API 19
                            if (Build.VERSION.SDK_INT >= 19) {
                                array.remove(i)
                            } else {
                                inPlace = true
                            }
                            codecObject = item
                            break
                        }
                    }
                    codecObject.put("name", codec.name)
                    codecObject.put("enabled", enabled)
                    if (!inPlace) {
                        array.put(codecObject)
                    }
                    LogUtil.d(TAG, "newValue:" + array.toString())
                    AppMgr.savePreference(ECPreferenceSettings.SETTINGS_CODEC, array.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
