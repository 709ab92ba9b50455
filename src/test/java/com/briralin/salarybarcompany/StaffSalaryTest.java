/*
 * Robolectric tests for the salary screens: the paged list of tables, the people in one table, and
 * paying a table through the payment password screen. Each test creates a company, signs it in and
 * seeds tables straight into the backend replacement's staff routes. It then drives the activities
 * and checks both the rendered rows and the stored company state: balance, table status and
 * records. cell() reads a TextView out of a list row by child index and view id. pay() chains a
 * tap on a row's pay button to the password screen and its submit.
 */
package com.briralin.salarybarcompany;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briralin.salarybarcompany.utils.DateUtils;
import com.briralin.salarybarcompany.view.salary.SalaryActivity;
import com.briralin.salarybarcompany.view.salary.SalaryPeopleListActivity;
import com.briralin.salarybarcompany.view.user.MobileVerActivity;
import com.briralin.salarybarcompany.view.wallet.PayPsdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.StaffRoutes;
import backend.StaffRoutes.Pay;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaffSalaryTest {

    private static StaffRoutes staff() throws Exception {
        // Tables and other salary data are added through the running server's staff routes.
        return Backend.server().staff;
    }

    /** A table of two people: 5000+300+200 and 4000+0+500, 10000.00 in all. */
    private static StaffRoutes.Table table(Store.Company c, String name) throws Exception {
        return staff().addSalaryTable(c, name, new Pay("李四", Backend.randomPhone(), 5000, 300, 200),
                new Pay("王五", Backend.randomPhone(), 4000, 0, 500));
    }

    private static ViewGroup list(Activity a, int id) {
        return (ViewGroup) a.findViewById(id);
    }

    /**
     * row indexes the list's child views, so it reaches only rows currently attached as children,
     * not data positions.
     */
    private static String cell(Activity a, int listId, int row, int id) {
        return ((TextView) list(a, listId).getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * The button text doubles as the paid state: "发工资" while unpaid, "已   发" with three spaces
     * once paid.
     */
    private static String payButton(Activity salary, int row) {
        return cell(salary, R.id.salary_recylerview, row, R.id.salary_bt_send);
    }

    /** Taps a row's 发工资 and, when the password screen opens, types the password and submits. */
    private static PayPsdActivity pay(SalaryActivity salary, int row, String password) {
        // The click must go to the button inside the row; a click on the row itself opens the
        // people list instead.
        list(salary, R.id.salary_recylerview).getChildAt(row).findViewById(R.id.salary_bt_send).performClick();
        Backend.settle();
        PayPsdActivity psd = Backend.next(salary, PayPsdActivity.class);
        assertEquals("验证支付密码", Backend.text(psd, R.id.pay_psd_title));
        ((EditText) list(psd, R.id.pay_psd_psd).getChildAt(1)).setText(password);
        // The password was set on the second child of the password group, which is the EditText;
        // the caller reads the result from the toast and from whether psd finished.
        Backend.click(psd, R.id.pay_psd_bt_submit);
        return psd;
    }

    @Test
    public void salaryTablesWithStateAndPages() throws Exception {
        Store.Account a = Backend.newCompany("pwd123");
        Backend.signIn(a);
        StaffRoutes.Table paid = table(a.company, "2026年6月工资");
        // Status "2" marks the June table as paid; it is added first, so it is the oldest and
        // sorts last.
        paid.saiStatus = "2";
        // Five more tables, July to November, make six in all, listed newest first, so November is
        // row 0.
        for (int m = 7; m <= 11; m++) {
            table(a.company, "2026年" + m + "月工资");
        }
        SalaryActivity salary = Backend.start(SalaryActivity.class, null);
        // Six tables but five rows, so the first page holds five.
        assertEquals(5, list(salary, R.id.salary_recylerview).getChildCount());
        assertEquals("2026年11月工资", cell(salary, R.id.salary_recylerview, 0, R.id.salary_witch));
        assertEquals("10000.00", cell(salary, R.id.salary_recylerview, 0, R.id.salary_sum));
        // A table's time is its creation time, so today's date is expected.
        assertEquals(DateUtils.getDateString(System.currentTimeMillis()),
                cell(salary, R.id.salary_recylerview, 0, R.id.salary_time));
        assertEquals("发工资", payButton(salary, 0));
        // a failed page is asked for again on the next pull
        Backend.offline(true);
        // If the failed pull had moved the page counter on, the next pull would ask for an empty
        // third page and the June table would never appear.
        salary.onPullUpToRefresh(null);
        Backend.toast("网络连接错误!");
        Backend.offline(false);
        salary.onPullUpToRefresh(null);
        Backend.settle();
        assertEquals(6, list(salary, R.id.salary_recylerview).getChildCount());
        assertEquals("2026年6月工资", cell(salary, R.id.salary_recylerview, 5, R.id.salary_witch));
        // Row 5 is the June table with status "2", so its button shows the paid text.
        assertEquals("已   发", payButton(salary, 5));
        // Pull-down reloads from page one and replaces the rows, which brings the count back from
        // six to five.
        salary.onPullDownToRefresh(null);
        Backend.settle();
        assertEquals(5, list(salary, R.id.salary_recylerview).getChildCount());
        assertEquals(View.GONE, salary.findViewById(R.id.salary_empty).getVisibility());
    }

    @Test
    public void tableRowShowsItsPeople() throws Exception {
        Store.Account a = Backend.newCompany("pwd123");
        Backend.signIn(a);
        table(a.company, "2026年11月工资");
        SalaryActivity salary = Backend.start(SalaryActivity.class, null);
        // A tap on the row itself, not its pay button, opens this table's people list.
        list(salary, R.id.salary_recylerview).getChildAt(0).performClick();
        SalaryPeopleListActivity people = Backend.next(salary, SalaryPeopleListActivity.class);
        assertEquals(2, list(people, R.id.recylerview).getChildCount());
        int[] views = {R.id.staff_people_list_item_tv1, R.id.staff_people_list_item_tv2,
                R.id.staff_people_list_item_tv3, R.id.staff_people_list_item_tv4, R.id.staff_people_list_item_tv5};
        // Columns are the name, the three amounts and their sum, always with two decimals:
        // 5000+300+200 = 5500.00 and 4000+0+500 = 4500.00.
        String[][] want = {{"李四", "5000.00", "300.00", "200.00", "5500.00"}, {"王五", "4000.00", "0.00", "500.00", "4500.00"}};
        for (int row = 0; row < 2; row++) {
            for (int i = 0; i < views.length; i++) {
                assertEquals(want[row][i], cell(people, R.id.recylerview, row, views[i]));
            }
        }
        assertEquals(View.GONE, people.findViewById(R.id.empty).getVisibility());

        // six people: a failed second page is asked for again on the next pull
        Pay[] six = new Pay[6];
        for (int i = 0; i < 6; i++) {
            six[i] = new Pay("员工" + i, Backend.randomPhone(), 1000, 0, 0);
        }
        // The people screen takes the table id from the "id" extra, so it can be opened directly
        // without going through a row.
        Intent big = new Intent().putExtra("id", staff().addSalaryTable(a.company, "大表", six).saiId);
        SalaryPeopleListActivity many = Backend.start(SalaryPeopleListActivity.class, big);
        Backend.offline(true);
        many.onPullUpToRefresh(null);
        Backend.toast("网络连接错误!");
        Backend.offline(false);
        many.onPullUpToRefresh(null);
        Backend.settle();
        // All six rows are present only if the second page was asked for again after the failed
        // pull.
        assertEquals(6, list(many, R.id.recylerview).getChildCount());

        // another company's table shows nothing
        Store.Account other = Backend.newCompany("pwd123");
        // The table belongs to a second company while the first one is still signed in, so the
        // list comes back empty and the empty view shows.
        Intent intent = new Intent().putExtra("id", table(other.company, "别家工资").saiId);
        SalaryPeopleListActivity none = Backend.start(SalaryPeopleListActivity.class, intent);
        assertEquals(0, list(none, R.id.recylerview).getChildCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void payTableWithThePaymentPassword() throws Exception {
        Store.Account a = Backend.newCompany("pwd123");
        Backend.signIn(a);
        // With a payment password set and a balance of 12000, the 10000.00 table can be paid,
        // leaving 12000 - 10000 = 2000.
        a.company.payPassword = "135790";
        a.company.balance = 12000;
        StaffRoutes.Table t = table(a.company, "2026年11月工资");
        SalaryActivity salary = Backend.start(SalaryActivity.class, null);
        PayPsdActivity psd = pay(salary, 0, "135790");
        Backend.toast("已发放工资!");
        // A successful payment closes the password screen.
        assertTrue(psd.isFinishing());
        assertEquals(2000, a.company.balance, 0.001);
        assertEquals("2", t.saiStatus);
        // The payout record holds type 2, the table total as a two-decimal string, and a name made
        // of "发放工资-" followed by the table name.
        Map<String, Object> rec = a.company.records.get(0);
        assertEquals(2, rec.get("trType"));
        assertEquals("10000.00", rec.get("trMoney"));
        assertEquals("发放工资-2026年11月工资", rec.get("trName"));
        // The list updates by itself after the payment; the pull-down that follows checks the
        // stored status rather than only the local row.
        Backend.until(() -> "已   发".equals(payButton(salary, 0)));
        salary.onPullDownToRefresh(null);
        Backend.settle();
        assertEquals("已   发", payButton(salary, 0));
    }

    @Test
    public void payChecks() throws Exception {
        Store.Account a = Backend.newCompany("pwd123");
        Backend.signIn(a);
        // One cent below the 10000.00 total.
        a.company.balance = 9999.99;
        StaffRoutes.Table t = table(a.company, "2026年11月工资");
        SalaryActivity salary = Backend.start(SalaryActivity.class, null);

        // no payment password yet: off to set one
        list(salary, R.id.salary_recylerview).getChildAt(0).findViewById(R.id.salary_bt_send).performClick();
        // With no payment password, the tap opens the verification screen with the set-password
        // action instead of the password screen.
        Backend.toast("您还没有设置支付密码,请先设置!");
        assertEquals(MobileVerActivity.ACTION_SET_PAY_PSD, Backend.next(salary, MobileVerActivity.class).getIntent().getIntExtra("action", -1));

        a.company.payPassword = "135790";
        // A wrong password leaves the screen open so the password can be entered again.
        PayPsdActivity wrong = pay(salary, 0, "135791");
        Backend.toast("支付密码错误!");
        assertFalse(wrong.isFinishing());

        // one cent short
        pay(salary, 0, "135790");
        // 9999.99 < 10000.00, so the payment is refused: balance, status "1" and the empty records
        // stay as they were.
        Backend.toast("余额不足,发放失败!");
        assertEquals(9999.99, a.company.balance, 0.001);
        assertEquals("1", t.saiStatus);
        assertTrue(a.company.records.isEmpty());

        // paid once only, even when the password screen is opened again for it
        a.company.balance = 20000;
        // With 20000 the payment goes through and leaves 10000.
        PayPsdActivity first = pay(salary, 0, "135790");
        Backend.toast("已发放工资!");
        // Earlier toasts are cleared so that the next check sees only the toast from the second
        // attempt.
        ShadowToast.reset();
        // The first screen's intent submits for the same table again; a balance of 10000 would
        // cover it, yet the payment is refused with the same insufficient-balance toast and
        // balance and record count do not change.
        PayPsdActivity again = Backend.start(PayPsdActivity.class, first.getIntent());
        ((EditText) list(again, R.id.pay_psd_psd).getChildAt(1)).setText("135790");
        Backend.click(again, R.id.pay_psd_bt_submit);
        Backend.toast("余额不足,发放失败!");
        assertEquals(10000, a.company.balance, 0.001);
        assertEquals(1, a.company.records.size());

        // an administrator without the salary code sees no tables
        Backend.signIn(Backend.server().account.addAdmin(a.company, Backend.randomPhone(), "pwd123", "1"));
        // An administrator with permission code "1" gets a failed load: a toast, the empty view,
        // and no redirect, unlike the stale-token case that sends the user to login.
        SalaryActivity admin = Backend.start(SalaryActivity.class, null);
        Backend.toast("获取工资信息失败!");
        assertEquals(View.VISIBLE, admin.findViewById(R.id.salary_empty).getVisibility());
        assertNull(shadowOf(admin).getNextStartedActivity());
    }
}
