/*
 * Shows one financing record passed in as the serialized "bean" extra, reloads it from the server,
 * and lets the user withdraw it or stop it early. onCreate reads the bean and calls getData. When
 * that succeeds, setData fills the inflated layout, starts a second request for firm statistics
 * and loads up to three attached images. The fresh record is kept in newFinance and compared with
 * the passed one, and a change in investor count is broadcast along with the list index. The
 * withdraw and stop actions each confirm in a dialog, pass a permission gate with code "7" unless
 * PERMISSION is already set, post the request, broadcast the result and close the screen.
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
import com.briralin.salarybarcompany.view.MainActivity;
import com.briralin.salarybarcompany.widget.CircleView;
import com.briralin.salarybarcompany.widget.RoundImageView;
import com.briralin.salarybarcompany.widget.dialog.MsgDialog;
import com.google.gson.Gson;

import java.util.List;

import org.xutils.http.RequestParams;

public class FinanceDetail2Activity extends BaseActivity {

    private View empty;
    /**
     * Record handed over by the caller; after loading, only its id (for every request) and its
     * investor count (for the change check) are read.
     */
    private Finance bean;
    private View progressBar;
    /**
     * Stays null until getData succeeds; finishFinance reads its amounts, so the stop dialog
     * depends on a completed load.
     */
    private Finance newFinance;
    /**
     * Indexed by status minus one, so status "1" gives the first label and "6" the last, e.g.
     * status "3" reads index 2.
     */
    private static final String STATE_TEXT[] = {"申请中", "融资中", "还款中", "已结清", "未通过", "已撤销"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_detail2);

        progressBar = findViewById(R.id.progressbar);
        empty = findViewById(R.id.empty);
        // Must be non-null, since getData dereferences it right away to send its id.
        bean = (Finance) getIntent().getSerializableExtra("bean");
        getData();
    }

    private void getData() {
        // Stays visible until either callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams("https://www.company.example/app/staff/financing/getFinancing");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("financingId", bean.getFcId());
        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed into Finance itself: the outer object carries the result
                // code and the record sits in getFinancing(); code 1 means success, and the null
                // check short-circuits before isLogin sees the code.
                Finance finance = new Gson().fromJson(result, Finance.class);
                if (finance != null && isLogin(context, finance.getMessage()) && finance.getMessage() == 1) {
                    empty.setVisibility(View.GONE);
                    newFinance = finance.getFinancing();
                    setData(newFinance);

                    // Gets the same nested record that was just stored in newFinance and shown.
                    checkIsChange(finance.getFinancing());
                } else {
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

    private void checkIsChange(Finance finance) {
        // Compares investor counts as strings; e.g. passed "3" and fetched "5" sends a broadcast
        // whose action is the simple class name "MainActivity", with list 2, the launching index
        // (or -1 if none) and the fresh record.
        if (!finance.getPersonNum().equals(bean.getPersonNum())) {
            Intent intent = new Intent(MainActivity.class.getSimpleName());
            intent.putExtra("finance", true);
            intent.putExtra("list", 2);
            intent.putExtra("index", getIntent().getIntExtra("index", -1));
            intent.putExtra("bean", finance);
            sendBroadcast(intent);
        }
    }

    private void setImage(Finance finance) {
        // Only type "2" records reveal the image label and row; for other types their visibility
        // is left as the layout sets it.
        if (finance.getFcType().equals("2")) {
            findViewById(R.id.finance_detail2_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.finance_detail2_img_layout).setVisibility(View.VISIBLE);
            RoundImageView imageView1 = (RoundImageView) findViewById(R.id.finance_detail2_img2);
            RoundImageView imageView2 = (RoundImageView) findViewById(R.id.finance_detail2_img3);
            RoundImageView imageView3 = (RoundImageView) findViewById(R.id.finance_detail2_img4);

            List<Image> list = finance.getFinancingImages();
            // Each URL starts as the bare base address and gains a path only if that image exists;
            // e.g. with two images the third view still loads and links to the bare base URL.
            String url1 = "https://www.company.example/";
            String url2 = "https://www.company.example/";
            String url3 = "https://www.company.example/";
            // Click listeners are attached only when at least one image is listed; with no images
            // the three views still get the bare base URL loaded below but stay unclickable.
            if (list != null && list.size() != 0) {
                url1 += list.get(0).getFiPic();
                if (list.size() > 1) url2 += list.get(1).getFiPic();
                if (list.size() > 2) url3 += list.get(2).getFiPic();

                imageView1.setOnClickListener(new ImageClick(url1));
                imageView2.setOnClickListener(new ImageClick(url2));
                imageView3.setOnClickListener(new ImageClick(url3));
            }

            // Runs whatever the list holds, each at 120 by 120.
            ImageUtils.loadNetWorkImage(url1, imageView1, false, 120, 120);
            ImageUtils.loadNetWorkImage(url2, imageView2, false, 120, 120);
            ImageUtils.loadNetWorkImage(url3, imageView3, false, 120, 120);
        }
    }

    //图片查看
    private class ImageClick implements View.OnClickListener {
        private String url;

        public ImageClick(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // Opens the full-screen viewer for the URL captured when the listener was built.
            ImageUtils.showImageFullScreen(context, url, null);
        }
    }

    /**
     * Picks the action by view id; the first button opens the join record screen for the original
     * bean's id, the second withdraws and the third stops financing.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.finance_detail2_bt_back:
                finish();
                break;
            case R.id.finance_detail2_bt1:
                Intent intent = new Intent(context, FinanceJoinReclActivity.class);
                intent.putExtra("id", bean.getFcId());
                startActivity(intent);
                break;
            case R.id.finance_detail2_bt2:
                cancelFinance();
                break;
            case R.id.finance_detail2_bt3:
                finishFinance();
                break;
        }
    }

    public void setData(Finance finance) {
        // ViewStub.inflate can run only once, and afterwards the stub id no longer resolves, so
        // this relies on getData calling it once per screen.
        if (finance != null) {
            ((ViewStub) findViewById(R.id.viewstub)).inflate();
            ((TextView) findViewById(R.id.finance_detail2_tv1)).setText(finance.getFcMoney());
            ((TextView) findViewById(R.id.finance_detail2_tv2)).setText(finance.getFcAnnualInterestRate() + "%");
            // Amount fields are parsed from strings; tv5 shows requested minus raised as a double,
            // e.g. "10000" and "7500" give "2500.0".
            CircleView circleView = (CircleView) findViewById(R.id.finance_detail2_cirleView);
            // Progress comes from the percentage string parsed as a float.
            circleView.setCurrentCount(Float.parseFloat(finance.getFcPercentage()));
            circleView.setText(STATE_TEXT[Integer.parseInt(finance.getFcStatus()) - 1]);
            ((TextView) findViewById(R.id.finance_detail2_tv3)).setText(finance.getFcPeriods() + "个融资期数 " + (finance.getFcPaymentMethod().equals("1") ? "先息后本" : "等额本金"));
            ((TextView) findViewById(R.id.finance_detail2_tv4)).setText(finance.getFcPracticalMoney());
            ((TextView) findViewById(R.id.finance_detail2_tv5)).setText((Double.parseDouble(finance.getFcMoney()) - Double.parseDouble(finance.getFcPracticalMoney())) + "");
            // With no deadline the date line is hidden instead of showing an empty date.
            TextView date = (TextView) findViewById(R.id.finance_detail2_tv6);
            if (finance.getFcPastTime() != null) {
                date.setText("截止日期 " + DateUtils.getDateString(finance.getFcPastTime()));
            } else {
                date.setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.id.finance_detail2_tv7)).setText(finance.getFcContent());
            ((TextView) findViewById(R.id.finance_detail2_tv8)).setText("已投人数 " + finance.getPersonNum() + "人");
            // Started only after a successful record load, and it sends just the token, not the
            // record id.
            getCompanyInfo();

            // Runs last, after the text fields are filled.
            setImage(finance);
        }
    }

    //获取公司信息
    private void getCompanyInfo() {
        RequestParams params = new RequestParams("https://www.company.example/app/common/firmInfo/getFirmInfo");
        params.addBodyParameter("tokenContent", TOKEN);
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Firm respone = new Gson().fromJson(result, Firm.class);
                if (respone != null && isLogin(context, respone.getMessage())) {
                    // This endpoint signals success with code 2, unlike the code 1 used by the
                    // financing requests, and both the statistics block and the firm block must be
                    // present before any field is set.
                    if (respone.getMessage() == 2) {
                        Firm info = respone.getFirmInfo();
                        Firm firm = respone.getFirm();
                        if (info != null && firm != null) {
                            ImageUtils.loadNetWorkImage("https://www.company.example/" + firm.getfLogo(), (RoundImageView) findViewById(R.id.finance_detail2_img1), true, 120, 120);
                            ((TextView) findViewById(R.id.finance_detail2_tv9)).setText(firm.getfName());
                            ((TextView) findViewById(R.id.finance_detail2_tv10)).setText(firm.getfCredit());
                            ((TextView) findViewById(R.id.finance_detail2_tv11)).setText(info.getBorrowNum() + " 笔");
                            ((TextView) findViewById(R.id.finance_detail2_tv12)).setText(info.getBorrowMoney() + " 元");
                            ((TextView) findViewById(R.id.finance_detail2_tv13)).setText(info.getRefundNum() + " 笔");
                            ((TextView) findViewById(R.id.finance_detail2_tv14)).setText(info.getRefundMoney() + " 元");
                            ((TextView) findViewById(R.id.finance_detail2_tv15)).setText(info.getWaitNum() + " 笔");
                            ((TextView) findViewById(R.id.finance_detail2_tv16)).setText(info.getWaitMoney() + " 元");
                            ((TextView) findViewById(R.id.finance_detail2_tv17)).setText(info.getPastNum() + " 次");
                            ((TextView) findViewById(R.id.finance_detail2_tv18)).setText(info.getPastMoney() + " 元");
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // No progress bar was shown for this request, so a toast is the only error
                // feedback.
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //------取消融资-----//
    private void cancelFinance() {
        // Only a positive button press continues; any other press just closes the dialog.
        new MsgDialog(context, "撤消后将停止融资进度,确定进行此操作?").setclickListener(new MsgDialog.MsgDialogClick() {
            @Override
            public void buttonClick(boolean bt) {
                if (bt) {
                    checkPermission();
                }
            }
        }).showDialog();
    }

    private void checkPermission() {
        // When PERMISSION is not yet set, the inherited check runs with code "7" and the cancel
        // goes ahead only on a grant; otherwise it goes ahead directly.
        if (!PERMISSION) {
            checkPermission(context, "7", new OnPermissionCheckResult() {
                @Override
                public void onCheck(boolean permission) {
                    if (permission) {
                        cancel();
                    }
                }
            });
        } else {
            cancel();
        }
    }

    private void cancel() {
        // Posts the withdraw request for the original bean's id.
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams("https://www.company.example/app/firm/financing/repealFinancing");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("financingId", bean.getFcId());
        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                Response response = new Gson().fromJson(result, Response.class);
                // On code 1 the removal broadcast carries the launching index, and the
                // confirmation dialog closes the screen whichever button is pressed.
                if (isLogin(context, response.getMessage()) && response.getMessage() == 1) {
                    sendBroadcast(getIntent().getIntExtra("index", -1));
                    new MsgDialog(context, "已撤销该融资,在相应列表中可查看记录!").setclickListener(new MsgDialog.MsgDialogClick() {
                        @Override
                        public void buttonClick(boolean bt) {
                            finish();
                        }
                    }).showDialog();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //--------收标停止融资-------//
    private void sendBroadcast(int index) {
        // The action string equals the simple class name used in checkIsChange; extras action 1
        // and list 2 go with the given index.
        Intent intent = new Intent("MainActivity");
        intent.putExtra("action", 1);
        intent.putExtra("list", 2);
        intent.putExtra("index", index);
        sendBroadcast(intent);
    }

    public void finishFinance() {
        // The prompt depends on the loaded amounts: requested 10000 against raised 8000 gives the
        // not-full warning, while 10000 against 10000 gives the plain confirmation.
        new MsgDialog(context, Float.parseFloat(newFinance.getFcMoney()) > Float.parseFloat(newFinance.getFcPracticalMoney()) ? "融资金额未满，确定收标停止融资?" : "确定收标停止融资?").setclickListener(new MsgDialog.MsgDialogClick() {
            @Override
            public void buttonClick(boolean bt) {
                if (bt) {
                    checkFinishPermission();
                }
            }
        }).showDialog();
    }

    /**
     * Same gate and code "7" as the withdraw path, leading to the stop request instead.
     */
    private void checkFinishPermission() {
        if (!PERMISSION) {
            checkPermission(context, "7", new OnPermissionCheckResult() {
                @Override
                public void onCheck(boolean permission) {
                    if (permission) {
                        toFinishFinance();
                    }
                }
            });
        } else {
            toFinishFinance();
        }
    }

    /**
     * 请求收标停止融资
     */
    private void toFinishFinance() {
        // Posts the stop request for the original bean's id.
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params = new RequestParams("https://www.company.example/app/firm/financing/finishFinancing");
        params.addBodyParameter("tokenContent", TOKEN);
        params.addBodyParameter("financingId", bean.getFcId());
        HttpRequester.post(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                Response response = new Gson().fromJson(result, Response.class);
                if (response != null && isLogin(context, response.getMessage())) {
                    if (response.getMessage() == 1) {
                        // Sends the removal broadcast with index -1, not the launching index, then
                        // a second broadcast on the same action carrying scroll1 1 and scroll2 3.
                        sendBroadcast(-1);
                        Intent intent = new Intent("MainActivity");
                        intent.putExtra("scroll1", 1);
                        intent.putExtra("scroll2", 3);
                        sendBroadcast(intent);

                        // As with withdrawal, either dialog button closes the screen.
                        new MsgDialog(context, "已成功收标,可在相应列表中查看记录!").setclickListener(new MsgDialog.MsgDialogClick() {
                            @Override
                            public void buttonClick(boolean bt) {
                                finish();
                            }
                        }).showDialog();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Hides the progress bar that was shown before the request, then reports the
                // failure in a toast.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
