/*
 * Shows a three-tab bottom bar, each tab an icon and a label. Clicks are mapped from view ids to
 * indices 0 to 2 and passed to setTab. setTab restores the previous tab to its normal icon and
 * grey text, highlights the chosen tab, records it and notifies the listener. preTab starts at 0,
 * and nothing here highlights a tab until setTab is first called.
 */
package com.briralin.salarybarcompany.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;

/**
 * Class description：首页选项卡
 */
public class MainTabView extends LinearLayout implements View.OnClickListener {
    /**
     * Selected icons, indexed by tab, parallel to commentIco and to the view arrays.
     */
    private int[] selectIco = new int[]{R.mipmap.ic_home_select, R.mipmap.ic_money_select, R.mipmap.ic_user_select};
    private int[] commentIco = new int[]{R.mipmap.ic_home_comment, R.mipmap.ic_money_comment, R.mipmap.ic_user_comment};
    private ImageView[] imageView = new ImageView[3];
    private TextView[] textView = new TextView[3];
    private int red, gary;
    /**
     * Index of the currently highlighted tab. setTab un-highlights it before switching.
     */
    private int preTab;
    private OnMainTabChangeListener listener;

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_main_tab, this);
        initView();
    }

    private void initView() {
        int[] tab = new int[]{R.id.main_tab1, R.id.main_tab2, R.id.main_tab3};
        int[] iv = new int[]{R.id.main_tab1_ico, R.id.main_tab2_ico, R.id.main_tab3_ico};
        int[] tv = new int[]{R.id.main_tab1_tv, R.id.main_tab2_tv, R.id.main_tab3_tv};
        for (int i = 0; i < tab.length; i++) {
            findViewById(tab[i]).setOnClickListener(this);
            imageView[i] = ((ImageView) findViewById(iv[i]));
            textView[i] = ((TextView) findViewById(tv[i]));
        }
        // Both colours are resolved once here and reused on every tab change.
        red = getResources().getColor(R.color.bg_actionbar);
        gary = getResources().getColor(R.color.font_tab_gary);
    }

    public void setListener(OnMainTabChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab1:
                setTab(0);
                break;
            case R.id.main_tab2:
                setTab(1);
                break;
            case R.id.main_tab3:
                setTab(2);
                break;
        }
    }

    /**
     * witch must be 0, 1 or 2. Choosing the tab that is already current highlights it again and
     * still notifies the listener.
     */
    public void setTab(int witch) {
        imageView[preTab].setImageResource(commentIco[preTab]);
        textView[preTab].setTextColor(gary);
        imageView[witch].setImageResource(selectIco[witch]);
        textView[witch].setTextColor(red);
        preTab = witch;
        // Without a listener, setTab only updates the visuals.
        if (listener != null)
            listener.change(witch);
    }

    public interface OnMainTabChangeListener {
        void change(int position);

    }

}
