/*
 * Shows a paged salary list in a RecyclerView inside a pull-to-refresh scroll view, fetching five
 * records per request from the salary-info endpoint. onCreate builds the views and requests the
 * first page. Pulling down reloads page one with isClear set, and pulling up advances page without
 * it. Every request ends by completing the refresh gesture, hiding the progress bar and toggling
 * the empty view from the adapter's item count. Broadcasts reaching onReceive with an index extra
 * are forwarded to the adapter.
 */
package com.briralin.salarybarcompany.view.salary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.adapter.salary.SalaryListAdapter;
import com.briralin.salarybarcompany.bean.Salary;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.widget.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.xutils.http.RequestParams;

public class SalaryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private ProgressBar progressBar;
    private View empty;
    private PullToRefreshScrollView scrollView;
    private RecyclerView recyclerView;

    private SalaryListAdapter adapter;

    /**
     * Page number sent as pageNum, starting at 1. The refresh callbacks change it before each
     * request, and a failed load-more rolls it back.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary);
        // initView must run first, because the request and its callbacks use progressBar,
        // scrollView and adapter.
        initView();
        getSalaryInfo(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands this activity to the base class's receiver registration, repeated on every resume.
        registerBaseReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (intent != null) {
            // -1 is the fallback when the intent has no index extra, so only broadcasts that carry
            // one reach adapter.changeState.
            int index = intent.getIntExtra("index", -1);
            if (index != -1) {
                adapter.changeState(index);
            }
        }
    }

    private void initView() {
        //找控件
        progressBar = (ProgressBar) findViewById(R.id.salary_progressbar);
        empty = findViewById(R.id.salary_empty);

        //设置属性
        scrollView = (PullToRefreshScrollView) findViewById(R.id.salary_scrollerview);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.salary_recylerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));

        recyclerView.setAdapter(adapter = new SalaryListAdapter(context));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down restarts from the first page and passes isClear as true.
        page = 1;
        getSalaryInfo(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented before the request so pageNum names the page being loaded. If page 3 fails,
        // onError sets page back to 2, so the next pull-up asks for page 3 again.
        page++;
        getSalaryInfo(false);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.salary_bt_back:
                finish();
                break;
        }
    }

    private void getSalaryInfo(final boolean isClear) {
        progressBar.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams("https://www.company-host.example/app/firm/salary/getSalaryInfo");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("pageNum", "" + page);
        params.addBodyParameter("pageSize", "5");

        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Salary salary = new Gson().fromJson(result, Salary.class);
                // The chain short-circuits: isLogin is only consulted for a parsed response, and
                // the list is only filled when the message code is 1 and salaryInfo is present.
                // Every other case shows the failure toast.
                if (salary != null && isLogin(context, salary.getMessage())
                        && salary.getMessage() == 1 && salary.getSalaryInfo() != null) {
                    adapter.addAll(salary.getSalaryInfo().getList(), isClear);
                } else {
                    Toast.makeText(context, "获取工资信息失败!", Toast.LENGTH_SHORT).show();
                }


                // Runs after either branch, so the pull gesture does not stay in its refreshing
                // state.
                scrollView.onRefreshComplete();
                progressBar.setVisibility(View.GONE);
                checkIsEmpty();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                // Only load-more requests roll the page back, since a refresh already set it to 1.
                if (!isClear) page--;
                progressBar.setVisibility(View.GONE);
                scrollView.onRefreshComplete();
                checkIsEmpty();
            }
        });
    }

    /**
     * Shows the empty view when the adapter has no items and hides it otherwise. It is called
     * after every response, whether it succeeded or failed.
     */
    private void checkIsEmpty() {
        if (adapter.getItemCount() == 0)
            empty.setVisibility(View.VISIBLE);
        else {
            if (empty.getVisibility() == View.VISIBLE)
                empty.setVisibility(View.GONE);
        }
    }
}
