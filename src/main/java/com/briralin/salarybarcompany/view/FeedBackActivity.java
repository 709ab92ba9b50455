/*
 * Collects free-text feedback and posts it, with the session token, to the feedback endpoint
 * through HttpRequester. Submitting locks the field and the button and relabels the button. A
 * parsed response with message code 1 shows a dialog that closes the screen, while any other
 * outcome or a network error unlocks the controls so the user can try again.
 */
package com.briralin.salarybarcompany.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.widget.dialog.MsgDialog;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

/**
 * 类描述：反馈
 */
public class FeedBackActivity extends BaseActivity {

    /**
     * Feedback input; it is disabled while a request is in flight and re-enabled on every failure
     * path.
     */
    private EditText editText;

    /**
     * Submit button; it is made unclickable during a request, which stops a second submission from
     * starting until the callback restores it.
     */
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        editText = (EditText) findViewById(R.id.feedback_et);
        button = (Button) findViewById(R.id.feedback_bt_submit);
    }

    /**
     * Dispatches by view id; ids that match neither case are ignored.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.feedback_bt_back:
                finish();
                break;
            case R.id.feedback_bt_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // An empty field stops before any request is built; length counts characters, so
        // whitespace-only text still gets sent.
        if (editText.length() == 0) {
            Toast.makeText(context, "您并未填写任何反馈,请填写后再发送!", Toast.LENGTH_SHORT).show();
        } else {
            // Controls are locked before the request starts so the text and the button stay fixed
            // until one of the callbacks runs.
            editText.setEnabled(false);
            button.setClickable(false);
            button.setBackgroundResource(R.drawable.bg_red_r_press);
            button.setText("正在提交...");

            // The body carries the token held by BaseActivity and the raw feedback text.
            RequestParams params = new RequestParams("https://app.example/app/common/sendFeedback");
            params.addBodyParameter("tokenContent", TOKEN);
            params.addBodyParameter("message", editText.getText().toString());
            HttpRequester.post(params, new HttpRequester.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Response response = new Gson().fromJson(result, Response.class);
                    // The checks short-circuit: a null parse skips isLogin, and isLogin sees the
                    // message code before the code is compared with 1.
                    if (response != null && isLogin(context, response.getMessage()) && response.getMessage() == 1) {
                        button.setText("提交");
                        // The dialog's listener finishes the activity whichever button is pressed,
                        // because the boolean is ignored.
                        new MsgDialog(context, "您的反馈已提交,我们将尽快解决,谢谢!").setclickListener(new MsgDialog.MsgDialogClick() {
                            @Override
                            public void buttonClick(boolean bt) {
                                finish();
                            }
                        }).showDialog();
                    } else {
                        // Restores the pre-submit state, and the selector background replaces the
                        // pressed-look drawable set on submit.
                        editText.setEnabled(true);
                        button.setClickable(true);
                        button.setBackgroundResource(R.drawable.selector_red_r_button);
                        button.setText("提交");
                        Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                        Toast.makeText(context, "提交失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The same restore runs on a transport error so the user can resubmit.
                    editText.setEnabled(true);
                    button.setClickable(true);
                    button.setBackgroundResource(R.drawable.selector_red_r_button);
                    button.setText("提交");
                    Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
