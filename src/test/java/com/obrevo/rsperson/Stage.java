package com.obrevo.rsperson;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrevo.common_im.service.InitIntentService;
import com.obrevo.rsperson.ui.activity.LoginActivity;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.obrevo.rsperson.ui.activity.WelcomeActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.core.ImClient;
import com.yuntongxun.plugin.common.SDKCoreHelper;
import com.yuntongxun.plugin.greendao3.bean.DaoMaster;
import com.yuntongxun.plugin.greendao3.helper.DaoMasterHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: the server stand-in, started once and kept for the whole run, since the classes that hold the
 * server addresses read the setting `rsperson.server` once; and a sign-in through the app's own login path.
 */
public final class Stage {
    public static final String ACCOUNT = "zhangwei";
    public static final String PASSWORD = "Zw#2024pass";

    private static LocalServer server;

    static {
        // Retrofit picks its platform by the VM's name once: on a device (Dalvik) its callbacks run on the main
        // thread, on the test JVM on OkHttp's threads. Tests call Stage first, so Retrofit sees the device's VM.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private Stage() {
    }

    /** The server stand-in, with `rsperson.server` pointing at it. */
    public static synchronized LocalServer server() {
        if (server == null) {
            server = LocalServer.start(0);
            System.setProperty("rsperson.server", server.url());
        }
        return server;
    }

    /**
     * A fresh install signs in as the seed user: WelcomeActivity -> LoginActivity, the agreement accepted, account and
     * password typed, login tapped -> clientAuth on the server stand-in -> MainActivity, which logs in the IM SDK
     * stand-in. Returns the MainActivity it lands on.
     */
    public static MainActivity signIn() {
        newProcess();
        // no IM connection yet, as in a new process (the helper holding its state lives as long as the sandbox)
        SDKCoreHelper.getInstance().mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
        LoginActivity login = openLogin();
        typeAndLogin(login, ACCOUNT, PASSWORD);
        Intent main = awaitValue(() -> nextStarted(login, MainActivity.class), 15000);
        if (main == null) {
            throw new AssertionError("login did not reach MainActivity");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        if (!await(SDKCoreHelper::isConnected, 15000)) {
            throw new AssertionError("IM SDK not logged in: " + SDKCoreHelper.getConnectState());
        }
        return activity;
    }

    /**
     * Each test is a new start of the app, but the sandbox keeps static fields between the tests of a class: the
     * database holder still holds the last test's database and the table sets its start registered. MyApp started
     * InitIntentService (the IM tables, listeners), which the host then runs; Robolectric only queues it.
     */
    public static void newProcess() {
        // ARouter starts screens from the Application it was first given (MyApp inits it once a process)
        try {
            ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext",
                    RuntimeEnvironment.getApplication());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Intent init;
        while ((init = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (InitIntentService.class.getName().equals(init.getComponent().getClassName())) {
                ReflectionHelpers.setStaticField(DaoMasterHelper.class, "sInstance", null);
                DaoMaster.mList.clear();
                Robolectric.buildIntentService(InitIntentService.class, init).create().handleIntent();
            }
        }
    }

    /**
     * Ends the IM session of a test that ends, and lets the app's HTTP calls under way end with their results: a
     * receive thread or an HTTP thread would otherwise hand results to the main looper after the sandbox has reset it,
     * and the next test's start would run them against the old test's screens, or before its application exists.
     */
    public static void signOut() {
        ECDevice.logout(null);
        // what the SDK's worker still has queued (the logout too) ends within this test, its results with it
        ExecutorService worker = ReflectionHelpers.getStaticField(ImClient.class, "WORKER");
        for (int round = 0; round < 2; round++) {
            try {
                worker.submit(() -> { }).get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            idle(100);
        }
        // OkHttp names a thread after the address it calls while the call runs; its result is posted before that ends
        do {
            await(() -> !httpCallRunning(), 10000);
            idle(100);
        } while (httpCallRunning());
    }

    private static boolean httpCallRunning() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
    }

    /** From WelcomeActivity on a fresh install to the login screen, its agreement accepted. */
    public static LoginActivity openLogin() {
        server();
        // The storage permission the login asks for is granted, as the user does at the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(300);
        return login;
    }

    /** Ticks the agreement box, types the account and password and taps login. */
    public static void typeAndLogin(LoginActivity login, String account, String password) {
        ((CheckBox) login.findViewById(R.id.frag_password_login_tv_user_protocol_checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.frag_password_login_cet_user_name)).setText(account);
        ((EditText) login.findViewById(R.id.frag_password_login_pet_password)).setText(password);
        login.findViewById(R.id.frag_password_login_btn_login).performClick();
    }

    /** The next started activity of `from` when it is `screen`, else null (others are skipped). */
    public static Intent nextStarted(android.app.Activity from, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Runs the main looper while the HTTP threads work, for about `ms` milliseconds of real time and at least `ms` of
     * the app's clock (a slow machine's loop would otherwise move the app's clock less, and a screen's double-tap
     * guard would refuse the next tap).
     */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        long idled = 0;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            idled += 50;
            sleep();
        } while (System.currentTimeMillis() < end || idled < ms);
    }

    /** Runs the main looper until `done` holds or `ms` milliseconds pass; returns whether it held. */
    public static boolean await(BooleanSupplier done, long ms) {
        return awaitValue(() -> done.getAsBoolean() ? Boolean.TRUE : null, ms) != null;
    }

    /** Runs the main looper until `value` gives a non-null result or `ms` milliseconds pass. */
    public static <T> T awaitValue(java.util.function.Supplier<T> value, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            T result = value.get();
            if (result != null || System.currentTimeMillis() > end) {
                return result;
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
