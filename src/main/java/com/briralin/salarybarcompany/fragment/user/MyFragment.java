/*
 * Builds the company profile screen, showing the stored firm name and logo, the verification state
 * and score, and one row per destination. Tapping a row either starts an activity directly or
 * first asks BaseActivity.checkPermission with a code, starting the screen only when its callback
 * reports true. The level row depends on verState, which setLeveInfo parses from a string; until
 * it is 3 it is re-fetched from the server before toLever picks the screen. Tapping the head opens
 * a view/edit menu; a picked image comes back through onActivityResult and is uploaded, after
 * which the stored firm_logo value is replaced and reloaded.
 */
package com.briralin.salarybarcompany.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.utils.ImageUtils;
import com.briralin.salarybarcompany.view.SettingActivity;
import com.briralin.salarybarcompany.view.finance.RepaymentRecActivity;
import com.briralin.salarybarcompany.view.firm.FirmVerActivity;
import com.briralin.salarybarcompany.view.firm.FirmVerWaitActivity;
import com.briralin.salarybarcompany.view.firm.LeverActivity;
import com.briralin.salarybarcompany.view.firm.MyStaffActivity;
import com.briralin.salarybarcompany.view.salary.SalaryActivity;
import com.briralin.salarybarcompany.view.user.MyInfoActivity;
import com.briralin.salarybarcompany.view.wallet.MyWalletActivity;
import com.briralin.salarybarcompany.widget.RoundImageView;
import com.briralin.salarybarcompany.widget.dialog.TipsDialog;
import com.briralin.salarybarcompany.widget.windows.ButtomListMenu;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

/**
 * 我的界面
 *
 */

public class MyFragment extends Fragment implements View.OnClickListener,ButtomListMenu.OnListMenuClick {
    /**
     * Values used by the switches below are 1 under review, 2 rejected, 3 verified and 4 not
     * verified; the initial 0 matches no case and keeps the level layout untouched.
     */
    private int verState;//认证状态
    /**
     * Shown in the level text only when the state is 3, and passed back unchanged whenever the
     * state is refreshed.
     */
    private String score="0";
    private ProgressBar progressBar;
    private TextView lever,noVer;
    private View ver,leverLayout;
    private RoundImageView headIV;
    private TextView nameTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my,null);
        initView(view);
        return view;
    }


    private void initView(View view){
        leverLayout = view.findViewById(R.id.my_lever);
        noVer = (TextView) view.findViewById(R.id.my_tv_no_ver);
        lever = (TextView) view.findViewById(R.id.my_tv_lever);
        ver = view.findViewById(R.id.my_layout_lever);

        // Must run after the four views above are found, because setLeveInfo writes to them; with
        // the defaults "0" and "0" it only stores the score and matches no case.
        setLeveInfo(verState+"",score+"");

        progressBar = (ProgressBar) view.findViewById(R.id.my_prgressbar);
        nameTv = (TextView) view.findViewById(R.id.my_name);
        nameTv.setText(BaseActivity.getLocalData("firm_name","工资条"));
        headIV = (RoundImageView) view.findViewById(R.id.my_head);
        headIV.setType(RoundImageView.TYPE_CIRCLE);

        // Each of these ids gets this fragment as its listener, and onClick dispatches on the id.
        int[] bt ={R.id.my_head,R.id.my_lever,R.id.my_my_staff,R.id.my_send_salary,R.id.my_info,R.id.my_wallet,R.id.my_setting,R.id.my_repayment_rec};
        for(int b : bt){
            view.findViewById(b).setOnClickListener(this);
        }
        setHeadImg();
    }


    @Override
    public void onClick(View v) {
        // Stays null for the cases that navigate on their own, so the start at the end is skipped
        // for them.
        Class c = null;
        Intent intent = new Intent();
        switch (v.getId()){
            //个人信息
            case R.id.my_info:
                c = MyInfoActivity.class;
                break;
            //我的员工
            case R.id.my_my_staff:
                c = MyStaffActivity.class;
                break;
            //我的等级
            case R.id.my_lever:
                // Returns because checkVerState navigates itself, possibly after a network round
                // trip.
                checkVerState();
                return;
            //工资支付
            case R.id.my_send_salary:
                toSalary();
                return;
            case R.id.my_wallet://钱包
                toWallet();
                return;
            case R.id.my_setting://设置
                c = SettingActivity.class;
                break;
            case R.id.my_repayment_rec://回款记录
                toRepaymentRec();
                break;
            case R.id.my_head:
                ButtomListMenu buttomListMenu = new ButtomListMenu(getActivity());
                buttomListMenu.addItem(new String[]{"查看", "修改"}).setOnListMenuClick(this).show();
                break;
        }

        if(c!=null){
            intent.setClass(getActivity(),c);
            startActivity(intent);
        }
    }

    //检查认证状态
    private void checkVerState(){
        // Only state 3 is treated as final; any other state is asked from the server on every tap,
        // so a review that has since passed is picked up.
        if(verState!=3){
            final TipsDialog tipsDialog = new TipsDialog(getActivity(),"请稍等...");
            tipsDialog.show();
            RequestParams p = new RequestParams("https://www.app-server.example/app/firm/firm/isAttestation");
            p.addBodyParameter("tokenContent",BaseActivity.TOKEN);
            HttpRequester.get(p, new HttpRequester.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    tipsDialog.dismiss();
                    Response response = new Gson().fromJson(result,Response.class);
                    // The message carries the state as text, and it must be numeric because
                    // setLeveInfo parses it with Integer.parseInt.
                    if(response!=null&&BaseActivity.isLogin(getActivity(),response.getMessage())){
                        //公司认证状态
                        setLeveInfo(response.getMessage()+"",score);

                        // toLever reads verState, which setLeveInfo has just replaced with the
                        // server value.
                        toLever();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    tipsDialog.dismiss();
                    Toast.makeText(getActivity(),"网络连接错误,获取认证状态失败!",Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            toLever();
        }
    }

    public void toLever(){
        Class c = null;
        Intent intent = new Intent();
        // States 2 and 4 both go to firmVer with a null callback so it builds its own starter;
        // state 0 matches nothing and starts no screen.
        switch (verState){
            case 1://正在审核
                c = FirmVerWaitActivity.class;
                intent.putExtra("text","您已提交认证，正在审核中，请耐心等待！");
                break;
            case 2://审核不通过
                firmVer(null);
                return;
            case 3://认证通过
                c = LeverActivity.class;
                break;
            case 4://未认证
                firmVer(null);
                return;
        }

        if(c!=null){
            intent.setClass(getActivity(),c);
            startActivity(intent);
        }
    }

    private void toRepaymentRec(){
        final Intent intent = new Intent(getActivity(), RepaymentRecActivity.class);
        if (!BaseActivity.PERMISSION) {
            // When PERMISSION is already true the screen starts at once; otherwise it starts only
            // if the check reports true, and false leaves the user where they are.
            BaseActivity.checkPermission(getActivity(), "7", new BaseActivity.OnPermissionCheckResult() {
                @Override
                public void onCheck(boolean permission) {
                    if (permission) {
                        startActivity(intent);
                    }
                }
            });
        } else {
            startActivity(intent);
        }
    }

    private void toSalary(){
        final Intent intent = new Intent(getActivity(), SalaryActivity.class);
        if (!BaseActivity.PERMISSION) {
            BaseActivity.checkPermission(getActivity(), "4", new BaseActivity.OnPermissionCheckResult() {
                @Override
                public void onCheck(boolean permission) {
                    if (permission) {
                        startActivity(intent);
                    }
                }
            });
        } else {
            startActivity(intent);
        }
    }

    private void toWallet(){
        final Intent intent = new Intent(getActivity(), MyWalletActivity.class);
        if (!BaseActivity.PERMISSION) {
            BaseActivity.checkPermission(getActivity(), "6", new BaseActivity.OnPermissionCheckResult() {
                @Override
                public void onCheck(boolean permission) {
                    if (permission) {
                        startActivity(intent);
                    }
                }
            });
        } else {
            startActivity(intent);
        }
    }

    //企业认证或编辑
    public void firmVer(BaseActivity.OnPermissionCheckResult result){
        final Intent intent = new Intent(getActivity(),FirmVerActivity.class);
        // Only the rejected state adds the info flag to the verification screen.
        if(verState==2)
            intent.putExtra("info",true);
        if (!BaseActivity.PERMISSION) {
            // A caller-supplied callback replaces the default starter, so with a non-null result
            // this method never starts the screen itself, in either branch.
            BaseActivity.OnPermissionCheckResult listener = (result==null)?new BaseActivity.OnPermissionCheckResult() {
                @Override
                public void onCheck(boolean permission) {
                    if (permission) {
                        startActivity(intent);
                    }
                }
            }:result;
            BaseActivity.checkPermission(getActivity(), "3", listener);
        } else if (result != null) {
            result.onCheck(true);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void menuItemClick(int position) {
        // Position 0 is the first item added, view; any other position is edit, which is gated by
        // the same permission code as firm verification.
        if (position == 0) {
            ImageUtils.showImageFullScreen(getActivity(),"https://www.app-server.example/" + BaseActivity.getLocalData("firm_logo", ""),null);
        } else {
            if (!BaseActivity.PERMISSION) {
                BaseActivity.checkPermission(getActivity(), "3", new BaseActivity.OnPermissionCheckResult() {
                    @Override
                    public void onCheck(boolean permission) {
                        if (permission) {
                            ImageUtils.openImageSelector(getActivity(), MyFragment.this, true, true);
                        }
                    }
                });
            } else {
                ImageUtils.openImageSelector(getActivity(), MyFragment.this, true, true);
            }
        }
    }

    /**
     * Example: state "3" and score "85" make the level layout visible, hide the unverified label,
     * show the verified layout and set its text to "85"; a non-numeric state throws after the
     * visibility change.
     */
    public void setLeveInfo(String state,String score){
        this.score = score;
        if(!state.equals("0")){
            leverLayout.setVisibility(View.VISIBLE);
        }
        verState = Integer.parseInt(state);
        switch (verState){
            case 1://正在审核
                noVer.setText("审核中");
                break;
            case 2://审核不通过
                noVer.setText("审核不通过");
                break;
            case 3://认证通过
                noVer.setVisibility(View.GONE);
                ver.setVisibility(View.VISIBLE);
                lever.setText(score);
                break;
            case 4:
                noVer.setText("未认证");
                break;
        }
    }

    public int getVerState() {
        return verState;
    }

    public String getScore() {
        return score;
    }


    public void setHeadImg(){

        // headIV is null before onCreateView runs, so this can be called at any time; the logo is
        // loaded at 250 by 250.
        if(headIV!=null)
            ImageUtils.loadNetWorkImage("https://www.app-server.example/"+BaseActivity.getLocalData("firm_logo", ""),headIV,true,250,250);
    }


    public void setName(){
        if(nameTv!=null)
            nameTv.setText(BaseActivity.getLocalData("firm_name", ""));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of data is checked; requestCode and resultCode are not examined before
        // the path is read.
        if(data!=null){
            String path = data.getStringExtra("RESULT_IMAGE_PATH");
            uploadHead(path);
        }
    }

    private void uploadHead(final String url){
        // The Handler is bound to the calling thread's looper, so the upload setup runs there
        // after the current message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.VISIBLE);
                RequestParams p = new RequestParams("https://www.app-server.example/app/firm/firm/updateFirmLogo");
                p.addBodyParameter("tokenContent",BaseActivity.TOKEN);
                // The type is the text after the last dot, so "/a/b.jpg" gives "jpg"; a path with
                // no dot gives lastIndexOf of -1 and the whole path.
                p.addBodyParameter("logoType",url.substring(url.lastIndexOf(".")+1,url.length()));
                p.addBodyParameter("logoPic", ImageUtils.encode(ImageUtils.getHeadByte(url)));
                HttpRequester.post(p, new HttpRequester.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Response response = new Gson().fromJson(result,Response.class);
                        if(response!=null&&BaseActivity.isLogin(getActivity(),response.getMessage())){
                            // The returned logo path is stored under the same key that setHeadImg
                            // and the view menu read, then reloaded into the head view.
                            if(response.getFirmLogo()!=null){
                                BaseActivity.putLocalData("firm_logo",response.getFirmLogo());
                                setHeadImg();
                            }
                        }
                        // Hidden whether or not the response was accepted, and also on error, so
                        // the spinner never stays up after a reply.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

}
