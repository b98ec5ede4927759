/*
 * Starts a local server on a free port, puts its URL in the rsperson.server system property and
 * launches WelcomeActivity under Robolectric. It then follows each activity the current screen
 * starts, building that one from its intent, until nothing more is started. After that it drains
 * the main looper and prints the final screen's class and the text of every visible view. main
 * runs the class through JUnitCore, so it can also be launched as a program.
 */
package com.obrevo.rsperson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrevo.rsperson.ui.activity.WelcomeActivity;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the server stand-in, then the app in Robolectric (its host here): MyApp, the launcher
 * WelcomeActivity and the screens it opens; prints the screen it lands on and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // JUnitCore honours the RunWith annotation, so the Robolectric host is set up here too.
        // Each failure's trace is printed, and the exit code is 0 only when every test passed.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Port 0 lets the server take any free port. The property is set before any activity is
        // built, so anything that reads it at startup sees this URL.
        LocalServer server = LocalServer.start(0);
        System.setProperty("rsperson.server", server.url());
        System.out.println("Server stand-in: " + server.url());
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next;
        // The walk ends when no activity was started or when the started intent names no
        // component, for example an implicit intent.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null) {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(screen, next).setup().get();
        }
        // Runs the tasks still queued on the main looper, so UI updates posted during startup are
        // applied before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any of its ancestors is not visible, so a hidden
        // subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
