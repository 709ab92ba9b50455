/*
 * Shows and edits the signed-in user's profile: name, sex, birthday, phone, card number and head
 * image. initData paints the views from locally stored keys, and getUserInfo refreshes those keys
 * from the server at start and repaints. Name, sex and birthday are edited in place through a
 * dialog, a wheel picker and a date picker. Those edits stay in the views until onDestroy sends
 * them with updateInfo, which writes them back to local storage on success. A picked image comes
 * back through onActivityResult to uploadHead, which posts it and stores the returned head path.
 */
package com.briralin.salarybarcompany.view.user;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.bean.User;
import com.briralin.salarybarcompany.utils.DateUtils;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.utils.ImageUtils;
import com.briralin.salarybarcompany.widget.RoundImageView;
import com.briralin.salarybarcompany.widget.dialog.EditDialog;
import com.briralin.salarybarcompany.widget.windows.WheelWindows;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xutils.http.RequestParams;

/**
 * 功能：我的资料
 */
public class MyInfoActivity extends BaseActivity implements WheelWindows.onPickerListener, DatePickerDialog.OnDateSetListener {

    /**
     * Holds, by index, name, sex, birthday, phone and card number; the edit handlers and the
     * update request read back from these views, so they are the working copy of the profile.
     */
    private TextView textView[] = new TextView[5];
    private ProgressBar progressBar;
    private RoundImageView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        // initView must run first because initData writes into the views it looks up; initData
        // shows cached values at once, and getUserInfo later overwrites them with server data.
        initView();
        initData();
        getUserInfo();
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.my_info_progress);
        headView = (RoundImageView) findViewById(R.id.my_info_head);
        int tv[] = new int[]{R.id.my_info_tv1, R.id.my_info_tv2, R.id.my_info_tv3, R.id.my_info_tv4, R.id.my_info_tv5};
        for (int i = 0; i < tv.length; i++) {
            textView[i] = (TextView) findViewById(tv[i]);
        }
    }

    private void initData() {
        ImageUtils.loadNetWorkImage("https://www.company-server.example/" + getLocalData("user_head", ""), headView, true, 120, 120);
        textView[0].setText(getLocalData("user_name", ""));
        String sex = getLocalData("user_sex", "-1");
        // The stored sex code "-1" (also the default when unset) shows as blank, "1" as 男 and any
        // other value as 女; updateInfo applies the reverse mapping.
        textView[1].setText(sex.equals("-1") ? "" : (sex.equals("1") ? "男" : "女"));
        String date = getLocalData("user_birthday", null);
        // With no stored birthday the view is left untouched and keeps its layout text.
        if (date != null) {
            textView[2].setText(DateUtils.getDateString(date));
        }
        textView[3].setText(getLocalData("user_phone", ""));
        textView[4].setText(getLocalData("user_card_num", ""));
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.my_info_bt_back:
                finish();
                break;
            case R.id.my_info_sethead:
                ImageUtils.openImageSelector(context, true, true);
                break;
            case R.id.my_info_head:
                ImageUtils.showImageFullScreen(context, "https://www.company-server.example/" + getLocalData("user_head", ""), null);
                break;
            case R.id.my_info_1:
                editName();
                break;
            case R.id.my_info_2:
                // A one-column wheel of the two sex labels; the choice comes back through
                // pickerSelect.
                new WheelWindows(context).init(1).setData(0, new String[]{"男", "女"}).setOnPickerListener(this).show();
                break;
            case R.id.my_info_3:
                // Requires the birthday text to be three dash-separated numbers in yyyy-MM-dd
                // form; the month is lowered by one because DatePickerDialog counts months from 0.
                String date[] = textView[2].getText().toString().split("-");
                new DatePickerDialog(context, this, Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2])).show();
                break;
        }
    }

    private void editName() {
        // Prefills the dialog with the current name; only a confirm (bt true) copies the new text
        // into the view, and nothing is sent until the screen is destroyed.
        new EditDialog(context, textView[0].getText().toString(), new EditDialog.EditDialogClick() {
            @Override
            public void buttonClick(boolean bt, String text) {
                if (bt) {
                    textView[0].setText(text);
                }
            }
        }).showDialog();
    }

    //选择性别
    @Override
    public void pickerSelect(int[] index, String[] values) {
        // Only the first column is read, matching the single wheel opened in click.
        textView[1].setText(values[0]);
    }

    //选择生日
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is 0-based, so it is raised first; month index 2 and day 5 become
        // "-03-05", the zero padding keeping the yyyy-MM-dd form that click and updateInfo parse.
        monthOfYear += 1;
        textView[2].setText(year + "-" + (monthOfYear < 10 ? "0" + monthOfYear : monthOfYear) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth));
    }

    //修改用户信息
    private void updateInfo() {
        // Kept final because onSuccess reads the sent values back out of these params.
        final RequestParams params = new RequestParams("https://www.company-server.example/app/common/updateUserInfo");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("uName", textView[0].getText().toString());
        // Maps the label back to a code: 男 gives "1", 女 gives "2", and blank or any other text
        // gives "-1".
        params.addBodyParameter("uSex", textView[1].getText().toString().equals("男") ? "1" : textView[1].getText().toString().equals("女") ? "2" : "-1");
        params.addBodyParameter("uBirthday", textView[2].getText().toString());
        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Local storage changes only after the server answers, and it is filled from the
                // sent values rather than from the response body.
                putLocalData("user_name", params.getStringParameter("uName"));
                putLocalData("user_sex", params.getStringParameter("uSex"));
                try {
                    // The birthday is stored as epoch milliseconds text; if the text does not
                    // parse, the exception is caught and the stored birthday stays as it was.
                    putLocalData("user_birthday", (new SimpleDateFormat("yyyy-MM-dd").parse(params.getStringParameter("uBirthday")).getTime() + ""));
                } catch (ParseException e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "网络连接错误,修改用户信息失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Sends the current view values every time the screen is destroyed, whether or not
        // anything changed; the request starts before super.onDestroy, and its callbacks can run
        // afterwards.
        updateInfo();
        super.onDestroy();
    }

    //获取用户信息
    private void getUserInfo() {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams("https://www.company-server.example/app/firm/user/getUser");
        params.addBodyParameter("tokenContent", TOKEN);
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The fields sit in a nested user object; they are cached only when isLogin
                // returns true for the message and the nested user is present.
                User user = new Gson().fromJson(result, User.class);
                if (user != null) {
                    User u = user.getUser();
                    if (isLogin(context, user.getMessage()) && u != null) {
                        putLocalData("user_name", u.getuName());
                        putLocalData("user_sex", u.getuSex());
                        putLocalData("user_birthday", u.getuBirthday());
                        putLocalData("user_phone", u.getuPhone());
                        putLocalData("user_card_num", u.getuCardNum());
                        putLocalData("user_head", u.getuPic());
                        // Repaints the views from the values just stored.
                        initData();
                    }
                }
                // The progress bar is hidden on every success path and in onError.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "网络连接错误,获取用户信息失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data starts an upload, whatever the request or result code; the
        // image path comes from the RESULT_IMAGE_PATH extra.
        if (data != null) {
            uploadHead(data.getStringExtra("RESULT_IMAGE_PATH"));
        }
    }

    //上传头像
    private void uploadHead(final String url) {
        // Posting to a Handler created here runs the upload in a later pass of this thread's
        // message loop instead of inside onActivityResult.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                RequestParams params = new RequestParams("https://www.company-server.example/app/firm/user/setHeadPortrait");
                params.addBodyParameter("tokenContent", TOKEN);
                // The image type is the text after the last dot, so head.png gives png; with no
                // dot, lastIndexOf returns -1 and the whole path is sent.
                params.addBodyParameter("picType", url.substring((url.lastIndexOf(".") + 1), url.length()));
                params.addBodyParameter("pic", ImageUtils.encode(ImageUtils.getHeadByte(url)));
                HttpRequester.post(params, new HttpRequester.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Response response = new Gson().fromJson(result, Response.class);
                        // The head path is stored and the image reloaded only when isLogin accepts
                        // the message and the response carries a path.
                        if (response != null && isLogin(context, response.getMessage())) {
                            if (response.getHeadPortrait() != null) {
                                putLocalData("user_head", response.getHeadPortrait());
                                ImageUtils.loadNetWorkImage("https://www.company-server.example/" + response.getHeadPortrait(), headView, true, 120, 120);
                            }
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "网络连接错误,头像上传失败!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
