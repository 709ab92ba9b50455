/*
 * Robolectric tests drive the company wallet screens against the in-process backend. Each test
 * signs in a new company and sets up its state, either directly in the store or through backend
 * paths: balance, pay password, cards or records. It then clicks through the activities and checks
 * texts, toasts, dialogs, broadcasts and stored records. The helpers chain one screen to the next:
 * after() waits for an activity that another one started and launches it, pay() fills and submits
 * the password screen, answerDialog() reads and confirms the message dialog, and tap() finds a
 * view by its text. Verification codes are read back from the store by phone and purpose, so the
 * SMS steps need no real message.
 */
package com.briralin.salarybarcompany;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briralin.salarybarcompany.view.MainActivity;
import com.briralin.salarybarcompany.view.user.MobileVerActivity;
import com.briralin.salarybarcompany.view.wallet.BankCardActivity;
import com.briralin.salarybarcompany.view.wallet.BindCardOneActivity;
import com.briralin.salarybarcompany.view.wallet.BindCardSecActivity;
import com.briralin.salarybarcompany.view.wallet.InpourVerActivity;
import com.briralin.salarybarcompany.view.wallet.MyWalletActivity;
import com.briralin.salarybarcompany.view.wallet.PayPsdActivity;
import com.briralin.salarybarcompany.view.wallet.SetBankNameActvity;
import com.briralin.salarybarcompany.view.wallet.TransationDetailActivity;
import com.briralin.salarybarcompany.view.wallet.TransationRecActivity;
import com.briralin.salarybarcompany.view.wallet.WalletManagerActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** A new company whose legal person is signed in. */
    static Store.Account signedIn() throws Exception {
        Store.Account a = Backend.newCompany("abc123");
        // Signing in must come before any call() or screen start, because call() sends the
        // signed-in account's token.
        Backend.signIn(a);
        return a;
    }

    /** Calls a backend path as the app would (GET with the signed-in token) and answers its JSON. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> call(String path, String... pairs) throws Exception {
        // Gson turns a JSON object into a Map whose numbers are Doubles, which is why message()
        // reads the field through Number.
        return new Gson().fromJson(Backend.call(path, pairs), Map.class);
    }

    static int message(Map<String, Object> reply) {
        return ((Number) reply.get("message")).intValue();
    }

    /** Binds a card for the signed-in company through the backend paths (its phone gets the bank's code). */
    static void bindCard(String number, String phone) throws Exception {
        // The set-up asks for a code, verifies it with the code the store last recorded for this
        // phone under "bankcard", and then adds the card. The add must answer message 4, or the
        // set-up itself fails.
        call("app/firm/bankCard/getBankCardCode", "phone", phone);
        call("app/firm/bankCard/verifyBankCardCode", "phone", phone, "code", Backend.store().lastCode(phone, "bankcard"));
        // The bank name is fixed, so every card bound here shows as 中国工商银行, which
        // manageAndChooseCards relies on.
        assertEquals(4, message(call("app/firm/bankCard/addBankCard", "bCardNum", number, "bPersonName", "张三",
                "bBankName", "中国工商银行", "bBankInfo", "DEBIT", "bPhone", phone, "bType", "ICBC",
                "bIdcard", "11010519491231002X")));
    }

    /** Starts the activity this one started (waiting for it, as a reply may start it). */
    static <T extends Activity> T after(Activity from, Class<T> cls) {
        // peekNextStartedActivity leaves the intent in place, so Backend.next still finds it. The
        // wait also covers screens that are started from a reply arriving later.
        Backend.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Backend.next(from, cls);
    }

    /** Waits until the view shows this text. */
    static void see(Activity a, int id, String text) {
        try {
            // If the wait ends in an AssertionError, the check runs once more as assertEquals, so
            // the failure shows both the expected and the actual text.
            Backend.until(() -> text.equals(Backend.text(a, id)));
        } catch (AssertionError e) {
            assertEquals(text, Backend.text(a, id));
        }
    }

    static MyWalletActivity wallet() {
        return Backend.start(MyWalletActivity.class, null);
    }

    /** Types into the six-box password view. */
    static void psd(Activity a, String digits) {
        ((EditText) ((ViewGroup) a.findViewById(R.id.pay_psd_psd)).getChildAt(1)).setText(digits);
    }

    /** Types the pay password on a PayPsdActivity and submits it. */
    static PayPsdActivity pay(Activity from, String digits) {
        // Call this only after the step that opens the password screen, because it waits for that
        // screen to have been started from `from`.
        PayPsdActivity p = after(from, PayPsdActivity.class);
        psd(p, digits);
        Backend.click(p, R.id.pay_psd_bt_submit);
        return p;
    }

    /** The text of the message dialog showing now, after which its OK button is pressed. */
    static String answerDialog() {
        // The isShowing check skips a dialog from an earlier step that has already been dismissed.
        Backend.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(R.id.msg_dialog_content)).getText().toString();
        d.findViewById(R.id.msg_dialog_sure).performClick();
        // Settling after the OK click lets the click handler's effects take place before the
        // caller checks them.
        Backend.settle();
        return text;
    }

    /** Clicks the view under root that shows this text. */
    static boolean tap(View root, String text) {
        // The search is depth-first in child order. A matching TextView answers with its own
        // performClick, so a match with no click listener gives false and the search moves on to
        // later siblings.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Chooses a bank from the list the bind screen opens, and hands the choice back. */
    static void chooseBank(BindCardOneActivity one, String bank) {
        Backend.click(one, R.id.bind_one_bank_name);
        // Taking the request consumes it. The same intent is passed back in receiveResult, so the
        // request code matches what the bind screen asked for.
        Intent asked = shadowOf(one).getNextStartedActivityForResult().intent;
        SetBankNameActvity list = Backend.start(SetBankNameActvity.class, asked);
        // tap gives false until the list has a row with this bank name, so the wait also covers a
        // list that is still loading.
        Backend.until(() -> tap(list.findViewById(R.id.recylerview), bank));
        shadowOf(one).receiveResult(asked, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(bank, Backend.text(one, R.id.bind_one_bank_name));
    }

    static void fillCard(BindCardOneActivity one, String number, String id, String phone) {
        Backend.type(one, R.id.bind_one_number, number);
        Backend.type(one, R.id.bind_one_name, "李四");
        Backend.type(one, R.id.bind_one_user_num, id);
        Backend.type(one, R.id.bind_one_phone, phone);
    }

    /**
     * Money is shown with two decimals, so 1234.5 becomes "1234.50 元". The balance and card count
     * seen here belong to the company, shown to an admin who signs in after the owner.
     */
    @Test
    public void anAdministratorWithCode6SeesBalanceAndCards() throws Exception {
        Store.Account owner = signedIn();
        bindCard("6222020200112233", Backend.randomPhone());
        owner.company.balance = 1234.5;
        // The new admin belongs to the owner's company and becomes the signed-in account before
        // any screen starts.
        Backend.signIn(Backend.server().account.addAdmin(owner.company, Backend.randomPhone(), "pw1234", "6"));
        MainActivity main = Backend.start(MainActivity.class, null);
        Backend.click(main, R.id.index_button1);
        MyWalletActivity w = after(main, MyWalletActivity.class);
        see(w, R.id.my_money_money_text, "1234.50 元");
        see(w, R.id.my_money_my_money_my_card_count, "1 张");
    }

    /**
     * The set-password path runs phone verification with the code stored under "paypsd", then a
     * first entry screen, then a confirming screen. A five-digit entry or a mismatched
     * confirmation only raises a toast and leaves the screen open.
     */
    @Test
    public void setThePaymentPassword() throws Exception {
        Store.Account a = signedIn();
        MyWalletActivity w = wallet();
        Backend.click(w, R.id.my_money_set_password);
        MobileVerActivity ver = after(w, MobileVerActivity.class);
        Backend.type(ver, R.id.mobile_ver_et_mobile, a.phone);
        Backend.click(ver, R.id.mobile_ver_bt_send_msg);
        Backend.type(ver, R.id.mobile_ver_et_code, Backend.store().lastCode(a.phone, "paypsd"));
        Backend.click(ver, R.id.mobile_ver_bt_submit);
        PayPsdActivity one = after(ver, PayPsdActivity.class);
        see(one, R.id.pay_psd_title, "设置支付密码");
        psd(one, "12345");
        Backend.click(one, R.id.pay_psd_bt_submit);
        Backend.toast("请输入6位密码!");
        psd(one, "123456");
        Backend.click(one, R.id.pay_psd_bt_submit);
        PayPsdActivity two = after(one, PayPsdActivity.class);
        psd(two, "123465");
        Backend.click(two, R.id.pay_psd_bt_submit);
        Backend.toast("两次输入不一致!");
        psd(two, "123456");
        Backend.click(two, R.id.pay_psd_bt_submit);
        Backend.toast("设置成功!");
        // A matching confirmation closes all three screens.
        assertTrue(two.isFinishing() && one.isFinishing() && ver.isFinishing());
        // The backend then accepts the new password (message 3), while a PayPsdActivity started
        // without an intent rejects a different password with a toast.
        assertEquals(3, message(call("app/firm/wallet/verifyFirmPayPassword", "payPassword", "123456")));
        PayPsdActivity check = Backend.start(PayPsdActivity.class, null);
        psd(check, "654321");
        Backend.click(check, R.id.pay_psd_bt_submit);
        Backend.toast("支付密码错误!");
    }

    /**
     * The card is bound through the screens rather than through bindCard, with the bank chosen
     * from the list screen.
     */
    @Test
    public void bindABankCard() throws Exception {
        signedIn();
        MyWalletActivity w = wallet();
        Backend.click(w, R.id.my_money_my_card);
        BankCardActivity cards = after(w, BankCardActivity.class);
        see(cards, R.id.bank_card_count, "0");
        Backend.click(cards, R.id.bank_card_bt_add);
        BindCardOneActivity one = after(cards, BindCardOneActivity.class);
        String phone = Backend.randomPhone();
        fillCard(one, "6217000010001234567", "11010519491231002X", phone);
        chooseBank(one, "中国建设银行");
        Backend.click(one, R.id.bind_one_bt_next);
        BindCardSecActivity sec = after(one, BindCardSecActivity.class);
        // Reaching the second screen has already sent a code to the entered phone, so pressing
        // send again only shows a toast and makes the button unclickable.
        assertEquals("验证码已发送至手机" + phone, Backend.text(sec, R.id.bind_thr_tips));
        assertNotNull(Backend.store().lastCode(phone, "bankcard"));
        Backend.click(sec, R.id.bind_thr_bt_send_code);
        Backend.toast("已发送验证码,请耐心等待!");
        assertFalse(sec.findViewById(R.id.bind_thr_bt_send_code).isClickable());
        Backend.type(sec, R.id.bind_thr_code, Backend.store().lastCode(phone, "bankcard"));
        Backend.click(sec, R.id.bind_thr_bt_next);
        Backend.toast("添加银行卡成功!");
        assertTrue(sec.isFinishing() && one.isFinishing());
        see(cards, R.id.bank_card_count, "1");
        see(w, R.id.my_money_my_money_my_card_count, "1 张");
        View row = ((ViewGroup) cards.findViewById(R.id.bank_card_listview)).getChildAt(0);
        see(cards, R.id.bank_card_bank_name, "中国建设银行");
        see(cards, R.id.bank_card_type, "借记卡");
        // Only the last four digits show: 6217000010001234567 ends in 4567.
        see(cards, R.id.bank_card_card_num, "**** **** **** 4567");
        // The company's only card is marked as its default.
        assertEquals(View.VISIBLE, row.findViewById(R.id.bank_card_default).getVisibility());
    }

    /**
     * Cards 0001 and 0002 are bound in that order. The first one bound is the default, so row 1
     * has no badge until it is made the default.
     */
    @Test
    public void manageAndChooseCards() throws Exception {
        Store.Account a = signedIn();
        a.company.payPassword = "135790";
        bindCard("6222020200110001", Backend.randomPhone());
        bindCard("6222020200110002", Backend.randomPhone());
        MyWalletActivity w = wallet();
        Backend.click(w, R.id.my_money_my_card);
        BankCardActivity cards = after(w, BankCardActivity.class);
        ViewGroup list = (ViewGroup) cards.findViewById(R.id.bank_card_listview);
        see(cards, R.id.bank_card_count, "2");
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.bank_card_default).getVisibility());
        list.getChildAt(1).performLongClick();
        // The long-press dialog offers its actions as texts, and the assert checks that the action
        // was found and clicked.
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为默认"));
        Backend.settle();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.bank_card_default).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.bank_card_default).getVisibility());
        // The backend now reports the second number as the default card.
        assertEquals("6222020200110002", ((Map<?, ?>) call("app/firm/bankCard/getDefBankCard").get("bankCard")).get("bCardNum"));

        // Deleting the default card asks for confirmation and then for the pay password. The card
        // that remains (0001) becomes the default, so its badge shows on row 0.
        list.getChildAt(1).performLongClick();
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除该卡"));
        assertEquals("确定删除该银行卡?", answerDialog());
        pay(cards, "135790");
        Backend.toast("已删除该卡!");
        see(cards, R.id.bank_card_count, "1");
        see(w, R.id.my_money_my_money_my_card_count, "1 张");
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.bank_card_default).getVisibility());

        bindCard("6222020200110003", Backend.randomPhone());
        Backend.click(w, R.id.my_money_chongzhi);
        WalletManagerActivity manager = after(w, WalletManagerActivity.class);
        // The recharge screen shows the default card as its bank name plus its last four digits,
        // so 6222020200110001 gives 中国工商银行(0001).
        see(manager, R.id.inpour_card_name, "中国工商银行(0001)");
        Backend.click(manager, R.id.inpour_card_card);
        BankCardActivity choose = after(manager, BankCardActivity.class);
        // The chooser lists 0001 and then 0003, so row 1 is the new card. Clicking it closes the
        // chooser, and the recharge screen switches to that card.
        View third = ((ViewGroup) choose.findViewById(R.id.bank_card_listview)).getChildAt(1);
        assertEquals("**** **** **** 0003", ((TextView) third.findViewById(R.id.bank_card_card_num)).getText().toString());
        third.performClick();
        Backend.settle();
        assertTrue(choose.isFinishing());
        see(manager, R.id.inpour_card_name, "中国工商银行(0003)");
    }

    /**
     * This test recharges 100.5 from a bound card. An amount of 0 keeps next unclickable, and the
     * verification screen opens with its resend button counting down.
     */
    @Test
    public void rechargeTheWallet() throws Exception {
        Store.Account a = signedIn();
        a.company.payPassword = "246802";
        String phone = Backend.randomPhone();
        bindCard("6222020200114321", phone);
        MyWalletActivity w = wallet();
        see(w, R.id.my_money_money_text, "0.00 元");
        Backend.click(w, R.id.my_money_chongzhi);
        WalletManagerActivity manager = after(w, WalletManagerActivity.class);
        see(manager, R.id.inpour_title, "充值");
        see(manager, R.id.inpour_card_name, "中国工商银行(4321)");
        Backend.type(manager, R.id.ipour_editText, "0");
        assertFalse(manager.findViewById(R.id.inpour_bt_next).isClickable());
        Backend.type(manager, R.id.ipour_editText, "100.5");
        assertTrue(manager.findViewById(R.id.inpour_bt_next).isClickable());
        Backend.click(manager, R.id.inpour_bt_next);
        InpourVerActivity ver = after(manager, InpourVerActivity.class);
        assertFalse(ver.findViewById(R.id.send_msg).isClickable());
        assertTrue(Backend.text(ver, R.id.send_msg).endsWith("秒后重发"));
        // The code is stored under "recharge" plus the id extra the verification screen was
        // started with, so the lookup needs that screen's intent.
        String purpose = "recharge" + ver.getIntent().getStringExtra("id");
        String first = Backend.store().lastCode(phone, purpose);
        Backend.type(ver, R.id.code, first);
        Backend.click(ver, R.id.bt_submit);
        pay(ver, "246802");
        assertEquals("充值成功，可在账单中查看本记录！", answerDialog());
        assertTrue(ver.isFinishing() && manager.isFinishing());
        // 100.5 is shown and recorded as 100.50, and trType 1 marks the single record at index 0
        // as this recharge.
        see(w, R.id.my_money_money_text, "100.50 元");
        assertEquals(1, a.company.records.get(0).get("trType"));
        assertEquals("100.50", a.company.records.get(0).get("trMoney"));
    }

    /**
     * A withdrawal asks for no SMS code: the steps are amount, pay password, then the dialog. A
     * balance of 200 minus 50 shows as 150.00 元 and is recorded as 提现 with trType 2.
     */
    @Test
    public void withdrawFromTheWallet() throws Exception {
        Store.Account a = signedIn();
        a.company.payPassword = "112233";
        a.company.balance = 200;
        bindCard("6222020200115555", Backend.randomPhone());
        MyWalletActivity w = wallet();
        Backend.click(w, R.id.my_money_tixian);
        WalletManagerActivity manager = after(w, WalletManagerActivity.class);
        see(manager, R.id.inpour_title, "提现");
        Backend.type(manager, R.id.ipour_editText, "50");
        Backend.click(manager, R.id.inpour_bt_next);
        pay(manager, "112233");
        assertEquals("提现成功，预计在24小时内到账，可在账单中查看本记录！", answerDialog());
        // the OK button reports once: one refresh for the wallet
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "MyWalletActivity".equals(i.getAction())).count());
        assertTrue(manager.isFinishing());
        see(w, R.id.my_money_money_text, "150.00 元");
        assertEquals("提现", a.company.records.get(0).get("trName"));
        assertEquals(2, a.company.records.get(0).get("trType"));
    }

    /**
     * Eleven records are added, with amount i and type 2 for even i, else type 1. The list shows a
     * first page of 10 with the last one added on top, so the top row is 记录11 showing +11.00.
     */
    @Test
    public void transactionRecordsInPagesAndDetail() throws Exception {
        Store.Account a = signedIn();
        for (int i = 1; i <= 11; i++) {
            Backend.store().addRecord(a.company, i % 2 == 0 ? 2 : 1, "记录" + i, i);
        }
        MyWalletActivity w = wallet();
        Backend.click(w, R.id.my_money_rec);
        TransationRecActivity rec = after(w, TransationRecActivity.class);
        ViewGroup list = (ViewGroup) rec.findViewById(R.id.transation_rec_recylerview);
        Backend.until(() -> list.getChildCount() == 10);
        assertEquals(View.GONE, rec.findViewById(R.id.transation_rec_empty).getVisibility());
        View top = list.getChildAt(0);
        assertEquals("记录11", ((TextView) top.findViewById(R.id.transation_rec_item_name)).getText().toString());
        assertEquals("+11.00", ((TextView) top.findViewById(R.id.transation_rec_item_money)).getText().toString());
        String time = ((TextView) top.findViewById(R.id.transation_rec_item_time)).getText().toString();
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // a failed page is asked for again on the next pull
        Backend.offline(true);
        rec.onPullUpToRefresh(null);
        Backend.toast("网络连接错误!");
        Backend.offline(false);
        rec.onPullUpToRefresh(null);
        Backend.settle();
        Backend.until(() -> list.getChildCount() == 11);
        // A pull past the last record leaves 11 rows, and a pull down reloads only the first page
        // of 10.
        rec.onPullUpToRefresh(null);
        Backend.settle();
        Backend.until(() -> list.getChildCount() == 11);
        rec.onPullDownToRefresh(null);
        Backend.settle();
        Backend.until(() -> list.getChildCount() == 10);
        // Row 1 is 记录10, an even i, so the detail shows ￥10.00 and 支出. Its number matches
        // records.get(1), because the store keeps the records in the same order as the screen.
        list.getChildAt(1).performClick();
        TransationDetailActivity detail = after(rec, TransationDetailActivity.class);
        see(detail, R.id.transation_detail_tv1, "￥10.00");
        see(detail, R.id.transation_detail_tv2, "记录10");
        see(detail, R.id.transation_detail_tv3, "支出");
        assertTrue(Backend.text(detail, R.id.transation_detail_tv4).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(a.company.records.get(1).get("trNumber"), Backend.text(detail, R.id.transation_detail_tv5));
    }
}
