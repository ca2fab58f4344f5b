/*
 * Tests the change-password screen. submit fills the old password and both new-password fields,
 * then taps the button, so each call replaces all three values. The first test goes in through
 * settings, changes the password, and checks that the user is logged out and that only the new
 * password logs in. The second test walks the input checks in order, then the show/hide toggle,
 * and then sends a wrong old password. Both tests rely on the logged-in user's password being
 * 123456.
 */
package com.selbelor.cookbook.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.selbelor.cookbook.AppTest;
import com.selbelor.cookbook.R;
import com.selbelor.cookbook.ui.fg05.set.ResetPW_A;
import com.selbelor.cookbook.ui.fg05.set.Setting_A;
import com.selbelor.cookbook.ui.guide.LoginPW_A;
import com.selbelor.cookbook.utils.LUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetPWTest extends AppTest {
    static void submit(Activity a, String old, String pw1, String pw2) {
        ((EditText) a.findViewById(R.id.et_pwold_rp)).setText(old);
        ((EditText) a.findViewById(R.id.et_pw1_rp)).setText(pw1);
        ((EditText) a.findViewById(R.id.et_pw2_rp)).setText(pw2);
        a.findViewById(R.id.btn_rp).performClick();
    }

    @Test
    public void theNewPasswordLogsInAfterTheChange() {
        logIn();
        Activity set = start(Setting_A.class, new Intent());
        set.findViewById(R.id.lay_changepw_set).performClick();
        Activity reset = next(set);
        // The two new values match, have six characters and differ from 123456, so every local
        // check passes and the request reaches the server.
        submit(reset, "123456", "654321", "654321");
        waitFor(reset::isFinishing);
        Activity login = next(reset);
        assertEquals(LoginPW_A.class, login.getClass());
        // After a successful change the app opens the login screen with the user logged out.
        assertFalse(LUtils.JudgeUserLogin(login));

        ((EditText) login.findViewById(R.id.et_pw_lp)).setText("123456");
        login.findViewById(R.id.btn_lp).performClick();
        // The server now refuses the old password with this message.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.et_pw_lp)).setText("654321");
        login.findViewById(R.id.btn_lp).performClick();
        waitFor(() -> LUtils.JudgeUserLogin(login));
    }

    @Test
    public void inputsAreCheckedInOrderAndAWrongOldPasswordIsRefused() {
        logIn();
        Activity a = start(ResetPW_A.class, new Intent());
        // Each row gives the old password, the new one, the repeat and the toast it must raise.
        // Each row passes every earlier check and fails exactly one, so the table fixes the order
        // in which the screen checks its fields. A new password of one space counts as missing,
        // and five characters trip the length rule.
        String[][] cases = {
                {"", "654321", "654321", a.getString(R.string.Toast_InputOldPW)},
                {"123456", " ", "654321", a.getString(R.string.Toast_InputNewPW)},
                {"123456", "654321", "", a.getString(R.string.Toast_InputNewPW2)},
                {"123456", "654321", "654322", a.getString(R.string.Toast_DifferentPW)},
                {"123456", "123456", "123456", a.getString(R.string.Toast_DifferentPW2)},
                {"123456", "12345", "12345", a.getString(R.string.PW_hint_set)}};
        for (String[] c : cases) {
            submit(a, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        EditText old = a.findViewById(R.id.et_pwold_rp);
        // Each tap on this toggle switches the old-password field between plain and hidden text.
        a.findViewById(R.id.lay_state0_rp).performClick();
        assertTrue(old.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        a.findViewById(R.id.lay_state0_rp).performClick();
        assertTrue(old.getTransformationMethod() instanceof PasswordTransformationMethod);

        submit(a, "000000", "654321", "654321");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A change the server refuses leaves the screen open.
        assertFalse(a.isFinishing());
    }
}
