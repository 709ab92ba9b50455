/*
 * Hosts a five-tab pager of finance list pages: onCreateView inflates the layout and initView
 * wires a ViewPager with a FinancePagerAdapter from the child fragment manager, plus five tab
 * labels and five underline views kept in parallel arrays by page index. Tapping a tab moves the
 * pager, and a page change recolours the old and new tabs and asks the newly shown page, other
 * than page 0, to check whether it is initialised. Outside callers reach pages through
 * getFragment, setCurrentPage, refreshData and checkIsInit0, and all of these need onCreateView to
 * have run first, because viewPager and adapter are only set there.
 */
package com.briralin.salarybarcompany.fragment.finance;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.adapter.finance.FinancePagerAdapter;
import com.briralin.salarybarcompany.bean.Finance;

public class FinanceFragment extends Fragment implements ViewPager.OnPageChangeListener,View.OnClickListener {

    private ViewPager viewPager ;
    private FinancePagerAdapter adapter ;
    private TextView[] tab = new TextView[5];
    private View[] line = new View[5];
    private int white;
    private int red;
    private int black;
    /**
     * Index of the highlighted tab; it starts at 0, so tab 0 is treated as selected before any
     * page change.
     */
    private int prePage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finance, null);
        initView(view);
        return view;
    }

    private void initView(View view){
        viewPager = (ViewPager) view.findViewById(R.id.finance_viewpager);
        // Pages up to five positions from the current one stay alive instead of being destroyed.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter=new FinancePagerAdapter(getChildFragmentManager()));
        int[] tabs={R.id.finance_tab1,R.id.finance_tab2,R.id.finance_tab3,R.id.finance_tab4,R.id.finance_tab5};
        int[] line={R.id.finance_tab_line1,R.id.finance_tab_line2,R.id.finance_tab_line3,R.id.finance_tab_line4,R.id.finance_tab_line5};
        for (int i=0;i<tabs.length;i++){
            this.tab[i] = (TextView) view.findViewById(tabs[i]);
            this.tab[i].setOnClickListener(this);
            // The local int[] line shadows the field, which is why the View array is reached
            // through this.line.
            this.line[i] = view.findViewById(line[i]);
        }
        Resources resources = getResources();
        white = resources.getColor(R.color.fg_color);
        red = resources.getColor(R.color.font_red);
        black = resources.getColor(R.color.font_black);

    }

    @Override
    public void onClick(View v) {
        // -1 would remain only for an id outside the five tabs, and only the tab views are given
        // this listener.
        int page = -1;
        switch (v.getId()){
            case R.id.finance_tab1:
                page = 0;
                break;
            case R.id.finance_tab2:
                page = 1;
                break;
            case R.id.finance_tab3:
                page = 2;
                break;
            case R.id.finance_tab4:
                page = 3;
                break;
            case R.id.finance_tab5:
                page = 4;
                break;
        }
        viewPager.setCurrentItem(page);
    }

    // Page 1 drops the entry, other pages update it; page 0 is always reloaded
    public void refreshData(int page, int id, Finance finance){
        if(page==1){
            adapter.getItem(1).remove(id);
        }else{
            adapter.getItem(page).refreshData(id, finance);
        }
        adapter.getItem(0).getData(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // For example, going from page 0 to page 2 turns tab 0 black with a white line, turns tab
        // 2 and its line red, and sets prePage to 2.
        tab[prePage].setTextColor(black);
        line[prePage].setBackgroundColor(white);
        tab[position].setTextColor(red);
        line[position].setBackgroundColor(red);
        prePage = position;
        if(position!=0){
            adapter.getItem(position).checkIsInit();
        }
    }

    public void checkIsInit0(){
        adapter.getItem(0).checkIsInit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public FinanceListFragment getFragment(int type){
        return adapter.getItem(type);
    }

    public void setCurrentPage(int type){
        viewPager.setCurrentItem(type);
    }
}
