/*
 * Security settings menu whose three items open the password, pay-password and phone-change
 * screens. Each handler builds an Intent with an action extra for the target screen. When the
 * shared PERMISSION flag is already set, the Intent is started at once. Otherwise checkPermission
 * runs with a code string, and the screen opens only if the callback reports true.
 */
package com.briralin.salarybarcompany.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;

// 安全设置界面
public class SafeSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_setting);
    }

    /**
     * Dispatches on the tapped view's id; ids not listed do nothing.
     */
    public void click(View v){
        switch (v.getId()){
            case R.id.safe_setting_bt_back:finish();break;
            case R.id.safe_setting_item1:modifyPsd();break;
            case R.id.safe_setting_item2:modifyPayPsd();break;
            case R.id.safe_setting_item3:modifyPhone();break;
        }
    }

    private void modifyPhone() {
        final Intent intent=new Intent(context,MobileVerActivity.class);
        // The action extra selects which flow MobileVerActivity runs; the Intent is final so the
        // anonymous callback can start it later.
        intent.putExtra("action",MobileVerActivity.ACTION_MODIFY_PHONE1);
        //手机已校验 直接开启
        //需要校验  进行校验
        if (!PERMISSION) {
            // Uses code "3", the same code modifyPsd passes; modifyPayPsd passes "6". A false
            // result opens nothing.
            checkPermission(context,"3", new OnPermissionCheckResult() {
                @Override
                public void onCheck(boolean flag) {
                    if(flag){
                        startActivity(intent);
                    }
                }
            });
        } else {
            startActivity(intent);
        }
    }

    private void modifyPayPsd() {// 修改支付密码
        final Intent intent=new Intent(context,MobileVerActivity.class);
        intent.putExtra("action",MobileVerActivity.ACTION_SET_PAY_PSD);
        //手机已校验 直接开启
        //需要校验  进行校验
        if (!PERMISSION) {
            // If the check fails, the pay-password screen is not opened and no message is shown.
            checkPermission(context,"6", new OnPermissionCheckResult() {
                @Override
                public void onCheck(boolean flag) {
                    if(flag){
                        startActivity(intent);
                    }
                }
            });
        } else {
            startActivity(intent);
        }
    }

    private void modifyPsd() {
        final Intent intent=new Intent(context,ModifyPsdActivity.class);
        intent.putExtra("action",ModifyPsdActivity.ACTION_MODIFY);
        //手机已校验 直接开启
        //需要校验  进行校验
        if (!PERMISSION) {
            checkPermission(context,"3", new OnPermissionCheckResult() {
                @Override
                public void onCheck(boolean flag) {
                    if(flag){
                        startActivity(intent);
                    }
                }
            });
        } else {
            startActivity(intent);
        }
    }

}
