/*
 * Home tab: a pull-to-refresh news list loaded five items per page, a rotating headline ticker
 * built from the titles of the last loaded page, and four shortcut buttons. getNews fills the
 * adapter and the ticker titles, and the callers set newsPage before each request. The ticker
 * cycles through Handler posts of this Runnable. run starts the slide-out animation, the end of
 * the slide-out moves to the next title and slides it in, and the end of the slide-in schedules
 * run again after 3 s. Tapping the ticker opens the news item behind the title on show. Two
 * shortcuts open the wallet and salary screens after permission checks, and the other two switch
 * MainActivity to tab 1 and a FinanceFragment sub-page.
 */
package com.briralin.salarybarcompany.fragment.firm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.adapter.firm.IndexNewsListAdapter;
import com.briralin.salarybarcompany.bean.IndexNews;
import com.briralin.salarybarcompany.bean.News;
import com.briralin.salarybarcompany.fragment.finance.FinanceFragment;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.view.MainActivity;
import com.briralin.salarybarcompany.view.firm.NewsDetailActivity;
import com.briralin.salarybarcompany.view.salary.SalaryActivity;
import com.briralin.salarybarcompany.view.wallet.MyWalletActivity;
import com.briralin.salarybarcompany.widget.MyLinearLayoutManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import org.xutils.http.RequestParams;

public class IndexFragment extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>,Runnable{
    private RecyclerView recyclerView;
    private PullToRefreshScrollView scrollView;
    private IndexNewsListAdapter adapter;
    private TranslateAnimation in;
    private TranslateAnimation out;
    private TextView introduceTv;
    /**
     * Titles of the most recent non-empty page; currentIndex points at the title on show.
     */
    private String[] text;
    private int currentIndex;
    private Handler handler;
    /**
     * Page sent by getNews. The first load uses isClear false, so if page 1 comes back empty this
     * drops to 0 and the next pull-up asks for page 1 again.
     */
    private int newsPage=1;
    private View empty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the pull-to-refresh view itself, so initView's lookups and its mode
        // and listener setup act on the same object.
        scrollView=(PullToRefreshScrollView) inflater.inflate(R.layout.fragment_index, null);
        initView(scrollView);
        getNews(false);
        return scrollView;
    }

    private void initView(View v){
        empty=v.findViewById(R.id.index_empty);
        v.findViewById(R.id.scorllnews).setOnClickListener(this);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(this);
        introduceTv= (TextView) v.findViewById(R.id.index_introduce);
        introduceTv.setText(BaseActivity.getLocalData("firm_intro","暂无"));
        recyclerView= (RecyclerView) v.findViewById(R.id.index_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter=new IndexNewsListAdapter(getActivity()));
        int[] bt={R.id.index_button1,R.id.index_button2,
        R.id.index_button3,R.id.index_button4};
        for (int b:bt){
            v.findViewById(b).setOnClickListener(this);
        }
        // Must exist before getNews's callback calls setIntroduceTvtexts, which is why
        // onCreateView calls initView before getNews.
        handler=new Handler();
        initAnimation();
    }
    private void getNews(final boolean isClear){
        RequestParams params=new RequestParams("https://www.company-server.example/app/common/news/getNews");
        params.addBodyParameter("tokenContent",BaseActivity.TOKEN);
        params.addBodyParameter("pageNum",""+newsPage);
        params.addBodyParameter("pageSize","5");
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                  IndexNews response=new Gson().fromJson(result,IndexNews.class);
                if (response!=null){
                    IndexNews pageInfo=response.getPageInfo();
                    if (pageInfo!=null){
                        List<News> data=pageInfo.getList();
                        adapter.addAll(data,isClear);
                        // Only a non-empty page replaces the ticker titles. An empty appended page
                        // rolls newsPage back, so if page 3 returns nothing it is set to 2 and the
                        // next pull-up asks for page 3 again.
                        if (data!=null&&data.size()!=0){
                            text=new String[data.size()];
                            for (int i=0;i<data.size();i++){
                                text[i]=data.get(i).getnTitle();
                            }
                            setIntroduceTvtexts();
                        } else if (!isClear) newsPage--;
                    }
                }
                // The empty view follows the adapter's total count, so an empty appended page
                // keeps the earlier items on screen.
                if (adapter.getItemCount()==0){
                    empty.setVisibility(View.VISIBLE);
                }else {
                    empty.setVisibility(View.GONE);
                }
                scrollView.onRefreshComplete();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                  Toast.makeText(getActivity(),"网络连接错误!",Toast.LENGTH_SHORT).show();
                if (!isClear) newsPage--;
                scrollView.onRefreshComplete();
            }
        });
    }
    @Override
    public void onClick(View v) {
          Intent intent;
          switch (v.getId()){
              case R.id.scorllnews:
                  if (adapter.getItemCount()!=0){
                      intent =new Intent(getActivity(), NewsDetailActivity.class);
                      // The ticker titles come from the last page, which sits at the end of the
                      // adapter. With 12 items (5+5+2), 2 titles and currentIndex 1, this opens
                      // item 12-2+1 = 11.
                      intent.putExtra("news",adapter.getItem(adapter.getItemCount()-text.length+currentIndex));
                      startActivity(intent);
                  }
                  break;
              case R.id.index_button1:
                  toWallet();
                  break;
              case R.id.index_button2:
                  // Switches MainActivity to tab 1, then shows sub-page 2 of the FinanceFragment
                  // held there; index_button4 does the same with sub-page 3.
                  MainActivity mainActivity1= (MainActivity) getActivity();
                  mainActivity1.setCurrentPage(1);
                  FinanceFragment f= (FinanceFragment) mainActivity1.getFragment(1);
                  f.setCurrentPage(2);
                  break;
              case R.id.index_button3:
                  toSalary();
                  break;
              case R.id.index_button4:
                  MainActivity mainActivity2= (MainActivity) getActivity();
                  mainActivity2.setCurrentPage(1);
                  FinanceFragment f2= (FinanceFragment) mainActivity2.getFragment(1);
                  f2.setCurrentPage(3);
                  break;
          }
    }
    private void toSalary(){
        // Opens the salary screen directly when BaseActivity.PERMISSION is set, otherwise only
        // after permission check "4" succeeds.
        final Intent intent=new Intent(getActivity(), SalaryActivity.class);
        if (!BaseActivity.PERMISSION){
            BaseActivity.checkPermission(getActivity(), "4",new BaseActivity.OnPermissionCheckResult() {
                @Override
                public void onCheck(boolean permission) {
                    if (permission) {
                        startActivity(intent);
                    }
                }
            });
        }else
            startActivity(intent);
    }
    private void toWallet(){
        // Same flow as toSalary, with permission code "6" and the wallet screen.
        final Intent intent=new Intent(getActivity(), MyWalletActivity.class);
        if (!BaseActivity.PERMISSION){
            BaseActivity.checkPermission(getActivity(), "6",new BaseActivity.OnPermissionCheckResult() {
                @Override
                public void onCheck(boolean permission) {
                    if (permission) {
                        startActivity(intent);
                    }
                }
            });
        }else
            startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The page is reset before the clearing load, because getNews sends newsPage as it stands.
        newsPage=1;
        getNews(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Incremented before the request; getNews decrements it again on an error or an empty
        // page.
        newsPage++;
        getNews(false);
    }
    private void initAnimation(){
        // "in" slides the text from one view height above into place and "out" slides it from its
        // place to one height below, each over 1000 ms.
        in=new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,
                Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,-1f,
                Animation.RELATIVE_TO_SELF,0f);
        out=new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,
                0f,Animation.RELATIVE_TO_SELF,1);
        in.setDuration(1000);
        out.setDuration(1000);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Moves to the next title and wraps around: with 3 titles, index 2 goes back to 0.
                currentIndex++;
                if (currentIndex>=text.length){
                    currentIndex=0;
                }
                try {
                    introduceTv.setText(text[currentIndex]);
                    introduceTv.startAnimation(in);
                }catch (ArrayIndexOutOfBoundsException e){}
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the pending post first keeps at most one run queued, so a fresh news
                // load and the animation cycle cannot double the ticker speed.
                handler.removeCallbacks(IndexFragment.this);
                handler.postDelayed(IndexFragment.this,3000);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }
    /**
     * Shows the current title at once and restarts the 3-second wait before the next slide-out.
     */
    public void setIntroduceTvtexts(){
        //新列表可能比当前位置短
        if (currentIndex>=text.length){
            currentIndex=0;
        }
        introduceTv.setText(text[currentIndex]);
        handler.removeCallbacks(this);
        handler.postDelayed(this,3000);
    }

    @Override
    public void run() {
        // Starts one ticker step; the animation listeners carry on the cycle from here.
        introduceTv.startAnimation(out);
    }
}
