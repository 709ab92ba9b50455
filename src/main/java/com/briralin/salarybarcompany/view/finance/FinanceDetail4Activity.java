/*
 * Shows one financing record from the launching intent and lets the user delete it. onCreate reads
 * the record, getData posts its id with the session token, and setData fills the inflated detail
 * stub before starting getCompanyInfo and setImage. A delete tap passes through checkPermission,
 * then a confirmation dialog in deleteRec, then a POST. On success a broadcast carrying the list
 * position goes out and a second dialog closes the screen. Both callbacks of the detail request
 * share the progress and empty views.
 */
package com.briralin.salarybarcompany.view.finance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Finance;
import com.briralin.salarybarcompany.bean.Firm;
import com.briralin.salarybarcompany.bean.Image;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.utils.DateUtils;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.utils.ImageUtils;
import com.briralin.salarybarcompany.widget.CircleView;
import com.briralin.salarybarcompany.widget.RoundImageView;
import com.briralin.salarybarcompany.widget.dialog.MsgDialog;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.http.RequestParams;

public class FinanceDetail4Activity extends BaseActivity {
    /**
     * Record from the launching intent; only its id is used, for the detail and delete requests
     * and the list screen extra.
     */
    private Finance bean;
    private View progressBar,empty;
    /**
     * Status labels looked up by numeric status minus one; a status outside "1" to "6" makes
     * setData throw.
     */
    private final static String[] STATE_TEXT = {"申请中","融资中","还款中","已结清","未通过","已撤销",};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finance_detail4);

        // Read before getData runs, which dereferences it; a missing "bean" extra fails with a
        // null pointer.
        bean = (Finance) getIntent().getSerializableExtra("bean");

        progressBar = findViewById(R.id.progressbar);
        empty = findViewById(R.id.empty);

        getData();
    }

    /**
     * Fetches the full record by id. The spinner shows until either callback hides it, and the
     * empty view stays visible on network errors, a null parse or a non-1 code.
     */
    private void getData() {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams("https://www.salary-app.example/app/staff/financing/getFinancing");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("financingId", bean.getFcId());

        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Finance response = new Gson().fromJson(result, Finance.class);
                // isLogin is given the raw message code before the code is compared with 1, so it
                // runs on every parsed reply.
                if (response!=null && BaseActivity.isLogin(context, response.getMessage())
                        && response.getMessage() == 1){
                    empty.setVisibility(View.GONE);
                    setData(response.getFinancing());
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

    /**
     * Routes taps by view id: back closes the screen, the first button opens the list screen, the
     * second starts deletion; other ids do nothing.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.finance_detail_bt_back:
                finish();
                break;
            case R.id.finance_detail4_bt1:
                // Unlike the title-bearing variant, only the record id is passed here.
                Intent intent = new Intent(context, FinanceJoinReclActivity.class);
                intent.putExtra("id", bean.getFcId());
                startActivity(intent);
                break;
            case R.id.finance_detail4_bt2:
                checkPermission();
                break;
        }
    }

    /**
     * Call at most once, since the stub is gone from the view tree after its first inflate. Null
     * input leaves the screen untouched beyond the caller's view changes. Percentage and status
     * must parse as numbers, or this throws midway and later fields stay blank.
     */
    public void setData(Finance f){
        if (f!=null) {
            ((ViewStub) findViewById(R.id.viewstub)).inflate();

            ((TextView) findViewById(R.id.finance_detail4_tv1)).setText(f.getFcMoney());
            ((TextView) findViewById(R.id.finance_detail4_tv2)).setText(f.getFcAnnualInterestRate()+"%");

            CircleView cv = (CircleView) findViewById(R.id.finance_detail4_cirleView);
            cv.setCurrentCount(Float.parseFloat(f.getFcPercentage()));
            // E.g. status "5" maps to index 4, the fifth label.
            cv.setText(STATE_TEXT[Integer.parseInt(f.getFcStatus())-1]);

            ((TextView) findViewById(R.id.finance_detail4_tv3)).setText(f.getFcPeriods() + "个融资期数 " + (f.getFcPaymentMethod().equals("1") ? "先息后本" : "等额本金"));
            ((TextView) findViewById(R.id.finance_detail4_tv4)).setText(f.getOddCorpus());
            ((TextView) findViewById(R.id.finance_detail4_tv5)).setText(f.getFcBeenPayment());

            TextView tv = (TextView) findViewById(R.id.finance_detail4_tv6);
            // Without a past time the field is hidden instead of showing an empty date.
            if (f.getFcPastTime()!=null){
                tv.setText("截止日期 "+ DateUtils.getDateString(f.getFcPastTime()));
            }else {
                tv.setVisibility(View.GONE);
            }

            ((TextView) findViewById(R.id.finance_detail4_tv7)).setText(f.getFcContent());
            ((TextView) findViewById(R.id.finance_detail4_tv8)).setText("已投人数 "+ f.getPersonNum() + "人");
            // Started only after the record is on screen; the company request sends just the token
            // and does not depend on this record.
            getCompanyInfo();
            setImage(f);
        }
    }

    /**
     * Only type "2" records show images, and the type must not be null. Up to three picture paths
     * are appended to the site root; slots beyond the list length keep the bare root.
     */
    private void setImage(Finance finance){
        if (finance.getFcType().equals("2")){
            findViewById(R.id.finance_detail4_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.finance_detail4_img_layout).setVisibility(View.VISIBLE);
            RoundImageView img2, img3, img4;
            img2 = (RoundImageView) findViewById(R.id.finance_detail4_img2);
            img3 = (RoundImageView) findViewById(R.id.finance_detail4_img3);
            img4 = (RoundImageView) findViewById(R.id.finance_detail4_img4);
            List<Image> list = finance.getFinancingImages();
            String url1 = "https://www.salary-app.example/";
            String url2 = "https://www.salary-app.example/";
            String url3 = "https://www.salary-app.example/";
            // With one image, url2 and url3 stay the bare root yet still get click handlers; with
            // no images no handlers are attached and all three views load the bare root.
            if (list !=null && list.size() != 0){
                url1 += list.get(0).getFiPic();
                if (list.size() > 1) url2 += list.get(1).getFiPic();
                if (list.size() > 2) url3 += list.get(2).getFiPic();
                img2.setOnClickListener(new ImageClick(url1));
                img3.setOnClickListener(new ImageClick(url2));
                img4.setOnClickListener(new ImageClick(url3));
            }
            ImageUtils.loadNetWorkImage(url1, img2, false, 120, 120);
            ImageUtils.loadNetWorkImage(url2, img3, false, 120, 120);
            ImageUtils.loadNetWorkImage(url3, img4, false, 120, 120);
        }
    }

    /**
     * Captures one URL per image so a tap opens that image full screen.
     */
    private class ImageClick implements View.OnClickListener {

        private String url;

        public ImageClick(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            ImageUtils.showImageFullScreen(context, url, null);

        }
    }

    /**
     * Skips the check when the inherited PERMISSION flag is set. Otherwise it asks for code "7"
     * and proceeds to the confirmation only on a true result.
     */
    private void checkPermission() {
        if (!PERMISSION) {
            checkPermission(context, "7", new OnPermissionCheckResult(){
                @Override
                public void onCheck(boolean result) {
                    if (result){
                        deleteRec();
                    }
                }
            });
        } else {
            deleteRec();
        }
    }

    /**
     * Nothing is sent until the user confirms; a cancel returns before any request is built.
     */
    private void deleteRec() {
        new MsgDialog(context, "确定删除此记录？删除后将不再显示!").setclickListener(new MsgDialog.MsgDialogClick() {
            @Override
            public void buttonClick(boolean isOk) {
                if (!isOk) return;
                RequestParams params = new RequestParams("https://www.salary-app.example/app/firm/financing/deleteFinancingByAccount");
                params.addBodyParameter("tokenContent", TOKEN);
                params.addBodyParameter("financingId", bean.getFcId());
                HttpRequester.post(params, new HttpRequester.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Response response = new Gson().fromJson(result, Response.class);
                        if (response !=null && BaseActivity.isLogin(context, response.getMessage())
                                && response.getMessage()==1){
                            // Tells the listening screen which item was deleted. The "action" and
                            // "list" extras are fixed values, and "index" is passed through from
                            // this screen's own intent.
                            Intent intent= new Intent("MainActivity");
                            intent.putExtra("action", 1);
                            intent.putExtra("list", 4);

                            // Falls back to -1 when the launching intent carried no index.
                            intent.putExtra("index", getIntent().getIntExtra("index", -1));
                            sendBroadcast(intent);

                            // The screen closes from this dialog's callback whatever button is
                            // pressed, so it stays open until the dialog is dismissed.
                            new MsgDialog(context, "已删除本记录!").setclickListener(new MsgDialog.MsgDialogClick() {
                                @Override
                                public void buttonClick(boolean isOk) {
                                    finish();
                                }
                            }).showDialog();
                        }else {
                            // Any parsed reply with a code other than 1, or a null parse, counts
                            // as a failed delete; the screen stays open.
                            Toast.makeText(context, "删除失败!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }).showDialog();
    }

    /**
     * GETs company info with only the token. Views are filled only when the code equals 2 and both
     * the firm and its info object are non-null; otherwise they keep their layout defaults.
     */
    private void getCompanyInfo() {
        RequestParams params = new RequestParams("https://www.salary-app.example/app/common/firmInfo/getFirmInfo");
        params.addBodyParameter("tokenContent", TOKEN);
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Firm response = new Gson().fromJson(result, Firm.class);
                if (response!=null && BaseActivity.isLogin(context, response.getMessage())){
                    if (response.getMessage() == 2){
                        Firm firmInfo = response.getFirmInfo();
                        Firm firm = response.getFirm();
                        if (firmInfo != null && firm != null) {
                            ImageUtils.loadNetWorkImage("https://www.salary-app.example/" + firm.getfLogo(), (RoundImageView) findViewById(R.id.finance_detail4_img1), true, 120, 120);
                            ((TextView) findViewById(R.id.finance_detail4_tv9)).setText(firm.getfName());
                            ((TextView) findViewById(R.id.finance_detail4_tv10)).setText(firm.getfCredit());
                            ((TextView) findViewById(R.id.finance_detail4_tv11)).setText(firmInfo.getBorrowNum()+" 笔");
                            ((TextView) findViewById(R.id.finance_detail4_tv12)).setText(firmInfo.getBorrowMoney()+" 元");
                            ((TextView) findViewById(R.id.finance_detail4_tv13)).setText(firmInfo.getRefundNum()+" 笔");
                            ((TextView) findViewById(R.id.finance_detail4_tv14)).setText(firmInfo.getRefundMoney()+" 元");
                            ((TextView) findViewById(R.id.finance_detail4_tv15)).setText(firmInfo.getWaitNum()+" 笔");
                            ((TextView) findViewById(R.id.finance_detail4_tv16)).setText(firmInfo.getWaitMoney()+" 元");
                            ((TextView) findViewById(R.id.finance_detail4_tv17)).setText(firmInfo.getPastNum()+" 次");
                            ((TextView) findViewById(R.id.finance_detail4_tv18)).setText(firmInfo.getPastMoney()+" 元");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure here only toasts; the record fields already shown are kept.
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
