/*
 * Robolectric tests that drive the account and settings screens end to end. Each test creates a
 * company account through Backend, signs in, opens screens, clicks and types, then checks toasts,
 * dialogs, local data and the Store records. The static helpers at the top open the safety screen,
 * work the latest dialog and run the verification-code step, and several tests also use
 * AccountTest helpers for login, pickers and waiting on the next screen.
 */
package com.briralin.salarybarcompany;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briralin.salarybarcompany.service.ApkUpdateService;
import com.briralin.salarybarcompany.view.FeedBackActivity;
import com.briralin.salarybarcompany.view.HelpActivity;
import com.briralin.salarybarcompany.view.MainActivity;
import com.briralin.salarybarcompany.view.SettingActivity;
import com.briralin.salarybarcompany.view.UpdateActivity;
import com.briralin.salarybarcompany.view.user.LoginActivity;
import com.briralin.salarybarcompany.view.user.MobileVerActivity;
import com.briralin.salarybarcompany.view.user.ModifyPsdActivity;
import com.briralin.salarybarcompany.view.user.MyInfoActivity;
import com.briralin.salarybarcompany.view.user.SafeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Passwords, phone, my info, permissions, signed in elsewhere and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /** A signed-in legal person of a new company (password 123456) on the safety settings screen. */
    static SafeSettingActivity safeSetting(Store.Account a) throws Exception {
        // Goes from the settings screen through item1 to the safety screen, the same route a user
        // takes.
        Backend.signIn(a);
        SettingActivity setting = Backend.start(SettingActivity.class, null);
        Backend.click(setting, R.id.setting_item1);
        return Backend.next(setting, SafeSettingActivity.class);
    }

    static void dialogClick(int id) {
        // Backend.settle runs after the click so the caller's next assertion sees what the click
        // set off.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        Backend.settle();
    }

    static String dialogText() {
        // Only dialogs that have a msg_dialog_content view can be read this way.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_dialog_content)).getText().toString();
    }

    static void sendAndEnterCode(MobileVerActivity ver, String phone, String purpose) throws Exception {
        // Clears old toasts so the toast check that follows cannot match one of them.
        ShadowToast.reset();
        Backend.click(ver, R.id.mobile_ver_bt_send_msg);
        Backend.toast("已发送验证码,请耐心等待接收!");
        // The code is looked up in the Store by phone and purpose, so purpose must name the step
        // on screen: phone-old for the current number, phone-new for the replacement.
        Backend.type(ver, R.id.mobile_ver_et_code, Backend.store().lastCode(phone, purpose));
        Backend.click(ver, R.id.mobile_ver_bt_submit);
    }

    @Test
    public void changeTheLoginPassword() throws Exception {
        Store.Account boss = Backend.newCompany("123456");
        SafeSettingActivity safe = safeSetting(boss);
        Backend.click(safe, R.id.safe_setting_item1);
        ModifyPsdActivity modify = Backend.next(safe, ModifyPsdActivity.class);
        assertEquals(View.VISIBLE, modify.findViewById(R.id.modify_psd_et_old_layout).getVisibility());
        // A wrong old password is refused first, then a mismatched repeat; the stored password
        // stays 123456 until both pass.
        Backend.type(modify, R.id.modify_psd_et_old, "654321");
        Backend.type(modify, R.id.modify_psd_et_new1, "newpass");
        Backend.type(modify, R.id.modify_psd_et_new2, "newpass");
        Backend.click(modify, R.id.modify_psd_bt_submit);
        Backend.toast("原密码不正确!");
        Backend.type(modify, R.id.modify_psd_et_old, "123456");
        // Only the second field changes, so new1 is newpass and new2 is newpas.
        Backend.type(modify, R.id.modify_psd_et_new2, "newpas");
        Backend.click(modify, R.id.modify_psd_bt_submit);
        Backend.toast("两次输入不一致!");
        assertEquals("123456", boss.password);
        Backend.type(modify, R.id.modify_psd_et_new2, "newpass");
        Backend.click(modify, R.id.modify_psd_bt_submit);
        Backend.toast("已重置密码!");
        assertTrue(modify.isFinishing());
        assertEquals("newpass", boss.password);
        // The session token is untouched, so changing the password does not sign the user out.
        assertEquals(boss.token, BaseActivity.TOKEN);
    }

    @Test
    public void changeTheBoundPhone() throws Exception {
        Store.Account boss = Backend.newCompany("123456");
        // A second company supplies a number that is already registered.
        Store.Account other = Backend.newCompany("123456");
        String oldPhone = boss.phone, newPhone = Backend.randomPhone();
        SafeSettingActivity safe = safeSetting(boss);
        Backend.click(safe, R.id.safe_setting_item3);
        MobileVerActivity ver1 = Backend.next(safe, MobileVerActivity.class);
        // The bound number is shown masked: the first three digits plus eight stars, eleven
        // characters in all.
        assertEquals(oldPhone.substring(0, 3) + "********", Backend.text(ver1, R.id.mobile_ver_et_mobile));
        sendAndEnterCode(ver1, oldPhone, "phone-old");
        // Passing the old-number check opens a second MobileVerActivity for the new number.
        MobileVerActivity ver2 = AccountTest.await(ver1, MobileVerActivity.class);
        assertEquals("新手机验证", Backend.text(ver2, R.id.mobile_ver_title));

        Backend.type(ver2, R.id.mobile_ver_et_mobile, other.phone);
        sendAndEnterCode(ver2, other.phone, "phone-new");
        Backend.toast("手机号已被注册!");
        // Advances the main looper 60 seconds so that anything the refused send scheduled on the
        // main thread has run before the next send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Backend.type(ver2, R.id.mobile_ver_et_mobile, newPhone);
        sendAndEnterCode(ver2, newPhone, "phone-new");
        Backend.toast("修改成功!");
        // The new number is saved both on the account and in local data under user_phone, and both
        // verification screens close.
        assertEquals(newPhone, boss.phone);
        assertEquals(newPhone, BaseActivity.getLocalData("user_phone", null));
        assertTrue(ver1.isFinishing() && ver2.isFinishing());

        // The old number no longer logs in; the new one, with the same password, reaches
        // MainActivity.
        AccountTest.logIn(oldPhone, "123456", R.id.login_login1);
        Backend.toast("手机号未注册!");
        assertEquals(MainActivity.class.getName(),
                AccountTest.opened(AccountTest.logIn(newPhone, "123456", R.id.login_login1)));
    }

    @Test
    public void seeAndEditMyInfo() throws Exception {
        Store.Account boss = Backend.newCompany("123456");
        Backend.signIn(boss);
        ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class).setup();
        MyInfoActivity info = controller.get();
        // The fields fill in after the profile request returns, so the test waits for the name
        // before reading the rest, which come from the account that newCompany made.
        Backend.until(() -> Backend.text(info, R.id.my_info_tv1).equals("张三"));
        assertEquals("男", Backend.text(info, R.id.my_info_tv2));
        assertEquals("1980-01-02", Backend.text(info, R.id.my_info_tv3));
        assertEquals(boss.phone, Backend.text(info, R.id.my_info_tv4));
        assertEquals(boss.cardNum, Backend.text(info, R.id.my_info_tv5));

        Backend.click(info, R.id.my_info_1);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_dialog_content)).setText("李四");
        dialogClick(R.id.edit_dialog_sure);
        Backend.click(info, R.id.my_info_2);
        ViewGroup wheel = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The wheel popup holds a row of pickers as child 0, whose first picker is sex, and its
        // confirm button as child 1.
        NumberPicker sex = (NumberPicker) ((ViewGroup) wheel.getChildAt(0)).getChildAt(0);
        // Calls the change listener directly, moving from index 0 to 1, which the screen shows as
        // female.
        shadowOf(sex).getOnValueChangeListener().onValueChange(sex, 0, 1);
        wheel.getChildAt(1).performClick();
        Backend.click(info, R.id.my_info_3);
        // Month 6 shows as 07, so pickDate's month is zero-based: 1985, 6, 15 becomes 1985-07-15.
        AccountTest.pickDate(1985, 6, 15);
        assertEquals("女", Backend.text(info, R.id.my_info_tv2));
        assertEquals("1985-07-15", Backend.text(info, R.id.my_info_tv3));

        File head = AccountTest.picture();
        Backend.click(info, R.id.my_info_sethead);
        Backend.pick(info, head);
        // The upload counts as done once the account's head path equals the one saved locally as
        // user_head.
        Backend.until(() -> boss.head != null && boss.head.equals(BaseActivity.getLocalData("user_head", null)));
        assertArrayEquals(Files.readAllBytes(head.toPath()), Backend.store().files.get(boss.head));
        // Tapping the head opens a popup that shows the picture.
        Backend.click(info, R.id.my_info_head);
        PopupWindow full = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(full.isShowing());
        assertTrue(full.getContentView().findViewById(R.id.imge_windows_img) != null);

        // The edits are checked on the account only after pause, stop and destroy, and the test
        // waits for the name first; sex 2 is female.
        controller.pause().stop().destroy();
        Backend.until(() -> "李四".equals(boss.name));
        assertEquals(2, boss.sex);
        assertEquals("1985-07-15", boss.birthday);
    }

    @Test
    public void administratorsNeedTheirPermission() throws Exception {
        Store.Account boss = Backend.newCompany("123456");
        // An administrator added to the boss's company, who signs in instead of the boss.
        Store.Account admin = Backend.server().account.addAdmin(boss.company, Backend.randomPhone(), "123456", "3", "7");
        SafeSettingActivity safe = safeSetting(admin);
        // Signing in as this administrator leaves the PERMISSION flag false.
        assertFalse(BaseActivity.PERMISSION);
        // The password and phone screens still open without that permission.
        Backend.click(safe, R.id.safe_setting_item1);
        AccountTest.await(safe, ModifyPsdActivity.class);
        Backend.click(safe, R.id.safe_setting_item3);
        AccountTest.await(safe, MobileVerActivity.class);
        // Item2 is refused with a toast, and no screen is started.
        Backend.click(safe, R.id.safe_setting_item2);
        Backend.toast("您没有该权限!");
        assertNull(shadowOf(safe).getNextStartedActivity());
    }

    @Test
    public void aNewLoginElsewhereSignsTheOldDeviceOut() throws Exception {
        Store.Account boss = Backend.newCompany("123456");
        Backend.signIn(boss);
        String first = BaseActivity.TOKEN;
        // A second login through the API for the same account issues a new token, leaving the
        // app's token stale.
        Backend.call("app/firm/user/login", "uPhone", boss.phone, "uPassword", "123456", "uType", "1");
        assertFalse(first.equals(boss.token));

        // The first screen that runs with the stale token sends the user to login with a notice,
        // clears the token in memory and in local storage, and keeps the phone filled in.
        MyInfoActivity info = Backend.start(MyInfoActivity.class, null);
        LoginActivity login = AccountTest.await(info, LoginActivity.class);
        assertEquals("您已在其他设备登录，请重新登陆!", dialogText());
        assertNull(BaseActivity.TOKEN);
        assertNull(BaseActivity.getLocalData("token", null));
        assertEquals(boss.phone, Backend.text(login, R.id.login_phone));
    }

    @Test
    public void settingsScreen() throws Exception {
        Store.Account boss = Backend.newCompany("123456");
        Backend.signIn(boss);
        Context app = RuntimeEnvironment.getApplication();
        // A 1 MiB file in the cache dir shows as 1.00M, since 1024 * 1024 bytes is one M; clearing
        // brings it to 0.00M. This assumes the cache held nothing else.
        Files.write(new File(app.getCacheDir(), "cached").toPath(), new byte[1024 * 1024]);
        SettingActivity setting = Backend.start(SettingActivity.class, null);
        assertEquals("1.00M", Backend.text(setting, R.id.setting_tv_cache));
        Backend.click(setting, R.id.setting_item3);
        dialogClick(R.id.msg_dialog_sure);
        Backend.toast("清理完成！");
        assertEquals("0.00M", Backend.text(setting, R.id.setting_tv_cache));

        Backend.click(setting, R.id.setting_item4);
        FeedBackActivity feedback = Backend.next(setting, FeedBackActivity.class);
        // An empty feedback is refused before anything is sent.
        Backend.click(feedback, R.id.feedback_bt_submit);
        Backend.toast("您并未填写任何反馈,请填写后再发送!");
        Backend.type(feedback, R.id.feedback_et, "工资表能否导出?");
        Backend.click(feedback, R.id.feedback_bt_submit);
        Backend.until(() -> "您的反馈已提交,我们将尽快解决,谢谢!".equals(dialogText()));
        // The latest stored feedback is an array of the sender id, then the text.
        String[] sent = Backend.server().account.feedback.get(Backend.server().account.feedback.size() - 1);
        assertEquals(boss.id, sent[0]);
        assertEquals("工资表能否导出?", sent[1]);
        dialogClick(R.id.msg_dialog_sure);
        assertTrue(feedback.isFinishing());

        Backend.click(setting, R.id.setting_bt_share);
        // Sharing starts a chooser that wraps an ACTION_SEND whose text carries the download
        // address.
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://download.example:8088/erweima/appdown/indexM.jsp"));

        Backend.click(setting, R.id.setting_item2);
        Backend.next(setting, HelpActivity.class);

        // Logging out asks first, then clears the token in memory and in storage.
        Backend.click(setting, R.id.setting_logout);
        assertEquals("确定退出登录?", dialogText());
        dialogClick(R.id.msg_dialog_sure);
        assertNull(BaseActivity.TOKEN);
        assertNull(BaseActivity.getLocalData("token", null));
        Dialog last = ShadowDialog.getLatestDialog();
        LoginActivity login = Backend.next(setting, LoginActivity.class);
        // No new dialog comes with the login screen, unlike the forced sign-out after a login
        // elsewhere, and the phone stays filled in.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(boss.phone, Backend.text(login, R.id.login_phone));
    }

    /**
     * Opens UpdateActivity through settings item5; called twice so each check starts from a fresh
     * screen.
     */
    static UpdateActivity update() {
        SettingActivity setting = Backend.start(SettingActivity.class, null);
        Backend.click(setting, R.id.setting_item5);
        return Backend.next(setting, UpdateActivity.class);
    }

    @Test
    public void checkForUpdates() throws Exception {
        Backend.signIn(Backend.newCompany("123456"));
        // The app's own resource package: its package name, but not signed like the app
        byte[] apk = Files.readAllBytes(Paths.get("target", "resources.ap_"));
        // With only 1.0 published, the screen reports no update and shows 1.0 as the current
        // version.
        Backend.server().account.publishVersion("1.0", "首个版本", apk);
        UpdateActivity update = update();
        Backend.until(() -> Backend.text(update, R.id.update_bt).equals("暂无更新"));
        assertEquals("当前版本：1.0", Backend.text(update, R.id.update_tips));

        // Publishing 1.1 turns the button to update-now and lists the version and its notes on two
        // lines.
        Backend.server().account.publishVersion("1.1", "修复若干问题", apk);
        UpdateActivity newer = update();
        Backend.until(() -> Backend.text(newer, R.id.update_bt).equals("立即更新"));
        assertEquals("发现新版本：1.1\n修复若干问题", Backend.text(newer, R.id.update_tips));
        Backend.click(newer, R.id.update_bt);
        // The button starts ApkUpdateService; the test replays that intent into a service it
        // builds itself.
        Intent start = shadowOf(newer).getNextStartedService();
        assertEquals(ApkUpdateService.class.getName(), start.getComponent().getClassName());

        // External storage is marked as mounted before the service is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ApkUpdateService service = Robolectric.buildService(ApkUpdateService.class, start).create().get();
        // not restarted with no intent after the process dies
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(start, 0, 1));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The download is rejected, and notification 33 reports the failed package check.
        Backend.until(() -> shadowOf(nm).getNotification(33) != null && "安装包校验失败".equals(
                String.valueOf(shadowOf(nm).getNotification(33).extras.getCharSequence(Notification.EXTRA_TEXT))));
    }
}
