/*
 * Shows a paged list of the people who joined one financing item, identified by the "id" intent
 * extra and titled by the optional "title" extra. onCreate builds the views and loads the first
 * page. After that, the pull-to-refresh view drives getData: pulling down reloads from page 1 and
 * pulling up asks for the next page. Every request, whether it succeeds or fails, ends by stopping
 * the refresh animation, hiding the progress bar and letting checkIsEmpty show or hide the empty
 * view from the adapter's item count.
 */
package com.briralin.salarybarcompany.view.finance;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.adapter.finance.FinanceJoinRecListAdapter;
import com.briralin.salarybarcompany.bean.FinanceRec;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.widget.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.xutils.http.RequestParams;

public class FinanceJoinReclActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private View progressBar, empty;
    private PullToRefreshScrollView scrollView;
    private RecyclerView recyclerView;
    private FinanceJoinRecListAdapter adapter;
    /**
     * Holds the last requested page number; it starts at 0, so the first getData(false) from
     * onCreate requests page 1.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_join_rec);
        initView();
        getData(false);
    }

    private void initView() {
        if (getIntent().getStringExtra("title") != null) {
            ((TextView) findViewById(R.id.finance_join_rec_title)).setText(getIntent().getStringExtra("title"));
        }
        progressBar = findViewById(R.id.finance_join_rec_progressbar);
        empty = findViewById(R.id.finance_join_rec_empty);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.finance_join_rec_scrollerview);
        // BOTH enables both the pull-down and pull-up gestures, which arrive through the
        // OnRefreshListener2 callbacks registered on the next line.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.finance_join_rec_recylerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        recyclerView.setAdapter(adapter = new FinanceJoinRecListAdapter(context));
    }

    /**
     * 获取数据
     */
    private void getData(final boolean isClear) {
        progressBar.setVisibility(View.VISIBLE);
        // isClear chooses between restarting at page 1 (pull-down) and moving on one page; the
        // counter changes before the request is sent and stays changed if the request fails.
        if (isClear) page = 1;
        else page += 1;
        RequestParams params = new RequestParams("https://api.example/app/firm/financing/getPersonByFinancing");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("pageNum", page + "");
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("fcId", getIntent().getStringExtra("id"));
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                FinanceRec respone = new Gson().fromJson(result, FinanceRec.class);
                // Items are added only when the response parses, isLogin accepts its message code,
                // and that code equals 2; isClear is passed on to the adapter along with the list.
                if (respone != null) if (isLogin(context, respone.getMessage())) if (respone.getMessage() == 2)
                    adapter.addAll(respone.getInvestRecord().getList(), isClear);
                scrollView.onRefreshComplete();
                progressBar.setVisibility(View.GONE);
                checkIsEmpty();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                scrollView.onRefreshComplete();
                progressBar.setVisibility(View.GONE);
                checkIsEmpty();
            }
        });
    }

    /**
     * 检测数据是否为空
     */
    private void checkIsEmpty() {
        // The empty view is hidden only when it is currently visible, so a non-empty list leaves
        // any other visibility untouched.
        if (adapter.getItemCount() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else if (empty.getVisibility() == View.VISIBLE) {
            empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        getData(false);
    }

    public void click(View view) {
        finish();
    }
}
