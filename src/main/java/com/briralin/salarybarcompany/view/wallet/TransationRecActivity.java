/*
 * Shows a paged list of wallet transactions inside a pull-to-refresh scroll view. The page field
 * selects the server page: pulling down resets it to 1 and replaces the list, and pulling up moves
 * it forward and appends. Each request, whether it succeeds, is rejected or fails on the network,
 * ends by hiding the progress bar, finishing the refresh animation and toggling the empty view
 * from the adapter's item count.
 */
package com.briralin.salarybarcompany.view.wallet;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.adapter.wallet.TransationRecListAdapter;
import com.briralin.salarybarcompany.bean.TransationRec;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.widget.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.xutils.http.RequestParams;

public class TransationRecActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView scrollView;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View empty;
    private TransationRecListAdapter adapter;

    /**
     * 1-based page number sent as pageNum. Each request asks for 10 records.
     */
    private int page=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transation_rec);
        initView();
        getData(false);
    }

    private void initView(){
        progressBar= (ProgressBar) findViewById(R.id.transation_rec_progressbar);

        empty=findViewById(R.id.transation_rec_empty);

        scrollView= (PullToRefreshScrollView) findViewById(R.id.transation_rec_scrollerview);
        scrollView.setOnRefreshListener(this);
        // BOTH turns on pull-down and pull-up, which route to onPullDownToRefresh and
        // onPullUpToRefresh.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);

        recyclerView= (RecyclerView) findViewById(R.id.transation_rec_recylerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(context));
        recyclerView.setAdapter(adapter=new TransationRecListAdapter(context));
    }

    public void click(View view){
        finish();
    }

    /**
     * isClear true replaces the adapter's items and is used on pull-down. False appends, and the
     * first load also uses false with page 1.
     */
    private void getData(final boolean isClear){
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params=new RequestParams("https://www.wallet-api.example/app/firm/wallet/getAllTransactionRecord");
        params.addBodyParameter("tokenContent",TOKEN);
        params.addBodyParameter("pageNum",page+"");
        params.addBodyParameter("pageSize","10");
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                TransationRec transationRec=new Gson().fromJson(result,TransationRec.class);
                // A response is used only when it parsed, isLogin accepts its message, the message
                // equals 1 and pageInfo is present. Thanks to short-circuiting, isLogin is called
                // before the message is compared with 1.
                if(transationRec!=null&&isLogin(context,transationRec.getMessage())
                        &&transationRec.getMessage()==1&&transationRec.getPageInfo()!=null){
                    adapter.addAll(transationRec.getPageInfo().getList(),isClear);
                }else{
                    Toast.makeText(context, "获取记录失败!", Toast.LENGTH_SHORT).show();
                    // Undoes the increment from onPullUpToRefresh so the same page is asked for
                    // again. For example, page 3 fails, page drops back to 2, and the next pull-up
                    // requests 3 again. A reload keeps page at 1.
                    if (!isClear) page--;
                }

                progressBar.setVisibility(View.GONE);
                // Must run on every path, or the pull header or footer keeps spinning.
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

    /**
     * The empty view shows when the adapter holds no items. It is hidden once items exist, and is
     * only changed if it is currently visible.
     */
    private void checkIsEmpty(){
        if(adapter.getItemCount()==0){
            empty.setVisibility(View.VISIBLE);
        }else{
            if(empty.getVisibility()==View.VISIBLE){
                empty.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A reload always restarts at the first page and replaces the items.
        page=1;
        getData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented before the request, and rolled back by getData if the request fails.
        page++;
        getData(false);
    }
}
