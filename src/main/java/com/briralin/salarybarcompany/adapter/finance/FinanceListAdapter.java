/*
 * Shows financing applications. Each row has a type-and-name label, the amount, the rate, and a
 * circle with the progress percentage and a label for the status. The four bottom fields change
 * with the numeric status, and status 1 hides them. Tapping a row opens one of four detail
 * screens, chosen by status, and passes the item and its position. Statuses are parsed from
 * strings on every bind and click, so each item must hold a number from 1 to 6.
 */
package com.briralin.salarybarcompany.adapter.finance;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Finance;
import com.briralin.salarybarcompany.view.finance.FinanceDetail1Activity;
import com.briralin.salarybarcompany.view.finance.FinanceDetail2Activity;
import com.briralin.salarybarcompany.view.finance.FinanceDetail3Activity;
import com.briralin.salarybarcompany.view.finance.FinanceDetail4Activity;
import com.briralin.salarybarcompany.widget.CircleView;

import java.util.ArrayList;
import java.util.List;

public class FinanceListAdapter extends RecyclerView.Adapter<FinanceListAdapter.Holder> {

    private Context context;
    private List<Finance> list;
    /**
     * Indexed by status minus one, so status 1 maps to index 0 and status 6 to index 5; any other
     * status throws ArrayIndexOutOfBoundsException when the row is bound.
     */
    private static final String[] STATE_TEXT = {"申请中", "融资中", "还款中", "已结清", "未通过", "已撤销"};

    public FinanceListAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Clearing happens even if the new list is null or empty, so calling this with null and true
     * empties the list.
     */
    public void addAll(List<Finance> list, boolean isClear) {
        if (isClear) {
            this.list.clear();
            notifyDataSetChanged();
        }
        if (list != null && list.size() != 0) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts without any notify call, so the view shows the new item only after a later notify.
     */
    public void add(int index, Finance finance) {
        list.add(index, finance);
    }

    public void remove(int index) {
        // An index at or beyond the size is ignored, but a negative index throws from List.remove.
        if (index < list.size()) {
            list.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_finance_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Finance finance = list.get(position);
        // A non-numeric fcStatus throws NumberFormatException here.
        int state = Integer.parseInt(finance.getFcStatus());
        // Recycled holders may have hidden views, so setButtomData makes all four visible again
        // before filling them.
        if (state == 1) {
            holder.hideButtom();
        } else setButtomData(holder, state, finance);
        // fcType 1 gets the credit prefix and any other number gets the mortgage prefix.
        holder.name.setText((Integer.parseInt(finance.getFcType()) == 1 ? "信用," : "抵押,") + finance.getFcName());
        holder.right3.setText(finance.getFcMoney());
        holder.bigNum.setText(finance.getFcAnnualInterestRate());
        holder.circleView.setTextSize(18);
        holder.circleView.setNumberSize(28);
        holder.circleView.setStroke(12);
        // fcPercentage must parse as a float; the circle shows it as the current count, styled by
        // the three setters above.
        holder.circleView.setCurrentCount(Float.parseFloat(finance.getFcPercentage()));
        holder.circleView.setText(STATE_TEXT[state - 1]);
        // Forces the circle to redraw with the new values.
        holder.circleView.invalidate();
    }

    private void setButtomData(Holder holder, int state, Finance finance) {
        String[] datas = null;
        holder.view1.setVisibility(View.VISIBLE);
        holder.view2.setVisibility(View.VISIBLE);
        holder.view3.setVisibility(View.VISIBLE);
        holder.view4.setVisibility(View.VISIBLE);
        // Statuses 2, 5 and 6 show the invested amount and the investor count, while 3 and 4 both
        // show the paid amount, with the installment count for 3 and the interest for 4.
        switch (state) {
            case 2:
                datas = new String[]{"已投金额", finance.getFcPracticalMoney(), "已投人数", finance.getPersonNum()};
                break;
            case 3:
                datas = new String[]{"已还金额", finance.getFcBeenPayment(), "已还期数", finance.getInvestmentNum()};
                break;
            case 4:
                datas = new String[]{"已还本金", finance.getFcBeenPayment(), "已还利息", finance.getInvestmentInterest()};
                break;
            case 5:
            case 6:
                datas = new String[]{"已投金额", finance.getFcPracticalMoney(), "已投人数", finance.getPersonNum()};
                break;
        }
        // For a status outside 2 to 6 datas stays null and the texts keep whatever the recycled
        // holder showed before.
        if (datas != null) {
            holder.buttom1.setText(datas[0]);
            holder.buttom2.setText(datas[1]);
            holder.buttom3.setText(datas[2]);
            holder.buttom4.setText(datas[3]);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleView circleView;
        TextView name, right3, bigNum;
        TextView buttom1, buttom2, buttom3, buttom4;
        View view1, view2, view3, view4;

        /**
         * Links each view field to its id in the row layout and makes the whole row clickable.
         */
        public Holder(View itemView) {
            super(itemView);
            circleView = (CircleView) itemView.findViewById(R.id.applying_item_circle);
            name = (TextView) itemView.findViewById(R.id.applying_item_name);
            right3 = (TextView) itemView.findViewById(R.id.applying_item_sum);
            buttom1 = (TextView) itemView.findViewById(R.id.applying_item_buttom_text1);
            buttom2 = (TextView) itemView.findViewById(R.id.applying_item_buttom_text2);
            buttom3 = (TextView) itemView.findViewById(R.id.applying_item_buttom_text3);
            buttom4 = (TextView) itemView.findViewById(R.id.applying_item_buttom_text4);
            bigNum = (TextView) itemView.findViewById(R.id.applying_item_get_precent);
            view1 = itemView.findViewById(R.id.applying_item_bottom_layout11);
            view2 = itemView.findViewById(R.id.applying_item_bottom_layout22);
            view3 = itemView.findViewById(R.id.applying_item_bottom_layout33);
            view4 = itemView.findViewById(R.id.applying_item_bottom_layout44);
            itemView.setOnClickListener(this);
        }

        public void hideButtom() {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Status 1, 2 and 3 each open their own detail screen, while 4, 5 and 6 share the
            // fourth; any other value opens nothing.
            Class detailActivity = null;
            int status = Integer.parseInt(list.get(getAdapterPosition()).getFcStatus());
            switch (status) {
                case 1:
                    detailActivity = FinanceDetail1Activity.class;
                    break;
                case 2:
                    detailActivity = FinanceDetail2Activity.class;
                    break;
                case 3:
                    detailActivity = FinanceDetail3Activity.class;
                    break;
                case 4:
                case 5:
                case 6:
                    detailActivity = FinanceDetail4Activity.class;
                    break;
            }
            if (detailActivity != null) {
                Intent intent = new Intent(context, detailActivity);
                // The item and its current adapter position are read at click time, so a recycled
                // holder always uses the row it now shows.
                intent.putExtra("bean", list.get(getAdapterPosition()));
                intent.putExtra("index", getAdapterPosition());
                context.startActivity(intent);
            }
        }
    }
}
