/*
 * Hosts a three-page home screen: a non-swipeable pager driven by MainTabView, where page 1 is
 * always cast to FinanceFragment and page 2 to MyFragment. On creation it shows the cached company
 * name, then fetches the company record, caches its name, intro and logo, and pushes verification
 * state and credit into MyFragment. Broadcast intents handled in onReceive refresh finance lists,
 * verification state or the visible finance tab. The shared top-right button opens messages on
 * page 0. On page 1 it re-checks verification, fetching from the server unless the state is 3. It
 * then either opens the finance application, offers verification, or reports that the state is
 * missing.
 */
package com.briralin.salarybarcompany.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.adapter.MainPagerAdapter;
import com.briralin.salarybarcompany.bean.Finance;
import com.briralin.salarybarcompany.bean.Firm;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.fragment.finance.FinanceFragment;
import com.briralin.salarybarcompany.fragment.user.MyFragment;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.view.finance.ApplyFinanceActivity;
import com.briralin.salarybarcompany.view.firm.FirmVerActivity;
import com.briralin.salarybarcompany.view.firm.FirmVerWaitActivity;
import com.briralin.salarybarcompany.view.firm.MsgActivity;
import com.briralin.salarybarcompany.widget.MainTabView;
import com.briralin.salarybarcompany.widget.MyViewPager;
import com.briralin.salarybarcompany.widget.dialog.MsgDialog;
import com.briralin.salarybarcompany.widget.dialog.TipsDialog;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

/**
 * 类描述：首页
 */
public class MainActivity extends BaseActivity implements MainTabView.OnMainTabChangeListener {

    /**
     * Pager with swiping turned off, so pages change only through change() and the tab view.
     */
    private MyViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    private MainTabView mainTabView;

    private TextView title;

    private ImageView msgButton;

    /**
     * Title for page 0, remembered so that returning from page 1 restores it after the title was
     * set to the finance label.
     */
    private String titleText = "首页";

    private View actionbar;

    /**
     * True for two seconds after the first back press on page 0; a second press inside that window
     * exits.
     */
    private boolean isExit;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
        // A first pass with nulls fills the title and MyFragment's header from cached data and
        // leaves level info untouched; getCompanyInfo then refreshes from the server.
        setCompanyInfo(null, null);

        getCompanyInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration through BaseActivity is repeated on every resume.
        registerBaseReceiver(this);
    }

    @Override
    public void onBackPressed() {
        // Back on page 1 or 2 goes to page 0 through the tab view, so the tab, the title and the
        // action bar are updated by change().
        if (viewPager.getCurrentItem() != 0) {
            setCurrentPage(0);
            return;
        }

        if (isExit) {
            super.onBackPressed();
            return;
        }

        // Example: a press at 0 ms sets the flag and schedules a reset at 2000 ms; a second press
        // at 1500 ms exits, while a press at 2500 ms shows the toast again.
        isExit = true;
        Toast.makeText(context, "再按一次退出", Toast.LENGTH_SHORT).show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isExit = false;
            }
        }, 2000);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent == null) {
            return;
        }
        // Action 1 refreshes finance lists, and action 2 replaces the verification state while
        // keeping the current score; other values, including a missing extra (-1), do nothing
        // here. The scroll and finance extras below are checked independently, so one intent can
        // trigger several updates.
        switch (intent.getIntExtra("action", -1)) {
            case 1:
                refreshFinanceList(intent.getIntExtra("list", -1), intent.getIntExtra("index", -1));
                break;
            case 2:
                MyFragment myFragment = (MyFragment) pagerAdapter.getItem(2);
                myFragment.setLeveInfo(intent.getStringExtra("state"), myFragment.getScore());
                break;
        }
        // The page from scroll1 is cast to FinanceFragment, so it must name a page that holds one;
        // both scroll1 and scroll2 must be present.
        int page = intent.getIntExtra("scroll1", -1);
        if (page != -1) {
            int index = intent.getIntExtra("scroll2", -1);
            if (index != -1) ((FinanceFragment) pagerAdapter.getItem(page)).setCurrentPage(index);
        }
        // A finance flag hands the list, the index and the serialized bean to page 1 for an
        // in-place update.
        if (intent.getBooleanExtra("finance", false)) {
            ((FinanceFragment) pagerAdapter.getItem(1)).refreshData(intent.getIntExtra("list", -1), intent.getIntExtra("index", -1), (Finance) intent.getSerializableExtra("bean"));
        }
    }

    // 刷新融资数据
    private void refreshFinanceList(int list, int index) {
        // List 0 is always reloaded first. A list of -1 stops there; otherwise an index removes
        // that row and no index reloads the list. Example: list 2 with index 5 reloads list 0 and
        // then removes row 5 from list 2.
        FinanceFragment frag = (FinanceFragment) pagerAdapter.getItem(1);
        frag.getFragment(0).getData(true);
        if (list == -1) return;
        if (index != -1) {
            frag.getFragment(list).remove(index);
        } else {
            frag.getFragment(list).getData(true);
        }
    }

    private void initView() {
        actionbar = findViewById(R.id.main_actionbar);
        msgButton = (ImageView) findViewById(R.id.main_bt_back);
        title = (TextView) findViewById(R.id.main_title);
        title.setText(getLocalData("firm_name", "首页"));
        viewPager = (MyViewPager) findViewById(R.id.main_viewpager);
        // Disables swiping so tab taps are the only way to change pages.
        viewPager.setScrollable(false);
        // A limit of 3 keeps all three pages attached instead of destroying them when they are off
        // screen.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        mainTabView = (MainTabView) findViewById(R.id.main_tabview);
        mainTabView.setListener(this);

        handler = new Handler();
    }

    public void getCompanyInfo() {
        // The only parameter is the session token.
        RequestParams params = new RequestParams("https://app.example/app/firm/firm/getFirm");
        params.addBodyParameter("tokenContent", TOKEN);
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Firm firm = new Gson().fromJson(result, Firm.class);
                // Values are cached only when the parse succeeds, isLogin accepts the message code
                // and the inner firm object is present.
                if (firm != null && isLogin(context, firm.getMessage())) {
                    Firm bean = firm.getFirm();
                    if (bean != null) {
                        putLocalData("firm_name", bean.getfName());
                        putLocalData("firm_intro", bean.getfIntro());
                        putLocalData("firm_logo", bean.getfLogo());
                        // The status comes from the outer response and the credit from the inner
                        // firm bean.
                        setCompanyInfo(firm.getfStatus(), bean.getfCredit());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setCompanyInfo(String state, String score) {
        // The title, and titleText with it, is assigned only while page 0 is showing.
        if (viewPager.getCurrentItem() == 0) title.setText(titleText = getLocalData("firm_name", "首页"));
        MyFragment myFragment = (MyFragment) pagerAdapter.getItem(2);
        myFragment.setHeadImg();
        myFragment.setName();
        // Level info is set only when both values are non-null, so the startup call with nulls
        // leaves it as it was.
        if (state != null && score != null) {
            myFragment.setLeveInfo(state, score);
        }
    }

    @Override
    public void change(int witch) {
        // Re-selecting the current tab does nothing.
        if (witch == viewPager.getCurrentItem()) return;
        switch (witch) {
            case 0:
                title.setText(titleText);
                // Page 2 hides the action bar, so pages 0 and 1 show it again. The shared button
                // shows the message icon on page 0 and the add icon on page 1.
                if (actionbar.getVisibility() == View.GONE) actionbar.setVisibility(View.VISIBLE);
                msgButton.setVisibility(View.VISIBLE);
                msgButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_msg));
                break;
            case 1:
                title.setText("融资");
                if (actionbar.getVisibility() == View.GONE) actionbar.setVisibility(View.VISIBLE);
                msgButton.setVisibility(View.VISIBLE);
                msgButton.setImageDrawable(getResources().getDrawable(R.mipmap.icon_add));
                ((FinanceFragment) pagerAdapter.getItem(1)).checkIsInit0();
                break;
            case 2:
                actionbar.setVisibility(View.GONE);
                break;
        }
        // The page switches only after the header has been updated for it.
        viewPager.setCurrentItem(witch);
    }

    public void click(View v) {
        // One button with per-page meaning; page 2 hides the bar, so only pages 0 and 1 reach
        // here.
        if (viewPager.getCurrentItem() == 0) {
            startActivity(new Intent(context, MsgActivity.class));
        } else if (viewPager.getCurrentItem() == 1) {
            checkVerState();
        }
    }

    private void checkApplyFinancePermission() {
        final Intent intent = new Intent();
        final MyFragment myFragment = (MyFragment) pagerAdapter.getItem(2);
        final int verState = myFragment.getVerState();
        // State codes as handled below: 3 allows applying, 2 and 1 lead to verification screens,
        // any other nonzero code opens verification without extras, and 0 means the state was
        // never obtained.
        if (verState == 3) { // 企业认证通过,检测是否允许发布融资项目
            intent.setClass(context, ApplyFinanceActivity.class);
            // When PERMISSION is false, a check with code "7" runs first, and the screen opens
            // only on a positive result.
            if (!PERMISSION) {
                checkPermission(context, "7", new OnPermissionCheckResult() {
                    @Override
                    public void onCheck(boolean permission) {
                        if (permission) {
                            startActivity(intent);
                        }
                    }
                });
            } else {
                startActivity(intent);
            }
        } else if (verState != 0) {
            // Every nonzero state other than 3 gets this prompt.
            new MsgDialog(context, "您尚未通过企业认证,是否前往认证?").setclickListener(new MsgDialog.MsgDialogClick() {
                @Override
                public void buttonClick(boolean bt) {
                    // Only a confirming press continues, and firmVer's callback decides whether
                    // any screen opens.
                    if (bt)
                        myFragment.firmVer(new OnPermissionCheckResult() {
                            @Override
                            public void onCheck(boolean permission) {
                                if (permission) {
                                    // FirmVerActivity is the default target. State 2 adds the info
                                    // flag, state 1 swaps to the waiting screen with a review
                                    // message, and other codes open the default screen as it is.
                                    intent.setClass(context, FirmVerActivity.class);
                                    if (verState == 2) {
                                        intent.putExtra("info", true);
                                    } else if (verState == 1) {
                                        intent.setClass(context, FirmVerWaitActivity.class);
                                        intent.putExtra("text", "您的认证信息正在审核中，通过后方可发布融资项目！");
                                    }
                                    startActivity(intent);
                                }
                            }
                        });
                }
            }).showDialog();
        } else {
            Toast.makeText(context, "未成功获取企业认证信息,重启可重新获取!", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkVerState() {
        final MyFragment myFragment = (MyFragment) pagerAdapter.getItem(2);
        // Only a state other than 3 is refreshed from the server; state 3 goes straight to the
        // permission check without a request.
        if (myFragment.getVerState() != 3) {
            final TipsDialog tipsDialog = new TipsDialog(context, "请稍等...");
            tipsDialog.show();
            RequestParams params = new RequestParams("https://app.example/app/firm/firm/isAttestation");
            params.addBodyParameter("tokenContent", TOKEN);
            HttpRequester.get(params, new HttpRequester.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // The waiting dialog is dismissed first on both success and error.
                    tipsDialog.dismiss();
                    Response response = new Gson().fromJson(result, Response.class);
                    if (response != null && isLogin(context, response.getMessage())) {
                        // The server's message code, as a string, becomes the new state with the
                        // current score kept, and then the decision runs again.
                        myFragment.setLeveInfo(response.getMessage() + "", myFragment.getScore());
                        checkApplyFinancePermission();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    tipsDialog.dismiss();
                    Toast.makeText(context, "网络连接错误,获取认证状态失败!", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            checkApplyFinancePermission();
        }
    }

    public Fragment getFragment(int page) {
        return pagerAdapter.getItem(page);
    }

    /**
     * Switches pages through the tab view rather than the pager directly.
     */
    public void setCurrentPage(int page) {
        mainTabView.setTab(page);
    }
}
