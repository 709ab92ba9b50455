/*
 * Lists the current user's repayment applications ten per page, selected only by the token. The
 * page field holds the paging state. onCreate loads page 1, pulling down resets to 1 and reloads
 * with isClear, pulling up increments the page and appends, and a failed append steps the page
 * back. While the activity is resumed, a broadcast with an "index" extra marks that row with
 * status 2 and refreshes the list. Every request ends by hiding the progress bar, stopping the
 * refresh and updating the empty view.
 */
package com.briralin.salarybarcompany.view.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.adapter.finance.RepaymentRecListAdapter;
import com.briralin.salarybarcompany.bean.RepaymentApply;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.widget.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.xutils.http.RequestParams;

/**
 * 功能描述：申请还款记录
 */
public class RepaymentRecActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private ProgressBar progressBar;
    private View empty;
    private PullToRefreshScrollView scrollView;
    private RecyclerView recyclerView;
    private RepaymentRecListAdapter adapter;
    /**
     * getData sends this value unchanged; the two refresh callbacks set it before calling getData,
     * and only a failed append moves it back.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_rec);
        initView();
        getData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBaseReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // -1 is the default for a missing extra, so only broadcasts that carry an index change a
        // row.
        int index = intent.getIntExtra("index", -1);
        if (index != -1) {
            // The row's status is set to 2 in place, and notifyDataSetChanged then redraws every
            // row because the changed position is not passed.
            adapter.getItem(index).setStStatus(2);
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.repayment_rec_progressbar);
        empty = findViewById(R.id.repayment_rec_empty);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.repayment_rec_scrollerview);
        scrollView.setOnRefreshListener(this);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView = (RecyclerView) findViewById(R.id.repayment_rec_recylerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        recyclerView.setAdapter(adapter = new RepaymentRecListAdapter(context, progressBar));
    }

    public void click(View view) {
        finish();
    }

    private void getData(final boolean isClear) {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams("https://api.example/app/firm/settle/getSettleByToken");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("pageNum", "" + page);
        params.addBodyParameter("pageSize", "10");
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                RepaymentApply repaymentApply = new Gson().fromJson(result, RepaymentApply.class);
                // The && chain short-circuits, so isLogin runs only on a parsed response, and
                // getSettleList().getList() is reached only when the code is 2 and the list
                // wrapper is non-null.
                if (repaymentApply != null
                        && isLogin(context, repaymentApply.getMessage())
                        && repaymentApply.getMessage() == 2
                        && repaymentApply.getSettleList() != null) {
                    adapter.addAll(repaymentApply.getSettleList().getList(), isClear);
                } else {
                    Toast.makeText(context, "获取记录失败!", Toast.LENGTH_SHORT).show();
                    // Undoes the increment made by onPullUpToRefresh. For example, if page 3
                    // fails, page goes back to 2 and the next pull-up asks for 3 again. A failed
                    // first load from onCreate drops page to 0, so the next pull-up asks for page
                    // 1.
                    if (!isClear) page--;
                }
                progressBar.setVisibility(View.GONE);
                scrollView.onRefreshComplete();
                checkIsEmpty();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                if (!isClear) page--;
                progressBar.setVisibility(View.GONE);
                scrollView.onRefreshComplete();
                checkIsEmpty();
            }
        });
    }

    private void checkIsEmpty() {
        if (adapter.getItemCount() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else if (empty.getVisibility() == View.VISIBLE) {
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Page is set to 1 before the request; a failed reload keeps it at 1 because the rollback
        // applies only when isClear is false.
        page = 1;
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        page++;
        getData(false);
    }
}
