/*
 * Presents one or more side-by-side string pickers in a bottom popup with a confirm button, and
 * dims the Activity while it is open. Calls must come in order: init(columns) builds the arrays,
 * pickers and button, setData fills each column, and then show displays the popup. Each picker's
 * view id is its column index, which onValueChange uses to record the chosen index and text. The
 * confirm button hands both arrays to the listener and then dismisses, and onDismiss restores full
 * window opacity.
 */
package com.briralin.salarybarcompany.widget.windows;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.widget.MyNumberPicker;

import java.lang.reflect.Field;

public class WheelWindows implements PopupWindow.OnDismissListener,View.OnClickListener,NumberPicker.OnValueChangeListener {

    private PopupWindow window;
    private LinearLayout view;

    private Activity context;

    /**
     * Selected index for each column, indexed by picker id; setData resets an entry to 0 and
     * onValueChange updates it.
     */
    private int[] valueIndex;

    /**
     * Text shown at the selected index for each column, kept in step with valueIndex.
     */
    private String[] valueText;

    private onPickerListener onPickerListener;

    private MyNumberPicker[] numberPicker;

    /**
     * Builds nothing here, so every other field stays null until init runs.
     */
    public WheelWindows(Activity context){
        this.context=context;
    }

    /**
     * The column count fixes the length of all three arrays. initWindows runs first because the
     * pickers and the button are added to the view it creates, and the button is added last so it
     * sits below the wheels.
     */
    public WheelWindows init(int cloum){
        numberPicker=new MyNumberPicker[cloum];
        valueIndex=new int[cloum];
        valueText=new String[cloum];
        initWindows();
        addWheelLayout(cloum);
        addButton();
        return this;
    }

    private void initWindows(){
        view=new LinearLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(ContextCompat.getColor(context,R.color.fg_color));
        window=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOnDismissListener(this);
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
    }

    private void addWheelLayout(int colum){
        LinearLayout wheelsLayout=new LinearLayout(context);
        wheelsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        wheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
        wheelsLayout.setPadding(20,0,20,0);

        // Each picker gets width 0 and weight 1, so the columns share the row width equally.
        for(int i=0;i<colum;i++){
            numberPicker[i]=createPicker(i);
            wheelsLayout.addView(numberPicker[i]);
        }
        view.addView(wheelsLayout);
    }

    /**
     * colum must lie in 0 to columns minus 1, and text needs at least one entry because text[0] is
     * read. For example, setData(1, {"A","B","C"}) gives picker 1 a range of 0 to 2 at value 0 and
     * sets valueText[1] to "A".
     */
    public WheelWindows setData(int colum,String[] text){
        valueIndex[colum]=0;
        valueText[colum]=text[0];
        // The old values are cleared before the max value is set, so the picker range matches
        // the new array length, e.g. 5 strings give range 0 to 4, and shows the first entry.
        numberPicker[colum].setDisplayedValues(null);
        numberPicker[colum].setMaxValue(text.length-1);
        numberPicker[colum].setValue(0);
        // With wrapping off, the wheel stops at its first and last entries.
        numberPicker[colum].setWrapSelectorWheel(false);
        numberPicker[colum].setDisplayedValues(text);
        return this;
    }


    private MyNumberPicker createPicker(int id){
        MyNumberPicker numberPicker=new MyNumberPicker(context);
        numberPicker.setId(id);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0,300,1);
            // Every column after the first gets a 20-pixel gap on its left; the fixed height is
            // 300 pixels.
            if(id!=0){layoutParams.leftMargin=20;}
            numberPicker.setLayoutParams(layoutParams);
            // Keeps the picker's inner text field from taking focus, so values are chosen by
            // scrolling.
            numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            numberPicker.setMinValue(0);
            numberPicker.setOnValueChangedListener(this);
            setNumberPickerDividerColor(numberPicker);
            return numberPicker;
    }

    private void addButton(){
        Button button=new Button(context);
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setClickable(true);
        button.setBackgroundColor(ContextCompat.getColor(context,R.color.bg_actionbar));
        button.setTextColor(ContextCompat.getColor(context,R.color.font_white));
        button.setText("确定");
        button.setOnClickListener(this);
        view.addView(button);
    }

    public WheelWindows setOnPickerListener(onPickerListener onPickerListener){
        this.onPickerListener=onPickerListener;
        return this;
    }


    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        int id=picker.getId();
        valueIndex[id]=newVal;
        valueText[id]=numberPicker[id].getDisplayedValues()[newVal];
    }

    @Override
    public void onClick(View v) {
        if(onPickerListener!=null){onPickerListener.pickerSelect(valueIndex,valueText);}
        window.dismiss();
    }

    // Recolours the picker's selection divider and sets its height via reflection on private fields
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        Field dividerField = null;
        // i counts the fields written successfully, and the loop stops once both are set. A field
        // that is missing or fails keeps the picker's default look.
        int i=0;
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")||pf.getName().equals("mSelectionDividerHeight")) {
                dividerField = pf;
                dividerField.setAccessible(true);
                try {
                    if(dividerField.getName().equals("mSelectionDivider")){
                        dividerField.set(numberPicker, new ColorDrawable(ContextCompat.getColor(context,R.color.line)));
                    }else {
                        // The divider height is set to 1 pixel.
                        dividerField.set(numberPicker,1);
                    }
                    i++;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if(i==2){
                    break;
                }

            }

        }
    }


    /**
     * The window alpha drops to 0.7 while the popup is shown, and onDismiss sets it back to 1.
     */
    public void show(){
        window.showAtLocation(view, Gravity.BOTTOM,0,0);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.7f;
        context.getWindow().setAttributes(lp);
    }

    /**
     * Both arrays are indexed by column and have the length passed to init.
     */
    public interface onPickerListener{
        public void pickerSelect(int[] index,String[] value);
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 1f;
        context.getWindow().setAttributes(lp);
    }
}
