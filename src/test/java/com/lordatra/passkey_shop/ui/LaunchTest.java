/*
 * Checks that launching with no saved login opens LoginActivity, with phone and password fields
 * and a visible login button.
 */
package com.lordatra.passkey_shop.ui;

import android.widget.EditText;

import com.lordatra.passkey_shop.AppTestCase;
import com.lordatra.passkey_shop.R;
import com.lordatra.passkey_shop.ui.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestCase {

    @Test
    public void launchWithoutSavedLoginOpensLoginScreen() throws Exception {
        launchApp();
        LoginActivity login = next(LoginActivity.class);
        assertTrue(login.findViewById(R.id.et_phone) instanceof EditText);
        assertTrue(login.findViewById(R.id.et_password) instanceof EditText);
        assertTrue(login.findViewById(R.id.btn_login).isShown());
    }
}
