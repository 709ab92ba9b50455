/*
 * Displays, read-only, one row per employee's salary within a batch. Each row shows an avatar
 * fetched from the service plus the name, basic salary, subsidy, bonus and total from a
 * PeopleSalary. Rows are supplied through addAll and have no click handling.
 */
package com.briralin.salarybarcompany.adapter.salary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.PeopleSalary;
import com.briralin.salarybarcompany.utils.ImageUtils;
import com.briralin.salarybarcompany.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class SalaryPeopleListAdapter extends RecyclerView.Adapter<SalaryPeopleListAdapter.Holder> {

    private Context context;
    private List<PeopleSalary> list;

    public SalaryPeopleListAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    /**
     * Null or empty input is ignored even with isClear set, so an empty reply never blanks the
     * current list; otherwise rows are optionally cleared, appended and all redrawn.
     */
    public void addAll(List<PeopleSalary> datas, boolean isClear) {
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
        return new Holder(LayoutInflater.from(context).inflate(R.layout.layout_salary_people_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PeopleSalary peopleSalary = list.get(position);
        // The avatar address is the service's base address with the user's picture path appended,
        // loaded into a 120 by 120 round image view.
        ImageUtils.loadNetWorkImage("https://www.payroll-service.example/" + peopleSalary.getUser().getuPic(),holder.imageView, true, 120, 120);
        // The five text fields, in order, are name, basic salary, subsidy, bonus and total. Each
        // bind overwrites all of them, so recycled holders never keep a previous row's values.
        holder.textView1.setText(peopleSalary.getSaName());
        holder.textView2.setText(peopleSalary.getSaBasicSalary());
        holder.textView3.setText(peopleSalary.getSaSubsidy());
        holder.textView4.setText(peopleSalary.getSaBonus());
        holder.textView5.setText(peopleSalary.getSaAggregate());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final class Holder extends RecyclerView.ViewHolder{

        RoundImageView imageView;
        TextView textView1;
        TextView textView2;
        TextView textView3;
        TextView textView4;
        TextView textView5;

        public Holder(View itemView) {
            super(itemView);
            imageView = (RoundImageView) itemView.findViewById(R.id.staff_people_list_item_head);
            textView1 = (TextView) itemView.findViewById(R.id.staff_people_list_item_tv1);
            textView2 = (TextView) itemView.findViewById(R.id.staff_people_list_item_tv2);
            textView3 = (TextView) itemView.findViewById(R.id.staff_people_list_item_tv3);
            textView4 = (TextView) itemView.findViewById(R.id.staff_people_list_item_tv4);
            textView5 = (TextView) itemView.findViewById(R.id.staff_people_list_item_tv5);
        }

    }
}
