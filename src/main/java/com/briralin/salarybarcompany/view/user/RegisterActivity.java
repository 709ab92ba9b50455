/*
 * First step of sign-up, collecting name, ID card number, birthday, phone, verification code,
 * password twice, sex and an optional inviter phone. getCode asks the server to send a code to the
 * phone and drives the resend countdown, and isGetCode records that this succeeded. On submit,
 * verCode runs isInfoError, which copies the fields into values and checks them, then asks the
 * server to verify the code. When the server accepts, getRegisterIntent hands the collected values
 * to RegisterSecActivity. Birthday and sex are chosen with a date picker and two toggle images
 * rather than typed.
 */
package com.briralin.salarybarcompany.view.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.Constants;
import com.briralin.salarybarcompany.utils.CountDowner;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.utils.InputChecker;
import com.google.gson.Gson;

import java.util.Calendar;

import org.xutils.http.RequestParams;

public class RegisterActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Drives the get-code label: prepared before the request, started on success, reset on any
     * failure, and stopped in onDestroy.
     */
    private CountDowner countDowner;
    private Button nextButton;
    /**
     * Views by index: 0 name, 1 ID card, 2 birthday, 3 phone, 4 code, 5 password, 6 password
     * again, 7 inviter phone.
     */
    private TextView textView[] = new TextView[8];
    /**
     * Snapshot of views 0 to 6, filled by isInfoError; the last slot is never written, and
     * getRegisterIntent reads the snapshot from the latest submit.
     */
    private String[] values = new String[8];
    /**
     * The date fields start at today and then keep the last pick, so the dialog reopens there;
     * month is 0-based. sex stays 0 until a point is tapped, then becomes 1 or 2.
     */
    private int year, month, day, sex;
    /**
     * Set only when the code request is answered with message 3; nothing in this class clears it.
     */
    private boolean isGetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        int tv[] = new int[]{R.id.register_et1, R.id.register_et2, R.id.register_et3, R.id.register_et4,
                R.id.register_et5, R.id.register_et6, R.id.register_et7, R.id.register_et8};
        for (int i = 0; i < tv.length; i++) {
            textView[i] = (TextView) findViewById(tv[i]);
        }
        nextButton = (Button) findViewById(R.id.register_bt_submit);
        countDowner = new CountDowner(Constants.RESEND_COUNT_DOWN, (TextView) findViewById(R.id.register_getcode), ContextCompat.getColor(context,R.color.font_red),
                ContextCompat.getColor(context,R.color.font_gary));
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.register_bt_back:
                finish();
                break;
            case R.id.register_birthday: //选择生日
                new DatePickerDialog(context, this, year, month, day).show();
                break;
            case R.id.register_point1: //选择性别
                // The two points work as a radio pair: tapping one sets sex and shows the other as
                // unselected.
                sex = 1;
                ((ImageView) view).setImageResource(R.mipmap.ic_point_select);
                ((ImageView) findViewById(R.id.register_point2)).setImageResource(R.mipmap.ic_point_comment);
                break;
            case R.id.register_point2:
                sex = 2;
                ((ImageView) view).setImageResource(R.mipmap.ic_point_select);
                ((ImageView) findViewById(R.id.register_point1)).setImageResource(R.mipmap.ic_point_comment);
                break;
            case R.id.register_bt_submit: //验证验证码
                verCode();
                break;
            case R.id.register_getcode:
                getCode();
                break;
        }
    }

    //选择完生日信息后
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Stored back so the dialog reopens at the chosen date; the text adds 1 to the 0-based
        // month and pads, so month index 0 and day 7 give "-01-07".
        month = monthOfYear;
        this.year = year;
        day = dayOfMonth;
        textView[2].setText(year + "-" + (month + 1 < 10 ? "0" + (month + 1) : month + 1)
                + "-" + (day < 10 ? "0" + day : day));
    }

    //获取验证码
    private void getCode() {
        // The phone must be non-empty and pass InputChecker.isMobile before any request is sent.
        if (textView[3].length() != 0) {
            if (InputChecker.isMobile(textView[3].getText().toString())) {
                countDowner.prepare();
                RequestParams params = new RequestParams("https://www.company-server.example/app/firm/firm/getRegisterCode");
                params.addBodyParameter("phone", textView[3].getText().toString());
                HttpRequester.get(params, new HttpRequester.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Message 3 means the code was sent and starts the countdown; 1 reports
                        // the phone as already registered; any other value is a generic failure.
                        // Both failure branches reset the countdown.
                        int mess = new Gson().fromJson(result, Response.class).getMessage();
                        if (mess == 3) {
                            Toast.makeText(context, "获取成功，请耐心等待!", Toast.LENGTH_SHORT).show();
                            isGetCode = true;
                            countDowner.start();
                        } else {
                            if (mess == 1) {
                                Toast.makeText(context, "该手机号已注册!", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "获取失败!", Toast.LENGTH_SHORT).show();
                            }
                            countDowner.reset();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        countDowner.reset();
                        Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(context, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请输入手机号码!", Toast.LENGTH_SHORT).show();
        }
    }

    //输入的验证码是否正确
    private void verCode() {
        // isInfoError shows its own toast on failure, so none is needed here; it also fills
        // values, which getRegisterIntent later reads.
        if (!isInfoError()) {
            if (sex != 0) {
                // The button is disabled and restyled while the request runs and is restored on
                // every callback path, so a second tap cannot send another request meanwhile.
                nextButton.setText("正在验证...");
                nextButton.setClickable(false);
                nextButton.setBackgroundResource(R.drawable.bg_red_r_press);
                RequestParams params = new RequestParams("https://www.company-server.example/app/firm/firm/verifyRegisterCode");
                params.addBodyParameter("phone", textView[3].getText().toString());
                params.addBodyParameter("code", textView[4].getText().toString());
                HttpRequester.post(params, new HttpRequester.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Messages 1 and 2 toast a code error and fall through to restoring the
                        // button, as does any other value; 3 restores the button itself, opens the
                        // next step and returns.
                        switch (new Gson().fromJson(result, Response.class).getMessage()) {
                            case 1:
                                Toast.makeText(context, "验证码错误!", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(context, "验证码已过期!", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                nextButton.setText("下一步");
                                nextButton.setClickable(true);
                                nextButton.setBackgroundResource(R.drawable.selector_red_r_button);
                                startActivity(getRegisterIntent());
                                return;
                        }
                        nextButton.setText("下一步");
                        nextButton.setClickable(true);
                        nextButton.setBackgroundResource(R.drawable.selector_red_r_button);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        nextButton.setText("下一步");
                        nextButton.setClickable(true);
                        nextButton.setBackgroundResource(R.drawable.selector_red_r_button);
                        Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(context, "请选择性别!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //传递数据至下一个注册界面
    private Intent getRegisterIntent() {
        Intent intent = new Intent(context, RegisterSecActivity.class);
        intent.putExtra("uName", values[0]);
        intent.putExtra("uCardNum", values[1]);
        intent.putExtra("uBirthday", values[2]);
        intent.putExtra("uPhone", values[3]);
        // values[4], the code, is not passed on; the password comes once from values[5], which
        // isInfoError has already matched against values[6].
        intent.putExtra("uPassword", values[5]);
        intent.putExtra("uSex", sex);
        // The inviter phone is read straight from the view because isInfoError stops before index
        // 7, so it may be empty.
        intent.putExtra("inviterPhone", textView[7].getText().toString());
        return intent;
    }

    //输入内容检测
    private boolean isInfoError() {
        // Checks views 0 to 6 in order and stops at the first failure. The birthday view counts as
        // empty while it still shows its placeholder text, the others must be non-empty, and index
        // 1 must also pass the ID card check.
        for (int i = 0; i < values.length - 1; i++) {
            values[i] = textView[i].getText().toString();
            if (i == 2 && values[i].equals("输入出生日期") || (i != 2 && values[i].length() == 0)) {
                Toast.makeText(context, "请填写完整的注册信息!", Toast.LENGTH_SHORT).show();
                return true;
            }
            if (i == 1 && !InputChecker.isIdentificationCard(values[i])) {
                Toast.makeText(context, "请填写正确的身份证号码!", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        // Only once the fields pass are the code request, the password length of at least 6 and
        // the matching confirmation checked; each failure shows a toast and reaches the final
        // return true.
        if (isGetCode) {
            if (values[5].length() >= 6) {
                if (!values[5].equals(values[6])) {
                    Toast.makeText(context, "两次输入不一致!", Toast.LENGTH_SHORT).show();
                } else {
                    return false;
                }
            } else {
                Toast.makeText(context, "密码必须6位以上!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "请先获取验证码!", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.registerBaseReceiver(this);
    }

    @Override
    protected void onDestroy() {
        countDowner.stop();
        super.onDestroy();
    }
}
