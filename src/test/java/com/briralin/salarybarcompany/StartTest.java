/*
 * Starting without a stored token ends on the login screen. MainActivity starts, the test waits
 * until it has queued another activity, and that activity must be LoginActivity showing its
 * legal-person login label.
 */
package com.briralin.salarybarcompany;

import com.briralin.salarybarcompany.view.MainActivity;
import com.briralin.salarybarcompany.view.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutTokenTheStartEndsOnLogin() throws Exception {
        Backend.server();
        MainActivity main = Backend.start(MainActivity.class, null);
        Backend.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        LoginActivity login = Backend.next(main, LoginActivity.class);
        assertEquals("法人登录", Backend.text(login, R.id.login_login1));
    }
}
