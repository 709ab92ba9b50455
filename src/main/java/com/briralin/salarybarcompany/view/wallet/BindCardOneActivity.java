/*
 * First step of binding a bank card. It collects the card number, holder name, ID number and
 * phone, and takes the bank from SetBankNameActvity. submit() checks that every field is filled
 * and that the ID and phone formats are valid, then sendCode() asks the server to text a code to
 * the phone. If the reply code is 2, BindCardSecActivity opens with every field and the stored
 * token as extras. changeViewState disables the next button while the request runs and restores it
 * in both callbacks.
 */
package com.briralin.salarybarcompany.view.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.utils.InputChecker;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

// 绑定银行卡页面
public class BindCardOneActivity extends BaseActivity {
    private EditText card;
    /**
     * Set only from the bank-picker result; stays null until a bank is chosen and is forwarded as
     * bBankInfo.
     */
    private String cardType;
    private EditText name;
    private EditText userCard;
    private EditText phone;
    private TextView bankName;
    private Button button;

    /**
     * Also filled from the bank-picker result and forwarded as bType.
     */
    private String simName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_one);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the shared BaseActivity receiver on every resume.
        super.registerBaseReceiver(this);
    }

    private void initView() {
        card=(EditText) findViewById(R.id.bind_one_number);
        name=(EditText) findViewById(R.id.bind_one_name);
        userCard=(EditText) findViewById(R.id.bind_one_user_num);
        phone=(EditText) findViewById(R.id.bind_one_phone);
        bankName=(TextView) findViewById(R.id.bind_one_bank_name);
        button=(Button) findViewById(R.id.bind_one_bt_next);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted, but only a RESULT_OK reply with data updates the bank
        // fields; 11 is the only request started here.
        if(data!=null&&resultCode==RESULT_OK){// 获取从选择银行界面返回的数据
            bankName.setText(data.getStringExtra("name"));// 银行名称
            cardType=data.getStringExtra("type");// 银行卡类型
            simName=data.getStringExtra("simName");
        }
    }

    public void click(View v){
        switch (v.getId()){
            case R.id.bind_one_back:finish();break;
            // The picker's answer arrives in onActivityResult with request code 11.
            case R.id.bind_one_bank_name:startActivityForResult(new Intent(context,SetBankNameActvity.class),11);break;
            case R.id.bind_one_bt_next:submit();break;
        }
    }

    /**
     * The field values are read when the reply arrives, not when the request is sent, so edits
     * made during the request are what get forwarded.
     */
    public void sendCode(){
        changeViewState(false);
        RequestParams params=new RequestParams("https://www.salary-server.example/app/firm/bankCard/getBankCardCode");
        params.addBodyParameter("phone",phone.getText().toString());

        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                changeViewState(true);
                Response response=new Gson().fromJson(result,Response.class);
                // Only message 2 opens the second step; any other code shows a failure toast and
                // keeps the entered data.
                if(response.getMessage()==2){
                    // 发送成功
                    Intent intent=new Intent(context,BindCardSecActivity.class);
                    // The token is forwarded as an extra for the second step.
                    intent.putExtra("tokenContent",TOKEN);
                    intent.putExtra("bCardNum",card.getText().toString());
                    intent.putExtra("bPersonName",name.getText().toString());
                    intent.putExtra("bBankName",bankName.getText().toString());
                    intent.putExtra("bBankInfo",cardType);
                    intent.putExtra("bPhone",phone.getText().toString());
                    intent.putExtra("bType",simName);
                    intent.putExtra("bIdcard", userCard.getText().toString());
                    startActivity(intent);
                }else{
                    Toast.makeText(context,"获取验证码失败!",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                changeViewState(true);
                Toast.makeText(context,"网络连接错误!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void submit() {
        // Checks run in order: all five fields non-empty, then ID format, then phone format; only
        // the first failure shows a toast.
        if(card.length()==0||name.length()==0||userCard.length()==0||phone.length()==0||bankName.length()==0){
            Toast.makeText(this,"请输入完整的信息!", Toast.LENGTH_SHORT).show();
        }else if(!InputChecker.isIdentificationCard(userCard.getText().toString())){
            Toast.makeText(this,"请输入正确的身份证号码!", Toast.LENGTH_SHORT).show();
        }else if(!InputChecker.isMobile(phone.getText().toString())){
            Toast.makeText(this,"请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
        }else{
            sendCode();
        }

    }

    /**
     * false disables the button and shows the submitting text; true restores the normal look and
     * the next-step label.
     */
    private void changeViewState(boolean isFinish){// 修改view状态
        if(isFinish){
            button.setClickable(true);
            button.setBackgroundResource(R.drawable.selector_red_r_button);
            button.setText("下一步");
        }else{
            button.setClickable(false);
            button.setBackgroundResource(R.drawable.bg_red_r_press);
            button.setText("正在提交...");
        }
    }

}
