/*
 * Checks that on a fresh install the first activity WelcomeActivity starts is LoginActivity, with
 * the shared server obtained once for the class.
 */
package com.obrevo.rsperson;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obrevo.rsperson.ui.activity.LoginActivity;
import com.obrevo.rsperson.ui.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void startServer() {
        // The returned server is not used here. The call is made once, before any test builds an
        // activity.
        Stage.server();
    }

    @Test
    public void freshInstallLandsOnLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
