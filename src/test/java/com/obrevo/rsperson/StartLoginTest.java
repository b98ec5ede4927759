/*
 * Checks the app's start and password sign-in end to end under Robolectric, against the
 * LocalServer that Stage starts once for the class. Each test drives the real screens through
 * Stage's helpers. A successful login must store the IM login data, set the OA account and connect
 * the IM SDK, and after that a new WelcomeActivity must start MainActivity. A wrong password or an
 * empty password must keep the user on the login form and store nothing.
 */
package com.obrevo.rsperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrevo.rsperson.app.MyApp;
import com.obrevo.rsperson.ui.activity.LoginActivity;
import com.obrevo.rsperson.ui.activity.MainActivity;
import com.obrevo.rsperson.ui.activity.WelcomeActivity;
import com.obrevo.rsperson.util.SPUtil;
import com.yuntongxun.plugin.common.SDKCoreHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start with a stored login, password login (success, refusal, empty fields, agreement). */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    @BeforeClass
    public static void startServer() {
        // Starting the server before any test sets the rsperson.server property before the app's
        // classes read it. Stage.server() creates the server only once, so later calls in the
        // tests get the same instance.
        Stage.server();
    }

    @Test
    public void passwordLoginStoresLoginSignsInImAndNextStartGoesToMain() {
        // signIn goes through the welcome screen, the agreement, the form and the login tap. It
        // fails the test itself if MainActivity or the IM connection is not reached within 15
        // seconds each.
        MainActivity main = Stage.signIn();
        assertNotNull(SPUtil.getIMLoginData(main));
        assertEquals("zhangwei", MyApp.imOAAccount);
        assertTrue(SDKCoreHelper.isConnected());

        // This second start runs in the same process as the first, with the login the first one
        // stored, and it is expected to skip the login screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerRefusalAndStays() {
        LoginActivity login = Stage.openLogin();
        // Accepting the agreement keeps the form; it does not open another login screen.
        assertNull(Stage.nextStarted(login, LoginActivity.class));
        Stage.typeAndLogin(login, Stage.ACCOUNT, "wrong");
        TextView button = login.findViewById(R.id.frag_password_login_btn_login);
        // The button's text changing to the retry label marks the refused request as finished.
        // Waiting up to 15 seconds for it keeps the toast check from running before the server's
        // reply reaches the main looper.
        assertTrue(Stage.await(() -> "重新登录".contentEquals(button.getText()), 15000));
        assertEquals("账号或密码错误", toastText());
        assertNull(Stage.nextStarted(login, MainActivity.class));
        assertNull(SPUtil.getIMLoginData(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity login = Stage.openLogin();
        // The account is filled in and the password is empty. The toast is read right after the
        // click with no looper run, so the refusal has to be shown synchronously.
        Stage.typeAndLogin(login, Stage.ACCOUNT, "");
        assertEquals("用户名与密码均不能为空", toastText());
        Stage.idle(300);
        assertNull(Stage.nextStarted(login, MainActivity.class));
    }

    /**
     * Reads the text from the toast's custom layout. If no toast has been shown yet,
     * getLatestToast gives null and this throws.
     */
    private static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.toast_layout_tv_text)).getText().toString();
    }
}
