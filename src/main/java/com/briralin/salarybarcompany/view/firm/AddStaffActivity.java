/*
 * Collects a new staff member's name, ID card number, phone, position, staff number, sex and
 * birthday, then posts them to the addStaff endpoint. Taps reach click, which picks the sex, opens
 * the date picker or starts submit; onDateSet writes the chosen date back into the same fields the
 * picker reads next time. submit checks the form locally, locks the button through
 * changeViewState, and the HTTP callback unlocks it. It reacts to server codes 1, 2 and 3; on 3 it
 * broadcasts a refresh and finishes.
 */
package com.briralin.salarybarcompany.view.firm;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.utils.InputChecker;
import com.google.gson.Gson;

import java.util.Calendar;

import org.xutils.http.RequestParams;

public class AddStaffActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {


    /**
     * Shows the formatted birthday; its text also serves as the "date chosen" flag, because submit
     * compares it against the unset placeholder.
     */
    private TextView date;
    private ImageView point1, point2;
    private Button next;
    /**
     * Seeded with today in initView and replaced on each pick, so the dialog reopens on the last
     * chosen date; month is 0-based as in Calendar.
     */
    private int year, month, day;
    /**
     * 0 until a sex option is tapped, then 1 or 2; submit refuses 0.
     */
    private int sex;
    /**
     * Indexes fixed by the id order in initView: 0 name, 1 ID card, 2 phone, 3 position, 4 staff
     * number.
     */
    private EditText[] editText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_staff);
        initView();
    }

    private void initView() {

        // 性别
        point1 = (ImageView) findViewById(R.id.add_staff_point1);
        point2 = (ImageView) findViewById(R.id.add_staff_point2);
        // 时间
        date = (TextView) findViewById(R.id.add_staff_et2);
        // 提交信息
        next = (Button) findViewById(R.id.add_staff_bt_submit);

        // The date field is left out of this array, so the loop in submit checks only these five
        // inputs.
        int[] et = new int[]{R.id.add_staff_et1, R.id.add_staff_et3, R.id.add_staff_et4,
                R.id.add_staff_et5, R.id.add_staff_et6};
        editText = new EditText[et.length];
        for (int i = 0; i < et.length; i++) {
            editText[i] = (EditText) findViewById(et[i]);
        }

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Dispatches on view id; the two sex options swap their select/normal icons so only one looks
     * selected.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.add_staff_bt_back:
                finish();
                break;

            case R.id.add_staff_point1:
                point1.setImageResource(R.mipmap.ic_point_select);
                point2.setImageResource(R.mipmap.ic_point_comment);
                sex = 1;
                break;

            case R.id.add_staff_point2:
                point1.setImageResource(R.mipmap.ic_point_comment);
                point2.setImageResource(R.mipmap.ic_point_select);
                sex = 2;
                break;

            case R.id.add_staff_birthday:
                // Passes the stored year/month/day so the dialog opens on today at first and on
                // the last pick afterwards.
                new DatePickerDialog(context, this, year, month, day).show();
                break;

            case R.id.add_staff_bt_submit:
                submit();
                break;

        }
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        this.month = month;
        this.year = year;
        this.day = day;
        date.setText(this.year + "-" + ((this.month + 1) < 10 ? ("0" + (this.month + 1)) : (this.month + 1)) + "-" + (this.day < 10 ? ("0" + this
                .day) : this.day));
    }


    //提交
    private void submit() {

        // Any empty input stops here with the same message, before the date and sex checks run.
        for (EditText et : editText) {
            if (et.length() == 0) {
                Toast.makeText(context, "请填写完整的信息!", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (date.getText().toString().equals("输入出生日期") || sex == 0) {
            Toast.makeText(context, "请填写完整的信息!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Format checks run only after all fields are filled, ID card first, then phone.
        if (!InputChecker.isIdentificationCard(editText[1].getText().toString())) {
            Toast.makeText(context, "请填写正确的身份证号码!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!InputChecker.isMobile(editText[2].getText().toString())) {
            Toast.makeText(context, "请填写正确的手机号码!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Locks the button before the request; each callback below unlocks it.
        changeViewState(false);
        RequestParams params = new RequestParams("https://www.host.example/app/firm/staff/addStaff");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("uName", editText[0].getText().toString());
        params.addBodyParameter("uSex", sex + "");
        params.addBodyParameter("uBirthday", date.getText().toString());
        params.addBodyParameter("uCardNum", editText[1].getText().toString());
        params.addBodyParameter("uPhone", editText[2].getText().toString());
        params.addBodyParameter("sPosition", editText[3].getText().toString());
        params.addBodyParameter("sStaffNumber", editText[4].getText().toString());
        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                changeViewState(true);
                Response response = new Gson().fromJson(result, Response.class);
                // Codes other than 1, 2 and 3 fall through the switch with no message.
                if (response != null && isLogin(context, response.getMessage())) {
                    switch (response.getMessage()) {

                        case 1:
                            Toast.makeText(context, "该手机号码的员工已存在!", Toast.LENGTH_SHORT).show();
                            break;

                        case 2:
                            Toast.makeText(context, "该编号的员工已存在!", Toast.LENGTH_SHORT).show();
                            break;

                        case 3:
                            Toast.makeText(context, "添加成功!", Toast.LENGTH_SHORT).show();
                            // The broadcast action is the simple name of MyStaffActivity, with a
                            // refresh flag for a receiver keyed on that name.
                            Intent intent = new Intent(MyStaffActivity.class.getSimpleName());
                            intent.putExtra("refresh", true);
                            sendBroadcast(intent);
                            finish();
                            break;

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                // Unlocks the button so the user can resubmit after a network failure.
                changeViewState(true);
            }
        });
    }

    /**
     * true restores the clickable "完成" button; false shows "正在提交..." and blocks repeat taps during
     * the request.
     */
    private void changeViewState(boolean isFinish) {
        if (isFinish) {
            next.setClickable(true);
            next.setText("完成");
            next.setBackgroundResource(R.drawable.selector_red_button);
        } else {
            next.setClickable(false);
            next.setText("正在提交...");
            next.setBackgroundResource(R.drawable.bg_red_r_press);
        }

    }

}
