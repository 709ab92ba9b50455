/*
 * Collects a financing application and posts it to the applyforFinancing endpoint. The fields are
 * title, amounts, interest rate, description, period and repayment method. onCreate turns the
 * "pickType" extra into strType: "1" for "信用", which hides the image section, or "2" for "抵押".
 * click hides the keyboard, then either opens wheel pickers that set strPeriods and
 * strPaymentMethod, or records in imageMode which of three image slots to fill and opens the image
 * selector; onActivityResult stores the returned path in that slot. submit validates the input
 * and, for "2", requires all three images, writes scaled copies to the cache directory and sends
 * them encoded. After a successful reply it deletes those copies, broadcasts and finishes.
 */
package com.briralin.salarybarcompany.view.finance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.utils.ImageUtils;
import com.briralin.salarybarcompany.utils.Utils;
import com.briralin.salarybarcompany.widget.windows.WheelWindows;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.http.RequestParams;

public class CreditFinanceActivity extends BaseActivity {
	private EditText etTitle;
	private EditText etMoney;
	private EditText etMinMoney;
	private EditText etMaxMoney;
	private EditText eConcent;
	private EditText etAnnualInterestRate;
	private Button nextButton;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private WheelWindows wheelWindows;
	/**
	 * Defaults equal the first period entry ("3") and picker index 0 of the repayment method
	 * ("1"), so submit sends valid codes even if neither picker is opened.
	 */
	private String strPeriods = "3";
	private String strPaymentMethod = "1";
	/**
	 * Stays empty when the extra matches neither literal; submit then asks for no images and sends
	 * an empty fcType.
	 */
	private String strType = "";
	/**
	 * Paths returned by the image selector; scaleImage later overwrites them with the paths of the
	 * scaled copies.
	 */
	private String imagePath1;
	private String imagePath2;
	private String imagePath3;
	/**
	 * Cache paths of the scaled copies, set only by scaleImage and deleted after a successful
	 * submit.
	 */
	private String deletePath1;
	private String deletePath2;
	private String deletePath3;
	/**
	 * Slot 1 to 3 that the next selector result fills; while it is still 0, onActivityResult
	 * matches no case and drops the result.
	 */
	private int imageMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_finance);
		String type = getIntent().getStringExtra("pickType");
		// A missing or unknown extra leaves strType empty and the full layout, image section
		// included, visible.
		if("信用".equals(type)){
			strType = "1";
			findViewById(R.id.textView).setVisibility(View.GONE);
			findViewById(R.id.linearLayout_img).setVisibility(View.GONE);
			((TextView) findViewById(R.id.textView_title)).setText("信用融资");
		}else if("抵押".equals(type)){
			strType = "2";
		}
		initView();
	}

	private void initView() {
		imageView1 = (ImageView) findViewById(R.id.firm_ver_img1);
		imageView2 = (ImageView) findViewById(R.id.firm_ver_img2);
		imageView3 = (ImageView) findViewById(R.id.firm_ver_img3);
		etTitle = (EditText) findViewById(R.id.et1);
		etMoney = (EditText) findViewById(R.id.et2);
		etMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//允许输入小数
		etMinMoney = (EditText) findViewById(R.id.et3);
		etMinMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etMaxMoney = (EditText) findViewById(R.id.et4);
		etMaxMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		eConcent = (EditText) findViewById(R.id.et8);
		etAnnualInterestRate = (EditText) findViewById(R.id.et6);
		etAnnualInterestRate.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		nextButton = (Button) findViewById(R.id.bt_submit);
	}

	public void click(View v) {
		InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(v.getWindowToken(),0);
		// A new picker is built on every click, so each case attaches its own data and listener
		// with nothing left over from the other picker.
		wheelWindows = new WheelWindows(context);
		wheelWindows.init(1);
		switch (v.getId()) {
			case R.id.bt_back:
				finish();
				break;
			case R.id.linearLayout_periods:
				String[] strArryPeriods = new String[]{"3", "6", "9", "12", "15", "18", "21", "24"};
				wheelWindows.setData(0, strArryPeriods);
				wheelWindows.setOnPickerListener(new WheelWindows.onPickerListener() {
					@Override
					public void pickerSelect(int[] index, String[] values) {
						strPeriods = values[0];
						((TextView) findViewById(R.id.tv5)).setText(strPeriods);
					}
				});
				wheelWindows.show();
				break;
			case R.id.linearLayout_method:
				String[] strArryMethod = new String[]{"先息后本", "等额本金"};
				wheelWindows.setData(0, strArryMethod);
				wheelWindows.setOnPickerListener(new WheelWindows.onPickerListener() {
					@Override
					public void pickerSelect(int[] index, String[] values) {
						// Maps picker position to the server code: index 0 ("先息后本") sends "1",
						// index 1 ("等额本金") sends "2".
						strPaymentMethod = index[0] == 0 ? "1" : "2";
						((TextView) findViewById(R.id.tv7)).setText(values[0]);
					}
				});
				wheelWindows.show();
				break;
			case R.id.firm_ver_img1:
				imageMode = 1;
				ImageUtils.openImageSelector(context, true, false);
				break;

			case R.id.firm_ver_img2:
				imageMode = 2;
				ImageUtils.openImageSelector(context, true, false);
				break;

			case R.id.firm_ver_img3:
				imageMode = 3;
				ImageUtils.openImageSelector(context, true, false);
				break;

			case R.id.bt_submit:
				submit();
				break;

			default:
				ImageUtils.openImageSelector(context, true, false);
				break;
		}
	}

	private void submit() {
		// length() counts characters, so a field holding only spaces passes this check.
		if( etTitle.length() == 0 || etMoney.length() == 0 || etMinMoney.length() == 0 || etMaxMoney.length() == 0 || etAnnualInterestRate.length() == 0 || eConcent.length() == 0){
			Toast.makeText(context,"请完善所有信息!",Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Only parsing and an upper bound are checked: "12.5" and "100" pass because the test
			// is strictly greater, while "150" and "abc" are rejected.
			if( Float.parseFloat(etAnnualInterestRate.getText().toString()) > 100 ){
				Utils.showToast(context,"请输入正确的利率!");
				return;
			}
		} catch (NumberFormatException e) {
			Utils.showToast(context,"请输入正确的利率!");
			return;
		}
		// Posted to a Handler created here, so the body runs on this thread's looper after the
		// click handler returns, not inline.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Disables the button so a second tap can't send a duplicate request; the
				// missing-image, success and error paths below re-enable it.
				changeViewState(false);
				RequestParams params = new RequestParams("https://api.example/app/firm/financing/applyforFinancing");
				params.addBodyParameter("tokenContent",TOKEN);
				params.addBodyParameter("fcName",etTitle.getText().toString());
				params.addBodyParameter("fcContent", eConcent.getText().toString());
				params.addBodyParameter("fcMoney", etMoney.getText().toString());
				params.addBodyParameter("fcLowMoney",etMinMoney.getText().toString());
				params.addBodyParameter("fcHighMoney", etMaxMoney.getText().toString());
				params.addBodyParameter("fcPeriods", strPeriods);
				params.addBodyParameter("fcType", strType);
				params.addBodyParameter("fcContent", eConcent.getText().toString());
				params.addBodyParameter("fcPaymentMethod", strPaymentMethod);
				params.addBodyParameter("fcAnnualInterestRate", etAnnualInterestRate.getText().toString());
				if("2".equals(strType)){//抵押融资需要上传图片
					if(imagePath1 == null || imagePath2 == null || imagePath3 == null){
						changeViewState(true);
						Utils.showToast(context,"请添加图片");
						return;
					}
					ArrayList<String> picType = new ArrayList<>();
					// Extension after the last dot, e.g. "/sdcard/DCIM/a.jpg" gives "jpg". A path
					// with no dot yields the whole path, since lastIndexOf returns -1 and
					// substring starts at 0.
					picType.add(imagePath1.substring(imagePath1.lastIndexOf(".")+1,imagePath1.length()));
					picType.add(imagePath2.substring(imagePath2.lastIndexOf(".")+1,imagePath2.length()));
					picType.add(imagePath3.substring(imagePath3.lastIndexOf(".")+1,imagePath3.length()));
					// Replaces imagePath1..3 with the scaled copies, so the bytes encoded below
					// come from those copies and not from the originals.
					scaleImage();
					ArrayList<String> pic = new ArrayList<>();
					pic.add(ImageUtils.encode(ImageUtils.getHeadByte(imagePath1)));
					pic.add(ImageUtils.encode(ImageUtils.getHeadByte(imagePath2)));
					pic.add(ImageUtils.encode(ImageUtils.getHeadByte(imagePath3)));
					// Both lists are sent as JSON array strings in the same slot order, so picType
					// entry i describes pic entry i.
					params.addBodyParameter("picType",new JSONArray(picType).toString());
					params.addBodyParameter("pic",new JSONArray(pic).toString());
				}

				HttpRequester.post(params, new HttpRequester.HttpCallback() {
					@Override
					public void onSuccess(String result) {
						changeViewState(true);
						Response response = new Gson().fromJson(result, Response.class);
						int message = response.getMessage();
						// isLogin is inherited from BaseActivity; when it returns false the
						// handler stops here without finishing.
						if(!isLogin(context,message)){
							return;
						}
						// Server message 1 means no permission: the screen closes without deleting
						// copies or broadcasting.
						if(message == 1){
							Utils.showToast(context,"无此权限");
							finish();
							return;
						}
						// Only the "2" path ran scaleImage, so only then are deletePath1..3 set.
						if("2".equals(strType)){//抵押融资
							//删除本地图片
							new File(deletePath1).delete();
							new File(deletePath2).delete();
							new File(deletePath3).delete();
						}
						sendBroadcast();
						finish();
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						changeViewState(true);
						Toast.makeText(context,"提交失败,网络连接错误!",Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	private void sendBroadcast(){
		// Sent only after a successful submission: one broadcast uses the action
		// "ApplyFinanceActivity" with finish=true, the other uses "MainActivity" with action=1 and
		// list=1.
		Intent intent = new Intent("ApplyFinanceActivity");
		intent.putExtra("finish",true);
		Intent intent1 = new Intent("MainActivity");
		intent1.putExtra("action",1);
		intent1.putExtra("list",1);
		sendBroadcast(intent);
		sendBroadcast(intent1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored, leaving the current slot and its preview unchanged.
		if(data != null){
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// All three slots share this handler and are told apart only by imageMode,
					// which click set before opening the selector.
					String path = data.getStringExtra("RESULT_IMAGE_PATH");
					if(path == null){
						return;
					}
					switch (imageMode){
						case 1:
							// Stores the path in imagePath1 inside the call, then shows a copy
							// scaled with the 120,120 arguments as the preview.
							imageView1.setImageBitmap(ImageUtils.scaleBitmap(imagePath1 = path,120,120));
							break;
						case 2:
							imageView2.setImageBitmap(ImageUtils.scaleBitmap(imagePath2 = path,120,120));
							break;
						case 3:
							imageView3.setImageBitmap(ImageUtils.scaleBitmap(imagePath3 = path,120,120));
							break;
					}
				}
			});
		}
	}

	private void scaleImage(){
		File file1 = new File(imagePath1);
		File file2 = new File(imagePath2);
		File file3 = new File(imagePath3);
		// Copies keep the original file name inside the app cache directory, e.g.
		// ".../DCIM/IMG_1.jpg" becomes "<cacheDir>/IMG_1.jpg".
		String parent = getCacheDir().toString();
		// The value returned by saveBitmap becomes the new imagePath, while deletePath keeps the
		// target path for cleanup after success.
		imagePath1 = ImageUtils.saveBitmap(ImageUtils.scaleBitmap(imagePath1,720,720),deletePath1 = parent+File.separator+file1.getName());
		imagePath2 = ImageUtils.saveBitmap(ImageUtils.scaleBitmap(imagePath2,720,720),deletePath2 = parent+File.separator+file2.getName());
		imagePath3 = ImageUtils.saveBitmap(ImageUtils.scaleBitmap(imagePath3,720,720),deletePath3 = parent+File.separator+file3.getName());
	}

	/**
	 * true restores the clickable idle button; false shows the pressed background and in-progress
	 * text while a request is pending.
	 */
	private void changeViewState(boolean isFinish){
		if( isFinish ){
			nextButton.setClickable(true);
			nextButton.setBackgroundResource(R.drawable.selector_red_r_button);
			nextButton.setText("提交");
		}else{
			nextButton.setClickable(false);
			nextButton.setBackgroundResource(R.drawable.bg_red_r_press);
			nextButton.setText("正在提交...");
		}
	}
}
