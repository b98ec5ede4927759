/*
 * Holds one ObjectMap per application instance, created in onCreate and again lazily in
 * getObjectMap, so callers never get null.
 */
package com.brivatia.sunlogincontroldemo;

import android.app.Application;

import com.brivatia.sunlogincontroldemo.remotedesktop.utils.ObjectMap;

public class ControlClientDemoApplication extends Application {
	private ObjectMap mObjectMap;
	@Override
	public void onCreate() {
		super.onCreate();
		mObjectMap = new ObjectMap();
	}

	public ObjectMap getObjectMap() {
		if (mObjectMap == null) {
			mObjectMap = new ObjectMap();
		}
		return mObjectMap;
	}

}
