/*
 * Fetches the bank list from the server, turns each Bank into a map with the keys "name", "type"
 * and "simName", and shows the names in a RecyclerView. ItemAdapter and Holder both read the
 * shared list field by position, and it is filled before the adapter is attached. Tapping a row
 * returns that row's three values as extras with RESULT_OK and closes the screen, so a caller gets
 * them only when it started this screen for a result.
 */
package com.briralin.salarybarcompany.view.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Bank;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class SetBankNameActvity extends BaseActivity {
    /**
     * Built only in onSuccess. ItemAdapter reads it to draw rows and Holder reads it to build the
     * result, both by row position.
     */
    private List<Map<String, String>> list;
    private View progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_bankname);
        progressbar=findViewById(R.id.progressbar);
        getBankList();
    }

    private void getBankList() {
        // The bar stays visible until one of the two callbacks hides it.
        progressbar.setVisibility(View.VISIBLE);
        HttpRequester.get(new RequestParams("https://www.wallet-api.example/app/common/bankCard/getBankList"), new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                progressbar.setVisibility(View.GONE);
                Bank bank=new Gson().fromJson(result,Bank.class);
                // Only a message of 2 builds the list. For any other value the bar is hidden, the
                // RecyclerView gets no adapter and the screen stays empty.
                if(bank.getMessage()==2){
                    list=new ArrayList<>();
                    List<Bank> bList=bank.getBanks();
                    for(int i=0;i<bList.size();i++){
                        Map<String,String> map=new HashMap<>();
                        map.put("name",bList.get(i).getBankName());
                        map.put("type",bList.get(i).getBankType());
                        // The value is stored under "simName", and that same key becomes the
                        // result extra in Holder.onClick.
                        map.put("simName",bList.get(i).getPcId());
                        list.add(map);
                    }
                    // The adapter is attached only after list is assigned, so getItemCount never
                    // runs before the list exists.
                    RecyclerView recyclerView= (RecyclerView) findViewById(R.id.recylerview);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(new ItemAdapter());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressbar.setVisibility(View.GONE);
                Toast.makeText(context, "网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void click(View view){
        finish();
    }

    private final class ItemAdapter extends RecyclerView.Adapter<Holder>{

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.textview,parent,false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Only the name is shown. The type and simName stay in the map until the row is
            // tapped.
            holder.textView.setText(list.get(position).get("name"));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    public  final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView textView;
        public Holder(View itemView) {
            super(itemView);
            textView= (TextView) itemView.findViewById(R.id.textview);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current index into list. The extra keys match the
            // map keys, so a caller reads "name", "type" and "simName".
            Intent intent=new Intent();
            intent.putExtra("name",list.get(getAdapterPosition()).get("name"));
            intent.putExtra("type",list.get(getAdapterPosition()).get("type"));
            intent.putExtra("simName",list.get(getAdapterPosition()).get("simName"));
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
