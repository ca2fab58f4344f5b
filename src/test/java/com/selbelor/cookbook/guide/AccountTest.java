/*
 * Covers the account screens against the stub server: registration with an SMS code, logout and
 * password login, SMS login, password reset and the agreement page. tapAndWaitForToast taps a view
 * and waits for one exact toast. logsIn taps a view and checks that the screen finished, started
 * the main tabs and stored a token. code requests an SMS code and reads its value back from
 * StubServer by phone and type. The tests pass type 2 for registration, 1 for login and 3 for
 * reset.
 */
package com.selbelor.cookbook.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.MainActivity2;
import com.selbelor.cookbook.ui.commom.CommonWebCopy_A;
import com.selbelor.cookbook.ui.guide.ChangePW_A;
import com.selbelor.cookbook.ui.guide.ForgetPW_A;
import com.selbelor.cookbook.ui.guide.LoginPW_A;
import com.selbelor.cookbook.ui.guide.LoginYZM_A;
import com.selbelor.cookbook.ui.guide.Register_A;
import com.selbelor.cookbook.utils.LUtils;
import com.selbelor.cookbook.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class AccountTest extends AppTest {
    private static String token() {
        // Reads the stored token, defaulting to an empty string, so an empty result means no login
        // is stored.
        return PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "Token", "");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tapAndWaitForToast(Activity a, int id, String toast) {
        // Clears earlier toasts so a toast left over from a previous tap cannot satisfy the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the button and waits for the screen to open the main tabs with a login stored. */
    private static void logsIn(Activity a, int id) {
        a.findViewById(id).performClick();
        waitFor(a::isFinishing);
        // The screen must have started the main tabs, and only after that is the token checked.
        assertEquals(MainActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(token().isEmpty());
    }

    /** Asks for a code with the screen's button; the countdown starts once the server sent it. */
    private static String code(Activity a, int id, String tel, int type) {
        a.findViewById(id).performClick();
        // The code button turns disabled and its text ends in "s" only once the countdown runs,
        // which the helper's javadoc ties to the server having sent the code. After that,
        // lastSmsCode can return it.
        waitFor(() -> !a.findViewById(id).isEnabled());
        assertTrue(((TextView) a.findViewById(id)).getText().toString().endsWith("s"));
        return StubServer.lastSmsCode(tel, type);
    }

    @Test
    public void registerThenLogOutAndLogInByPassword() {
        // Builds an unused phone number from the clock. For example, nanoTime 123456789 gives
        // 123456789 % 1000000 = 456789 and the number 13700456789.
        String tel = "13700" + String.format("%06d", System.nanoTime() % 1000000);
        Activity login = start(LoginPW_A.class, new Intent());
        login.findViewById(R.id.tv_regist_lp).performClick();
        Activity reg = next(login);
        assertEquals(Register_A.class, reg.getClass());
        type(reg, R.id.et_tel_reg, tel);
        type(reg, R.id.et_yzm_reg, code(reg, R.id.tv_getyzm_reg, tel, 2));
        type(reg, R.id.et_pw_reg, "secret1");
        // The state row toggles password visibility: the first tap shows the text and the second
        // hides it again.
        reg.findViewById(R.id.lay_state_reg).performClick();
        EditText pw = reg.findViewById(R.id.et_pw_reg);
        assertFalse(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        reg.findViewById(R.id.lay_state_reg).performClick();
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Until the agreement box is checked, the register tap is refused with this toast.
        tapAndWaitForToast(reg, R.id.btn_reg, "请同意注册协议");
        ((CheckBox) reg.findViewById(R.id.cb_xieyi_reg)).setChecked(true);
        logsIn(reg, R.id.btn_reg);
        // A successful registration also closes the login screen it was opened from.
        assertTrue(login.isFinishing());

        // Opening login with Time 2 leaves no token stored and prefills the last phone number, as
        // the next two assertions check.
        Activity out = start(LoginPW_A.class, new Intent().putExtra("Time", 2));
        assertTrue(token().isEmpty());
        assertEquals(tel, ((EditText) out.findViewById(R.id.et_tel_lp)).getText().toString());
        type(out, R.id.et_pw_lp, "wrong1");
        tapAndWaitForToast(out, R.id.btn_lp, "密码错误");
        // A single space counts as no phone number; the tap is refused and no screen is started.
        type(out, R.id.et_tel_lp, " ");
        tapAndWaitForToast(out, R.id.btn_lp, "请输入手机号");
        assertNull(shadowOf(out).getNextStartedActivity());
        type(out, R.id.et_tel_lp, tel);
        type(out, R.id.et_pw_lp, "secret1");
        logsIn(out, R.id.btn_lp);
    }

    @Test
    public void logInBySmsCode() {
        String tel = logIn().getUser_tel();
        // logIn supplies an existing user's phone, then the stored user info is reset so the login
        // screens start logged out.
        LUtils.resetuserinfo(RuntimeEnvironment.getApplication());
        Activity login = start(LoginPW_A.class, new Intent());
        login.findViewById(R.id.tv_yzm_lp).performClick();
        Activity yzm = next(login);
        assertEquals(LoginYZM_A.class, yzm.getClass());
        String code = code(yzm, R.id.tv_yzmget_ly, tel, 1);
        // A seven-digit wrong code is rejected with a toast and the screen stays open.
        type(yzm, R.id.et_yzm_ly, "1234567");
        tapAndWaitForToast(yzm, R.id.btn_ly, "验证码错误");
        assertFalse(yzm.isFinishing());
        type(yzm, R.id.et_yzm_ly, code);
        logsIn(yzm, R.id.btn_ly);
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithIt() {
        String tel = logIn().getUser_tel();
        LUtils.resetuserinfo(RuntimeEnvironment.getApplication());
        Activity login = start(LoginPW_A.class, new Intent());
        login.findViewById(R.id.tv_forgetpw_lp).performClick();
        Activity forget = next(login);
        assertEquals(ForgetPW_A.class, forget.getClass());
        String code = code(forget, R.id.tv_getyzm_fp, tel, 3);
        type(forget, R.id.et_yzm_fp, "1234567");
        tapAndWaitForToast(forget, R.id.btn_fp, "验证码错误");
        assertNull(shadowOf(forget).getNextStartedActivity());
        type(forget, R.id.et_yzm_fp, code);
        forget.findViewById(R.id.btn_fp).performClick();
        type(forget, R.id.et_yzm_fp, "000000"); // edited while the check is on its way: the checked code goes on
        Activity[] change = new Activity[1];
        // next may return nothing until the code check answers, so the array lets the lambda keep
        // the screen it finally returns.
        waitFor(() -> (change[0] = next(forget)) != null);
        assertEquals(ChangePW_A.class, change[0].getClass());
        type(change[0], R.id.et_pw1_cp, "newpass1");
        type(change[0], R.id.et_pw2_cp, "newpass2");
        // Two different new passwords are refused before anything is sent.
        tapAndWaitForToast(change[0], R.id.btn_cp, "两次输入的密码不一致");
        type(change[0], R.id.et_pw2_cp, "newpass1");
        change[0].findViewById(R.id.btn_cp).performClick();
        // A successful change closes both the change screen and the forgot-password screen.
        waitFor(() -> change[0].isFinishing() && forget.isFinishing());

        Activity again = start(LoginPW_A.class, new Intent());
        type(again, R.id.et_tel_lp, tel);
        type(again, R.id.et_pw_lp, "newpass1");
        logsIn(again, R.id.btn_lp);
    }

    @Test
    public void agreementPageShowsTheServersDocument() {
        Activity login = start(LoginPW_A.class, new Intent());
        login.findViewById(R.id.tv_agreement_lp).performClick();
        Intent i;
        // The agreement tap may queue other intents first, so they are skipped until the web
        // screen's intent comes up. That intent is then started by hand.
        do i = shadowOf(login).getNextStartedActivity();
        while (!i.getComponent().getClassName().equals(CommonWebCopy_A.class.getName()));
        Activity web = start(CommonWebCopy_A.class, i);
        assertTrue(visibleTexts(web.getWindow().getDecorView()).contains("用户协议"));
        WebView view = web.findViewById(R.id.web_base);
        // The agreement text arrives from the server, so the test waits until the WebView has
        // loaded data.
        waitFor(() -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("使用本应用即表示同意本协议"));
    }
}
