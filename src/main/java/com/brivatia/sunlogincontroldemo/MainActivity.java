/*
 * Reads a host address and session codes from input fields and drives two native plugins: a remote
 * desktop connection and a port forward connection. The connect buttons check the network and the
 * inputs, register listeners on the plugin instance and call ConnectPlugin. Status callbacks write
 * a line into tv_toast, and on DISCONNECTED they tear down the matching plugin. The first desktop
 * frame stores the plugin in the application's ObjectMap and opens a viewer chosen by which
 * connect button was pressed. Forward channels are added or removed by remote port, and onDestroy
 * cancels both plugins.
 */
package com.brivatia.sunlogincontroldemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatia.sunlogin.bean.PluginParam;
import com.brivatia.sunlogin.plugin.JavaPlugin;
import com.brivatia.sunlogin.plugin.portforward.PortForwardJni;
import com.brivatia.sunlogin.plugin.remotedesktop.IRemoteDesktopListener;
import com.brivatia.sunlogin.plugin.remotedesktop.RemoteDesktopJni;
import com.brivatia.sunlogincontroldemo.remotedesktop.CNTS;
import com.brivatia.sunlogincontroldemo.remotedesktop.utils.NetWorkUtils;

/*
 *连接远程桌面，收到帧数据后跳转到RemoteDesktopActivity或RemoteAndroidActivity显示
 */
public class MainActivity extends Activity {

	private Button button_login, button_disconnect,btn_clean_address,btn_clean_dektop_session,
	btn_clean_voice_session,btn_clean_sessionfwd,btn_clean_portfwd,
	btn_connectfwd,btn_disconnectfwd,btn_addnew_channel,btn_delete_channel;
	private Button login_android;
	private TextView tv_toast,tv_localaddress;
	
	private RemoteDesktopJni mDesktopJni;
	private PortForwardJni mPortfwdJni;
	
	private EditText text_address, text_session_desktop, text_session_sound,text_session_fwd,text_remote_port;
	public static final String TAG = "SunloginDemo";

	private Handler mHandler;
	private static final int CONN_CONNECT = 0x03;
	private static final int CONN_DISCONNECT = 0x04;

	/**
	 * Set by the connect button that was pressed; onNewFrame uses it to choose
	 * RemoteDesktopActivity or RemoteAndroidActivity.
	 */
	private boolean isAndroid;
	private boolean desktopScreenStarted;//本次连接是否已打开桌面页面
	
	private ControlClientDemoApplication app;
	/**
	 * Key under which onNewFrame stores the current RemoteDesktopJni in the application's
	 * ObjectMap.
	 */
	public static final String REMOTEDESKTOPJNI = "remoteDesktopJNI";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.sunlogin_activity_main);
		initView();
		setListener();
		super.onCreate(savedInstanceState);
		mHandler = new Handler(Looper.getMainLooper());
	}

	private void initView() {
		// the demo's own Application when it runs alone; hosted in another app, a map of its own
		app = getApplication() instanceof ControlClientDemoApplication ? (ControlClientDemoApplication) getApplication() : new ControlClientDemoApplication();
		//点击清空未填写好参数
		btn_clean_address = (Button) findViewById(R.id.btn_clean_address);
		btn_clean_dektop_session = (Button) findViewById(R.id.btn_clean_dektop_session);
		btn_clean_voice_session = (Button) findViewById(R.id.btn_clean_voice_session);
		//点击开始连接远程桌面
		button_login = (Button) findViewById(R.id.button_login);
		// 开始连接安卓设备远程桌面
		login_android = (Button)findViewById(R.id.button_login_android);
		button_disconnect = (Button) findViewById(R.id.button_disconnect);
		//文本输入框,输入地址和桌面回话和声音会话
		text_address = (EditText) findViewById(R.id.edit_text_adress);
		text_session_desktop = (EditText) findViewById(R.id.edit_text_seesion_desktop);
		text_session_sound = (EditText) findViewById(R.id.edit_text_seesion_sound);

		tv_toast = (TextView) findViewById(R.id.tv_toast);
		
		//初始化按钮
		btn_clean_sessionfwd = (Button)findViewById(R.id.btn_clean_forward_session);
		btn_clean_portfwd = (Button)findViewById(R.id.btn_clean_remote_port);
		btn_connectfwd = (Button)findViewById(R.id.btn_forward_connect);
		btn_disconnectfwd = (Button)findViewById(R.id.btn_forward_disconnect);
		btn_addnew_channel = (Button)findViewById(R.id.btn_addnew_channel);
		btn_delete_channel = (Button)findViewById(R.id.btn_delete_channel);
		//初始化控件
		text_session_fwd = (EditText)findViewById(R.id.text_seesion_forward);
		text_remote_port = (EditText)findViewById(R.id.text_remote_port);
		tv_localaddress = (TextView)findViewById(R.id.tv_localaddress);
		
		// Shared by every desktop connection: connectionRemoteDesktop adds it to the plugin and
		// cancelDesktop removes it, so it has to exist before any button can be pressed, which
		// building it here in initView ensures.
		connectorListener = new JavaPlugin.IConnectorListener() {
			
			@Override
			public void onStatusChanged(int statusId, int extra) {
				//获取连接状态的回调
				String toast = "";
				switch (statusId) {
				case CNTS.P2P:
					toast = "正在进行p2p连接";
					break;
				case CNTS.FORWARD:
					toast = "正在进行转发连接";
					break;
				case CNTS.LOGIN:
					toast = "正在登录主机";
					break;
				case CNTS.CONNECTED:
					toast = "已连接";
					break;
				case CNTS.DISCONNECTED:
					// If this callback already runs on the main thread, runOnUiThread runs
					// cancelDesktop at once, and its text is then overwritten below. Otherwise
					// cancelDesktop is queued, and its own text replaces this one when a plugin
					// was still held.
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							cancelDesktop();
						}
					});
					toast = "已断开连接";
					break;
				case CNTS.FIRSTFRAME:
					toast = "桌面插件已连接";
					break;
				case CNTS.P2P_CONNECTED:
					toast = "p2p连接成功";
					break;
				case CNTS.P2P_SHAKEHANDLE:
					toast = "p2p握手中";
					break;
				case CNTS.FWD_CONNECTED:
					toast = "转发连接成功";
					break;
				case CNTS.FWD_SHAKEHANDLE:
					toast = "转发握手中";
					break;
				case CNTS.FWD_DISCONNECT:
					toast = "转发连接已断开";
					break;
				case 11:
					toast = "p2p连接已断开";
					break;
				default:
					toast = "连接状态未知";
					break;
				}
				tv_toast.setText(toast);
			}
		};
		remoteDesktopListener = new IRemoteDesktopListener() {

			@Override
			public void onKickUser(int reason) {
			}

			@Override
			public void onNewFrame(int handle) {
				Log.v(TAG, "onNewFrame");
				// Stored on every frame, before the early return, so the map holds the plugin that
				// sent the latest frame.
				app.getObjectMap().put(REMOTEDESKTOPJNI, mDesktopJni);
				// Only the first frame of a connection opens the remote screen.
				if(desktopScreenStarted) {
					return;
				}
				desktopScreenStarted = true;
				// Only the desktop viewer receives a sound address and session, and it reuses the
				// login address field.
				if(!isAndroid) {
					Intent intent = new Intent(MainActivity.this, RemoteDesktopActivity.class);
					String soundAddress = text_address.getText().toString();
					String soundSession = text_session_sound.getText().toString();
					intent.putExtra("soundaddress", soundAddress);
					intent.putExtra("soundsession", soundSession);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this, RemoteAndroidActivity.class);
					startActivity(intent);
				}
			}

			@Override
			public int onSwitchScreenEvent(int reason) {
				return 0;
			}

			@Override
			public int onDisplayChanged(int numDisplays, int configchanged, int reserve) {
				return 0;
			}

			@Override
			public void onEnumScreen(int screen) {
			}

			@Override
			public void OnScreenResolutionListReceived() {
			}
		};
	}
	
	private JavaPlugin.IConnectorListener connectorListener;
	private IRemoteDesktopListener remoteDesktopListener;

	private void setListener() {
		// 清空输入框中的地址
		btn_clean_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_address.setText("");
			}
		});
		// 清空输入框中的桌面回话
		btn_clean_dektop_session.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_session_desktop.setText("");
			}
		});
		// 清空输入框中的声音回话
		btn_clean_voice_session.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_session_sound.setText("");
			}
		});
		// 开始连接远程桌面
		button_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAndroid = false;
				connectionRemoteDesktop();
			}
		});
		//开始连接获取安卓设备远程桌面
		login_android.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAndroid = true;
				connectionRemoteDesktop();
			}
		});
		// 结束连接
		button_disconnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label doubles as state: after cancelDesktop this handler sets "已断开", so
				// pressing again does nothing until a new status overwrites it. Port forwarding is
				// left running here.
				if(!"已断开".equals(tv_toast.getText().toString()) && !"转发连接已断开".equals(tv_toast.getText().toString())) {
					cancelDesktop();
					tv_toast.setText("已断开");
				}
			}
		});
		
		//开始端口转发连接
		btn_connectfwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connectPortForward();
			}
		});
		
		//结束端口转发连接
		btn_disconnectfwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelPortForward();
			}
		});
		
		//监听转发插件的链接状态
		fwdConnectorListener = new JavaPlugin.IConnectorListener() {
			
			@Override
			public void onStatusChanged(int statusId, int extra) {
				//获取连接状态的回调
				String toast = "";
				// Uses the same texts as the desktop listener and writes to the same tv_toast, so
				// the label shows whichever plugin reported last. DISCONNECTED here tears down
				// port forwarding instead of the desktop.
				switch (statusId) {
				case CNTS.P2P:
					toast = "正在进行p2p连接";
					break;
				case CNTS.FORWARD:
					toast = "正在进行转发连接";
					break;
				case CNTS.LOGIN:
					toast = "正在登录主机";
					break;
				case CNTS.CONNECTED:
					toast = "已连接";
					break;
				case CNTS.DISCONNECTED:
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							cancelPortForward();
						}
					});
					toast = "已断开连接";
					break;
				case CNTS.FIRSTFRAME:
					toast = "桌面插件已连接";
					break;

				case CNTS.P2P_CONNECTED:
					toast = "p2p连接成功";
					break;
				case CNTS.P2P_SHAKEHANDLE:
					toast = "p2p握手中";
					break;
				case CNTS.FWD_CONNECTED:
					toast = "转发连接成功";
					break;
				case CNTS.FWD_SHAKEHANDLE:
					toast = "转发握手中";
					break;
				case CNTS.FWD_DISCONNECT:
					toast = "转发连接已断开";
					break;
				case 11:
					toast = "p2p连接已断开";
					break;
				default:
					toast = "连接状态未知";
					break;
				}
				tv_toast.setText(toast);
			}
		};
		
		//新建转发通道
		btn_addnew_channel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Looks up the same view that text_remote_port holds.
				String remote_port = ((EditText)findViewById(R.id.text_remote_port)).getText().toString();
				if(!android.text.TextUtils.isEmpty(remote_port)) {
					if(isPortOutOfRange(remote_port)) {
						Toast.makeText(MainActivity.this, "端口必须在0到65535之间", Toast.LENGTH_SHORT).show();
						return;
					}
					// addnewChannel returns null when no port forward connection exists, and the
					// label is then left unchanged.
					String localaddr = addnewChannel(remote_port);
					if(localaddr != null) {
						String tip1 = "本地访问地址(" + localaddr + ")-->远程主机映射端口(" + remote_port + ")"; 
						tv_localaddress.setText(tip1);
					}
				} else {
					Toast.makeText(MainActivity.this, "远程转发端口不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//删除转发通道
		btn_delete_channel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String remote_port = ((EditText)findViewById(R.id.text_remote_port)).getText().toString();
				if(!android.text.TextUtils.isEmpty(remote_port)) {
					if(isPortOutOfRange(remote_port)) {
						Toast.makeText(MainActivity.this, "端口必须在0到65535之间", Toast.LENGTH_SHORT).show();
						return;
					}
					// deleteChannel does nothing if port forwarding isn't connected.
					deleteChannel(remote_port);
					tv_localaddress.setText("转发通道已经删除");
				} else {
					Toast.makeText(MainActivity.this, "远程转发端口不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//清空转发回话
		btn_clean_sessionfwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_session_fwd.setText("");
			}
		});
		
		//清空输入的远程端口
		btn_clean_portfwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_remote_port.setText("");
			}
		});
	}
	private JavaPlugin.IConnectorListener fwdConnectorListener;

	private void connectionRemoteDesktop() {
		// The network is checked first, then both fields. Listeners are registered and the
		// connection is started only when every check passes.
		String seesionDesktop = text_session_desktop.getText().toString();
		String address = text_address.getText().toString();
		boolean isConnect = NetWorkUtils.hasActiveNet(getApplicationContext());
		if (!isConnect) {
			Toast.makeText(this, "请检查网络连接状况", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(seesionDesktop) || TextUtils.isEmpty(address)) {
			Toast.makeText(this, "登录地址或者桌面会话地址为空", Toast.LENGTH_SHORT).show();
		} else {
			mDesktopJni = RemoteDesktopJni.getInstance();
			// Each add here is paired with a remove in cancelDesktop.
			mDesktopJni.addConnectorListener(connectorListener);
			mDesktopJni.addRemoteDesktopListener(remoteDesktopListener);
			PluginParam param = new PluginParam();
			param.setAddress(address);
			param.setSession(seesionDesktop);
			// Cleared before connecting so that the new connection's first frame opens a viewer
			// again.
			desktopScreenStarted = false;
			mDesktopJni.ConnectPlugin(param);
		}
	}
	
	private void cancelDesktop() {
		// Setting mDesktopJni to null means a repeated call, e.g. from onDestroy after a
		// disconnect, does nothing.
		if (mDesktopJni != null) {
			mDesktopJni.CancelPlugin();
			mDesktopJni.removeConnectorListener(connectorListener);
			mDesktopJni.removeRemoteDesktopListener(remoteDesktopListener);
			mDesktopJni = null;
			tv_toast.setText("连接已经断开");
		}
	}
	
	//连接转发
	private void connectPortForward() {
		String seesionForward = text_session_fwd.getText().toString();
		String address = text_address.getText().toString();
		boolean isConnect = NetWorkUtils.hasActiveNet(getApplicationContext());
		if (!isConnect) {
			Toast.makeText(this, "请检查网络连接状况", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(seesionForward) || TextUtils.isEmpty(address)) {
			Toast.makeText(this, "登录地址或者桌面会话地址为空", Toast.LENGTH_SHORT).show();
		} else {
			// Forwarding shares the desktop address field but uses its own session; channels can
			// only be added after this runs.
			mPortfwdJni = PortForwardJni.getInstance();
			mPortfwdJni.addConnectorListener(fwdConnectorListener);
			PluginParam param = new PluginParam();
			param.setAddress(address);
			param.setSession(seesionForward);
			mPortfwdJni.ConnectPlugin(param);
		}
	}
	
	//断开连接
	private void cancelPortForward() {
		if (mPortfwdJni != null) {
			// Channels are removed while the plugin is still connected, before CancelPlugin and
			// before the reference is dropped.
			mPortfwdJni.deleteAllChannel();
			tv_localaddress.setText("转发通道已经删除");
			mPortfwdJni.CancelPlugin();
			mPortfwdJni.removeConnectorListener(fwdConnectorListener);
			mPortfwdJni = null;
			tv_toast.setText("连接已经断开");
		}
	}
	
	//添加转发通道
	private String addnewChannel(String remote_port) {
		String localaddr = null;
		if(mPortfwdJni != null) {
			//newChannel返回本地转发通道地址
			localaddr = mPortfwdJni.newChannel(remote_port);
			Log.i(TAG, "local addr: " + localaddr);
		}
		return localaddr;
	}
	
	//删除转发通道
	private void deleteChannel(String remote_port) {
		if(mPortfwdJni != null) {
			mPortfwdJni.deleteChannel(remote_port);
		}
	}

	/**
	 * Returns true for text that isn't an int or exceeds 0xFFFF (65535). Examples: "8080" gives
	 * false, "70000" gives true, and "abc" or a value too big for int throws NumberFormatException
	 * and gives true.
	 */
	private static boolean isPortOutOfRange(String port) {
		try {
			return Integer.parseInt(port) > 0xFFFF;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	//程序退出清理相关转发和远程桌面插件
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each cancel method returns at once when its plugin reference is null, so only live
		// connections are torn down.
		cancelDesktop();
		cancelPortForward();
	}
}
