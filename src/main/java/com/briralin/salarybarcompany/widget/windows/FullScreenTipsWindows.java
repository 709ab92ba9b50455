/*
 * Shows a message in a popup that covers the whole screen, built from an inflated layout whose
 * text view receives the given string. The constructor builds everything up front; show displays
 * the popup and dissmss closes it.
 */
package com.briralin.salarybarcompany.widget.windows;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;

public class FullScreenTipsWindows {

    private View view;
    private PopupWindow window;

    public FullScreenTipsWindows(Context context,String tips){
        view= LayoutInflater.from(context).inflate(R.layout.fullscreentips_windows, null);
        ((TextView)view.findViewById(R.id.text)).setText(tips);
        window=new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void show(){
        window.showAtLocation(view, Gravity.BOTTOM,0,0);
    }

    public void dissmss(){
        window.dismiss();
    }

}
