/*
 * Builds a bottom-anchored popup list of text rows over an Activity and dims the activity window
 * while the popup is open. The constructor creates the vertical container and the popup, addItem
 * fills the rows, setOnListMenuClick registers the callback, and show displays the list. Tapping a
 * row first dismisses the popup, whose dismiss listener restores full window opacity, and then
 * reports the row's index to the callback.
 */
package com.briralin.salarybarcompany.widget.windows;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;

public class ButtomListMenu implements View.OnClickListener,PopupWindow.OnDismissListener {

    /**
     * Optional receiver of row taps; while it is null, a tap only closes the popup.
     */
    private OnListMenuClick click;

    public interface OnListMenuClick{
        public void menuItemClick(int index);
    }

    private LinearLayout linearLayout;

    private PopupWindow window;

    private Activity context;


    public ButtomListMenu(Activity context) {
        this.context=context;
        initView();
    }

    private ButtomListMenu initView(){
        linearLayout=new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(context.getResources().getColor(R.color.fg_color));
        // The popup spans the full screen width, and its height follows the rows added later.
        window=new PopupWindow(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOnDismissListener(this);
        window.setFocusable(true);
        // A background drawable together with focusability lets the popup close on outside touches
        // and the back key.
        window.setBackgroundDrawable(new BitmapDrawable());
        return this;
    }

    /**
     * Anchored to the bottom of the screen; the window alpha drops to 0.7 until onDismiss sets it
     * back to 1.
     */
    public void show(){
        window.showAtLocation(linearLayout, Gravity.BOTTOM,0,0);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);
    }

    /**
     * Each string becomes one row, and its view id is its position in this array, which onClick
     * reports. A second call starts ids at 0 again. Thin divider views go only between rows, so 3
     * items give 3 rows and 2 dividers.
     */
    public ButtomListMenu addItem(String[] item){
        int black=context.getResources().getColor(R.color.font_black);
        int gary=context.getResources().getColor(R.color.line);
        for(int i=0;i<item.length;i++){
            TextView textView=new TextView(context);
            textView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            textView.setPadding(0,20,0,20);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(black);
            textView.setTextSize(20);

            textView.setText(item[i]);
            textView.setBackgroundResource(R.drawable.selector_no_bg_press);
            textView.setOnClickListener(this);
            textView.setId(i);
            linearLayout.addView(textView);
            if(i!=item.length-1){
                View view=new View(context);
                view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,1));
                view.setBackgroundColor(gary);
                linearLayout.addView(view);
            }
        }

        return this;
    }

    public ButtomListMenu setOnListMenuClick(OnListMenuClick click){
        this.click=click;
        return this;
    }

    /**
     * Dismissing first means the window opacity is already restored when the callback runs.
     */
    @Override
    public void onClick(View v) {
            window.dismiss();
            if(click!=null){
                click.menuItemClick(v.getId());
            }

    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1f;
        context.getWindow().setAttributes(lp);
    }
}
