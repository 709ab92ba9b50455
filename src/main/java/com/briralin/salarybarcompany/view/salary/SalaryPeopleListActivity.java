/*
 * Lists salary records for one id taken from the launching intent, fetching five per page from the
 * all-salary endpoint. onCreate calls initView before the first request, because initView creates
 * the views the callbacks use and reads the id that every request sends as saiId. Pull-down
 * reloads page one with isClear set. Pull-up requests the next page and steps back if the network
 * call fails. After each response the refresh gesture is completed, the progress bar hidden and
 * the empty view shown when the adapter holds nothing.
 */
package com.briralin.salarybarcompany.view.salary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.adapter.salary.SalaryPeopleListAdapter;
import com.briralin.salarybarcompany.bean.PeopleSalary;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.widget.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.xutils.http.RequestParams;

public class SalaryPeopleListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

    private ProgressBar progressBar;
    private View empty;
    private PullToRefreshScrollView scrollView;
    private RecyclerView recyclerView;

    private SalaryPeopleListAdapter adapter;

    /**
     * One-based page number, sent as a decimal string in pageNum.
     */
    private int page = 1;
    /**
     * Value of the "id" intent extra, read once in initView and sent unchanged with each request.
     * It is null when the extra is absent.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_people_list);
        initView();
        getSalaryInfo(false);
    }

    private void initView() {
        //找控件
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        empty = findViewById(R.id.empty);

        //设置属性
        scrollView = (PullToRefreshScrollView) findViewById(R.id.list_scrollView);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));

        recyclerView.setAdapter(adapter = new SalaryPeopleListAdapter(context));

        Intent intent = getIntent();
        // Read here so the id is set before onCreate's first getSalaryInfo call.
        id = intent.getStringExtra("id");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down goes back to the first page and passes isClear as true.
        page = 1;
        getSalaryInfo(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before the request so pageNum names the page being loaded. onError decrements
        // it again, so page 4 failing leaves page at 3 and the next pull-up retries 4.
        page++;
        getSalaryInfo(false);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.bt:
                finish();
                break;
        }
    }

    private void getSalaryInfo(final boolean isClear) {
        progressBar.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams("https://www.company-host.example/app/firm/salary/getAllSalary");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("pageNum", page + "");
        params.addBodyParameter("pageSize", "5");
        params.addBodyParameter("saiId", id);

        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                PeopleSalary respone = new Gson().fromJson(result, PeopleSalary.class);

                // A parsed response that fails isLogin, has a message other than 1, or lacks
                // pageInfo leaves the list as it was and shows no message.
                if (respone != null && isLogin(context, respone.getMessage())) {
                    if (respone.getPageInfo() != null && respone.getMessage() == 1)
                        adapter.addAll(respone.getPageInfo().getList(), isClear);
                }

                // Reached on every successful HTTP reply, so the gesture and progress bar are
                // always reset.
                scrollView.onRefreshComplete();
                progressBar.setVisibility(View.GONE);
                checkIsEmpty();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                // A refresh already set page to 1, so only load-more requests step back.
                if (!isClear) page--;
                progressBar.setVisibility(View.GONE);
                scrollView.onRefreshComplete();
                checkIsEmpty();
            }
        });
    }

    /**
     * Shows the empty view when the adapter has no items, and hides it only if it is currently
     * visible.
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
