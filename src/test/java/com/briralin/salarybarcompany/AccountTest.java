/*
 * Drives the app's account screens under Robolectric against the in-process backend that Backend
 * starts. It covers logging in as a legal person and as an administrator, refusing bad login
 * input, registering a company over two screens, checking registration codes, and resetting a
 * forgotten password. Static helpers such as logIn, registerForm, pickDate and picture build each
 * step, and opened and await poll the main looper because replies arrive late. The tests share
 * state through the backend's Store and through BaseActivity's static TOKEN, PERMISSION and local
 * data, and they read these back after each flow.
 */
package com.briralin.salarybarcompany;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.briralin.salarybarcompany.view.MainActivity;
import com.briralin.salarybarcompany.view.user.LoginActivity;
import com.briralin.salarybarcompany.view.user.MobileVerActivity;
import com.briralin.salarybarcompany.view.user.ModifyPsdActivity;
import com.briralin.salarybarcompany.view.user.RegisterActivity;
import com.briralin.salarybarcompany.view.user.RegisterSecActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;

import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register and reset a forgotten password, with their checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Types phone and password on a new login screen and taps the button; answers the screen. */
    static LoginActivity logIn(String phone, String password, int button) throws Exception {
        // The backend must be running before the screen starts, so that the login request has a
        // server to reach.
        Backend.server();
        LoginActivity login = Backend.start(LoginActivity.class, null);
        Backend.type(login, R.id.login_phone, phone);
        Backend.type(login, R.id.login_psd, password);
        // Backend.click settles the looper, but the reply can still come later, so callers wait
        // with Backend.toast or opened.
        Backend.click(login, button);
        return login;
    }

    /** Waits until the activity has started another (replies come late on a busy machine); answers its class name. */
    static String opened(Activity activity) {
        Backend.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peekNextStartedActivity leaves the intent in place, but getNextStartedActivity consumes
        // it, so a second call on the same activity waits for another start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Waits for the activity to start one of that class, then starts it. */
    static <T extends Activity> T await(Activity from, Class<T> cls) {
        // Backend.next fails at once if nothing has started yet, so the poll comes first to allow
        // for a late reply.
        Backend.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Backend.next(from, cls);
    }

    /** A picture file in the device's pictures folder, where the picker looks. */
    static File picture() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, UUID.randomUUID() + ".png");
        // The bytes are random text, not a real image; they are unique per call, so the upload can
        // be matched byte for byte in the store.
        Files.write(file.toPath(), UUID.randomUUID().toString().getBytes());
        return file;
    }

    /**
     * The month is zero-based as in DatePicker, so pickDate(1990, 4, 6) produces "1990-05-06". The
     * latest dialog must be the DatePickerDialog, or the cast fails.
     */
    static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the date listener write the chosen date into the form before the next
        // step.
        Backend.settle();
    }

    @Test
    public void legalPersonAndAdministratorLogIn() throws Exception {
        // newCompany makes a uType 1 account with a random phone, which has no token until it logs
        // in.
        Store.Account boss = Backend.newCompany("123456");
        // login_login1 is the legal person's button; the administrator below uses login_login2.
        LoginActivity login = logIn(boss.phone, "123456", R.id.login_login1);
        assertEquals(MainActivity.class.getName(), opened(login));
        assertEquals(boss.token, BaseActivity.TOKEN);
        // The login keeps the token both in the static field and in local data.
        assertEquals(boss.token, BaseActivity.getLocalData("token", null));
        assertEquals(boss.phone, BaseActivity.getLocalData("user_phone", null));
        assertEquals("true", BaseActivity.getLocalData("permission", null));

        // Adds a second account to the same company with password "abcdef".
        Store.Account admin = Backend.server().account.addAdmin(boss.company, Backend.randomPhone(), "abcdef", "3");
        login = logIn(admin.phone, "abcdef", R.id.login_login2);
        assertEquals(MainActivity.class.getName(), opened(login));
        assertEquals(admin.token, BaseActivity.TOKEN);
        // An administrator is saved with permission "false", while the legal person above got
        // "true".
        assertEquals("false", BaseActivity.getLocalData("permission", null));
    }

    @Test
    public void loginRefusesBadInput() throws Exception {
        Store.Account boss = Backend.newCompany("123456");
        // Dropping the first digit leaves ten digits (for example "13912345678" becomes
        // "3912345678"), which fails the format check.
        logIn(boss.phone.substring(1), "123456", R.id.login_login1);
        Backend.toast("手机号格式错误!");
        // A five-character password trips the length check.
        logIn(boss.phone, "12345", R.id.login_login1);
        Backend.toast("密码长度错误!");
        logIn(Backend.randomPhone(), "123456", R.id.login_login1);
        Backend.toast("手机号未注册!");
        logIn(boss.phone, "654321", R.id.login_login1);
        Backend.toast("用户名或密码错误!");
        // Clears the toast history, because the next expected toast is the same text as the one
        // just seen and would otherwise match at once.
        ShadowToast.reset();
        // A legal person is no administrator
        LoginActivity login = logIn(boss.phone, "123456", R.id.login_login2);
        Backend.toast("用户名或密码错误!");
        assertNull(shadowOf(login).getNextStartedActivity());
        // None of the refused attempts stored a token on the account.
        assertNull(boss.token);
    }

    /** Fills the first registration screen (all but the code) and asks for a code. */
    static RegisterActivity registerForm(String phone) throws Exception {
        // Assumes the backend was already started by the caller, either directly or through
        // newCompany.
        LoginActivity login = Backend.start(LoginActivity.class, null);
        Backend.click(login, R.id.login_register);
        RegisterActivity reg = Backend.next(login, RegisterActivity.class);
        Backend.type(reg, R.id.register_et1, "王五");
        Backend.type(reg, R.id.register_et2, "11010519491231002X");
        Backend.click(reg, R.id.register_birthday);
        // Chooses 1990-05-06 (month index 4), which the tests later read back from register_et3
        // and from the stored account.
        pickDate(1990, 4, 6);
        Backend.type(reg, R.id.register_et4, phone);
        Backend.type(reg, R.id.register_et6, "pass1234");
        Backend.type(reg, R.id.register_et7, "pass1234");
        Backend.click(reg, R.id.register_point2);
        // Asks the backend for a code; the caller checks the toast, because the result depends on
        // whether the phone is taken.
        Backend.click(reg, R.id.register_getcode);
        return reg;
    }

    @Test
    public void registerACompanyAndLogInAsItsLegalPerson() throws Exception {
        Backend.server();
        // The inviter is a random phone; the backend records it against the new account's phone.
        String phone = Backend.randomPhone(), inviter = Backend.randomPhone();
        RegisterActivity reg = registerForm(phone);
        Backend.toast("获取成功，请耐心等待!");
        assertEquals("1990-05-06", Backend.text(reg, R.id.register_et3));
        // lastCode reads the code the store issued for this phone with purpose "register".
        Backend.type(reg, R.id.register_et5, Backend.store().lastCode(phone, "register"));
        Backend.type(reg, R.id.register_et8, inviter);
        Backend.click(reg, R.id.register_bt_submit);
        // The submit reply may arrive late, so this polls before starting the second screen.
        RegisterSecActivity sec = await(reg, RegisterSecActivity.class);

        File logo = picture();
        Backend.click(sec, R.id.register_sec_head);
        // Opens the picker the tap requested, picks the logo's row, and hands the result back to
        // the screen.
        Backend.pick(sec, logo);
        Backend.type(sec, R.id.register_sec_et1, "五金有限公司");
        Backend.type(sec, R.id.register_sec_et2, "做五金");
        Backend.click(sec, R.id.register_sec_bt_submit);
        // The login follows a second after the registration's reply
        Backend.until(() -> {
            // Advancing the looper clock by 200 ms per round lets the delayed login post run; idle
            // alone runs only tasks that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(sec).peekNextStartedActivity() != null;
        });
        assertEquals(MainActivity.class.getName(), opened(sec));

        Store.Account a = Backend.store().byPhone(phone);
        assertEquals("王五", a.name);
        assertEquals("1990-05-06", a.birthday);
        assertEquals(2, a.sex);
        assertEquals("pass1234", a.password);
        // uType 1 marks a legal person, which matches PERMISSION being true at the end.
        assertEquals(1, a.uType);
        assertEquals("五金有限公司", a.company.name);
        assertEquals("做五金", a.company.intro);
        // The company's logo key points at the stored upload, whose bytes must equal the picked
        // file's.
        assertArrayEquals(Files.readAllBytes(logo.toPath()), Backend.store().files.get(a.company.logo));
        assertEquals(inviter, Backend.server().account.inviters.get(phone));
        assertEquals(a.token, BaseActivity.getLocalData("token", null));
        assertTrue(BaseActivity.PERMISSION);
    }

    @Test
    public void registrationCodeIsChecked() throws Exception {
        // An already registered phone, so asking for a code should be refused.
        Store.Account taken = Backend.newCompany("123456");
        registerForm(taken.phone);
        Backend.toast("该手机号已注册!");

        String phone = Backend.randomPhone();
        RegisterActivity reg = registerForm(phone);
        Backend.toast("获取成功，请耐心等待!");
        String code = Backend.store().lastCode(phone, "register");
        // Picks a code that cannot match: "111111" if the real one is "000000", otherwise
        // "000000".
        Backend.type(reg, R.id.register_et5, code.equals("000000") ? "111111" : "000000");
        Backend.click(reg, R.id.register_bt_submit);
        Backend.toast("验证码错误!");
        // A TTL of 0 makes the next code expire immediately. The old value is restored in finally,
        // because the server and its store are shared by every test in the JVM.
        long ttl = Backend.store().codeTtlMillis;
        Backend.store().codeTtlMillis = 0;
        try {
            Backend.click(reg, R.id.register_getcode);
            Backend.toast("获取成功，请耐心等待!");
            // Lets the clock move past the code's issue time, so it counts as expired.
            Thread.sleep(5);
            Backend.type(reg, R.id.register_et5, Backend.store().lastCode(phone, "register"));
            Backend.click(reg, R.id.register_bt_submit);
            Backend.toast("验证码已过期!");
        } finally {
            Backend.store().codeTtlMillis = ttl;
        }
        // After the wrong and expired codes, no next screen was started.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        Store.Account boss = Backend.newCompany("123456");
        LoginActivity login = Backend.start(LoginActivity.class, null);
        Backend.click(login, R.id.login_find_psd);
        MobileVerActivity ver = Backend.next(login, MobileVerActivity.class);
        // an unregistered phone: refused, and the send button can be used again
        Backend.type(ver, R.id.mobile_ver_et_mobile, Backend.randomPhone());
        Backend.click(ver, R.id.mobile_ver_bt_send_msg);
        Backend.toast("获取失败!");
        assertEquals("重新发送", Backend.text(ver, R.id.mobile_ver_bt_send_msg));
        assertTrue(ver.findViewById(R.id.mobile_ver_bt_send_msg).isClickable());
        Backend.type(ver, R.id.mobile_ver_et_mobile, boss.phone);
        Backend.click(ver, R.id.mobile_ver_bt_send_msg);
        Backend.toast("已发送验证码,请耐心等待接收!");
        // The reset flow's code is stored under purpose "forget".
        Backend.type(ver, R.id.mobile_ver_et_code, Backend.store().lastCode(boss.phone, "forget"));
        Backend.click(ver, R.id.mobile_ver_bt_submit);
        // The check reply may be late, so this polls before starting the new-password screen.
        ModifyPsdActivity modify = await(ver, ModifyPsdActivity.class);
        Backend.type(modify, R.id.modify_psd_et_new1, "newpass");
        Backend.type(modify, R.id.modify_psd_et_new2, "newpass");
        Backend.click(modify, R.id.modify_psd_bt_submit);
        Backend.toast("已重置密码!");
        assertTrue(modify.isFinishing());
        // A successful reset closes both the new-password screen and the phone check screen.
        assertTrue(ver.isFinishing());

        // The old password is now refused.
        logIn(boss.phone, "123456", R.id.login_login1);
        Backend.toast("用户名或密码错误!");
        assertEquals(MainActivity.class.getName(), opened(logIn(boss.phone, "newpass", R.id.login_login1)));
    }
}
