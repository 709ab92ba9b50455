/*
 * Shows the wallet's transaction history, one row per record with its name, signed amount and
 * date-time. Tapping a row opens a detail screen for that record. Records are appended or replaced
 * through addAll, and the detail screen receives the whole record object.
 */
package com.briralin.salarybarcompany.adapter.wallet;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.TransationRec;
import com.briralin.salarybarcompany.utils.DateUtils;
import com.briralin.salarybarcompany.view.wallet.TransationDetailActivity;

import java.util.ArrayList;
import java.util.List;

public final class TransationRecListAdapter extends RecyclerView.Adapter<TransationRecListAdapter.Holder>{

    private Context context;
    private List<TransationRec> list;

    public TransationRecListAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    public void addAll(List<TransationRec> datas, boolean isClear) {
        // Only null is ignored; an empty list with isClear true empties the display.
        if (null == datas) return;
        if (isClear) {
            list.clear();
        }
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_transation_rec_item, parent, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TransationRec transationRec = list.get(position);
        holder.name.setText(transationRec.getTrName());
        // Type 1 is shown as income with a plus sign and any other type as an expense with a minus
        // sign. For example, an amount of 50.00 shows "+50.00" with type 1 and "-50.00" with type
        // 2.
        holder.money.setText((transationRec.getTrType() == 1 ? "+" : "-") + transationRec.getTrMoney());
        holder.time.setText(DateUtils.getDateTimeString(transationRec.getTrTime()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView name;
        TextView money;
        TextView time;

        public Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.transation_rec_item_name);
            money = (TextView) itemView.findViewById(R.id.transation_rec_item_money);
            time = (TextView) itemView.findViewById(R.id.transation_rec_item_time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position at tap time, which picks the record
            // passed as "bean".
            Intent intent = new Intent(context, TransationDetailActivity.class);
            intent.putExtra("bean", list.get(getAdapterPosition()));
            context.startActivity(intent);
        }
    }

}
