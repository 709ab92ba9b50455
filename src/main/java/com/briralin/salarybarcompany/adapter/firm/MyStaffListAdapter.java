/*
 * Staff list with a multi-select mode. setSelectable toggles the mode and writes flags into every
 * Staff, and binding then shows a selection dot whose image follows each item's select flag.
 * Tapping the dot toggles that flag and records the staff user id in selectList and its position
 * in selectIndex, in step with each other, then reports the count to the listener.
 * deleteSelectList removes rows by the recorded positions. Each mode toggle empties both selection
 * lists.
 */
package com.briralin.salarybarcompany.adapter.firm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.Staff;
import com.briralin.salarybarcompany.utils.ImageUtils;
import com.briralin.salarybarcompany.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyStaffListAdapter extends RecyclerView.Adapter<MyStaffListAdapter.Holder> {
    private List<Staff> list;
    /**
     * Ids of selected staff. getSelectList returns this same instance, so callers see later
     * changes.
     */
    private List<String> selectList;
    /**
     * Adapter positions recorded at selection time, kept alongside selectList and consumed by
     * deleteSelectList.
     */
    private List<Integer> selectIndex;

    private Context context;
    private boolean isSelectMode;
    private OnSelectChangeListener selectChangeListener;

    public MyStaffListAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<Staff>();
        this.selectList = new ArrayList<String>();
        this.selectIndex = new ArrayList<Integer>();
    }

    public void addAll(List<Staff> list, boolean isClean) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (isClean) {
            this.list.clear();
        }
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public void deleteSelectList() {
        // remove from the highest index down so earlier removals don't shift later ones
        List<Integer> indexes = new ArrayList<Integer>(selectIndex);
        // Sorting a copy leaves selectIndex itself in selection order.
        Collections.sort(indexes, Collections.<Integer>reverseOrder());
        // For selected positions 1 and 3 in a five-row list, removing 3 and then 1 removes exactly
        // those rows. Removing in ascending order would remove 1 and then the row that was
        // originally at 4.
        for (int i : indexes) {
            // i is an unboxed int, so List.remove(int index) is chosen rather than remove(Object).
            list.remove(i);
        }
        this.notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    public List<String> getSelectList() {
        return selectList;
    }

    /**
     * Entering the mode only opens selection and keeps each select flag. Leaving it also clears
     * every select flag. Both selection lists are emptied either way, and the new mode is
     * returned.
     */
    public boolean setSelectable() {
        isSelectMode = !isSelectMode;
        for (Staff staff : list) {
            staff.setIsOpenSelect(isSelectMode);
            if (!isSelectMode) {
                staff.setIsSelect(isSelectMode);
            }
        }
        selectList.clear();
        selectIndex.clear();
        this.notifyDataSetChanged();
        return isSelectMode;
    }

    public void setSelectChangeListener(OnSelectChangeListener selectChangeListener) {
        this.selectChangeListener = selectChangeListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_staff_list_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Staff item = list.get(position);
        ImageUtils.loadNetWorkImage("https://api.payroll.example/" + item.getuPic(), holder.imageView, true, 120, 120);
        holder.textView1.setText(item.getuName());

        // Position and phone come from the nested Staff returned by getStaff, not from the row
        // item itself.
        Staff staff = item.getStaff();
        holder.textView2.setText(staff.getsPosition());
        holder.textView3.setText(staff.getsLinkmanPhone());
        // The dot is shown only while the item is open for selection, and its image is refreshed
        // only then.
        holder.point.setVisibility(item.isOpenSelect() ? View.VISIBLE : View.GONE);
        if (holder.point.getVisibility() == View.VISIBLE) {
            holder.point.setImageResource(item.isSelect() ?
                    R.mipmap.ic_point_red_select : R.mipmap.ic_point_red_comment);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView point;
        RoundImageView imageView;
        TextView textView1, textView2, textView3;

        public Holder(View itemView) {
            super(itemView);
            point = (ImageView) itemView.findViewById(R.id.staff_list_item_point);
            // Only the dot takes clicks; the rest of the row does not.
            point.setOnClickListener(this);
            imageView = (RoundImageView) itemView.findViewById(R.id.staff_list_item_head);
            textView1 = (TextView) itemView.findViewById(R.id.staff_list_item_tv1);
            textView2 = (TextView) itemView.findViewById(R.id.staff_list_item_tv2);
            textView3 = (TextView) itemView.findViewById(R.id.staff_list_item_tv3);
        }

        @Override
        public void onClick(View v) {
            // The item's current select flag decides whether this tap deselects or selects.
            Staff staff = list.get(getAdapterPosition());
            String id = staff.getsUId();
            if (staff.isSelect()) {
                staff.setIsSelect(false);
                point.setImageResource(R.mipmap.ic_point_red_comment);
                // The contains checks keep ids unique. selectIndex.remove with an Integer object
                // removes that value, not the element at that index.
                if (selectList.contains(id)) {
                    selectList.remove(id);
                    selectIndex.remove(Integer.valueOf(getAdapterPosition()));
                }
            } else {
                staff.setIsSelect(true);
                point.setImageResource(R.mipmap.ic_point_red_select);
                if (!selectList.contains(id)) {
                    selectList.add(id);
                    selectIndex.add(Integer.valueOf(getAdapterPosition()));
                }
            }

            // The listener is optional and receives the number of selected ids after every tap.
            if (selectChangeListener != null) {
                selectChangeListener.onChange(selectList.size());
            }
        }
    }

    /**
     * Callback for selection changes; selectNum is the size of selectList.
     */
    public interface OnSelectChangeListener {
        void onChange(int selectNum);
    }
}
