/*
 * Creates five list fragments up front, gives each a list mode equal to its page index from 0 to
 * 4, and returns the same instance for each position, so the pager always has five pages.
 */
package com.briralin.salarybarcompany.adapter.finance;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briralin.salarybarcompany.fragment.finance.FinanceListFragment;

import java.util.ArrayList;
import java.util.List;

public class FinancePagerAdapter extends FragmentPagerAdapter {

    private List<FinanceListFragment> list;

    public FinancePagerAdapter(FragmentManager fm) {
        super(fm);
        list=new ArrayList<>();
        for (int i=0;i<5;i++){
            FinanceListFragment fragment=new FinanceListFragment();
            // Mode matches the page, so page 0 gets mode 0 and page 4 gets mode 4.
            fragment.setListMode(i);
            list.add(fragment);
        }
    }

    @Override
    public FinanceListFragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
