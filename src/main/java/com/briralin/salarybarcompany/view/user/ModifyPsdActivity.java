/*
 * Collects a new login password, either resetting it for a phone that passed verification or
 * changing it with the old password, and posts it to the server. The action extra decides whether
 * the old-password row is shown, which checks run and which request checkParams builds. submit
 * sends that request only when checkParams returns non-null, and changeViewState locks the button
 * while the request runs. On success the screen broadcasts the same finish signal
 * MobileVerActivity uses and then closes.
 */
package com.briralin.salarybarcompany.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

public class ModifyPsdActivity extends BaseActivity {
	public static final int ACTION_RESET = 1;// 重置登录密码
	public static final int ACTION_MODIFY = 2;// 修改登录密码
	/**
	 * Looked up only in modify mode; it stays null in reset mode.
	 */
	private EditText oldeEditText;
	private EditText new1EditText;
	private EditText new2eEditText;
	private Button next;
	private int action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_psd);
		initView();
	}

	private void initView() {
		// Defaults to 0 when the extra is missing.
		action = getIntent().getIntExtra("action", 0);
		if (action == ACTION_MODIFY) {
			findViewById(R.id.modify_psd_et_old_layout).setVisibility(
					View.VISIBLE);
			oldeEditText = (EditText) findViewById(R.id.modify_psd_et_old);
		}
		new1EditText = (EditText) findViewById(R.id.modify_psd_et_new1);
		new2eEditText = (EditText) findViewById(R.id.modify_psd_et_new2);
		next = (Button) findViewById(R.id.modify_psd_bt_submit);
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.modify_psd_bt_back:
			finish();
			break;
		case R.id.modify_psd_bt_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查提交的内容
	 */
	private RequestParams checkParams() {
		// Returns null after showing a message when any check fails, and submit takes null to mean
		// do not send.
		RequestParams params = null;
		// Checks run in order and stop at the first failure: in modify mode the old password needs
		// at least 6 characters, then the new password needs at least 6, then both entries must
		// match. For example, new 123456 with confirm 123457 fails only the last check.
		if (action == ACTION_MODIFY && oldeEditText.length() < 6) {
			Toast.makeText(context, "请输入正确的原密码!", Toast.LENGTH_SHORT).show();
		} else if (new1EditText.length() < 6) {
			Toast.makeText(context, "请输入6位新密码!", Toast.LENGTH_SHORT).show();
		} else if (!new2eEditText.getText().toString()
				.equals(new1EditText.getText().toString())) {
			Toast.makeText(context, "两次输入不一致!", Toast.LENGTH_SHORT).show();
		} else {
			// Reset posts the phone handed over by MobileVerActivity with type 1; change posts the
			// token with the new and old passwords.
			if (action == ACTION_RESET) {
				params = new RequestParams(
						"https://www.app-server.example/app/firm/user/resetPassword");
				params.addBodyParameter("phone",
						getIntent().getStringExtra("phone"));
				params.addBodyParameter("password", new1EditText.getText()
						.toString());
				params.addBodyParameter("type", "1");
			} else {
				params = new RequestParams(
						"https://www.app-server.example/app/firm/user/alterPassword");
				params.addBodyParameter("tokenContent", TOKEN);
				params.addBodyParameter("newPassword", new1EditText.getText()
						.toString());
				params.addBodyParameter("oldPassword", oldeEditText.getText()
						.toString());
			}

		}
		return params;
	}

	/**
	 * 提交内容
	 */
	private void submit() {
		RequestParams params = checkParams();
		if (params != null) {// 信息合格, 可以提交
			// The button is locked before the request, and both callbacks unlock it first.
			changeViewState(false);
			HttpRequester.post(params, new HttpRequester.HttpCallback() {

				@Override
				public void onSuccess(String result) {
					changeViewState(true);
					Response response = new Gson().fromJson(result,
							Response.class);
					if (response != null) {
						int type = response.getMessage();
						if (isLogin(context, type)) {
							// Success depends on the mode: status 1 for a reset, 2 for a change. A
							// change answered with 1 shows the wrong-old-password message, while a
							// reset answered with 2 shows nothing.
							if (action == ACTION_RESET && type == 1
									|| action == ACTION_MODIFY && type == 2) {
								Toast.makeText(context, "已重置密码!",
										Toast.LENGTH_SHORT).show();
								// Uses the same action and finish extra as the new-phone success
								// in MobileVerActivity, and is sent before this screen finishes.
								Intent broadcast = new Intent("MobileVerActivity");
								broadcast.putExtra("finish", true);
								sendBroadcast(broadcast);
								finish();
							}else if(type == 1){
								Toast.makeText(context, "原密码不正确!", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					changeViewState(true);
					Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 切换提交按钮的状态
	 * 
	 * @param isFinish 是否已提交结束
	 */
	private void changeViewState(boolean isFinish) {
		if (isFinish) {// 恢复正常
			next.setClickable(true);
			next.setBackgroundResource(R.drawable.selector_red_r_button);
			next.setText("提交");
		} else {// 正在提交
			next.setClickable(false);
			next.setBackgroundResource(R.drawable.bg_red_r_press);
			next.setText("正在提交...");
		}
	}
}
