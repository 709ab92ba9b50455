/*
 * Shows a paged, pull-to-refresh list of financing projects fetched from the server, filtered by
 * the status code set through setListMode. getData requests ten items per page and fills the
 * adapter, and checkIsEmpty then chooses between the list, an empty view and an empty-state
 * button. Tapping that button checks the firm's verification state, refreshing it from the server
 * when needed. It then checks the apply permission before opening the apply screen or offering
 * verification. setListMode has to be called before the first load, because every request sends
 * the mode as its status.
 */
package com.briralin.salarybarcompany.fragment.finance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.adapter.finance.FinanceListAdapter;
import com.briralin.salarybarcompany.bean.Finance;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.fragment.user.MyFragment;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.view.MainActivity;
import com.briralin.salarybarcompany.view.finance.ApplyFinanceActivity;
import com.briralin.salarybarcompany.view.firm.FirmVerActivity;
import com.briralin.salarybarcompany.view.firm.FirmVerWaitActivity;
import com.briralin.salarybarcompany.widget.MyLinearLayoutManager;
import com.briralin.salarybarcompany.widget.dialog.MsgDialog;
import com.briralin.salarybarcompany.widget.dialog.TipsDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.xutils.http.RequestParams;

public class FinanceListFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener {
	/**
	 * Sent as the "status" parameter; in checkIsEmpty, mode 1 shows the empty button and every
	 * other mode shows the plain empty view.
	 */
	private    int listMode;
	private PullToRefreshScrollView scrollView;
	private RecyclerView recyclerView;
	private FinanceListAdapter adapter;
	private ProgressBar progressBar;
	private View emptyView;
	/**
	 * Last requested page number, 1-based: reset to 1 on a clearing load, incremented on an
	 * appending load, and decremented again if an appending load fails.
	 */
	private int pageNum;
	private boolean isInit;
	private Button emptyButton;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.refresh_recylerview,null);
		emptyButton = (Button) v.findViewById(R.id.recylerview_emptybutton);
		emptyButton.setOnClickListener(this);
		emptyView=v.findViewById(R.id.recylerview_emptyview);
		progressBar= (ProgressBar) v.findViewById(R.id.recylerview_progressbar);
		scrollView= (PullToRefreshScrollView) v.findViewById(R.id.recylerview_scrollerview);
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(this);
		recyclerView= (RecyclerView) v.findViewById(R.id.recylerview);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
		recyclerView.setAdapter(adapter=new FinanceListAdapter(getActivity()));
		return v;
	}
	/**
	 * Starts the first load 500 ms later with isClear false; pageNum starts at 0, so the increment
	 * asks for page 1. The flag is set at once, so calls made during the delay do not queue a
	 * second load.
	 */
	public void checkIsInit(){
		if (!isInit){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getData(false);
				}
			},500);
			isInit=true;
		}
	}
	/**
	 * Replaces the item at index: the new data is inserted at index, which pushes the old item to
	 * index+1, and that one is removed. For index 2 the old item moves to 3 and is dropped.
	 */
	public void refreshData(int index, Finance data){
		adapter.add(index,data);
		adapter.remove(index+1);
	}
	//获取融资项目列表方法
	public void getData(final boolean isClear){
		// A clearing load restarts at page 1, while an appending load asks for the next page;
		// after page 2 is loaded, a pull-up asks for page 3.
		if (isClear){
			pageNum=1;
		}else{
			pageNum++;
		}
		progressBar.setVisibility(View.VISIBLE);
		RequestParams params=new RequestParams("https://www.company-server.example/app/firm/financing/getFinancing");
		params.addBodyParameter("tokenContent",BaseActivity.TOKEN);
		params.addBodyParameter("status", "" + listMode);
		params.addBodyParameter("pageNum",""+pageNum);
		params.addBodyParameter("pageSize","10");
		HttpRequester.get(params, new HttpRequester.HttpCallback() {
			@Override
			public void onSuccess(String result) {
				// When the page info is missing the adapter is left unchanged, but the refresh
				// indicator and progress bar are still reset below.
				Finance finance=new Gson().fromJson(result,Finance.class).getPageInfo();
				if (finance!=null)
				    adapter.addAll(finance.getList(),isClear);
				scrollView.onRefreshComplete();
				progressBar.setVisibility(View.GONE);
				checkIsEmpty();
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(getActivity(),"网络连接错误!",Toast.LENGTH_SHORT).show();
				// Only an appending load rolls back, so a failed request for page 3 leaves pageNum
				// at 2 and the next pull-up retries page 3; a clearing load already set it to 1.
				if (!isClear) pageNum--;
				scrollView.onRefreshComplete();
				progressBar.setVisibility(View.GONE);
				checkIsEmpty();
			}
		});
	}
	/**
	 * An empty adapter shows the control that matches listMode. A non-empty one hides the button
	 * if it is visible, and otherwise the empty view.
	 */
	private void checkIsEmpty(){
		if (adapter.getItemCount()==0){
			if (listMode==1){
				emptyButton.setVisibility(View.VISIBLE);
			}else
			    emptyView.setVisibility(View.VISIBLE);
		}else{
			if (emptyButton.getVisibility()==View.VISIBLE)
			    emptyButton.setVisibility(View.GONE);
			else if (emptyView.getVisibility()==View.VISIBLE)
				emptyView.setVisibility(View.GONE);
		}
	}
	public void remove(int index){
		adapter.remove(index);
		checkIsEmpty();
	}
	@Override
	public void onClick(View v) {
		checkVerState();
	}
	/**
	 * State 3 read from the MyFragment at tab index 2 goes straight to the permission check. Any
	 * other state first asks the server, showing a wait dialog while the request runs.
	 */
	private void checkVerState(){
		final MyFragment myFragment= (MyFragment) ((MainActivity)getActivity()).getFragment(2);
		if(myFragment.getVerState()==3){
			checkApplyFinancePermission();
		}else {
			final TipsDialog tipsDialog= new TipsDialog(getActivity(), "请稍等...");
			tipsDialog.show();
			RequestParams param=new RequestParams("https://www.company-server.example/app/firm/firm/isAttestation");
			param.addBodyParameter("tokenContent",BaseActivity.TOKEN);
			HttpRequester.get(param, new HttpRequester.HttpCallback() {
				@Override
				public void onSuccess(String result) {
					tipsDialog.dismiss();
					Response response=new Gson().fromJson(result,Response.class);
					// Goes on only when the reply parses and BaseActivity.isLogin accepts its
					// message. The message is stored on MyFragment, and
					// checkApplyFinancePermission then reads the state from MyFragment again.
					if (response!=null&&BaseActivity.isLogin(getActivity(),response.getMessage())){
						myFragment.setLeveInfo(response.getMessage()+"","0");
						checkApplyFinancePermission();
					}
				}
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					tipsDialog.dismiss();
					Toast.makeText(getActivity(),"网络连接错误,获取认证状态失败!",Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	private void checkApplyFinancePermission(){
		final Intent intent=new Intent();
		final MyFragment myFragment= (MyFragment) ((MainActivity)getActivity()).getFragment(2);
		final int verState=myFragment.getVerState();
		// State 3 opens the apply screen, after permission check "7" unless
		// BaseActivity.PERMISSION is already set; state 0 only shows a toast; any other state asks
		// whether to go to verification.
		if(verState==3) {
			intent.setClass(getActivity(),ApplyFinanceActivity.class);
			if (!BaseActivity.PERMISSION){
				BaseActivity.checkPermission(getActivity(), "7",new BaseActivity.OnPermissionCheckResult() {
					@Override
					public void onCheck(boolean permission) {
						if (permission) {
							startActivity(intent);
					}       }
				});
			}else
			    startActivity(intent);
		}else if (verState==0){
			//如果获取不到state
			Toast.makeText(getActivity(),"未成功获取企业认证信息,重启可重新获取!",Toast.LENGTH_SHORT).show();
		}else {
			MsgDialog dialog=new MsgDialog(getActivity(),"您尚未通过企业认证,是否前往认证?");
			dialog.setclickListener(new MsgDialog.MsgDialogClick() {
				@Override
				public void buttonClick(boolean bt) {
					if (bt){
						// After the user confirms and firmVer reports permission, state 2 opens
						// FirmVerActivity with "info" set to true. State 1 opens
						// FirmVerWaitActivity with a message, and any other state opens
						// FirmVerActivity without extras.
						myFragment.firmVer(new BaseActivity.OnPermissionCheckResult() {
							@Override
							public void onCheck(boolean permission) {
								if (permission) {
									intent.setClass(getActivity(),FirmVerActivity.class);
									if (verState==2){
										intent.putExtra("info",true);
									}else if(verState==1){
										intent.setClass(getActivity(),FirmVerWaitActivity.class);
										intent.putExtra("text","您的认证信息正在审核中，通过后方可发布融资项目！");
									}
									startActivity(intent);
								}
							}
						});
					}
				}
			}).showDialog();
		}
	}
/**
 * Takes effect on the next getData and checkIsEmpty call; rows already loaded are not reloaded.
 */
public void setListMode(int listMode){
	this.listMode=listMode;
}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pulling down reloads from page 1 and replaces the list.
		getData(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pulling up appends the next page.
		getData(false);
	}


}
