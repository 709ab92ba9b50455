/*
 * Shows the user's bank cards in a RecyclerView with a count label. onCreate builds the list and
 * loads it with a GET that carries the stored token. On success the adapter takes the cards, and
 * the label shows the adapter's item count. The base receiver is registered on every resume, and a
 * broadcast with refresh=true reloads the list and asks the adapter to clear first. The isSelect
 * flag from the launching Intent goes to the adapter and is forwarded to BindCardOneActivity.
 */
package com.briralin.salarybarcompany.view.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.adapter.wallet.BankCardListAdapter;
import com.briralin.salarybarcompany.bean.BankCardInfo;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

// 我的银行卡
public class BankCardActivity extends BaseActivity {
    private TextView count;
    private ProgressBar progressBar;
    private BankCardListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);

        initView();
        // The first load passes false, so the adapter is not asked to clear the list.
        getData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration goes through BaseActivity each time the screen resumes, so broadcasts reach
        // onReceive while it is shown.
        registerBaseReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Only intents with refresh=true trigger a reload; all other broadcasts get only the base
        // handling above.
        if(intent!=null&&intent.getBooleanExtra("refresh",false)){
            getData(true);
        }
    }

    private void initView() {
        count= (TextView) findViewById(R.id.bank_card_count);
        RecyclerView recyclerView= (RecyclerView) findViewById(R.id.bank_card_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is kept in a field so getData can fill it; isSelect defaults to false when
        // the extra is absent.
        recyclerView.setAdapter(adapter=new BankCardListAdapter(context,getIntent().getBooleanExtra("isSelect",false)));

        progressBar= (ProgressBar) findViewById(R.id.bank_card_progressBar);
    }

    public void click(View v){
        switch (v.getId()){
            case R.id.bank_card_back:finish();break;
            case R.id.bank_card_bt_add:{
                Intent intent=new Intent(this,BindCardOneActivity.class);
                intent.putExtra("action","BankCardActivity");// 指定activity
                // Passes isSelect on so the binding flow knows whether this list was opened for
                // picking a card.
                intent.putExtra("isSelect",getIntent().getBooleanExtra("isSelect",false));
                startActivity(intent);
            }break;
        }
    }

    /**
     * isClear is true only for broadcast refreshes and is handed to adapter.addAll; the progress
     * bar shows until either callback runs.
     */
    private void getData(final boolean isClear) {
        progressBar.setVisibility(View.VISIBLE);
        RequestParams params=new RequestParams("https://www.salary-server.example/app/firm/bankCard/getBankCards");
        params.addBodyParameter("tokenContent",TOKEN);
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                progressBar.setVisibility(View.GONE);
                BankCardInfo bankCardInfo=new Gson().fromJson(result,BankCardInfo.class);
                // A null parse result is ignored; isLogin gets the reply code first, and when it
                // returns false no list update or toast follows.
                if(bankCardInfo!=null&&isLogin(context,bankCardInfo.getMessage())){
                    if(bankCardInfo.getMessage()==1){// 获取列表成功
                        adapter.addAll(bankCardInfo.getBankCards(),isClear);
                        // The label reads the adapter's total after addAll, so without clearing it
                        // counts earlier cards too.
                        count.setText(adapter.getItemCount()+"");
                    }else{
                        Toast.makeText(context,"获取银行卡列表失败!",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context,"网络连接错误!",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
