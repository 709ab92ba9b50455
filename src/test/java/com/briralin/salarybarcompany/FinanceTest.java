/*
 * Exercises the financing screens end to end against the backend's FinanceRoutes. It covers the
 * five status lists in MainActivity's finance tab, applying through the form, finishing and
 * cancelling a raise, repaying installments, settlement requests, the verification gate and
 * deleting records. setUp signs in a fresh company at attestation 3 with pay password "123456".
 * Helpers then seed financings directly, in the order apply, review, invest and finishFinancing,
 * to place a record in the wanted state. Tests drive screens through Backend clicks and answer
 * MsgDialogs and wheel pickers through Robolectric shadows, then read back the company balance,
 * records and financing status that the backend changed.
 */
package com.briralin.salarybarcompany;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briralin.salarybarcompany.fragment.finance.FinanceFragment;
import com.briralin.salarybarcompany.view.MainActivity;
import com.briralin.salarybarcompany.view.finance.*;
import com.briralin.salarybarcompany.view.firm.FirmVerActivity;
import com.briralin.salarybarcompany.view.firm.FirmVerWaitActivity;
import com.briralin.salarybarcompany.view.wallet.PayPsdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import backend.FinanceRoutes;
import backend.Server;
import backend.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinanceTest {

    /**
     * A new company's legal person for each test, so every list starts empty.
     */
    private Store.Account me;
    private FinanceRoutes fin;

    @Before
    public void setUp() throws Exception {
        fin = Backend.server().finance;
        me = Backend.newCompany("pwd123");
        // At attestation 3 the gate lets the company publish; the gate test shows 4 leads to a
        // prompt and 1 to the waiting screen.
        me.company.attestation = 3;
        // The pay password that pay and password type to succeed.
        me.company.payPassword = "123456";
        // Signs in before any screen loads, so list requests carry this company's token.
        Backend.signIn(me);
    }

    @Test
    public void fiveListsLoadByStatusWithPagesEmptyViewsAndTabs() throws Exception {
        // Ten fresh applications fill exactly one page of list 0.
        for (int i = 0; i < 10; i++) apply("申请" + i, "1", 3);
        // One raising and one repaying record bring list 0, which shows every status, to twelve
        // rows in total.
        raising("融资中项目", 1000);
        repaying("还款中项目", 1000);
        MainActivity main = mainOnFinance();
        assertEquals(10, rows(main, 0).getChildCount());
        // a failed page is asked for again on the next pull
        Backend.offline(true);
        // With the port pointing at 1 the page request is refused and shows the network error
        // toast.
        finance(main).getFragment(0).onPullUpToRefresh(null);
        Backend.toast("网络连接错误!");
        Backend.offline(false);
        // The failed second page is requested again and brings in the remaining two rows: 10 + 2 =
        // 12.
        finance(main).getFragment(0).onPullUpToRefresh(null);
        Backend.until(() -> rows(main, 0).getChildCount() == 12);
        // Pulling down reloads from the first page, so the list drops back to ten rows.
        finance(main).getFragment(0).onPullDownToRefresh(null);
        Backend.until(() -> rows(main, 0).getChildCount() == 10);
        tab(main, R.id.finance_tab3);
        assertEquals(1, rows(main, 2).getChildCount());
        // A row's name is the type label for fcType "1" followed by a comma and the project name.
        assertEquals("信用,融资中项目", rowText(main, 2, 0, R.id.applying_item_name));
        // The selected tab's text and underline turn font_red, and the other tabs do not.
        int red = main.getResources().getColor(R.color.font_red);
        assertEquals(red, ((TextView) main.findViewById(R.id.finance_tab3)).getCurrentTextColor());
        assertNotEquals(red, ((TextView) main.findViewById(R.id.finance_tab1)).getCurrentTextColor());
        assertEquals(red, ((android.graphics.drawable.ColorDrawable) main.findViewById(R.id.finance_tab_line3).getBackground()).getColor());
        tab(main, R.id.finance_tab5);
        // No financing has ended, so the fifth page shows its empty view.
        assertEquals(View.VISIBLE, page(main, 4).findViewById(R.id.recylerview_emptyview).getVisibility());
        Backend.click(main, R.id.main_tab1);
        // performClick does not settle, so idle follows; the home button must switch to the
        // finance tab on page 3, the repaying list.
        main.findViewById(R.id.index_button4).performClick();
        idle();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.finance_viewpager)).getCurrentItem());
        assertEquals("融资", Backend.text(main, R.id.main_title));
        assertEquals("信用,还款中项目", rowText(main, 3, 0, R.id.applying_item_name));
    }

    @Test
    public void applyForCreditFinancingThroughTheForm() throws Exception {
        MainActivity main = mainOnFinance();
        Backend.click(main, R.id.main_bt_back);
        ApplyFinanceActivity apply = Backend.next(main, ApplyFinanceActivity.class);
        Backend.click(apply, R.id.linearLayout_type);
        // Index 1 of the type wheel is "信用", which leads to the credit form.
        pick(1);
        assertEquals("信用", Backend.text(apply, R.id.textView_tpye));
        Backend.click(apply, R.id.button_next);
        CreditFinanceActivity form = Backend.next(apply, CreditFinanceActivity.class);
        assertEquals("信用融资", Backend.text(form, R.id.textView_title));
        fill(form, "12");
        Backend.click(form, R.id.linearLayout_periods);
        // Index 1 of the periods wheel gives 6 periods, as asserted below.
        pick(1);
        Backend.click(form, R.id.linearLayout_method);
        // Index 1 of the method wheel is "等额本金", stored as method "2".
        pick(1);
        assertEquals("等额本金", Backend.text(form, R.id.tv7));
        Backend.click(form, R.id.bt_submit);
        // The submit reply arrives late; the form finishes only when it succeeds.
        Backend.until(form::isFinishing);
        // get(0) is taken as the record just made, as apply does.
        FinanceRoutes.Financing f = fin.financings(me.company).get(0);
        assertEquals("流动资金", f.name);
        assertEquals("2", f.method);
        assertEquals(6, f.periods);
        assertEquals(1, f.status);
        tab(main, R.id.finance_tab2);
        assertEquals("信用,流动资金", rowText(main, 1, 0, R.id.applying_item_name));
        // The new record shows on the second page and also on the all-status first page.
        assertEquals("信用,流动资金", rowText(main, 0, 0, R.id.applying_item_name));
    }

    @Test
    public void finishFinancingPaysTheWalletAndSwitchesToRepaying() throws Exception {
        // With two amounts raising picks method "2"; the two investments add up to 5000 against a
        // target of 12000.
        String id = raising("设备采购", 3000, 2000);
        MainActivity main = mainOnFinance();
        tab(main, R.id.finance_tab3);
        FinanceDetail2Activity d = openRow(main, 2, FinanceDetail2Activity.class);
        assertEquals("5000.00", Backend.text(d, R.id.finance_detail2_tv4));
        assertEquals("3个融资期数 等额本金", Backend.text(d, R.id.finance_detail2_tv3));
        assertEquals("已投人数 2人", Backend.text(d, R.id.finance_detail2_tv8));
        assertEquals(me.company.name, Backend.text(d, R.id.finance_detail2_tv9));
        Backend.click(d, R.id.finance_detail2_bt3);
        // The first dialog warns that the target is not met, and the second reports success.
        assertEquals("融资金额未满，确定收标停止融资?", answer(true));
        assertEquals("已成功收标,可在相应列表中查看记录!", answer(true));
        assertTrue(d.isFinishing());
        // Lets MainActivity's lists reload after the detail screen closes.
        idle();
        assertEquals(3, byId(id).status);
        // Finishing pays the raised 5000 into the wallet and records it as trType 1.
        assertEquals(5000, me.company.balance, 0.001);
        assertEquals(1, me.company.records.get(0).get("trType"));
        assertEquals("5000.00", me.company.records.get(0).get("trMoney"));
        assertEquals(3, ((ViewPager) main.findViewById(R.id.finance_viewpager)).getCurrentItem());
        assertEquals("信用,设备采购", rowText(main, 3, 0, R.id.applying_item_name));
        assertEquals(0, rows(main, 2).getChildCount());
        // The record left the raising list, so that page is empty and shows its empty view.
        assertEquals(View.VISIBLE, page(main, 2).findViewById(R.id.recylerview_emptyview).getVisibility());
    }

    @Test
    public void investorsOfAFinancingShowMaskedNamesAmountsAndTimes() throws Exception {
        // No amounts are given, so there is no investor yet and the method is "1".
        String id = raising("门店扩张");
        fin.invest(id, "", null, 300);
        fin.invest(id, "李四", "upload/a.png", 1500);
        fin.invest(id, "赵", null, 800);
        MainActivity main = mainOnFinance();
        tab(main, R.id.finance_tab3);
        FinanceDetail2Activity d = openRow(main, 2, FinanceDetail2Activity.class);
        Backend.click(d, R.id.finance_detail2_bt1);
        FinanceJoinReclActivity rec = Backend.next(d, FinanceJoinReclActivity.class);
        ViewGroup list = rec.findViewById(R.id.finance_join_rec_recylerview);
        assertEquals(3, list.getChildCount());
        // Rows come newest first, so child 2 is the first investment. Its empty name shows as
        // "**", "赵" as "赵*" and "李四" as "李**".
        assertEquals("**", text(list.getChildAt(2), R.id.finance_rec_item_name));
        assertEquals("赵*", text(list.getChildAt(0), R.id.finance_rec_item_name));
        assertEquals("李**", text(list.getChildAt(1), R.id.finance_rec_item_name));
        assertEquals("￥1500.00", text(list.getChildAt(1), R.id.finance_rec_item_money));
        // The time column is the investment's local date, compared against today.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                text(list.getChildAt(1), R.id.finance_rec_item_time));
    }

    @Test
    public void repayInstallmentsUntilTheFinancingEnds() throws Exception {
        // 3000 is raised from one investor and repaid in 3 equal-principal installments at 12% a
        // year.
        String id = repaying("厂房租赁", 3000);
        MainActivity main = mainOnFinance();
        tab(main, R.id.finance_tab4);
        FinanceDetail3Activity d = openRow(main, 3, FinanceDetail3Activity.class);
        assertEquals("3000.00", Backend.text(d, R.id.finance_detail3_tv4));
        assertEquals("3个融资期数 等额本金", Backend.text(d, R.id.finance_detail3_tv3));
        Backend.click(d, R.id.finance_detail3_bt3);
        RepaymentActivity rep = Backend.next(d, RepaymentActivity.class);
        ViewGroup list = rep.findViewById(R.id.repayment_recylerview);
        // Installment 1 is 1000 principal plus 1% monthly interest on 3000, which is 30: ￥1030.00.
        assertEquals("￥1030.00", text(list.getChildAt(0), R.id.repayment_money));
        assertEquals("第3期", text(list.getChildAt(2), R.id.repayment_count));
        assertEquals("您成功已支付该期还款!", pay(rep, list, 0, "123456"));
        // 3000 raised minus the 1030 paid leaves 1970.
        assertEquals(1970, me.company.balance, 0.001);
        assertEquals("融资还款-厂房租赁第1期", me.company.records.get(0).get("trName"));
        assertEquals("已还款", text(list.getChildAt(0), R.id.repayment_bt));
        me.company.balance = 100;
        // With only 100 in the wallet, no success dialog appears, so pay returns null and a toast
        // explains instead.
        assertNull(pay(rep, list, 1, "123456"));
        assertEquals("余额不足,支付失败!", ShadowToast.getTextOfLatestToast());
        me.company.balance = 5000;
        pay(rep, list, 1, "123456");
        assertEquals("您成功已支付该期还款!", pay(rep, list, 2, "123456"));
        // Paying the last installment moves the financing to status 4.
        assertEquals(4, byId(id).status);
    }

    @Test
    public void settlementRequestsAreAgreedAndRefused() throws Exception {
        String id = raising("原料采购");
        FinanceRoutes.Investment a = fin.invest(id, "李四", "upload/a.png", 3000);
        FinanceRoutes.Investment b = fin.invest(id, "王五", "upload/b.png", 2000);
        // Finishing pays 5000 into the wallet before any settlement.
        Backend.call("app/firm/financing/finishFinancing", "financingId", id);
        // a asks to settle with 50 and b with 20; rows are newest first, so b is row 0.
        fin.requestSettle(a.id, 50);
        fin.requestSettle(b.id, 20);
        MainActivity main = start();
        // performClick does not settle, so the wait follows explicitly.
        main.findViewById(R.id.my_repayment_rec).performClick();
        Backend.settle();
        RepaymentRecActivity rec = Backend.next(main, RepaymentRecActivity.class);
        ViewGroup list = rec.findViewById(R.id.repayment_rec_recylerview);
        assertEquals("2000.00", text(list.getChildAt(0), R.id.tv4));
        assertEquals("20.00", text(list.getChildAt(0), R.id.tv6));
        assertEquals("原料采购", text(list.getChildAt(0), R.id.tv1));
        list.getChildAt(0).findViewById(R.id.bt2).performClick();
        PayPsdActivity pay = Backend.next(rec, PayPsdActivity.class);
        password(pay, "123456");
        Backend.click(pay, R.id.pay_psd_bt_submit);
        assertEquals("操作成功，您已成功支付该申请!", answer(true));
        // Agreeing to b's request takes 2000 from the 5000, leaving 3000.
        assertEquals(3000, me.company.balance, 0.001);
        assertEquals("结清-原料采购", me.company.records.get(0).get("trName"));
        assertEquals("已同意", text(list.getChildAt(0), R.id.bt2));
        list.getChildAt(1).findViewById(R.id.bt1).performClick();
        assertEquals("确定拒绝该结清申请?", answer(true));
        Backend.toast("您已拒绝该申请!");
        assertEquals("已拒绝", text(list.getChildAt(1), R.id.bt2));
        // Refusing a's request leaves the balance unchanged.
        assertEquals(3000, me.company.balance, 0.001);
    }

    @Test
    public void oneBroadcastRemovesOneRowAfterComingBackManyTimes() throws Exception {
        for (int i = 0; i < 3; i++) apply("申请" + i, "1", 3);
        // Keeps the controller so that pause and resume can be driven, which Backend.start does
        // not allow.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        Backend.click(main, R.id.main_tab2);
        tab(main, R.id.finance_tab2);
        // Three pause and resume rounds before the cancel, after which exactly one row must go: 3
        // becomes 2.
        for (int i = 0; i < 3; i++) c.pause().resume();
        FinanceDetail1Activity d = openRow(main, 1, FinanceDetail1Activity.class);
        Backend.click(d, R.id.financing_detail_bt_cancel);
        assertEquals("撤消后将停止融资进度,确定进行此操作?", answer(true));
        assertEquals("已撤销该融资,在相应列表中可查看记录!", answer(true));
        // A cancelled financing has status 6.
        assertEquals(6, fin.financings(me.company).get(0).status);
        assertEquals(2, rows(main, 1).getChildCount());
    }

    @Test
    public void verificationGateFollowsStateAndPermission() throws Exception {
        // At attestation 4, publishing first asks whether to go and verify.
        me.company.attestation = 4;
        MainActivity main = mainOnFinance();
        Backend.click(main, R.id.main_bt_back);
        assertEquals("您尚未通过企业认证,是否前往认证?", answer(true));
        assertEquals(FirmVerActivity.class.getName(), started(main).getComponent().getClassName());
        tab(main, R.id.finance_tab2);
        // The empty view's button on the second page goes through the same gate.
        page(main, 1).findViewById(R.id.recylerview_emptybutton).performClick();
        Backend.settle();
        answer(true);
        assertEquals(FirmVerActivity.class.getName(), started(main).getComponent().getClassName());
        // At attestation 1 the gate opens the waiting screen with the review message as its "text"
        // extra.
        me.company.attestation = 1;
        Backend.click(main, R.id.main_bt_back);
        answer(true);
        Intent wait = started(main);
        assertEquals(FirmVerWaitActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals("您的认证信息正在审核中，通过后方可发布融资项目！", wait.getStringExtra("text"));
        // This administrator is created with no codes, so the gate refuses it with a toast.
        Store.Account admin = Backend.server().account.addAdmin(me.company, Backend.randomPhone(), "pwd");
        me.company.attestation = 3;
        // signIn also sets PERMISSION false for a non-legal-person account.
        Backend.signIn(admin);
        Backend.click(main, R.id.main_bt_back);
        Backend.toast("您没有该权限!");
        assertNull(shadowOf(main).getNextStartedActivity());
        // With code "7" added to the same account, the gate lets it through to the apply screen.
        admin.codes.add("7");
        Backend.click(main, R.id.main_bt_back);
        assertEquals(ApplyFinanceActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void formChecksAndMortgagePhotos() throws Exception {
        // pickType "抵押" makes the form a mortgage form, which needs photos.
        Intent i = new Intent().putExtra("pickType", "抵押");
        ApplyFinanceActivity apply = Backend.start(ApplyFinanceActivity.class, null);
        Backend.click(apply, R.id.button_next);
        assertEquals("请选择融资类型", ShadowToast.getTextOfLatestToast());
        CreditFinanceActivity form = Backend.start(CreditFinanceActivity.class, i);
        Backend.click(form, R.id.bt_submit);
        assertEquals("请完善所有信息!", ShadowToast.getTextOfLatestToast());
        fill(form, "120");
        Backend.click(form, R.id.bt_submit);
        assertEquals("请输入正确的利率!", ShadowToast.getTextOfLatestToast());
        // Clears the earlier identical toast, so the next assertion sees a new one.
        ShadowToast.reset();
        // A lone "." is refused just as 120 is.
        fill(form, ".");
        Backend.click(form, R.id.bt_submit);
        assertEquals("请输入正确的利率!", ShadowToast.getTextOfLatestToast());
        fill(form, "8");
        Backend.click(form, R.id.linearLayout_method);
        pick(1);
        Backend.click(form, R.id.bt_submit);
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Writes a real 40 by 30 PNG, unlike the random bytes in AccountTest.picture.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(img, "png", new java.io.File(dir, "house.png"));
        for (int id : new int[]{R.id.firm_ver_img1, R.id.firm_ver_img2, R.id.firm_ver_img3}) {
            Backend.click(form, id);
            // Each image slot opens the picker and receives the same file.
            Backend.pick(form, new java.io.File(dir, "house.png"));
        }
        Backend.click(form, R.id.bt_submit);
        Backend.until(form::isFinishing);
        FinanceRoutes.Financing f = fin.financings(me.company).get(0);
        // A mortgage financing is stored with type "2" and all three photos uploaded.
        assertEquals("2", f.type);
        assertEquals(3, f.pics.size());
        assertNotNull(Backend.store().files.get(f.pics.get(2)));
        FinanceDetail1Activity d = Backend.start(FinanceDetail1Activity.class, detailIntent(f.id));
        assertEquals("抵押融资", Backend.text(d, R.id.financing_detail_title));
        assertEquals("等额本金", Backend.text(d, R.id.financing_detail_tv4));
        assertEquals(View.VISIBLE, d.findViewById(R.id.financing_detail_img_layout).getVisibility());
        d.findViewById(R.id.financing_detail_im2).performClick();
        // Tapping a photo shows it in a full-screen popup.
        PopupWindow full = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(full.isShowing());
        assertNotNull(full.getContentView().findViewById(R.id.imge_windows_img));

        // a record holding one photo of three shows on every detail screen, not its empty view
        f.pics.subList(1, 3).clear();
        for (Class<? extends Activity> c : List.of(FinanceDetail1Activity.class, FinanceDetail2Activity.class,
                FinanceDetail3Activity.class, FinanceDetail4Activity.class)) {
            // The class name is the assertion message, so a failure names the screen.
            assertEquals(c.getSimpleName(), View.GONE, Backend.start(c, detailIntent(f.id)).findViewById(R.id.empty).getVisibility());
        }
    }

    @Test
    public void cancelRaisingAndDeleteEndedRecords() throws Exception {
        // 500 and 300 give a raising record with method "2".
        String raising = raising("撤销项目", 500, 300);
        FinanceDetail2Activity d2 = Backend.start(FinanceDetail2Activity.class, detailIntent(raising));
        Backend.click(d2, R.id.finance_detail2_bt2);
        // The first dialog confirms the cancel, and the second, checked next, reports it.
        answer(true);
        assertEquals("已撤销该融资,在相应列表中可查看记录!", answer(true));
        assertEquals(6, byId(raising).status);
        FinanceDetail4Activity d4 = Backend.start(FinanceDetail4Activity.class, detailIntent(raising));
        assertEquals("3个融资期数 等额本金", Backend.text(d4, R.id.finance_detail4_tv3));
        Backend.click(d4, R.id.finance_detail4_bt2);
        // Cancelling the delete dialog must leave the record in place.
        assertEquals("确定删除此记录？删除后将不再显示!", answer(false));
        assertFalse(byId(raising).deleted);
        Backend.click(d4, R.id.finance_detail4_bt2);
        answer(true);
        assertEquals("已删除本记录!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_dialog_content)).getText());
        // Checks that the delete reply did not raise the failure toast.
        assertNotEquals("删除失败!", ShadowToast.getTextOfLatestToast());
        assertTrue(byId(raising).deleted);
        // Deleting an already deleted record answers message 2.
        assertEquals("{\"message\":2}", Backend.call("app/firm/financing/deleteFinancingByAccount", "financingId", raising));
        // The status "4" listing now returns an empty list.
        assertTrue(Backend.call("app/firm/financing/getFinancing", "status", "4", "pageNum", "1", "pageSize", "10").contains("\"list\":[]"));
    }

    @Test
    public void repaymentPlanByMethodPaymentErrorsAndStats() throws Exception {
        String first = repaying("先息后本项目", 12000, "1");
        String equal = repaying("等额本金项目", 12000, "2");
        // Method "1" charges 1% monthly interest on 12000 each period and returns the principal at
        // the end: 120, 120, 12120.
        assertEquals("[120.0, 120.0, 12120.0]", amounts(first));
        // Equal principal pays 4000 each period plus 1% on what remains: 12000 gives 4120, 8000
        // gives 4080, 4000 gives 4040.
        assertEquals("[4120.0, 4080.0, 4040.0]", amounts(equal));
        RepaymentActivity rep = Backend.start(RepaymentActivity.class, new Intent().putExtra("id", equal));
        ViewGroup list = rep.findViewById(R.id.repayment_recylerview);
        assertNull(pay(rep, list, 0, "654321"));
        assertEquals("支付密码错误!", ShadowToast.getTextOfLatestToast());
        // The wrong password changes nothing; the balance is the two raises, 12000 + 12000.
        assertEquals(24000, me.company.balance, 0.001);
        Server.Reply stats = fin.stats(me.company);
        assertEquals("2", stats.get("borrowNum"));
        assertEquals("24000.00", stats.get("borrowMoney"));
        assertEquals("6", stats.get("waitNum"));
        // The amounts still owed are 12360 + 12240 = 24600, spread over 3 + 3 = 6 installments.
        assertEquals("24600.00", stats.get("waitMoney"));
        Store.Account admin = Backend.server().account.addAdmin(me.company, Backend.randomPhone(), "pwd");
        Backend.signIn(admin);
        // An administrator with no codes gets message 1 from both the refund route and the
        // settlement route.
        assertEquals("{\"message\":1}", Backend.call("app/firm/refundRecord/refund", "refundRecordId", byId(first).plan.get(0).id));
        assertEquals("{\"message\":1}", Backend.call("app/firm/settle/agreeSettle", "settleId", "x"));
    }

    // ---- helpers ----

    private MainActivity start() {
        return Backend.start(MainActivity.class, null);
    }

    private MainActivity mainOnFinance() {
        MainActivity main = start();
        Backend.click(main, R.id.main_tab2);
        idle();
        return main;
    }

    private static FinanceFragment finance(MainActivity main) {
        // MainActivity's fragment at index 1 is the finance fragment.
        return (FinanceFragment) main.getFragment(1);
    }

    /** A list page's view (the fragment stand-in keeps it in a field). */
    private static View page(MainActivity main, int mode) {
        // Reads the support Fragment's private view field by reflection, giving the root of the
        // page for modes 0 to 4.
        try {
            Field f = Fragment.class.getDeclaredField("view");
            f.setAccessible(true);
            return (View) f.get(finance(main).getFragment(mode));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static ViewGroup rows(MainActivity main, int mode) {
        // The child views are the laid-out rows, so the counts cover only rows that are shown.
        return page(main, mode).findViewById(R.id.recylerview);
    }

    private static String rowText(MainActivity main, int mode, int row, int id) {
        return text(rows(main, mode).getChildAt(row), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tab(MainActivity main, int id) {
        Backend.click(main, id);
        idle();
    }

    /** Lets the lists' delayed first load run, then waits for the replies. */
    private static void idle() {
        // Advancing the clock by 600 ms runs the delayed loads that are due; settle then waits for
        // their replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Backend.settle();
    }

    private static <T extends Activity> T openRow(MainActivity main, int mode, Class<T> cls) {
        // Backend.next fails if the row opened a screen of another class.
        rows(main, mode).getChildAt(0).performClick();
        return Backend.next(main, cls);
    }

    private static Intent started(Activity a) {
        // Consumes the intent, so the next call sees only later starts.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    /** Answers the latest MsgDialog; gives back its text. */
    private static String answer(boolean sure) {
        // Assumes the latest dialog is a MsgDialog; any other dialog has no msg_dialog_content and
        // fails here.
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(R.id.msg_dialog_content)).getText().toString();
        d.findViewById(sure ? R.id.msg_dialog_sure : R.id.msg_dialog_cancel).performClick();
        Backend.settle();
        return text;
    }

    /** Chooses an entry of the WheelWindows picker that is showing, as a scroll would, and confirms. */
    private static void pick(int index) throws Exception {
        ViewGroup v = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        NumberPicker np = (NumberPicker) ((ViewGroup) v.getChildAt(0)).getChildAt(0);
        // setValueInternal with notify true fires the value-change listener as a scroll would;
        // setValue does not.
        Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        m.setAccessible(true);
        m.invoke(np, index, true);
        // The popup's second child is its confirm button.
        v.getChildAt(1).performClick();
        Backend.settle();
    }

    /**
     * Fixed amounts: 12000 in total and 100 to 5000 per investor; only the rate varies between
     * checks.
     */
    private static void fill(Activity form, String rate) {
        Backend.type(form, R.id.et1, "流动资金");
        Backend.type(form, R.id.et2, "12000");
        Backend.type(form, R.id.et3, "100");
        Backend.type(form, R.id.et4, "5000");
        Backend.type(form, R.id.et6, rate);
        Backend.type(form, R.id.et8, "补充流动资金");
    }

    private static void password(PayPsdActivity pay, String pwd) {
        ((TextView) ((ViewGroup) pay.findViewById(R.id.pay_psd_psd)).getChildAt(1)).setText(pwd);
    }

    /** Pays one installment through PayPsdActivity; gives back the success dialog's text, or null. */
    private static String pay(RepaymentActivity rep, ViewGroup list, int row, String pwd) {
        list.getChildAt(row).findViewById(R.id.repayment_bt).performClick();
        PayPsdActivity pay = Backend.next(rep, PayPsdActivity.class);
        password(pay, pwd);
        // If no new dialog appears after submitting, the payment failed, for example on a wrong
        // password or a low balance, and null is returned.
        Dialog before = ShadowDialog.getLatestDialog();
        Backend.click(pay, R.id.pay_psd_bt_submit);
        return ShadowDialog.getLatestDialog() == before ? null : answer(true);
    }

    private Intent detailIntent(String id) throws Exception {
        // Fetches the record through the staff route and passes its parsed bean with index 0, the
        // same extras a list row would pass.
        return new Intent().putExtra("bean", new com.google.gson.Gson().fromJson(
                Backend.call("app/staff/financing/getFinancing", "financingId", id), com.briralin.salarybarcompany.bean.Finance.class)
                .getFinancing()).putExtra("index", 0);
    }

    private FinanceRoutes.Financing byId(String id) {
        // A linear search over the company's financings; returns null if the id is absent.
        for (FinanceRoutes.Financing f : fin.financings(me.company)) if (f.id.equals(id)) return f;
        return null;
    }

    private String amounts(String id) {
        StringBuilder s = new StringBuilder();
        List<FinanceRoutes.Installment> plan = byId(id).plan;
        // Joins each installment's money() as "[a, b, c]" for string comparison.
        for (FinanceRoutes.Installment i : plan) s.append(s.length() == 0 ? "[" : ", ").append(i.money());
        return s.append("]").toString();
    }

    private String apply(String name, String method, int periods) throws Exception {
        // Always 12000 in total, 100 to 5000 per investor, type "1" and 12% a year; only the name,
        // method and periods vary.
        Backend.call("app/firm/financing/applyforFinancing", "fcName", name, "fcContent", "说明", "fcMoney", "12000",
                "fcLowMoney", "100", "fcHighMoney", "5000", "fcPeriods", "" + periods, "fcType", "1",
                "fcPaymentMethod", method, "fcAnnualInterestRate", "12");
        return fin.financings(me.company).get(0).id;
    }

    /** A financing passed by review, with investments of these amounts. */
    private String raising(String name, double... invest) throws Exception {
        // More than one amount selects method "2", otherwise "1"; for example, raising(name, 3000,
        // 2000) uses equal principal.
        String id = apply(name, invest.length > 1 ? "2" : "1", 3);
        fin.review(id, true);
        for (double m : invest) fin.invest(id, "投资人", null, m);
        return id;
    }

    /**
     * Equal principal is the default repayment method.
     */
    private String repaying(String name, double raised) throws Exception {
        return repaying(name, raised, "2");
    }

    private String repaying(String name, double raised, String method) throws Exception {
        String id = apply(name, method, 3);
        fin.review(id, true);
        // A single investor supplies the whole amount, and finishing then pays it into the wallet.
        fin.invest(id, "投资人", null, raised);
        Backend.call("app/firm/financing/finishFinancing", "financingId", id);
        return id;
    }
}
