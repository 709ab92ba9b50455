package com.briralin.salarybarcompany.adapter.finance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.FinanceRec;
import com.briralin.salarybarcompany.utils.DateUtils;
import com.briralin.salarybarcompany.utils.ImageUtils;
import com.briralin.salarybarcompany.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FinanceJoinRecListAdapter extends RecyclerView.Adapter<FinanceJoinRecListAdapter.Holder> {

    private Context context;
    private List<FinanceRec> list;

    public FinanceJoinRecListAdapter(Context context) {
        this.context = context;
        list=new ArrayList<>();
    }

    /**
     * A null or empty list is ignored completely, even when isClear is true, so the existing rows
     * stay on screen.
     */
    public void addAll(List<FinanceRec> list,boolean isClear) {
        if (list!=null&&list.size()!=0) {
            if (isClear) {
                this.list.clear();
            }
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Lists funding records: each row loads the user's avatar from a fixed host plus the
        // stored picture path, masks the user's name, and shows the amount with a yuan sign and
        // the formatted time. Rows come only through addAll, which can append or replace.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_finance_rec_item,parent,false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final FinanceRec financeRec=list.get(position);
        // The URL is the host followed by the user's picture path, loaded at 120 by 120.
        ImageUtils.loadNetWorkImage("https://www.wageapp.example/"+financeRec.getUser().getuPic(),holder.imageView,true,120,120);
        String name=financeRec.getUser().getuName();
        //只显示首字，其余用*代替
        holder.name.setText(name==null||name.isEmpty()?"**":name.substring(0,1)+(name.length()==1?"*":"**"));
        holder.num.setText("￥"+financeRec.getIrMoney());
        holder.time.setText(DateUtils.getDateString(financeRec.getIrTime()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches the row's views once per inflated item so binding does not look them up again.
     */
    public final class Holder extends RecyclerView.ViewHolder {
        RoundImageView imageView;
        TextView num;
        TextView name,time;

        public Holder(View itemView) {
            super(itemView);
            imageView= (RoundImageView) itemView.findViewById(R.id.finance_rec_item_head);
            name= (TextView) itemView.findViewById(R.id.finance_rec_item_name);
            num= (TextView) itemView.findViewById(R.id.finance_rec_item_money);
            time= (TextView) itemView.findViewById(R.id.finance_rec_item_time);
        }
    }
}
