/*
 * Lists repayment installments with amount, installment number and due date. A status of "1" shows
 * an active red repay button, and any other status shows a disabled "paid" button. Tapping the
 * button opens the payment password screen with the repayment action, the row position and the
 * record id. changeState marks a row as "2" so that its next bind shows it as paid.
 */
package com.briralin.salarybarcompany.adapter.finance;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Repayment;
import com.briralin.salarybarcompany.utils.DateUtils;
import com.briralin.salarybarcompany.view.wallet.PayPsdActivity;

import java.util.ArrayList;
import java.util.List;

public class RepaymentListAdapter extends RecyclerView.Adapter<RepaymentListAdapter.Holder>{

    private Context context;
    private List<Repayment> list;

    public RepaymentListAdapter(Context context) {
        this.context = context;
        list=new ArrayList<>();
    }

    /**
     * Only appends; null or empty input is ignored and there is no way to clear the rows.
     */
    public void addAll(List<Repayment> list) {
        if (list!=null&&list.size()!=0) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * The index must be within the list or get throws; setting "2" makes the row bind as paid on
     * the next refresh.
     */
    public void changeState(int index){
        list.get(index).setRrStatus("2");
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_repayment_item,parent,false));
    }

    @Override
    public void onBindViewHolder(Holder holder,int position) {
        Repayment repayment=list.get(position);
        holder.money.setText("￥"+repayment.getRrMoney());
        holder.count.setText("第"+repayment.getRrNum()+"期");
        holder.time.setText("最迟还款日期："+DateUtils.getDateString(repayment.getRrTime()));
        // rrStatus must not be null or equals throws; only the exact string "1" counts as payable.
        if (repayment.getRrStatus().equals("1")) {
            holder.button.setClickable(true);
            holder.button.setText("还款");
            holder.button.setBackgroundResource(R.drawable.selector_red_button);
        } else {
            // Turning clickable off stops touch clicks on a paid row, and the grey background
            // replaces the red selector.
            holder.button.setClickable(false);
            holder.button.setText("已还款");
            holder.button.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_actionbar_o));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{
        Button button;
        TextView money,count,time;

        public Holder(View itemView) {
            super(itemView);
            button= (Button) itemView.findViewById(R.id.repayment_bt);
            // The listener is attached once per holder and reads the position at click time, so
            // recycled rows open the right record.
            button.setOnClickListener(this);
            money= (TextView) itemView.findViewById(R.id.repayment_money);
            count= (TextView) itemView.findViewById(R.id.repayment_count);
            time= (TextView) itemView.findViewById(R.id.repayment_time);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, PayPsdActivity.class);
            // The screen receives the repayment action, the adapter position and the record id in
            // these three extras.
            intent.putExtra("action", PayPsdActivity.ACTION_REPAYMENT);
            intent.putExtra("index",getAdapterPosition());
            intent.putExtra("id", list.get(getAdapterPosition()).getRrId());
            context.startActivity(intent);
        }
    }
}
