/*
 * Shows one financing application in detail and lets the company revoke it. onCreate takes the
 * Finance passed under "bean", and getData posts its id to the server. On a success reply, setData
 * inflates the detail stub and fills it, setImage adds up to three images, and checkIsChange
 * broadcasts a refresh to the list screen if the fetched status differs from the one passed in.
 * Revoking runs a confirmation dialog, then checkPermission, then cancel. cancel posts the revoke
 * request and, on success, broadcasts a list update and closes after the user acknowledges.
 */
package com.briralin.salarybarcompany.view.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Finance;
import com.briralin.salarybarcompany.bean.Image;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.utils.ImageUtils;
import com.briralin.salarybarcompany.view.MainActivity;
import com.briralin.salarybarcompany.widget.RoundImageView;
import com.briralin.salarybarcompany.widget.dialog.MsgDialog;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 企业端-融资进度详情
 */
public class FinanceDetail1Activity extends BaseActivity{

	/**
	 * Finance received from the previous screen; its id is sent by both requests and its status is
	 * compared with the fetched copy.
	 */
	private Finance bean;
	private Button button;
	private View empty;
	private View progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_detail1);

		// getData dereferences bean straight away, so the caller must supply this extra.
		bean = (Finance) getIntent().getSerializableExtra("bean");
		button = (Button) findViewById(R.id.financing_detail_bt_cancel);
		progressBar = findViewById(R.id.progressbar);
		empty = findViewById(R.id.empty);
		
		getData();

	}

	private void getData(){
		
		// Both callbacks hide the progress bar again, whatever the outcome.
		progressBar.setVisibility(View.VISIBLE);
		
		RequestParams params = new RequestParams("https://www.finance-host.example/app/staff/financing/getFinancing");
		params.addBodyParameter("tokenContent", TOKEN);
		params.addBodyParameter("financingId", bean.getFcId());	
		HttpRequester.post(params, new HttpRequester.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				Finance response = new Gson().fromJson(result, Finance.class);
				// The empty view is shown when parsing yields null, when isLogin rejects the
				// message, or when the message is not 1.
				if(response != null &&  isLogin(context,response.getMessage())){
					if(response.getMessage() == 1){
						empty.setVisibility(View.GONE);
						setData(response.getFinancing());
						checkIsChange(response.getFinancing());
					}else {
						empty.setVisibility(View.VISIBLE);
					}
				}else {
					empty.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				progressBar.setVisibility(View.GONE);
				empty.setVisibility(View.VISIBLE);
			}
		});
		
	}
	
	// 用已获取的详细数据 比较传进来的相同状态的数据是否一致
	private void checkIsChange(Finance newBean){
		
		// 详细数据和传进来的数据有变化  
		// 使用传入进行 都会进来 这里判断是否需要刷新上个页面
		if(!newBean.getFcStatus().equals(bean.getFcStatus())){
			// 刷新上个界面
			Intent intent = new Intent(MainActivity.class.getSimpleName());
			// Restricting the broadcast to this package keeps it to this app's own receivers.
			intent.setPackage(getPackageName());
			intent.putExtra("finance", true);
			intent.putExtra("list", 1);		// 核定为第一个表
			// Falls back to -1 when the caller passed no index.
			intent.putExtra("index", getIntent().getIntExtra("index", -1));
			// The fresh Finance is sent so the receiver can replace the entry at that index.
			intent.putExtra("bean", newBean);
			sendBroadcast(intent);
		}
		
	}
	
	
	private void setData(Finance bean){
		
		// The ViewStub can be inflated only once; this is reached once per activity because
		// getData runs only from onCreate.
		if(bean != null){
			// 展示详细信息界面
			((ViewStub)findViewById(R.id.viewstub)).inflate();
			
			((TextView) findViewById(R.id.financing_detail_title)).setText(bean.getFcType().equals("1")?"信用融资":"抵押融资");
			((TextView) findViewById(R.id.financing_detail_name)).setText(bean.getFcName());
			((TextView) findViewById(R.id.financing_detail_tv1)).setText(bean.getFcMoney());
			((TextView) findViewById(R.id.financing_detail_tv2)).setText(bean.getFcPeriods());
			((TextView) findViewById(R.id.financing_detail_tv3)).setText(bean.getFcAnnualInterestRate()); 
			((TextView) findViewById(R.id.financing_detail_tv4)).setText(bean.getFcPaymentMethod().equals("1") ?"先息后本":"等额本金"); 
			((TextView) findViewById(R.id.financing_detail_tv5)).setText(bean.getFcPeriods());
			((TextView) findViewById(R.id.financing_detail_tv6)).setText(bean.getFcContent());
			
			// setImage does nothing unless the type is "2", the mortgage case in the title mapping
			// above.
			setImage(bean);
		}
		
	}
	
	// 抵押融资展示图片
	private void setImage(Finance bean){
		
		if(bean.getFcType().equals("2")){
			// 展示图片
			findViewById(R.id.financing_detail_tv7).setVisibility(View.VISIBLE);
			findViewById(R.id.financing_detail_img_layout).setVisibility(View.VISIBLE);
			
			final RoundImageView roundImageView = (RoundImageView) findViewById(R.id.financing_detail_im1);
			final RoundImageView roundImageView2 = (RoundImageView) findViewById(R.id.financing_detail_im2);
			final RoundImageView roundImageView3 = (RoundImageView) findViewById(R.id.financing_detail_im3);
			
			List<Image> urls = bean.getFinancingImages();
			// Each URL starts as the bare host base and gets a picture path appended only if that
			// image exists.
			String url1 = "https://www.finance-host.example/";
			String url2 = "https://www.finance-host.example/";
			String url3 = "https://www.finance-host.example/";
			
			// With two images, url1 and url2 get paths and url3 stays the bare base; with none, no
			// click listeners are set but all three views still load the base URL.
			if(urls != null && urls.size() != 0){
				url1 += urls.get(0).getFiPic();
				if (urls.size() > 1) url2 += urls.get(1).getFiPic();
				if (urls.size() > 2) url3 += urls.get(2).getFiPic();
				
				roundImageView.setOnClickListener(new ImageClick(url1));
				roundImageView2.setOnClickListener(new ImageClick(url2));
				roundImageView3.setOnClickListener(new ImageClick(url3));
			}
			
			ImageUtils.loadNetWorkImage(url1,roundImageView,false,120,120);
			ImageUtils.loadNetWorkImage(url2,roundImageView2,false,120,120);
			ImageUtils.loadNetWorkImage(url3,roundImageView3,false,120,120);
			
		}
		
	}
	
	/**
	 * Dispatches on the clicked view's id: back finishes the screen, cancel starts the revoke
	 * flow, and other ids are ignored.
	 */
	public void click(View view){
		
		switch (view.getId()) {
		
			case R.id.financing_detail_title_bt_back: // 标题栏返回
				
				finish();
				
				break;
			case R.id.financing_detail_bt_cancel: // 撤销融资
				
				cancelFinance();
				
				break;
			default:
				break;
		}
		
	}
	

	// 撤销融资事件
	private void cancelFinance(){
		
		new MsgDialog(context, "撤消后将停止融资进度,确定进行此操作?").
				setclickListener(new MsgDialog.MsgDialogClick() {
					@Override
					public void buttonClick(boolean bt) {
						// Only the confirming button (true) goes on to the permission check.
						if(bt){
							checkPermission();
						}
					}
				}).showDialog();
		
	}
	
	
	private void checkPermission(){
		
		// When the PERMISSION flag is false, the check with code "7" is run first, and cancel runs
		// only if it is granted.
		if(!PERMISSION){
			checkPermission(context, "7", new OnPermissionCheckResult() {
				@Override
				public void onCheck(boolean permission) {
					if(permission){
						cancel();
					}
				}
			});
		}else {
			cancel();
		}
		
	}
	
	private void cancel(){
		
		// The button is disabled while the request is pending so repeated taps do not resubmit.
		button.setClickable(false);
		button.setBackgroundResource(R.drawable.bg_red_r_press);
		button.setText("正在撤销...");
		
		RequestParams params = new RequestParams("https://www.finance-host.example/app/firm/financing/repealApplyforFinancing");
		params.addBodyParameter("tokenContent", TOKEN);
		params.addBodyParameter("financingId", bean.getFcId());	
		HttpRequester.post(params, new HttpRequester.HttpCallback() {
			
			@Override
			public void onSuccess(String result) {
				
				// The button is restored before parsing, so it recovers on every success reply,
				// including failure messages.
				button.setClickable(true);
				button.setBackgroundResource(R.drawable.selector_red_r_button);
				button.setText("撤销融资");
				
				Response response = new Gson().fromJson(result, Response.class);
				int res = response.getMessage();
				if(isLogin(context,res) && res == 1){
					// Tells the list screen to update before the confirmation dialog is shown.
					sendBroadcast();
					new MsgDialog(context, "已撤销该融资,在相应列表中可查看记录!").
					setclickListener(new MsgDialog.MsgDialogClick() {
						@Override
						public void buttonClick(boolean bt) {
							// Either dialog button closes the screen.
							finish();
						}
					}).showDialog();
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				button.setClickable(true);
				button.setBackgroundResource(R.drawable.selector_red_r_button);
				button.setText("撤销融资");
				Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	// 发送广播 更新前一个页面 
	private void sendBroadcast(){
		// Uses the "action" extra (1) to mark a revocation, unlike checkIsChange, which sends the
		// "finance" extra with the updated bean.
		Intent intent = new Intent("MainActivity");
		intent.setPackage(getPackageName());
		intent.putExtra("action", 1);
		intent.putExtra("list", 1);
		intent.putExtra("index", getIntent().getIntExtra("index", -1));
		sendBroadcast(intent);
	}
	
	/**
	 * Each listener keeps the full URL for its own image view and opens it full screen when
	 * tapped.
	 */
	private class ImageClick implements View.OnClickListener{

		private String url;
		
		public ImageClick(String url){
			this.url = url;
		}
		
		@Override
		public void onClick(View v) {
			ImageUtils.showImageFullScreen(context, url,null);
		}
		
	}
	
}
