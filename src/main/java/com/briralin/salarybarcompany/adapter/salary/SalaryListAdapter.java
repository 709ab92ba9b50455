/*
 * Shows a company's salary batches in a RecyclerView and starts the pay-out flow from each row.
 * Rows come in through addAll and are bound from a Salary's amount, name, date and status. Every
 * row also shows one firm name, read from local storage when the adapter is built. Tapping a row
 * opens the staff list for that batch by its id. Tapping the pay button first asks the server
 * whether a payment password is set, then opens either password setup or password entry.
 * changeState lets the owner mark a row as paid so its button turns inactive.
 */
package com.briralin.salarybarcompany.adapter.salary;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Response;
import com.briralin.salarybarcompany.bean.Salary;
import com.briralin.salarybarcompany.utils.DateUtils;
import com.briralin.salarybarcompany.utils.HttpRequester;
import com.briralin.salarybarcompany.view.salary.SalaryPeopleListActivity;
import com.briralin.salarybarcompany.view.user.MobileVerActivity;
import com.briralin.salarybarcompany.view.wallet.PayPsdActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SalaryListAdapter extends RecyclerView.Adapter<SalaryListAdapter.Holder> {

    private Context context;
    private List<Salary> list;
    /**
     * Read once in the constructor, so a firm name changed later is not shown until a new adapter
     * is made.
     */
    private String firmName;

    public SalaryListAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
        firmName = BaseActivity.getLocalData("firm_name","");
    }

    /**
     * A null or empty batch is ignored entirely, even when isClear is true, so the current rows
     * stay on screen; otherwise the list is optionally emptied, appended to and fully redrawn.
     */
    public void addAll(List<Salary> datas, boolean isClear) {
        if (datas != null && datas.size() != 0) {
            if (isClear) {
                list.clear();
            }
            list.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_salary_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Salary salary = list.get(position);
        holder.firmName.setText(firmName);
        holder.moneySum.setText(salary.getSaiMoney());
        holder.count.setText(salary.getSaiName());
        holder.time.setText(DateUtils.getDateString(salary.getSaiTime()));

        // Status "1" means not yet paid and gets a clickable button with the red selector and the
        // pay label. Any other status gets the pressed-style background and the already-sent
        // label, with clicking turned off. Both branches set all three properties because holders
        // are recycled.
        if (salary.getSaiStatus().equals("1")){
            holder.button.setClickable(true);
            holder.button.setBackgroundResource(R.drawable.selector_red_r_button);
            holder.button.setText("发工资");
        }else{
            holder.button.setClickable(false);
            holder.button.setBackgroundResource(R.drawable.bg_red_r_press);
            holder.button.setText("已   发");
        }
    }

    /**
     * Sets status "2" so the next bind takes the paid branch; notifyDataSetChanged redraws every
     * row, not just this one.
     */
    public void changeState(int position){
        list.get(position).setSaiStatus("2");
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView firmName;
        TextView time;
        TextView moneySum;
        TextView count;

        Button button;

        public Holder(View itemView) {
            super(itemView);
            firmName = (TextView) itemView.findViewById(R.id.salary_name);
            time = (TextView) itemView.findViewById(R.id.salary_time);
            moneySum = (TextView) itemView.findViewById(R.id.salary_sum);
            count = (TextView) itemView.findViewById(R.id.salary_witch);

            button = (Button) itemView.findViewById(R.id.salary_bt_send);
            button.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Button taps go to the password check; any other tap on the row opens
            // SalaryPeopleListActivity with the batch id under "id".
            if (v.getId() == R.id.salary_bt_send){
                checkIsSetPayPsd(getAdapterPosition());
            }else{
                Intent i = new Intent(context, SalaryPeopleListActivity.class);
                i.putExtra("id", list.get(getAdapterPosition()).getSaiId());
                context.startActivity(i);
            }
        }
    }

    /**
     * Sends the token to the server and acts on the message code. Code 1 shows a no-permission
     * toast; 2 opens pay-password setup through mobile verification; 3 opens pay-password entry
     * for sending this batch; any other code does nothing. The login check runs first and stops
     * all further handling when it returns false.
     */
    private void checkIsSetPayPsd(final int position){
        RequestParams params = new RequestParams("https://www.payroll-service.example/app/firm/wallet/judgeSetPayPassword");
        params.addBodyParameter("tokenContent", BaseActivity.TOKEN);
        HttpRequester.get(params, new HttpRequester.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Response response = new Gson().fromJson(result, Response.class);
                if (null != response){
                    if (!BaseActivity.isLogin(context,response.getMessage())){
                        return;
                    }
                    switch (response.getMessage()){
                        case 1:
                            Toast.makeText(context,"您没有该权限!", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(context,"您还没有设置支付密码,请先设置!", Toast.LENGTH_LONG).show();
                            Intent i = new Intent(context,MobileVerActivity.class);
                            i.putExtra("action",MobileVerActivity.ACTION_SET_PAY_PSD);
                            context.startActivity(i);
                            break;
                        case 3:
                            Intent i2 = new Intent(context,PayPsdActivity.class);
                            i2.putExtra("action",PayPsdActivity.ACTION_SEND_SALARY);
                            // The row index captured at tap time and the batch id are handed to
                            // the password screen, together with a refresh tag naming the salary
                            // screen.
                            i2.putExtra("action_refresh", "SalaryActivity");
                            i2.putExtra("index", position);
                            i2.putExtra("id",list.get(position).getSaiId());
                            context.startActivity(i2);
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only shows a network error toast; the row is left unchanged.
                Toast.makeText(context,"网络连接错误!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
