/*
 * Shows the signed-in firm's system messages as a paged list that pulls down to reload and pulls
 * up to load more, and lets a row be swiped open to delete it. getData fetches ten messages per
 * page and either replaces or appends the adapter's rows, tracking the page in a shared counter.
 * deleteItem removes the row locally first, then tells the server, and reloads the list if that
 * request fails. After each load, checkIsEmpty toggles the empty placeholder to match the
 * adapter's count.
 */
package com.briralin.salarybarcompany.view.firm;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.adapter.firm.MsgListAdapter;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.bean.SysMsg;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.widget.SwipeListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import org.xutils.http.RequestParams;

public class MsgActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, SlideAndDragListView.OnMenuItemClickListener {
    private ProgressBar progressBar;
    private View empty;
    private SwipeListView listView;
    private MsgListAdapter adapter;
    private PullToRefreshScrollView scrollView;
    /**
     * Last page requested; it starts at 0, so the first getData(false) from onCreate asks for page
     * 1.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        initView();
        getData(false);
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.msg_progressbar);
        empty = findViewById(R.id.msg_empty);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.msg_scrollview);
        // BOTH lets pull-down and pull-up each reach their own callback below.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
        Resources resources = getResources();
        listView = (SwipeListView) findViewById(R.id.msg_listview);
        Menu menu = new Menu(new ColorDrawable(resources.getColor(R.color.fg_color)),false,0);
        menu.addItem(new MenuItem.Builder().setWidth(200).setBackground(new ColorDrawable(resources.getColor(R.color.bg_actionbar))).setDirection(-1).setIcon(resources.getDrawable(R.mipmap.ic_delete)).build());
        listView.setMenu(menu);
        listView.setOnMenuItemClickListener(this);
        listView.setAdapter(adapter = new MsgListAdapter(context));
    }

    /**
     * When isClear is true the counter is reset to 1 and the result replaces the list; when false
     * the counter is advanced first and the result is appended.
     */
    private void getData(boolean isClear) {
        progressBar.setVisibility(View.VISIBLE);
        if (isClear) page = 1;
        else page++;

        RequestParams params = new RequestParams("https://www.company-api.example/app/firm/firm/getSysNews");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("pageNum", "" + page);
        params.addBodyParameter("pageSize", "10");

        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                SysMsg respone = new Gson().fromJson(result, SysMsg.class);
                if (respone != null && isLogin(context, respone.getMessage())) {
                    if (respone.getMessage() == 1) {
                        // Only a message code of 1 counts as success; a null page info leaves the
                        // list as it was.
                        if (respone.getPageInfo() != null) adapter.addAll(respone.getPageInfo().getList(),isClear);
                    }
                }
                // Runs after any parsed response, successful or not, so the spinner and refresh
                // gesture always end.
                progressBar.setVisibility(View.GONE);
                scrollView.onRefreshComplete();
                checkIsEmpty();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                // Rolls the counter back so the next pull-up asks for the same page again; a reset
                // load is already at 1 and needs no rollback.
                if (!isClear) page--;
                progressBar.setVisibility(View.GONE);
                scrollView.onRefreshComplete();
                checkIsEmpty();
            }
        });
    }

    /**
     * The message id is read before the row is removed, because after removal the same index
     * points at another item.
     */
    private void deleteItem(int index) {
        RequestParams params = new RequestParams("https://www.company-api.example/app/common/deleteSysNews");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("messageId", adapter.getItem(index).getmId());
        adapter.remove(index);

        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Response response = new Gson().fromJson(result, Response.class);
                // Only the response code is checked, through isLogin; the row is already gone
                // locally.
                isLogin(context, response.getMessage());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 删除失败, 重新载入列表, 消息回到列表中
                Toast.makeText(context, "网络连接错误,删除失败!", Toast.LENGTH_SHORT).show();
                // The reload starts from page 1, so pages appended beyond the first are dropped
                // until pulled again.
                getData(true);
            }
        });
    }

    /**
     * Shows the placeholder when the adapter is empty and hides it only if it is currently
     * visible.
     */
    private void checkIsEmpty() {
        if (adapter.getCount() == 0) empty.setVisibility(View.VISIBLE);
        else if (empty.getVisibility() == View.VISIBLE) empty.setVisibility(View.GONE);
    }

    @Override
    public int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction) {
        deleteItem(itemPosition);
        // deleteItem has already shrunk the adapter, so removing the last row shows the
        // placeholder without waiting for the server.
        if (adapter.getCount() == 0) empty.setVisibility(View.VISIBLE);
        return 0;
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
