/*
 * Loads the whole repayment plan of one financing item (the "id" intent extra) in a single request
 * with no paging and lists it in a RepaymentListAdapter. While the activity is resumed it
 * registers the base receiver. A broadcast carrying an "index" extra then asks the adapter to
 * change the state of that row. After the request, whether it succeeds or fails, the progress bar
 * is hidden and checkIsEmpty shows the empty view when the adapter holds no items.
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
import com.briralin.salarybarcompany.adapter.finance.RepaymentListAdapter;
import com.briralin.salarybarcompany.bean.Repayment;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.widget.MyLinearLayoutManager;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

/**
 * 功能描述：还款
 */
public class RepaymentActivity extends BaseActivity {
    private View empty;
    private ProgressBar progressBar;
    private RepaymentListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment);
        initView();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume lets broadcasts reach onReceive below while this screen is
        // showing.
        registerBaseReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // -1 is the default for a missing extra and means there is no row to update; any other
        // value is passed to adapter.changeState as a row index.
        if (intent != null)
            if (intent.getIntExtra("index", -1) != -1)
                adapter.changeState(intent.getIntExtra("index", -1));
    }

    private void initView() {
        empty = findViewById(R.id.repayment_empty);
        progressBar = (ProgressBar) findViewById(R.id.repayment_progressbar);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.repayment_recylerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        recyclerView.setAdapter(adapter = new RepaymentListAdapter(context));
    }

    /**
     * 获取借款人的还款计划
     */
    private void getData() {
        // Shown on each call and hidden again in both callbacks.
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams("https://api.example/app/firm/refundRecord/getAllRefundRecord");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("financingId", getIntent().getStringExtra("id"));
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                Repayment response = new Gson().fromJson(result, Repayment.class);
                // Any response that isLogin accepts has its refund records added; there is no
                // check for message code 2 here.
                if (response != null) if (isLogin(context, response.getMessage())) {
                    adapter.addAll(response.getRefundRecords());
                }
                checkIsEmpty();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                checkIsEmpty();
            }
        });
    }

    /**
     * 检测是否为空
     */
    private void checkIsEmpty() {
        // An empty adapter shows the empty view, and a non-empty one hides it only if it is
        // currently visible.
        if (adapter.getItemCount() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else if (empty.getVisibility() == View.VISIBLE) {
            empty.setVisibility(View.GONE);
        }
    }

    public void click(View view) {
        finish();
    }
}
