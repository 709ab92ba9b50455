/*
 * Robolectric tests for the refusals that stop wallet money from moving: permission and setup
 * gates, bank-card binding checks, a wrong recharge code, and a withdrawal above the balance. The
 * helpers are shared with WalletTest. Each test changes the store directly, such as the payment
 * password, balance or code lifetime, to reach its case. It then checks the toast or dialog text
 * and that balance and records are unchanged.
 */
package com.briralin.salarybarcompany;

import android.os.Looper;

import com.briralin.salarybarcompany.view.MainActivity;
import com.briralin.salarybarcompany.view.wallet.BindCardOneActivity;
import com.briralin.salarybarcompany.view.wallet.BindCardSecActivity;
import com.briralin.salarybarcompany.view.wallet.InpourVerActivity;
import com.briralin.salarybarcompany.view.wallet.MyWalletActivity;
import com.briralin.salarybarcompany.view.wallet.PayPsdActivity;
import com.briralin.salarybarcompany.view.wallet.WalletManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.Store;

import static com.briralin.salarybarcompany.WalletTest.after;
import static com.briralin.salarybarcompany.WalletTest.answerDialog;
import static com.briralin.salarybarcompany.WalletTest.bindCard;
import static com.briralin.salarybarcompany.WalletTest.chooseBank;
import static com.briralin.salarybarcompany.WalletTest.fillCard;
import static com.briralin.salarybarcompany.WalletTest.pay;
import static com.briralin.salarybarcompany.WalletTest.psd;
import static com.briralin.salarybarcompany.WalletTest.see;
import static com.briralin.salarybarcompany.WalletTest.signedIn;
import static com.briralin.salarybarcompany.WalletTest.wallet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    @Test
    public void gatesBeforeTheMoneyMoves() throws Exception {
        Store.Account owner = signedIn();
        // An administrator with code "4" is refused the first home button, and no screen starts.
        Backend.signIn(Backend.server().account.addAdmin(owner.company, Backend.randomPhone(), "pw1234", "4"));
        MainActivity main = Backend.start(MainActivity.class, null);
        Backend.click(main, R.id.index_button1);
        Backend.toast("您没有该权限!");
        assertNull(shadowOf(main).getNextStartedActivity());

        // The owner has no card yet, so a withdrawal stops before the amount is used, and the card
        // row leads to binding.
        Backend.signIn(owner);
        MyWalletActivity w = wallet();
        Backend.click(w, R.id.my_money_tixian);
        WalletManagerActivity manager = after(w, WalletManagerActivity.class);
        see(manager, R.id.inpour_card_name, "您尚未绑定银行卡");
        Backend.type(manager, R.id.ipour_editText, "10");
        Backend.click(manager, R.id.inpour_bt_next);
        Backend.toast("请先绑定银行卡!");
        Backend.click(manager, R.id.inpour_card_card);
        after(manager, BindCardOneActivity.class);

        // With no payment password set, the password screen refuses at submit.
        PayPsdActivity check = Backend.start(PayPsdActivity.class, null);
        psd(check, "123456");
        Backend.click(check, R.id.pay_psd_bt_submit);
        Backend.toast("未设置支付密码!");
    }

    @Test
    public void bindingChecksTheInputTheCodeAndDuplicates() throws Exception {
        signedIn();
        String phone = Backend.randomPhone();
        // The same card is bound first so that the final submit runs into the duplicate rule.
        bindCard("6228480012345678", phone);
        BindCardOneActivity one = Backend.start(BindCardOneActivity.class, null);
        fillCard(one, "6228480012345678", "11010519491231002X", phone);
        // No bank chosen yet, so the form counts as incomplete.
        Backend.click(one, R.id.bind_one_bt_next);
        Backend.toast("请输入完整的信息!");
        chooseBank(one, "中国农业银行");
        // A ten-digit ID number is refused; the 15-digit form typed next passes, since the
        // following toast is about the phone.
        Backend.type(one, R.id.bind_one_user_num, "1101051949");
        Backend.click(one, R.id.bind_one_bt_next);
        Backend.toast("请输入正确的身份证号码!");
        Backend.type(one, R.id.bind_one_user_num, "110105491231002");
        Backend.type(one, R.id.bind_one_phone, "1234");
        Backend.click(one, R.id.bind_one_bt_next);
        Backend.toast("请输入正确的手机号码!");
        Backend.type(one, R.id.bind_one_phone, phone);
        long ttl = Backend.store().codeTtlMillis;
        // A lifetime of zero applies only to the click that sends the first code, so that code has
        // already expired; the finally restores it so the resend below issues a usable code.
        Backend.store().codeTtlMillis = 0;
        try {
            Backend.click(one, R.id.bind_one_bt_next);
        } finally {
            Backend.store().codeTtlMillis = ttl;
        }
        BindCardSecActivity sec = after(one, BindCardSecActivity.class);
        String code = Backend.store().lastCode(phone, "bankcard");
        Backend.type(sec, R.id.bind_thr_code, code);
        Backend.click(sec, R.id.bind_thr_bt_next);
        Backend.toast("验证码过期!");
        Backend.click(sec, R.id.bind_thr_bt_send_code);
        code = Backend.store().lastCode(phone, "bankcard");
        // Only the first digit changes (9 becomes 0, any other digit becomes 9), so the code has
        // the same length and is sure to be wrong.
        Backend.type(sec, R.id.bind_thr_code, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        Backend.click(sec, R.id.bind_thr_bt_next);
        Backend.toast("验证码错误!");
        Backend.type(sec, R.id.bind_thr_code, code);
        // The right code reaches the duplicate check: the screen closes, and the wallet still
        // counts one card.
        Backend.click(sec, R.id.bind_thr_bt_next);
        Backend.toast("您已添加该银行卡，不能重复添加!");
        assertTrue(sec.isFinishing());
        assertEquals("1", WalletTest.call("app/firm/wallet/getWallet").get("bankCardCount"));
    }

    @Test
    public void aWrongRechargeCodeIsRefusedAndANewOneCanBeSent() throws Exception {
        Store.Account a = signedIn();
        a.company.payPassword = "909090";
        String phone = Backend.randomPhone();
        bindCard("6222020200117777", phone);
        WalletManagerActivity manager = Backend.start(WalletManagerActivity.class,
                new android.content.Intent().putExtra("action", WalletManagerActivity.ACTION_INPOUR));
        Backend.type(manager, R.id.ipour_editText, "20");
        Backend.click(manager, R.id.inpour_bt_next);
        InpourVerActivity ver = after(manager, InpourVerActivity.class);
        // Recharge codes are stored under "recharge" plus the id that the manager passed to this
        // screen.
        String purpose = "recharge" + ver.getIntent().getStringExtra("id");
        String code = Backend.store().lastCode(phone, purpose);
        // The first five characters are kept and the sixth is replaced (1 becomes 2, anything else
        // becomes 1), so the code is wrong but well formed.
        Backend.type(ver, R.id.code, (code.charAt(5) == '1' ? code.substring(0, 5) + "2" : code.substring(0, 5) + "1"));
        Backend.click(ver, R.id.bt_submit);
        pay(ver, "909090");
        // The code is checked only after the payment password; the refusal comes as a dialog, and
        // the balance stays 0.
        assertEquals("验证码错误！", answerDialog());
        assertFalse(ver.isFinishing());
        assertEquals(0, a.company.balance, 0);

        // Moving the main looper on by 60 seconds ends the resend countdown, so the button reads
        // 重新发送 again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        see(ver, R.id.send_msg, "重新发送");
        Backend.click(ver, R.id.send_msg);
        Backend.toast("已发送验证码,请耐心等待!");
        Backend.type(ver, R.id.code, Backend.store().lastCode(phone, purpose));
        Backend.click(ver, R.id.bt_submit);
        pay(ver, "909090");
        assertEquals("充值成功，可在账单中查看本记录！", answerDialog());
        // The new code is accepted and 20 is credited to the balance.
        assertEquals(20, a.company.balance, 0);
    }

    @Test
    public void aWithdrawalAboveTheBalanceIsRefused() throws Exception {
        Store.Account a = signedIn();
        a.company.payPassword = "121212";
        a.company.balance = 30;
        bindCard("6222020200118888", Backend.randomPhone());
        WalletManagerActivity manager = Backend.start(WalletManagerActivity.class,
                new android.content.Intent().putExtra("action", WalletManagerActivity.ACTION_OUTPOUR));
        // 30.01 is one cent over the balance of 30; it is refused after the password, and no
        // record is written.
        Backend.type(manager, R.id.ipour_editText, "30.01");
        Backend.click(manager, R.id.inpour_bt_next);
        pay(manager, "121212");
        assertEquals("钱包余额不足，提现失败！", answerDialog());
        assertFalse(manager.isFinishing());
        assertEquals(30, a.company.balance, 0);
        assertTrue(a.company.records.isEmpty());
    }
}
