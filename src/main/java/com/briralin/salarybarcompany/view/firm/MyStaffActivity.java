/*
 * Lists the firm's staff in a pull-to-refresh list, with a popup menu that opens the add-staff
 * screen or switches the list into multi-select delete mode. The page counter is set by the pull
 * handlers and by the refresh broadcast, and getData sends it as it stands, replacing or appending
 * rows. In select mode the adapter reports the selection count through onChange, which drives the
 * delete button, and deleteStaff sends all selected ids in one request. Back and cancel leave
 * select mode before the screen can close.
 */
package com.briralin.salarybarcompany.view.firm;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.adapter.firm.MyStaffListAdapter;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.bean.Staff;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.widget.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONArray;
import org.xutils.http.RequestParams;

public class MyStaffActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, TextWatcher, View.OnClickListener, MyStaffListAdapter.OnSelectChangeListener {
    private ProgressBar progressBar;
    private View empty, deleteLayout;
    private EditText searchView;
    private ImageView menuButton;
    private TextView delete;
    private PullToRefreshScrollView scrollView;
    private MyStaffListAdapter adapter;
    private PopupWindow menu;
    /**
     * Page sent with the next request; it starts at 1, so the first load in onCreate needs no
     * reset.
     */
    private int page = 1;
    /**
     * Text colours for the delete button, resolved once in initView: red when something is
     * selected, grey when not.
     */
    private int red, gary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_staff);
        initView();
        getData(false);
    }

    @Override
    protected void onResume() {
        //注册广播接收器
        registerBaseReceiver(this);
        super.onResume();
    }

    /**
     * A broadcast carrying refresh=true reloads from page 1 and replaces the list; other intents
     * are left to the base class.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent != null) {
            if (intent.getBooleanExtra("refresh", false)) {
                page = 1;
                getData(true);
            }
        }
    }

    private void initView() {
        menuButton = (ImageView) findViewById(R.id.my_staff_bt_edit);
        delete = (TextView) findViewById(R.id.my_staff_delete);
        deleteLayout = findViewById(R.id.my_staff_delete_layout);
        progressBar = (ProgressBar) findViewById(R.id.my_staff_progressBar);
        empty = findViewById(R.id.my_staff_empty);
        searchView = (EditText) findViewById(R.id.my_staff_search);
        searchView.addTextChangedListener(this);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.my_staff_scrollerview);
        scrollView.setOnRefreshListener(this);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.my_staff_recyclerView);
        recyclerView.setHasFixedSize(true);
        //设置布局管理器
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        recyclerView.setAdapter(adapter = new MyStaffListAdapter(context));
        adapter.setSelectChangeListener(this);
        initMenu();
        red = ContextCompat.getColor(context, R.color.font_red);
        gary = ContextCompat.getColor(context, R.color.font_gary);
    }

    private void initMenu() {
        View view = LayoutInflater.from(context).inflate(R.layout.list_menu, null);
        view.findViewById(R.id.list_menu_item1).setOnClickListener(this);
        view.findViewById(R.id.list_menu_item2).setOnClickListener(this);
        menu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.setFocusable(true);
        // A non-null background lets the focusable popup close on outside touches and the back key
        // on older Android versions.
        menu.setBackgroundDrawable(new BitmapDrawable());
        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 70% window dimming applied when the popup was shown in click().
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Both menu items dismiss the popup first. The first item opens AddStaffActivity and any other
     * toggles delete mode. When PERMISSION is false, the action waits for checkPermission with "1"
     * and runs only if that reports true; otherwise it runs at once.
     */
    @Override
    public void onClick(final View v) {
        menu.dismiss();
        if (!PERMISSION) {
            checkPermission(context, "1", new OnPermissionCheckResult() {
                @Override
                public void onCheck(boolean permission) {
                    if (permission) {
                        if (v.getId() == R.id.list_menu_item1) {
                            startActivity(new Intent(context, AddStaffActivity.class));
                        } else deleteMode();
                    }
                }
            });
        } else {
            if (v.getId() == R.id.list_menu_item1) {
                startActivity(new Intent(context, AddStaffActivity.class));
            } else deleteMode();
        }
    }

    /**
     * setSelectable toggles the adapter's select mode and returns whether it is now on; entering
     * resets the button to a zero count, grey and unclickable, since nothing is selected yet.
     */
    private void deleteMode() {
        boolean flag = adapter.setSelectable();
        if (flag) {
            delete.setText("删除(0)");
            delete.setTextColor(gary);
            delete.setClickable(false);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For example, three selected rows give "删除(3)" in red and clickable; zero gives grey and
     * unclickable.
     */
    @Override
    public void onChange(int selectCount) {
        delete.setText("删除(" + selectCount + ")");
        delete.setTextColor(selectCount == 0 ? gary : red);
        delete.setClickable(selectCount != 0);
    }

    /**
     * 获取员工数据
     *
     * @param isClear 是否清空之前数据
     */
    private void getData(boolean isClear) {
        // Uses the current value of page; callers set it before calling.
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams("https://www.company-api.example/app/firm/staff/getStaffAll");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("pageNum", "" + page);
        params.addBodyParameter("pageSize", "10");

        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Staff respone = new Gson().fromJson(result, Staff.class);
                // A null parse, a failed isLogin check or any code other than 1 all fall to the
                // failure toast.
                if (respone != null && isLogin(context, respone.getMessage()) && respone.getMessage() == 1) {
                    Staff staff = respone.getPageInfo();
                    if (staff != null) adapter.addAll(staff.getList(), isClear);
                } else Toast.makeText(context, "获取员工列表失败!", Toast.LENGTH_SHORT).show();
                scrollView.onRefreshComplete();
                progressBar.setVisibility(View.GONE);
                checkIsEmpty();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // page is not rolled back here, so after a failed pull-up the next one asks for
                // the following page.
                scrollView.onRefreshComplete();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                checkIsEmpty();
            }
        });
    }

    private void checkIsEmpty() {
        if (adapter.getItemCount() == 0) empty.setVisibility(View.VISIBLE);
        else if (empty.getVisibility() == View.VISIBLE) empty.setVisibility(View.GONE);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.my_staff_bt_back:
                finish();
                break;
            case R.id.my_staff_bt_edit:
                // The popup drops below the edit button while the window is dimmed to 0.7 alpha;
                // onDismiss restores it.
                menu.showAsDropDown(menuButton);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
                break;
            case R.id.my_staff_delete:
                deleteStaff();
                break;
            case R.id.my_staff_cancel_delete:
                // Toggles select mode; the bar is shown only if the mode turned on.
                boolean flag = adapter.setSelectable();
                deleteLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
                break;
        }
    }

    private void deleteStaff() {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams("https://www.company-api.example/app/firm/firm/deleteStaff");
        params.addBodyParameter("tokenContent", TOKEN);
        // All selected ids go in one parameter as JSON array text, so two selected staff give a
        // two-element array.
        params.addBodyParameter("uId", new JSONArray(adapter.getSelectList()).toString());
        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                Response response = new Gson().fromJson(result, Response.class);
                // Deleting counts as success only on code 2, unlike the list requests, which use
                // 1.
                if (response != null && isLogin(context, response.getMessage()) && response.getMessage() == 2) {
                    Toast.makeText(context, "已删除所选员工!", Toast.LENGTH_SHORT).show();
                    // Rows are removed locally only after the server confirms, then select mode is
                    // toggled off and the bar hidden.
                    adapter.deleteSelectList();
                    boolean flag = adapter.setSelectable();
                    deleteLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
                } else Toast.makeText(context, "删除失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The selection stays as it was, so the user can press delete again.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down resets to the first page and replaces the list.
        page = 1;
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up advances the page before loading so the result is appended.
        page++;
        getData(false);
    }

    @Override
    public void onBackPressed() {
        // In select mode, back only leaves that mode and hides the bar; a second press closes the
        // screen.
        if (adapter.isSelectMode()) {
            adapter.setSelectable();
            deleteLayout.setVisibility(View.GONE);
        } else super.onBackPressed();
    }
}
