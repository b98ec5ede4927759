/*
 * Keeps one shared instance that connects to a remote desktop plugin and opens the desktop screen
 * once the first frame arrives. init stores the context, builds the two listeners and registers
 * them on the static RemoteDesktopJni. connectPlugin then records the address and session, resets
 * the first-frame flag and passes a PluginParam to ConnectPlugin. The frame listener reads the
 * address and session back from the singleton to start RemoteDesktopActivity. A DISCONNECTED
 * status calls cancelDesktop, which unregisters both listeners and clears mDesktopJni, so init has
 * to run again before the next connectPlugin has any effect.
 */
package com.brivatia.sunlogincontroldemo;

import android.content.Context;
import android.content.Intent;

import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.portforward.PortForwardJni;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogin.util.LogUtil;
import com.brivatia.sunlogincontroldemo.remotedesktop.CNTS;

public class SunFlowerUtils {
    public static final String TAG = "SunloginDemo";
    /**
     * Read by onNewFrame to start the activity, so it must be set by init before any frame
     * arrives.
     */
    private Context mContext;//利用全局上下文初始化，不能在utils中使用 this
    private String statusText = "";//连接状态
    private String session;
    private String address;
    private static final int CONN_DISCONNECT = 4;
    /**
     * Reset to false by connectPlugin and set to true on the first frame, so the activity opens
     * once per connection.
     */
    private boolean desktopScreenStarted;//本次连接是否已打开桌面页面
    private boolean isAndroid;
    /**
     * Created lazily by getInstance; every other method reads and writes fields through it.
     */
    public static SunFlowerUtils instance;
    /**
     * Null before init and after cancelDesktop; connectPlugin and cancelDesktop both check for
     * null.
     */
    private static RemoteDesktopJni mDesktopJni;
    private PortForwardJni mPortfwdJni;

    private SunFlowerUtils() {
    }

    /**
     * 添加监听
     */
    private void initListen() {
        //流畅版状态改变监听
        remoteDesktopListener = new IRemoteDesktopListener() {
            @Override
            public void onEnumScreen(int i) {
            }

            @Override
            public void OnScreenResolutionListReceived() {
            }

            @Override
            public void onNewFrame(int i) {
                // The first frame of a connection starts RemoteDesktopActivity with the address and
                // session stored by connectPlugin. mContext must already be set by init.
                if (desktopScreenStarted) {
                    return;
                }
                // Set before starting the activity, so any frame that arrives while it launches
                // returns early.
                desktopScreenStarted = true;
                Intent intent = new Intent(SunFlowerUtils.getInstance().mContext, RemoteDesktopActivity.class);
                // Required because mContext need not be an Activity, and starting an activity from
                // a non-Activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("soundaddress", SunFlowerUtils.getInstance().address);
                intent.putExtra("soundsession", SunFlowerUtils.getInstance().session);
                SunFlowerUtils.getInstance().mContext.startActivity(intent);
            }

            @Override
            public int onSwitchScreenEvent(int i) {
                return 0;
            }

            @Override
            public int onDisplayChanged(int i, int i1, int i2) {
                return 0;
            }

            @Override
            public void onKickUser(int i) {
            }
        };

        //监听相关信息，连接不同阶段的状态
        connectorListener = new JavaPlugin.IConnectorListener() {
            @Override
            public void onStatusChanged(int status, int detail) {
                // The text is only logged below; CNTS supplies the codes, and any code without a
                // case is logged as unknown.
                switch (status) {
                    case CNTS.FORWARD:
                        statusText = "正在进行转发连接";
                        break;
                    case CNTS.LOGIN:
                        statusText = "正在登录主机";
                        break;
                    case CNTS.CONNECTED:
                        statusText = "已连接";
                        break;
                    case CNTS.DISCONNECTED:
                        // Tears down the plugin and removes both listeners, so no later status or
                        // frame callbacks reach this object; statusText keeps its previous value
                        // and the log below repeats it.
                        cancelDesktop();
                        break;
                    case CNTS.P2P_CONNECTED:
                        statusText = "p2p连接成功";
                        break;
                    case 11:
                        statusText = "p2p连接已断开";
                        break;
                    case CNTS.FWD_DISCONNECT:
                        statusText = "转发连接已断开";
                        break;
                    case CNTS.P2P:
                        statusText = "正在进行p2p连接";
                        break;
                    case CNTS.P2P_SHAKEHANDLE:
                        statusText = "p2p握手中";
                        break;
                    case CNTS.FWD_SHAKEHANDLE:
                        statusText = "转发握手中";
                        break;
                    case CNTS.FWD_CONNECTED:
                        statusText = "转发连接成功";
                        break;
                    case CNTS.FIRSTFRAME:
                        statusText = "桌面插件已连接";
                        break;
                    default:
                        statusText = "连接状态未知";
                        break;
                }
                LogUtil.e(TAG, "onStatusChanged" + statusText);
            }
        };
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Stored on the singleton, where the anonymous listener reads it.
        getInstance().mContext = context;
        // Must run before the add calls below, which would otherwise register null listeners.
        initListen();
        mDesktopJni = RemoteDesktopJni.getInstance();
        mDesktopJni.addConnectorListener(connectorListener);
        mDesktopJni.addRemoteDesktopListener(remoteDesktopListener);
    }

    //获取自己的类对象实例化本类中方法
    public static SunFlowerUtils getInstance() {
        if (instance == null) {
            instance = new SunFlowerUtils();
        }
        return instance;
    }

    //连接插件
    public void connectPlugin(String add, String sessio) {
        PluginParam param = new PluginParam();
        // Kept on the singleton so onNewFrame can pass them to the activity.
        getInstance().address = add;
        getInstance().session = sessio;
        // Without this reset, a second connection would never open the desktop screen.
        getInstance().desktopScreenStarted = false;
        param.setAddress(add);
        param.setSession(sessio);
        // Does nothing if init was never called or cancelDesktop has already run.
        if (mDesktopJni != null) {
            mDesktopJni.ConnectPlugin(param);
        }
    }

    //断开插件连接
    public void cancelDesktop() {
        //与云端断开
        if (mDesktopJni != null) {
            // The listeners are removed after the cancel and the reference is cleared last, so a
            // second cancelDesktop call is a no-op.
            mDesktopJni.CancelPlugin();
            mDesktopJni.removeConnectorListener(connectorListener);
            mDesktopJni.removeRemoteDesktopListener(remoteDesktopListener);
            mDesktopJni = null;
        }
    }


    public void TipDialog() {
    }

    //监听相关信息
    private IRemoteDesktopListener remoteDesktopListener;
    //连接监听
    private JavaPlugin.IConnectorListener connectorListener;
    private JavaPlugin.IConnectorListener fwdConnectorListener;
}
