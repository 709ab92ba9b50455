/*
 * Lets the user pick a financing type, "抵押" or "信用", from a one-column wheel picker and hands it
 * on to CreditFinanceActivity. initView builds the picker once. Its listener stores the chosen
 * string in pickType and shows it on screen. click handles the layout's buttons: back finishes,
 * the type row opens the picker, and next refuses to continue until pickType is set, then starts
 * CreditFinanceActivity with the value under the "pickType" extra.
 */
package com.briralin.salarybarcompany.view.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.utils.Utils;
import com.briralin.salarybarcompany.widget.windows.WheelWindows;

public class ApplyFinanceActivity extends BaseActivity {

    /**
     * CreditFinanceActivity compares the picked string against these exact literals to set its
     * type code, so editing them changes that mapping.
     */
    private String[] type = new String[]{ "抵押","信用"};
    private WheelWindows wheelWindows;
    private String pickType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_finance);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerBaseReceiver(this);
    }

    private void initView(){
        wheelWindows = new WheelWindows(context);
        wheelWindows.init(1);
        wheelWindows.setData(0,type);
        wheelWindows.setOnPickerListener(new WheelWindows.onPickerListener() {
            @Override
            public void pickerSelect(int[] index, String[] values) {
                // The picker holds a single data column (setData index 0), so values[0] is the
                // picked entry.
                pickType = values[0];
                ((TextView) findViewById(R.id.textView_tpye)).setText(pickType);
            }
        });
    }

    public void click(View view){
        switch (view.getId()){
            case R.id.news_detail_bt_back:
                finish();
                break;
            case R.id.linearLayout_type:
                wheelWindows.show();
                break;
            case R.id.button_next:
                // pickType stays null until the picker reports a selection, so this blocks moving
                // on with no type chosen.
                if(pickType == null){
                    Utils.showToast(context,"请选择融资类型");
                    return;
                }
                Intent intent = new Intent(context,CreditFinanceActivity.class);
                intent.putExtra("pickType",pickType);
                startActivity(intent);
                break;
        }
    }
}
