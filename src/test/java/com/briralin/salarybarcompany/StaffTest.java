/*
 * Robolectric tests for the staff list screen: paging, empty and failed loads, adding a member
 * from the menu, and choosing members to delete. owner(n) seeds n members straight into the
 * backend replacement and signs the legal person in, so the order of rows is known in advance.
 * menu() opens the popup under the edit button and taps one item, which is the way into both the
 * add form and delete mode. The assertions check the rendered rows and, where it matters, the
 * members stored in the backend.
 */
package com.briralin.salarybarcompany;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briralin.salarybarcompany.view.firm.AddStaffActivity;
import com.briralin.salarybarcompany.view.firm.MyStaffActivity;
import com.briralin.salarybarcompany.view.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.StaffRoutes;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    /** A signed-in legal person whose company has n staff: 员工1 (oldest) .. 员工n (newest, listed first). */
    private static Store.Account owner(int n) throws Exception {
        Store.Account a = Backend.newCompany("pwd123");
        for (int i = 1; i <= n; i++) {
            // Staff numbers N1..Nn and positions 职位1.. follow each name's index; addStaffChecks
            // relies on N1 being taken already.
            Backend.server().staff.addMember(a.company, "员工" + i, Backend.randomPhone(), "N" + i, "职位" + i);
        }
        Backend.signIn(a);
        return a;
    }

    private static ViewGroup list(Activity staff) {
        return (ViewGroup) staff.findViewById(R.id.my_staff_recyclerView);
    }

    private static String cell(Activity staff, int row, int id) {
        return ((TextView) list(staff).getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Opens the action-bar menu and taps one of its items. */
    private static void menu(Activity staff, int item) {
        Backend.click(staff, R.id.my_staff_bt_edit);
        // The menu is a PopupWindow, not an options menu, so it is taken from the application
        // shadow as the latest popup; the assertion fails if the edit button did not show it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        Backend.settle();
    }

    @Test
    public void listStaffInPagesOfTen() throws Exception {
        owner(12);
        MyStaffActivity staff = Backend.start(MyStaffActivity.class, null);
        // 12 members on a first page of ten: rows 员工12 down to 员工3.
        assertEquals(10, list(staff).getChildCount());
        assertEquals("员工12", cell(staff, 0, R.id.staff_list_item_tv1));
        assertEquals("职位12", cell(staff, 0, R.id.staff_list_item_tv2));
        // The row shows the stored phone, which here is 139 followed by eight digits.
        assertTrue(cell(staff, 0, R.id.staff_list_item_tv3).matches("139\\d{8}"));
        // Page two holds the last two members and is appended, giving 12 rows with the oldest,
        // 员工1, last.
        staff.onPullUpToRefresh(null);
        Backend.settle();
        assertEquals(12, list(staff).getChildCount());
        assertEquals("员工1", cell(staff, 11, R.id.staff_list_item_tv1));
        // A third pull finds nothing more and leaves the 12 rows in place.
        staff.onPullUpToRefresh(null);
        Backend.settle();
        assertEquals(12, list(staff).getChildCount());
        // Pull-down drops the appended rows and reloads page one, back to ten.
        staff.onPullDownToRefresh(null);
        Backend.settle();
        assertEquals(10, list(staff).getChildCount());
        assertEquals(View.GONE, staff.findViewById(R.id.my_staff_empty).getVisibility());
    }

    @Test
    public void emptyListAndFailedList() throws Exception {
        Store.Account a = owner(0);
        MyStaffActivity staff = Backend.start(MyStaffActivity.class, null);
        // With no members, the empty view is visible and the progress bar is hidden once loading
        // ends.
        assertEquals(View.VISIBLE, staff.findViewById(R.id.my_staff_empty).getVisibility());
        assertEquals(View.GONE, staff.findViewById(R.id.my_staff_progressBar).getVisibility());

        // signed in elsewhere: the old token fails and the user goes to login
        synchronized (Backend.store()) {
            // A new login in the store stands for a sign-in elsewhere, so the token the app holds
            // is no longer accepted.
            Backend.store().login(a);
        }
        // A fresh list screen is started so that its first load uses the stale token.
        MyStaffActivity again = Backend.start(MyStaffActivity.class, null);
        Backend.toast("获取员工列表失败!");
        Backend.next(again, LoginActivity.class);
    }

    @Test
    public void addStaffFromMenuThenListReloadsFirstPage() throws Exception {
        Store.Account a = owner(12);
        MyStaffActivity staff = Backend.start(MyStaffActivity.class, null);
        // The list is at 12 rows before the add, so the later count of 10 shows that the reload
        // started again from page one.
        staff.onPullUpToRefresh(null);
        Backend.settle();
        menu(staff, R.id.list_menu_item1);
        AddStaffActivity add = Backend.next(staff, AddStaffActivity.class);
        Backend.type(add, R.id.add_staff_et1, "李四");
        // point2 picks the second sex option, stored as uSex "2".
        Backend.click(add, R.id.add_staff_point2);
        Backend.click(add, R.id.add_staff_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero: 2 is March, hence 1990-03-07.
        picker.updateDate(1990, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle();
        assertEquals("1990-03-07", Backend.text(add, R.id.add_staff_et2));
        // The ID number ends in a lower-case x and is stored exactly as typed.
        Backend.type(add, R.id.add_staff_et3, "11010519491231002x");
        String phone = Backend.randomPhone();
        Backend.type(add, R.id.add_staff_et4, phone);
        Backend.type(add, R.id.add_staff_et5, "会计");
        Backend.type(add, R.id.add_staff_et6, "A100");
        Backend.click(add, R.id.add_staff_bt_submit);
        Backend.toast("添加成功!");
        assertTrue(add.isFinishing());

        // The newly added member comes first in the stored staff list.
        StaffRoutes.Member m = Backend.server().staff.staff(a.company).get(0);
        assertEquals(Arrays.asList("李四", "2", "1990-03-07", "11010519491231002x", phone, "会计", "A100"),
                Arrays.asList(m.user.uName, m.user.uSex, m.user.uBirthday, m.user.uCardNum, m.user.uPhone,
                        m.sPosition, m.sStaffNumber));
        // The list reloads by itself once the add form finishes, so the new member becomes row 0.
        Backend.until(() -> "李四".equals(cell(staff, 0, R.id.staff_list_item_tv1)));
        assertEquals(10, list(staff).getChildCount());
        assertEquals(phone, cell(staff, 0, R.id.staff_list_item_tv3));
    }

    @Test
    public void addStaffChecks() throws Exception {
        Store.Account a = owner(1);
        // The existing member's phone, used below to trigger the duplicate-phone check.
        String taken = Backend.server().staff.staff(a.company).get(0).user.uPhone;
        MyStaffActivity staff = Backend.start(MyStaffActivity.class, null);
        menu(staff, R.id.list_menu_item1);
        AddStaffActivity add = Backend.next(staff, AddStaffActivity.class);
        Backend.type(add, R.id.add_staff_et1, "王五");
        Backend.type(add, R.id.add_staff_et3, "110101199003074477");
        Backend.type(add, R.id.add_staff_et4, taken);
        Backend.type(add, R.id.add_staff_et5, "出纳");
        Backend.type(add, R.id.add_staff_et6, "N1");
        // Sex and birthday are still empty, so the completeness check is hit before any other.
        Backend.click(add, R.id.add_staff_bt_submit);
        Backend.toast("请填写完整的信息!"); // no sex, no birthday
        // point1 picks the other sex option, and the date dialog is accepted with its default
        // date.
        Backend.click(add, R.id.add_staff_point1);
        Backend.click(add, R.id.add_staff_birthday);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.settle();
        // The 18th character of an ID number is a check digit, so changing it from 7 to 8 makes
        // the number invalid.
        Backend.type(add, R.id.add_staff_et3, "110101199003074478");
        Backend.click(add, R.id.add_staff_bt_submit);
        Backend.toast("请填写正确的身份证号码!");
        Backend.type(add, R.id.add_staff_et3, "110101199003074477");
        // Ten digits, one short of a mobile number.
        Backend.type(add, R.id.add_staff_et4, "1380013800");
        Backend.click(add, R.id.add_staff_bt_submit);
        Backend.toast("请填写正确的手机号码!");
        Backend.type(add, R.id.add_staff_et4, taken);
        Backend.click(add, R.id.add_staff_bt_submit);
        Backend.toast("该手机号码的员工已存在!");
        // A fresh phone passes its check, but staff number N1 already belongs to 员工1.
        Backend.type(add, R.id.add_staff_et4, Backend.randomPhone());
        Backend.click(add, R.id.add_staff_bt_submit);
        Backend.toast("该编号的员工已存在!");
        // Every refusal keeps the form open, resets the submit label to 完成, and adds no member.
        assertFalse(add.isFinishing());
        assertEquals("完成", Backend.text(add, R.id.add_staff_bt_submit));
        assertEquals(1, Backend.server().staff.staff(a.company).size());

        // an administrator without code 1 may not add or delete
        Backend.signIn(Backend.server().account.addAdmin(a.company, Backend.randomPhone(), "pwd123", "4"));
        // An administrator with code "4" is refused both menu items with a toast: no add form
        // starts and delete mode stays off.
        MyStaffActivity admin = Backend.start(MyStaffActivity.class, null);
        menu(admin, R.id.list_menu_item1);
        Backend.toast("您没有该权限!");
        assertNull(shadowOf(admin).getNextStartedActivity());
        menu(admin, R.id.list_menu_item2);
        Backend.toast("您没有该权限!");
        assertEquals(View.GONE, admin.findViewById(R.id.my_staff_delete_layout).getVisibility());
    }

    @Test
    public void deleteChosenStaff() throws Exception {
        Store.Account a = owner(3);
        MyStaffActivity staff = Backend.start(MyStaffActivity.class, null);
        // Delete mode shows the bottom bar with a counter of chosen rows that starts at 0.
        menu(staff, R.id.list_menu_item2);
        assertEquals(View.VISIBLE, staff.findViewById(R.id.my_staff_delete_layout).getVisibility());
        assertEquals("删除(0)", Backend.text(staff, R.id.my_staff_delete));
        // Rows 0 and 2 are 员工3 and 员工1, newest first, so only 员工2 is left.
        list(staff).getChildAt(0).findViewById(R.id.staff_list_item_point).performClick();
        list(staff).getChildAt(2).findViewById(R.id.staff_list_item_point).performClick();
        assertEquals("删除(2)", Backend.text(staff, R.id.my_staff_delete));
        Backend.click(staff, R.id.my_staff_delete);
        Backend.toast("已删除所选员工!");
        // The chosen rows leave the list at once, and delete mode ends.
        assertEquals(1, list(staff).getChildCount());
        assertEquals("员工2", cell(staff, 0, R.id.staff_list_item_tv1));
        assertEquals(View.GONE, staff.findViewById(R.id.my_staff_delete_layout).getVisibility());
        assertEquals(1, Backend.server().staff.staff(a.company).size());
        // The pull-down reloads from the server, and 员工2 is still the only row shown first.
        staff.onPullDownToRefresh(null);
        Backend.settle();
        assertEquals("员工2", cell(staff, 0, R.id.staff_list_item_tv1));
    }

    @Test
    public void cancelBackAndNothingChosenLeaveStaffAlone() throws Exception {
        Store.Account a = owner(2);
        MyStaffActivity staff = Backend.start(MyStaffActivity.class, null);
        menu(staff, R.id.list_menu_item2);
        // Delete mode shows a selection point on every row; cancel hides both the bar and the
        // points.
        assertEquals(View.VISIBLE, list(staff).getChildAt(0).findViewById(R.id.staff_list_item_point).getVisibility());
        Backend.click(staff, R.id.my_staff_cancel_delete);
        assertEquals(View.GONE, staff.findViewById(R.id.my_staff_delete_layout).getVisibility());
        assertEquals(View.GONE, list(staff).getChildAt(0).findViewById(R.id.staff_list_item_point).getVisibility());

        menu(staff, R.id.list_menu_item2);
        // Back while in delete mode only leaves the mode; the activity does not finish.
        staff.onBackPressed();
        assertEquals(View.GONE, staff.findViewById(R.id.my_staff_delete_layout).getVisibility());
        assertFalse(staff.isFinishing());

        menu(staff, R.id.list_menu_item2);
        // Delete with nothing chosen fails with a toast, and both members stay on screen and in
        // the store.
        Backend.click(staff, R.id.my_staff_delete);
        Backend.toast("删除失败!");
        assertEquals(2, list(staff).getChildCount());
        assertEquals(2, Backend.server().staff.staff(a.company).size());
    }
}
