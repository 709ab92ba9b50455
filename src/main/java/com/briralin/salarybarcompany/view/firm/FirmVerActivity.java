/*
 * Runs the firm verification form: two ID photos, a licence photo, a name and an ID number,
 * uploaded together to addFirmAttestation. With the "info" extra set, it first loads the last
 * rejected submission, showing its text, images and rejection reason. Tapping an image slot
 * records which slot (imageMode) and opens the selector; onActivityResult stores the returned path
 * in that slot. submit validates, scales copies into the cache dir, sends file extensions and
 * encoded bytes as JSON arrays, and on code 2 deletes the copies, opens the waiting screen and
 * tells MainActivity of the new state.
 */
package com.briralin.salarybarcompany.view.firm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.bean.VerInfo;
import com.briralin.salarybarcompany.utils.DateUtils;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.utils.ImageUtils;
import com.briralin.salarybarcompany.utils.InputChecker;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.xutils.http.RequestParams;

public class FirmVerActivity extends BaseActivity {

    private ImageView imageView1, imageView2, imageView3;
    /**
     * 1, 2 or 3 for the slot whose tap opened the selector; onActivityResult reads it to decide
     * which path and view to fill.
     */
    private int imageMode;
    /**
     * Local paths for the three photos, null until picked; after scaleImage they hold what
     * saveBitmap returned.
     */
    private String imagePath1, imagePath2, imagePath3;
    /**
     * Cache-copy paths set by scaleImage and deleted after a successful submit.
     */
    private String deletePath1, deletePath2, deletePath3;
    private EditText nameEt, numEt;
    /**
     * Set when old data is loaded; only changes the wording of the missing-photo message.
     */
    private boolean hasOld;
    private Button nextButton;
    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firm_ver);
        initView();
        // Assignment inside the condition stores the extra and tests it in one step.
        if (hasOld = getIntent().getBooleanExtra("info", false)) {
            getOldVerInfo();
        }
    }


    private void initView() {

        imageView1 = (ImageView) findViewById(R.id.firm_ver_img1);
        imageView2 = (ImageView) findViewById(R.id.firm_ver_img2);
        imageView3 = (ImageView) findViewById(R.id.firm_ver_img3);
        nameEt = (EditText) findViewById(R.id.firm_ver_name);
        numEt = (EditText) findViewById(R.id.firm_ver_num);
        nextButton = (Button) findViewById(R.id.firm_ver_bt_submit);
        progressBar = findViewById(R.id.firm_ver_progressbar);

    }

    /**
     * Image taps set imageMode and fall out of the switch to open the selector; back and submit
     * return early so they never open it.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.firm_ver_img1:
                imageMode = 1;
                break;
            case R.id.firm_ver_img2:
                imageMode = 2;
                break;
            case R.id.firm_ver_img3:
                imageMode = 3;
                break;

            case R.id.firm_ver_bt_back:
                finish();
                return;

            case R.id.firm_ver_bt_submit:
                submit();
                return;

        }
        ImageUtils.openImageSelector(context, true, false);
    }


    // 获取旧信息
    private void getOldVerInfo() {
        // Locks inputs and shows the spinner while the old data loads; both callbacks re-enable
        // them.
        setOptionable(false);
        RequestParams params = new RequestParams("https://www.host.example/app/firm/firm/getOldAttestation");
        params.addBodyParameter("tokenContent", TOKEN);
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                setOptionable(true);
                VerInfo response = new Gson().fromJson(result, VerInfo.class);
                // Only code 2 with a non-null attestation fills the form; other codes leave it
                // empty.
                if (response != null && isLogin(context, response.getMessage()) && response
                        .getMessage() == 2 && response.getFirmAttestation() != null) {
                    VerInfo verInfo = response.getFirmAttestation();
                    nameEt.setText(verInfo.getFaName());
                    numEt.setText(verInfo.getFaIdentityNumber());
                    ((TextView) findViewById(R.id.firm_ver_tips)).setText("您上次审核不通过的原因：\n" + verInfo.getFaFefuseReason() +
                            "\n" + DateUtils.getDateString(verInfo.getFaCreationTime()));

                    // Old images are only displayed; the path fields stay null, so the user must
                    // pick all three photos again before submit passes.
                    ImageUtils.loadNetWorkImage("https://www.host.example/" + verInfo.getFaIdentityTop(), imageView1, false, 120, 120);
                    ImageUtils.loadNetWorkImage("https://www.host.example/" + verInfo.getFaIdentityBelow(), imageView2, false, 120, 120);
                    ImageUtils.loadNetWorkImage("https://www.host.example/" + verInfo.getFaLicense(), imageView3, false, 120, 120);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                setOptionable(true);
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unlike changeViewState, this also toggles the image slots, blocking new picks during the
     * load.
     */
    private void setOptionable(boolean enable) {
        nameEt.setEnabled(enable);
        numEt.setEnabled(enable);
        imageView1.setClickable(enable);
        imageView2.setClickable(enable);
        imageView3.setClickable(enable);
        nextButton.setClickable(enable);
        nextButton.setBackgroundResource(enable ? R.drawable.selector_red_r_button : R.drawable.bg_red_r_press);
        progressBar.setVisibility(enable ? View.GONE : View.VISIBLE);
    }


    // 照片回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;

        // Handles any result carrying data as a pick for the current slot, whatever the request
        // code; a missing path extra is ignored.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                String path = data.getStringExtra("RESULT_IMAGE_PATH");
                if (path == null) return;
                switch (imageMode) {
                    case 1:
                        imagePath1 = path;
                        imageView1.setImageBitmap(ImageUtils.scaleBitmap(path, 120, 120));

                        break;
                    case 2:
                        imagePath2 = path;
                        imageView2.setImageBitmap(ImageUtils.scaleBitmap(path, 120, 120));
                        break;
                    case 3:
                        imagePath3 = path;
                        imageView3.setImageBitmap(ImageUtils.scaleBitmap(path, 120, 120));
                        break;

                }

            }
        });

    }


    // 提交信息到服务器
    private void submit() {

        // Photos are checked first, so a form with empty text but no photos shows only the photo
        // message.
        if (imagePath1 == null || imagePath2 == null || imagePath3 == null) {
            Toast.makeText(context, hasOld ? "请重新上传照片!" : "请上传照片信息", Toast.LENGTH_SHORT).show();
            return;
        }


        if (nameEt.length() == 0 || numEt.length() == 0) {
            Toast.makeText(context, "请完善所有信息!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!InputChecker.isIdentificationCard(numEt.getText().toString())) {
            Toast.makeText(context, "请输入正确的身份证号码!", Toast.LENGTH_SHORT).show();
            return;
        }


        // Locks button and text fields; changeViewState leaves the image slots clickable.
        changeViewState(false);
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                RequestParams params = new RequestParams("https://www.host.example/app/firm/firm/addFirmAttestation");
                params.addBodyParameter("tokenContent", TOKEN);
                params.addBodyParameter("faName", nameEt.getText().toString());
                params.addBodyParameter("faIdentityNumber", numEt.getText().toString());
                ArrayList<String> types = new ArrayList<>();
                // Extensions come from the paths before scaleImage replaces them; for "/x/a.jpg"
                // this gives "jpg", and a path with no dot yields the whole path because
                // lastIndexOf returns -1.
                types.add(imagePath1.substring(imagePath1.lastIndexOf(".") + 1, imagePath1.length()));
                types.add(imagePath2.substring(imagePath2.lastIndexOf(".") + 1, imagePath2.length()));
                types.add(imagePath3.substring(imagePath3.lastIndexOf(".") + 1, imagePath3.length()));

                //照片压缩
                scaleImage();

                ArrayList<String> pics = new ArrayList<>();
                pics.add(ImageUtils.encode(ImageUtils.getHeadByte(imagePath1)));
                pics.add(ImageUtils.encode(ImageUtils.getHeadByte(imagePath2)));
                pics.add(ImageUtils.encode(ImageUtils.getHeadByte(imagePath3)));

                // Both arrays keep slot order 1, 2, 3, so the server can pair each type with its
                // picture by index.
                params.addBodyParameter("picType", new JSONArray(types).toString());
                params.addBodyParameter("pic", new JSONArray(pics).toString());
                HttpRequester.post(params, new HttpRequester.HttpCallback() {
                    @Override
                    public void onSuccess(String result) {

                        Response response = new Gson().fromJson(result, Response.class);
                        // && binds tighter than ||: a null response, or one isLogin accepts with a
                        // code other than 2, shows failure; a code of 2 goes to the next branch.
                        if (response == null || isLogin(context, response.getMessage()) && response.getMessage() != 2) {
                            changeViewState(true);
                            Toast.makeText(context, "提交失败!", Toast.LENGTH_SHORT).show();
                        } else if (response.getMessage() == 2) {

                            changeViewState(true);
                            // deletePath fields are set by the scaleImage call earlier in this
                            // submit, so they refer to this submit's copies.
                            File file = new File(deletePath1);
                            file.delete();
                            file = new File(deletePath2);
                            file.delete();
                            file = new File(deletePath3);
                            file.delete();

                            Intent intent = new Intent(context, FirmVerWaitActivity.class);
                            intent.putExtra("text", "审核已提交，请耐心等待...");
                            startActivity(intent);
                            // Tells the receiver registered as "MainActivity" to act 2 with state
                            // "1" before this screen closes.
                            Intent broadcast = new Intent("MainActivity");
                            broadcast.putExtra("action", 2);
                            broadcast.putExtra("state", "1");
                            sendBroadcast(broadcast);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Restores the form so the user can retry; imagePath fields still hold the
                        // scaled copies from this attempt.
                        changeViewState(true);
                        Toast.makeText(context, "提交失败,网络连接错误!", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });


    }

    // 照片压缩
    private void scaleImage() {
        // File objects keep the original names, which become the copy names in the cache dir, so
        // each copy keeps its extension.
        File file1 = new File(imagePath1);
        File file2 = new File(imagePath2);
        File file3 = new File(imagePath3);
        String path = getCacheDir().toString();
        // 图片压缩, 副本存于缓存目录, 不覆盖原图
        imagePath1 = ImageUtils.saveBitmap(ImageUtils.scaleBitmap(imagePath1, 360, 360), deletePath1 = path + File.separator + file1.getName());
        imagePath2 = ImageUtils.saveBitmap(ImageUtils.scaleBitmap(imagePath2, 360, 360), deletePath2 = path + File.separator + file2.getName());
        imagePath3 = ImageUtils.saveBitmap(ImageUtils.scaleBitmap(imagePath3, 360, 360), deletePath3 = path + File.separator + file3.getName());
    }


    /**
     * Used only around the upload; true restores the button and text fields, false shows the
     * spinner and "正在提交...".
     */
    private void changeViewState(boolean isFinish) {
        if (isFinish) {
            progressBar.setVisibility(View.GONE);
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.selector_red_r_button);
            nextButton.setText("提交");
            nameEt.setEnabled(true);
            numEt.setEnabled(true);

        } else {
            progressBar.setVisibility(View.VISIBLE);
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.drawable.bg_red_r_press);
            nextButton.setText("正在提交...");
            nameEt.setEnabled(false);
            numEt.setEnabled(false);
        }

    }

}
