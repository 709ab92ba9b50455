/*
 * Backs the home-page banner ViewPager with four ImageViews made up front, each showing a default
 * picture until setImage loads a server image into it. The same view objects are added and removed
 * as pages come and go, and each view is also its own page key.
 */
package com.briralin.salarybarcompany.adapter.firm;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.utils.ImageUtils;

/**
 * 首页轮播图, 固定4页, 未设置图片的页显示默认图
 */
public class IndexImagePagerAdapter extends PagerAdapter {
    private ImageView[] images = new ImageView[4];

    public IndexImagePagerAdapter(Context context, View.OnClickListener listener) {
        for (int i = 0; i < images.length; i++) {
            images[i] = new ImageView(context);
            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            images[i].setImageResource(R.mipmap.img_default_img);
            images[i].setOnClickListener(listener);
        }
    }

    /**
     * Shows the picture at the relative path picPath on page index; pages past the fourth are
     * ignored.
     */
    public void setImage(int index, String picPath) {
        // The check also drops negative indexes, so callers can pass a list position straight
        // through.
        if (index < 0 || index >= images.length) return;
        ImageUtils.loadNetWorkImage("https://app-server.example/" + picPath, images[index], false, 360, 180);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(images[position]);
        return images[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added.
        return view == object;
    }
}
