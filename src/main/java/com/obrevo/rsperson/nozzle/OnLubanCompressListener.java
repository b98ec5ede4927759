/*
 * Gives empty bodies for all three Luban compression callbacks, so an instance does nothing on
 * start, success or error unless subclassed.
 */
package com.obrevo.rsperson.nozzle;

import java.io.File;

import top.zibin.luban.OnCompressListener;

/**
 * describe: Luban Image compression listening
 */

public class OnLubanCompressListener implements OnCompressListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(File file) {

    }

    @Override
    public void onError(Throwable e) {

    }
}
