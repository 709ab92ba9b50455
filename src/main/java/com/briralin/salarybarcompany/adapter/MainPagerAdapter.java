/*
 * Supplies the three main-screen pages to a ViewPager. The fragments are built once in the
 * constructor, and the page order is the array order.
 */
package com.briralin.salarybarcompany.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briralin.salarybarcompany.fragment.finance.FinanceFragment;
import com.briralin.salarybarcompany.fragment.firm.IndexFragment;
import com.briralin.salarybarcompany.fragment.user.MyFragment;

/**
 * 首页的三页: 首页, 融资, 我的; getItem每次返回同一个实例
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new Fragment[]{new IndexFragment(), new FinanceFragment(), new MyFragment()};
    }

    @Override
    public Fragment getItem(int position) {
        // position must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
