/*
 * Runs an auto-scrolling banner of four pages with four dot indicators. The constructor inflates
 * the layout, wires the pager and adapter, requests the image paths from the server and queues a
 * Handler loop. Each tick of that loop moves to the next page and wraps from page 3 to page 0.
 * Attaching to a window restarts the loop and detaching stops it. Page selection moves the
 * highlight between the dots, and onClick opens LeverActivity. A successful response hands each
 * image path to the adapter slot with the same index.
 */
package com.briralin.salarybarcompany.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.adapter.firm.IndexImagePagerAdapter;
import com.briralin.salarybarcompany.bean.Image;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.view.firm.LeverActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Class description：首页ViewPager自定义
 */
public class IndexPagerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private IndexImagePagerAdapter adapter;
    /**
     * One dot per page, indexed by page position. onPageSelected indexes this array with the pager
     * position, so positions must stay within 0 to 3.
     */
    private ImageView[] point = new ImageView[4];
    /**
     * Index of the highlighted dot. It starts at 0, matching the pager's first page.
     */
    private int prePage;
    private Handler handler = new Handler();
    /**
     * Each run re-posts itself, so one post keeps the loop going every 2000 ms until
     * removeCallbacks removes the pending run.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int current = viewPager.getCurrentItem();
            viewPager.setCurrentItem(current == 3 ? 0 : current + 1);
            handler.postDelayed(runnable, 2000);
        }
    };
    private Context context;

    public IndexPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_index_pagerview, this);
        initView(context);
        getImages();
        // Queues the first tick before the view is attached. onAttachedToWindow then replaces it
        // with a single fresh post.
        handler.postDelayed(runnable, 2000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the loop again after a detach stopped it, once only.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 2000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending tick, so no page change is posted while the view is off the window.
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    private void initView(Context context) {
        int[] iv = new int[]{R.id.index_pagerview_point1, R.id.index_pagerview_point2, R.id.index_pagerview_point3, R.id.index_pagerview_point4};
        for (int i = 0; i < iv.length; i++) {
            point[i] = (ImageView) findViewById(iv[i]);
        }

        viewPager = (ViewPager) findViewById(R.id.index_pager);
        // A limit of 4 keeps all four pages built, so the auto-scroll does not recreate them as it
        // cycles.
        viewPager.setOffscreenPageLimit(4);
        // Passes this view, which is a View.OnClickListener, to the adapter together with the
        // context.
        viewPager.setAdapter(adapter = new IndexImagePagerAdapter(context, this));
        viewPager.setOnPageChangeListener(this);
    }

    private void getImages() {
        RequestParams params = new RequestParams("https://app-server.example/app/common/getFirmAppBroadcasting");
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Gson parses the response as a JSON array of Image objects.
                List<Image> list = new Gson().fromJson(result, new TypeToken<List<Image>>() {
                }.getType());
                // A null or empty list leaves the adapter unchanged. Otherwise item i's picture
                // path goes to slot i.
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        adapter.setImage(i, list.get(i).getPicPath());
                    }
                }
            }
            // The error callback is empty, so a failed request leaves the pager showing its
            // current images.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Starts LeverActivity from the stored context for every click, whichever view was
        // clicked.
        context.startActivity(new Intent(context, LeverActivity.class));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Resets the old dot before highlighting the new one. When both are the same page, the dot
        // still ends up highlighted.
        point[prePage].setImageResource(R.mipmap.ic_point_white_comment);
        point[position].setImageResource(R.mipmap.ic_point_white_select);
        prePage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
