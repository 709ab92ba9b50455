/*
 * Robolectric tests that drive the company app's main screen through its tabs, back handling,
 * company header, banner, news list, home buttons, system messages, logo change and verification
 * flow, checking both the views and the test server's records. Each test builds a fresh company
 * account through Backend and seeds its server data before starting MainActivity, because the
 * screens read that data as they start. The helpers make small PNG pictures, start the signed-in
 * main screen, put files through the picture picker and fake pull-to-refresh drags. Once the
 * server or Store changes, Backend.settle or Backend.until lets the app's work finish before
 * anything is asserted.
 */
package com.briralin.salarybarcompany;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.briralin.salarybarcompany.view.MainActivity;
import com.briralin.salarybarcompany.view.firm.FirmVerActivity;
import com.briralin.salarybarcompany.view.firm.FirmVerWaitActivity;
import com.briralin.salarybarcompany.view.firm.LeverActivity;
import com.briralin.salarybarcompany.view.firm.MsgActivity;
import com.briralin.salarybarcompany.view.firm.NewsDetailActivity;
import com.briralin.salarybarcompany.view.salary.SalaryActivity;
import com.briralin.salarybarcompany.view.wallet.MyWalletActivity;
import com.briralin.salarybarcompany.widget.IndexPagerView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import backend.Server;
import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Signs the account in before the activity starts, so the screen loads that account's company
     * and not the previous one.
     */
    private static MainActivity main(Store.Account a) throws Exception {
        Backend.signIn(a);
        return Backend.start(MainActivity.class, null);
    }

    /**
     * Builds an 8x8 RGB image where only pixel (0,0) takes the given colour and the rest stay
     * black, so different values give different bytes. For example, png(1) and png(2) differ in
     * that one pixel.
     */
    private static byte[] png(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * Base64 text of png(rgb), the form the Store and the server's banner and news calls are given
     * together with the "png" type.
     */
    private static String b64(int rgb) throws Exception {
        return Base64.getEncoder().encodeToString(png(rgb));
    }

    /**
     * Asks the Robolectric shadow which resource the image's drawable was built from, so a loaded
     * picture can be told apart from a mipmap placeholder or icon.
     */
    private static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * The id must belong to a TextView, or the cast throws.
     */
    private static int color(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getCurrentTextColor();
    }

    /** Puts a picture in the pictures folder, runs the picker the caller started, picks it, hands the result back. */
    private static File pick(Activity caller, String name) throws Exception {
        // Creates the public pictures folder in Robolectric's storage if it is missing, so the
        // write below has somewhere to go.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        // The picture's colour comes from the name's hash, so files with different names usually
        // hold different bytes, which lets later asserts match a stored file to the one picked.
        Files.write(file.toPath(), png(name.hashCode()));
        Backend.pick(caller, file);
        return file;
    }

    /** Drags a pull-to-refresh view down at its top (reload) or up at its bottom (more), then lets it refresh. */
    private static void pull(PullToRefreshScrollView view, boolean down) {
        ScrollView inner = view.getRefreshableView();
        // The pull only counts at the edge it starts from, so the inner scroll is moved to the top
        // for a reload and to the bottom for loading more.
        inner.scrollTo(0, down ? 0 : inner.getChildAt(0).getHeight());
        long t = SystemClock.uptimeMillis();
        // For a view 1000 px high, a pull down starts at y=200 and moves 150 px per step, ending
        // at 1700. A pull up starts at 800 and ends at -700, so either drag covers 1.5 view
        // heights.
        float h = view.getHeight(), y = down ? h * 0.2f : h * 0.8f, step = down ? h * 0.15f : -h * 0.15f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart, then the release at 300 ms, read as a steady drag and not a
            // fling or tap.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, y + step * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, y + step * 10, 0));
        // Lets the release animation run and the refresh start on the main looper before
        // Backend.settle waits for the loaded data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Backend.settle();
    }

    @Test
    public void mainTabsSwitchAndBackReturnsHomeThenLeaves() throws Exception {
        Store.Account a = Backend.newCompany("pw1234");
        MainActivity main = main(a);
        View actionbar = main.findViewById(R.id.main_actionbar);
        int red = main.getResources().getColor(R.color.bg_actionbar);
        int gray = main.getResources().getColor(R.color.font_tab_gary);

        // The 融资 tab replaces the title and swaps the top-left icon for an add button.
        Backend.click(main, R.id.main_tab2);
        assertEquals("融资", Backend.text(main, R.id.main_title));
        assertEquals(R.mipmap.icon_add, resId((ImageView) main.findViewById(R.id.main_bt_back)));
        // The 我的 tab hides the action bar and marks its own label with the action bar colour.
        Backend.click(main, R.id.main_tab3);
        assertEquals(View.GONE, actionbar.getVisibility());
        assertEquals(red, color(main, R.id.main_tab3_tv));

        // Back from a tab other than home returns to page 0 instead of leaving, and the title,
        // icon and label colours are restored.
        main.onBackPressed();
        Backend.settle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, actionbar.getVisibility());
        assertEquals(a.company.name, Backend.text(main, R.id.main_title));
        assertEquals(R.mipmap.ic_msg, resId((ImageView) main.findViewById(R.id.main_bt_back)));
        assertEquals(red, color(main, R.id.main_tab1_tv));
        assertEquals(gray, color(main, R.id.main_tab3_tv));
        // Going to tab 3 and then tab 1 must land on page 0 with the action bar shown again.
        Backend.click(main, R.id.main_tab3);
        Backend.click(main, R.id.main_tab1);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, actionbar.getVisibility());

        // On the home tab the first back only shows the exit warning, and the second one finishes
        // the activity.
        main.onBackPressed();
        Backend.toast("再按一次退出");
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void companyDataFillsTitleMyTabAndIntro() throws Exception {
        Store.Account a = Backend.newCompany("pw1234");
        // The logo, credit and state are set before the activity starts, because it reads them
        // when it loads.
        a.company.logo = Backend.store().storePicture(b64(1), "png");
        a.company.credit = "A+";
        a.company.attestation = 3;
        MainActivity main = main(a);
        assertEquals(a.company.name, Backend.text(main, R.id.main_title));
        assertEquals(a.company.name, Backend.text(main, R.id.my_name));
        // The logo's stored name is also kept in local data under "firm_logo".
        assertEquals(a.company.logo, BaseActivity.getLocalData("firm_logo", null));
        // With state 3 the level row shows the credit grade.
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_layout_lever).getVisibility());
        assertEquals("A+", Backend.text(main, R.id.my_tv_lever));
        // the intro is kept and shown on the home tab when there is no news yet
        MainActivity again = main(a);
        assertEquals("企业简介", Backend.text(again, R.id.index_introduce));

        // states other than 3 show their word
        Store.Account b = Backend.newCompany("pw1234");
        MainActivity other = main(b);
        // A new company's default state shows 未认证 on the level entry and hides the credit row.
        assertEquals(View.VISIBLE, other.findViewById(R.id.my_lever).getVisibility());
        assertEquals("未认证", Backend.text(other, R.id.my_tv_no_ver));
        assertEquals(View.GONE, other.findViewById(R.id.my_layout_lever).getVisibility());
    }

    @Test
    public void bannerShowsFourPicturesMovesAndOpensLevel() throws Exception {
        // Five banner pictures are added, but the pager below is expected to hold four.
        for (int i = 0; i < 5; i++) {
            Backend.server().home.addBanner(b64(i), "png");
        }
        MainActivity main = main(Backend.newCompany("pw1234"));
        ViewPager pager = (ViewPager) main.findViewById(R.id.index_pager);
        int[] dots = {R.id.index_pagerview_point1, R.id.index_pagerview_point2, R.id.index_pagerview_point3, R.id.index_pagerview_point4};
        // Waits until the pager has exactly four children and none still shows the default
        // placeholder, meaning every picture has loaded.
        Backend.until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (resId((ImageView) pager.getChildAt(i)) == R.mipmap.img_default_img) return false;
            }
            return pager.getChildCount() == 4;
        });
        // The banner moves one page each 2 seconds and wraps after the fourth: steps 1, 2, 3 and 4
        // give pages 1, 2, 3 and 0. Only the dot for the current page is drawn as selected.
        for (int step = 1; step <= 4; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            int page = step % 4;
            assertEquals(page, pager.getCurrentItem());
            for (int d = 0; d < 4; d++) {
                assertEquals(d == page ? R.mipmap.ic_point_white_select : R.mipmap.ic_point_white_comment,
                        resId((ImageView) main.findViewById(dots[d])));
            }
        }
        // Tapping a banner picture opens the level screen.
        pager.getChildAt(0).performClick();
        Backend.next(main, LeverActivity.class);

        // off the screen the banner stops; back on it, it moves on again
        View banner = pager;
        while (!(banner instanceof IndexPagerView)) banner = (View) banner.getParent();
        ViewGroup holder = (ViewGroup) banner.getParent();
        int at = holder.indexOfChild(banner), page = pager.getCurrentItem();
        holder.removeView(banner);
        // While the banner is detached it stays on the same page for 4 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(page, pager.getCurrentItem());
        holder.addView(banner, at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Once it is back, one 2-second tick moves it to the next page, wrapping with % 4.
        assertEquals((page + 1) % 4, pager.getCurrentItem());
    }

    @Test
    public void newsListPagesAndOpensDetailsFromRowAndTicker() throws Exception {
        Store.Account a = Backend.newCompany("pw1234");
        // Seven news items are added, and the list shows them newest first.
        for (int i = 1; i <= 7; i++) {
            Backend.server().home.addNews(a.company, "新闻" + i, "内容" + i, b64(i));
        }
        MainActivity main = main(a);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.index_recyclerview);
        TextView ticker = (TextView) main.findViewById(R.id.index_introduce);
        // The first page holds five rows, and the ticker starts at the newest title.
        assertEquals(5, list.getChildCount());
        assertEquals("新闻7", ((TextView) list.getChildAt(0).findViewById(R.id.index_news_item_title)).getText().toString());
        assertEquals("新闻7", ticker.getText().toString());

        View up = list;
        while (!(up instanceof PullToRefreshScrollView)) up = (View) up.getParent();
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) up;
        // Pulling up at the bottom loads the last two items, giving 7 rows. The ticker then moves
        // onto the newly loaded titles, and either of them is accepted so the check does not
        // depend on where the ticker is in its cycle.
        pull(scroll, false);
        assertEquals(7, list.getChildCount());
        assertTrue(Arrays.asList("新闻2", "新闻1").contains(ticker.getText().toString()));
        String shown = ticker.getText().toString();
        // The ticker opens the detail of whichever title it shows at that moment.
        Backend.click(main, R.id.scorllnews);
        NewsDetailActivity detail = Backend.next(main, NewsDetailActivity.class);
        assertEquals(shown, Backend.text(detail, R.id.news_detail_title));

        // Row 6 is the oldest item. Its time reads 今天 because it was created during the test.
        list.getChildAt(6).performClick();
        detail = Backend.next(main, NewsDetailActivity.class);
        assertEquals("新闻1", Backend.text(detail, R.id.news_detail_title));
        assertEquals("内容1", Backend.text(detail, R.id.news_detail_content));
        assertEquals("今天", Backend.text(detail, R.id.news_detail_time));

        // Pulling down at the top reloads only the first page, going back to 5 rows.
        pull(scroll, true);
        assertEquals(5, list.getChildCount());
        assertEquals(View.GONE, main.findViewById(R.id.index_empty).getVisibility());

        // no news: the empty view
        MainActivity none = main(Backend.newCompany("pw1234"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.index_empty).getVisibility());
    }

    @Test
    public void homeButtonsOpenWalletFinancePagesAndSalary() throws Exception {
        MainActivity main = main(Backend.newCompany("pw1234"));
        Backend.click(main, R.id.index_button1);
        // getNextStartedActivity takes the intent out of Robolectric's queue, so each check sees
        // only the activity opened by the click just before it.
        assertEquals(MyWalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Backend.click(main, R.id.index_button3);
        assertEquals(SalaryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Button 2 does not start an activity. It moves the main pager to finance page 1 and that
        // tab's own pager to its page 2.
        Backend.click(main, R.id.index_button2);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals("融资", Backend.text(main, R.id.main_title));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.finance_viewpager)).getCurrentItem());
        Backend.click(main, R.id.main_tab1);
        // Back on home, button 4 opens the finance tab's page 3.
        Backend.click(main, R.id.index_button4);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.finance_viewpager)).getCurrentItem());
    }

    @Test
    public void homeButtonsCheckAdministratorPermissions() throws Exception {
        Store.Account legal = Backend.newCompany("pw1234");
        // An administrator of the same company, created with the level argument "6", is allowed
        // into the wallet but refused the salary screen.
        Store.Account admin = Backend.server().account.addAdmin(legal.company, Backend.randomPhone(), "pw1234", "6");
        MainActivity main = main(admin);
        Backend.click(main, R.id.index_button1);
        assertEquals(MyWalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Backend.click(main, R.id.index_button3);
        Backend.toast("您没有该权限!");
        // Null because the refused click starts nothing and the wallet intent was already taken
        // from the queue.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void systemMessagesPageAndSwipeDeletes() throws Exception {
        Store.Account a = Backend.newCompany("pw1234");
        for (int i = 1; i <= 12; i++) {
            Backend.server().home.addSysMsg(a.company, "消息" + i, "正文" + i);
        }
        MainActivity main = main(a);
        // On the home tab the top-left button opens the message screen.
        Backend.click(main, R.id.main_bt_back);
        MsgActivity msg = Backend.next(main, MsgActivity.class);
        ListView list = (ListView) msg.findViewById(R.id.msg_listview);
        // Of the 12 messages only the first 10 load, and pulling up loads the other 2.
        assertEquals(10, list.getAdapter().getCount());
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) msg.findViewById(R.id.msg_scrollview);
        pull(scroll, false);
        assertEquals(12, list.getAdapter().getCount());

        // Row 0 holds the newest message.
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals("消息12", ((TextView) row.findViewById(R.id.msg_item_title)).getText().toString());
        long t = SystemClock.uptimeMillis();
        int y = row.getTop() + row.getHeight() / 2;
        float w = list.getWidth();
        // A horizontal drag along the row's vertical middle goes from 90% to 10% of the width, 8%
        // per move (0.9 - 0.08*10 = 0.1), which opens the row's hidden delete button.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - 0.08f * i), y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        // The delete button is the first child of the row's second child and must be visible after
        // the swipe.
        View button = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        assertTrue(button.isShown());
        button.performClick();
        Backend.settle();
        // The delete reaches the server too. 消息11 now comes first, which shows that 消息12 was the
        // one removed.
        assertEquals(11, list.getAdapter().getCount());
        assertEquals(11, Backend.server().home.sysMsgs(a.company).size());
        assertEquals("消息11", Backend.server().home.sysMsgs(a.company).get(0).get("mTitle"));

        // Reloading from the top goes back to a page of 10 out of the 11 left.
        pull(scroll, true);
        assertEquals(10, list.getAdapter().getCount());

        // none: the empty view
        MainActivity other = main(Backend.newCompany("pw1234"));
        Backend.click(other, R.id.main_bt_back);
        MsgActivity empty = Backend.next(other, MsgActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.msg_empty).getVisibility());
    }

    @Test
    public void logoIsShownFullScreenAndChangedThroughThePicker() throws Exception {
        Store.Account a = Backend.newCompany("pw1234");
        a.company.logo = Backend.store().storePicture(b64(7), "png");
        MainActivity main = main(a);
        Backend.click(main, R.id.main_tab3);
        // Tapping the head picture opens a popup menu. Its first item shows the logo in a
        // full-screen popup, and a tap anywhere on that popup closes it.
        Backend.click(main, R.id.my_head);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        Backend.settle();
        PopupWindow full = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(full.isShowing());
        assertNotNull(full.getContentView().findViewById(R.id.imge_windows_img));
        full.getContentView().performClick();
        assertFalse(full.isShowing());

        Backend.click(main, R.id.my_head);
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(2).performClick();
        Backend.settle();
        // The old name is taken before picking, because the pick sets off the upload that replaces
        // the logo.
        String old = a.company.logo;
        File picked = pick(main, "logo.png");
        Backend.until(() -> !old.equals(a.company.logo));
        // The stored file matches the picked bytes exactly, the local cache follows the new name
        // and the progress bar is hidden once the upload is done.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Backend.store().files.get(a.company.logo));
        assertEquals(a.company.logo, BaseActivity.getLocalData("firm_logo", null));
        assertEquals(View.GONE, main.findViewById(R.id.my_prgressbar).getVisibility());
    }

    /** 我的 tab, 我的等级, on a company that has not applied: the verification form. */
    private static FirmVerActivity openVerification(MainActivity main) throws Exception {
        // Expects a company with no application yet; the later tests show that other states open
        // the wait or level screen instead of the form.
        Backend.click(main, R.id.main_tab3);
        Backend.click(main, R.id.my_lever);
        return Backend.next(main, FirmVerActivity.class);
    }

    /** Picks the three photos, fills the form and sends it: the wait screen follows and the 我的 tab shows 审核中. */
    private static void submit(MainActivity main, FirmVerActivity ver, String name, String id) throws Exception {
        int[] imgs = {R.id.firm_ver_img1, R.id.firm_ver_img2, R.id.firm_ver_img3};
        // Each photo slot is clicked before its pick, since the click starts the picker that the
        // pick answers.
        for (int i = 0; i < 3; i++) {
            Backend.click(ver, imgs[i]);
            pick(ver, "photo" + i + ".jpg");
        }
        Backend.type(ver, R.id.firm_ver_name, name);
        Backend.type(ver, R.id.firm_ver_num, id);
        Backend.click(ver, R.id.firm_ver_bt_submit);
        // A good submit closes the form, opens the wait screen and changes the 我的 tab's status
        // text.
        FirmVerWaitActivity wait = Backend.next(ver, FirmVerWaitActivity.class);
        assertEquals("审核已提交，请耐心等待...", Backend.text(wait, R.id.firm_ver_wait_text));
        assertTrue(ver.isFinishing());
        assertEquals("审核中", Backend.text(main, R.id.my_tv_no_ver));
    }

    @Test
    public void verificationIsSubmittedWithThreePhotos() throws Exception {
        Store.Account a = Backend.newCompany("pw1234");
        MainActivity main = main(a);
        FirmVerActivity ver = openVerification(main);
        // A first application opens the form with the "info" extra false.
        assertFalse(ver.getIntent().getBooleanExtra("info", false));
        submit(main, ver, "李四", "11010519491231002X");
        Server.Reply att = Backend.server().home.attestation(a.company);
        // After submit the company's state is 1, and the server record holds the entered name, the
        // ID number and three stored photo files.
        assertEquals(1, a.company.attestation);
        assertEquals("李四", att.get("faName"));
        assertEquals("11010519491231002X", att.get("faIdentityNumber"));
        for (String k : new String[]{"faIdentityTop", "faIdentityBelow", "faLicense"}) {
            assertNotNull(Backend.store().files.get(att.get(k)));
        }
    }

    @Test
    public void verificationFormChecksItsInput() throws Exception {
        Store.Account a = Backend.newCompany("pw1234");
        MainActivity main = main(a);
        FirmVerActivity ver = openVerification(main);
        // Checks run in this order: with no photos the form asks for them, even though the name
        // and number are filled in.
        Backend.type(ver, R.id.firm_ver_name, "李四");
        Backend.type(ver, R.id.firm_ver_num, "11010519491231002X");
        Backend.click(ver, R.id.firm_ver_bt_submit);
        Backend.toast("请上传照片信息");
        int[] imgs = {R.id.firm_ver_img1, R.id.firm_ver_img2, R.id.firm_ver_img3};
        for (int i = 0; i < 3; i++) {
            Backend.click(ver, imgs[i]);
            pick(ver, "photo" + i + ".jpg");
        }
        // With the photos picked, an empty name is refused next.
        Backend.type(ver, R.id.firm_ver_name, "");
        Backend.click(ver, R.id.firm_ver_bt_submit);
        Backend.toast("请完善所有信息!");
        Backend.type(ver, R.id.firm_ver_name, "李四");
        // An 18-character number differing only in its last character from the one accepted
        // elsewhere is refused as invalid.
        Backend.type(ver, R.id.firm_ver_num, "110105194912310021");
        Backend.click(ver, R.id.firm_ver_bt_submit);
        Backend.toast("请输入正确的身份证号码!");
        assertFalse(ver.isFinishing());
        // None of the refused submits reached the server.
        assertNull(Backend.server().home.attestation(a.company));

        // refused by the server (one went in from elsewhere): the form stays and can be sent again
        a.company.attestation = 1;
        Backend.type(ver, R.id.firm_ver_num, "11010519491231002X");
        Backend.click(ver, R.id.firm_ver_bt_submit);
        Backend.toast("提交失败!");
        assertFalse(ver.isFinishing());
        assertNull(shadowOf(ver).getNextStartedActivity());
        assertTrue(ver.findViewById(R.id.firm_ver_bt_submit).isClickable());
    }

    @Test
    public void verificationUnderReviewRefusedThenPassedLeadsToLevel() throws Exception {
        Store.Account a = Backend.newCompany("pw1234");
        MainActivity main = main(a);
        submit(main, openVerification(main), "李四", "11010519491231002X");

        // While under review the level entry opens the wait screen, with wording different from
        // the one shown right after submitting.
        Backend.click(main, R.id.my_lever);
        FirmVerWaitActivity wait = Backend.next(main, FirmVerWaitActivity.class);
        assertEquals("您已提交认证，正在审核中，请耐心等待！", Backend.text(wait, R.id.firm_ver_wait_text));

        // After a refusal, the status is read only after the level entry is tapped.
        Backend.server().home.review(a.company, false, "照片不清晰");
        Backend.click(main, R.id.my_lever);
        assertEquals("审核不通过", Backend.text(main, R.id.my_tv_no_ver));
        FirmVerActivity again = Backend.next(main, FirmVerActivity.class);
        // The form shown again opens with the refusal reason and keeps the earlier name and
        // number.
        assertTrue(Backend.text(again, R.id.firm_ver_tips).startsWith("您上次审核不通过的原因：\n照片不清晰\n"));
        assertEquals("李四", Backend.text(again, R.id.firm_ver_name));
        assertEquals("11010519491231002X", Backend.text(again, R.id.firm_ver_num));
        // The earlier photos are not reused, so sending without new ones is refused.
        Backend.click(again, R.id.firm_ver_bt_submit);
        Backend.toast("请重新上传照片!");
        submit(main, again, "李四", "11010519491231002X");

        // The credit is set before the pass, and the level screen shows it after approval.
        a.company.credit = "AA";
        Backend.server().home.review(a.company, true, null);
        Backend.click(main, R.id.my_lever);
        LeverActivity lever = Backend.next(main, LeverActivity.class);
        assertEquals(a.company.name, Backend.text(lever, R.id.lever_name));
        assertEquals("AA", Backend.text(lever, R.id.lever_tv_lever_text));
        Server.Reply stats = Backend.server().finance.stats(a.company);
        // Each of the eight server statistics is shown followed by its unit. For example,
        // borrowNum 2 reads "2 笔" and pastNum 2 reads "2 次".
        String[] keys = {"borrowNum", "borrowMoney", "refundNum", "refundMoney", "waitNum", "waitMoney", "pastNum", "pastMoney"};
        String[] units = {" 笔", " 元", " 笔", " 元", " 笔", " 元", " 次", " 元"};
        int[] tvs = {R.id.lever_tv1, R.id.lever_tv2, R.id.lever_tv3, R.id.lever_tv4, R.id.lever_tv5, R.id.lever_tv6, R.id.lever_tv7, R.id.lever_tv8};
        for (int i = 0; i < 8; i++) {
            assertEquals(stats.get(keys[i]) + units[i], Backend.text(lever, tvs[i]));
        }
        assertEquals(View.GONE, lever.findViewById(R.id.lever_progressBar).getVisibility());
    }
}
