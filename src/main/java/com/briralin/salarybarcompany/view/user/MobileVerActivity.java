/*
 * Drives a phone verification screen in two steps. The "action" extra chooses which send-code and
 * check-code endpoints are used and where a successful check leads. The user first requests a
 * code: the number is validated, the resend countdown is prepared, and a server status of 2 marks
 * the code as sent and enables the submit button. Only after that can submitting post the number
 * and code. A check status of 3 or 5 opens the next screen for the action, except the new-phone
 * step, which stores the number and broadcasts a finish signal.
 */
package com.briralin.salarybarcompany.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.Constants;
import com.briralin.salarybarcompany.utils.CountDowner;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.utils.InputChecker;
import com.briralin.salarybarcompany.view.wallet.PayPsdActivity;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

public class MobileVerActivity extends BaseActivity {
	public static final int ACTION_FORGIVE_PSD = 1;// 忘记登录密码
	public static final int ACTION_MODIFY_PHONE1 = 2;// 修改绑定手机号 -> 验证旧号码
	public static final int ACTION_SET_PAY_PSD = 3;// 设置支付密码
	public static final int ACTION_MODIFY_PHONE2 = 4;// 修改绑定手机号 -> 验证新号码
	/**
	 * Set once from the launching intent; it is -1 when the extra is missing, which matches no
	 * case, so no request is sent.
	 */
	private int action;

	private EditText phoneEt;
	private EditText codeEt;
	private Button nextButton;
	private CountDowner countDowner;
	/**
	 * Only ever set to true, so after one successful send, later submits pass the send-first
	 * check.
	 */
	private boolean isGetCode;// 是否已经发送成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_verification);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerBaseReceiver(this);
	}

	private void initView() {
		action = getIntent().getIntExtra("action", -1);
		nextButton = (Button) findViewById(R.id.mobile_ver_bt_submit);
		phoneEt = (EditText) findViewById(R.id.mobile_ver_et_mobile);
		codeEt = (EditText) findViewById(R.id.mobile_ver_et_code);
		// The countdown is bound to the send-message text view, so prepare, start, reset and stop
		// below all act on that button.
		countDowner = new CountDowner(Constants.RESEND_COUNT_DOWN,
				(TextView) findViewById(R.id.mobile_ver_bt_send_msg),
				ContextCompat.getColor(context, R.color.font_red),
				ContextCompat.getColor(context, R.color.font_gary));
		// The old-phone step locks the field and shows the first three digits of the stored phone
		// plus eight stars, e.g. 139********. That is 3 + 8 = 11 characters, which satisfies the
		// length check in verVerCode.
		if (action == ACTION_MODIFY_PHONE1) {
			phoneEt.setEnabled(false);
			phoneEt.setText(getLocalData("user_phone", "")
					.substring(0, 3) + "********");
			((TextView) findViewById(R.id.mobile_ver_title)).setText("旧手机验证");
		} else if (action == ACTION_MODIFY_PHONE2) {
			((TextView) findViewById(R.id.mobile_ver_title)).setText("新手机验证");
		}
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.mobile_ver_bt_back:
			finish();
			break;
		case R.id.mobile_ver_bt_submit:
			verCode();// 检验验证码
			break;
		case R.id.mobile_ver_bt_send_msg:
			getVerCode();// 获取验证码
			break;
		default:
			break;
		}
	}

	/**
	 * Both phone-change steps share one send endpoint; an action outside the four constants sends
	 * nothing.
	 */
	private void getVerCode() {
		// 请求接口地址
		String url = null;
		switch (action) {
		case ACTION_FORGIVE_PSD:
			url = "https://www.app-server.example/app/firm/user/getForgetPassword";
			break;
		case ACTION_MODIFY_PHONE1:
			url = "https://www.app-server.example/app/common/sendCodeToPhone";
			break;
		case ACTION_SET_PAY_PSD:
			url = "https://www.app-server.example/app/firm/wallet/getPayPasswordCode";
			break;
		case ACTION_MODIFY_PHONE2:
			url = "https://www.app-server.example/app/common/sendCodeToPhone";
			break;
		default:
			break;
		}
		if (url != null) {
			getVerCode(url);
		}
	}

	/**
	 * Unlike sending, each action has its own check endpoint here.
	 */
	private void verCode() {
		// 请求接口地址
		String url = null;
		switch (action) {
		case ACTION_FORGIVE_PSD:
			url = "https://www.app-server.example/app/firm/user/verifyForgetPassword";
			break;
		case ACTION_MODIFY_PHONE1:
			url = "https://www.app-server.example/app/common/checkPhoneByCode";
			break;
		case ACTION_SET_PAY_PSD:
			url = "https://www.app-server.example/app/firm/wallet/verifyPayPasswordCode";
			break;
		case ACTION_MODIFY_PHONE2:
			url = "https://www.app-server.example/app/common/updatePhoneByCode";
			break;
		default:
			break;
		}
		if (url != null) {
			verVerCode(url);
		}
	}

	/**
	 * 发送手机验证码
	 * 
	 */
	private void getVerCode(String url) {
		if (phoneEt.length() != 0) {
			// The old-phone step skips the mobile format check because its field holds the masked
			// number.
			if (action != ACTION_MODIFY_PHONE1
					&& !InputChecker.isMobile(phoneEt.getText().toString())) {
				Toast.makeText(context, "请输入正确的手机号码!", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The countdown is prepared before the request so that each failure path below can
			// undo it with reset.
			countDowner.prepare();
			RequestParams params = new RequestParams(url);
			// Phone-change steps identify the user by token and send type 8; the other actions
			// send only the number.
			if (action == ACTION_MODIFY_PHONE1
					|| action == ACTION_MODIFY_PHONE2) {
				params.addBodyParameter("tokenContent", TOKEN);
				params.addBodyParameter("NewPhoneNum", phoneEt.getText()
						.toString());
				params.addBodyParameter("type", "8");
			} else {
				params.addBodyParameter("phone", phoneEt.getText().toString());
			}
			// Sending uses GET, while the check request below uses POST.
			HttpRequester.get(params, new HttpRequester.HttpCallback() {

				@Override
				public void onSuccess(String result) {
					Response response = new Gson().fromJson(result,
							Response.class);
					// A body that Gson parses to null is treated as a failed send.
					if (response == null) {
						countDowner.reset();
						Toast.makeText(context, "获取失败!", Toast.LENGTH_SHORT).show();
						return;
					}
					int type = response.getMessage();
					// Only status 2 accepted by isLogin counts as sent, which starts the
					// countdown, records the send and unlocks the submit button.
					if (isLogin(context, type) && type == 2) {
						countDowner.start();
						isGetCode = true;
						nextButton.setClickable(true);
						nextButton
								.setBackgroundResource(R.drawable.selector_red_r_button);
						Toast.makeText(context, "已发送验证码,请耐心等待接收!",
								Toast.LENGTH_SHORT).show();
					} else if (type != 0) {
						// When the first branch fails, any non-zero status resets the countdown
						// and reports failure; status 0 leaves the countdown as prepared with no
						// message.
						countDowner.reset();
						Toast.makeText(context, "获取失败!", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					// Network errors reset the countdown the same way a rejected send does.
					countDowner.reset();
					Toast.makeText(context, "网络连接错误,获取失败!",
							Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(context, "请输入手机号码!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 验证手机验证码
	 */
	private void verVerCode(String url) {
		// Submitting is refused until a send has succeeded.
		if (isGetCode) {
			// Requires exactly 11 characters in the number field and a non-empty code.
			if (phoneEt.length() == 11 && codeEt.length() != 0) {
				// The button is disabled and restyled while the request runs, and both callbacks
				// restore it before handling the result.
				nextButton.setClickable(false);
				nextButton.setBackgroundResource(R.drawable.bg_red_r_press);
				nextButton.setText("正在验证...");
				RequestParams params = new RequestParams(url);
				// The old-phone check sends token, code and type 8; the new-phone check adds the
				// new number; other actions send phone and code.
				if (action == ACTION_MODIFY_PHONE1) {
					params.addBodyParameter("tokenContent", TOKEN);
					params.addBodyParameter("securityCode", codeEt.getText()
							.toString());
					params.addBodyParameter("type", "8");
				} else if (action == ACTION_MODIFY_PHONE2) {
					params.addBodyParameter("tokenContent", TOKEN);
					params.addBodyParameter("securityCode", codeEt.getText()
							.toString());
					params.addBodyParameter("newPhoneNum", phoneEt.getText()
							.toString());
					params.addBodyParameter("type", "8");
				} else {
					params.addBodyParameter("phone", phoneEt.getText()
							.toString());
					params.addBodyParameter("code", codeEt.getText().toString());
				}
				HttpRequester.post(params, new HttpRequester.HttpCallback() {

					@Override
					public void onSuccess(String result) {
						nextButton.setClickable(true);
						nextButton
								.setBackgroundResource(R.drawable.selector_red_r_button);
						nextButton.setText("提交");
						Response response = new Gson().fromJson(result,
								Response.class);
						// A null parse, or a status that isLogin rejects, ends quietly once the
						// button is restored.
						if (response == null) {
							return;
						}
						if (!isLogin(context, response.getMessage())) {
							return;
						}
						// Statuses are 1 wrong code, 2 expired, 3 or 5 success, and 4 number
						// already registered; any other value does nothing.
						switch (response.getMessage()) {
						case 1:
							Toast.makeText(context, "验证码错误!",
									Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(context, "验证码已过期!",
									Toast.LENGTH_SHORT).show();
							break;
						case 3:
						case 5:
							verSuccess();
							break;
						case 4:
							Toast.makeText(context, "手机号已被注册!",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						nextButton.setClickable(true);
						nextButton
								.setBackgroundResource(R.drawable.selector_red_r_button);
						nextButton.setText("提交");
						Toast.makeText(context, "网络连接错误,获取失败!",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				Toast.makeText(context, "请完善信息!", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "请先发送验证码!", Toast.LENGTH_SHORT).show();
		}
	}

	// 验证成功后下一步
	private void verSuccess() {
		// Every action except the new-phone step fills this intent and starts it at the end
		// without finishing this screen.
		Intent intent = new Intent();
		switch (action) {
		case ACTION_FORGIVE_PSD:
			intent.setClass(context, ModifyPsdActivity.class);
			intent.putExtra("action", ModifyPsdActivity.ACTION_RESET);
			// The verified number is passed on because the reset request in ModifyPsdActivity
			// reads it from the phone extra.
			intent.putExtra("phone", phoneEt.getText().toString());
			break;
		case ACTION_MODIFY_PHONE1:
			// Success on the old phone relaunches this same activity in new-phone mode.
			intent.setClass(context, MobileVerActivity.class);
			intent.putExtra("action", ACTION_MODIFY_PHONE2);
			break;
		case ACTION_SET_PAY_PSD:
			intent.setClass(context, PayPsdActivity.class);
			intent.putExtra("action", PayPsdActivity.ACTION_SET_PAY_PSD_ONE);
			break;
		// Success on the new phone saves it as user_phone, which the old-phone step masks next
		// time, and broadcasts finish=true instead of starting a screen.
		case ACTION_MODIFY_PHONE2:
			Toast.makeText(context, "修改成功!", Toast.LENGTH_SHORT).show();
			putLocalData("user_phone", phoneEt.getText()
					.toString());
			Intent broadcast = new Intent("MobileVerActivity");
			broadcast.putExtra("finish", true);
			sendBroadcast(broadcast);
			return;
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		countDowner.stop();
		super.onDestroy();
	}
}
