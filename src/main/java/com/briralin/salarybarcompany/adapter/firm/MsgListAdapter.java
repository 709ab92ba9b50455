/*
 * Shows system messages in a ListView. The adapter keeps its own list: addAll appends to it or
 * replaces it, remove shrinks it, and each change calls notifyDataSetChanged so the list redraws.
 * getView reuses recycled rows through a Holder kept in the row's tag, then fills in the title,
 * the content and the formatted creation time.
 */
package com.briralin.salarybarcompany.adapter.firm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.SysMsg;
import com.briralin.salarybarcompany.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表: 标题, 内容, 时间
 */
public class MsgListAdapter extends BaseAdapter {
    private List<SysMsg> list;

    private Context context;

    public MsgListAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<SysMsg>();
    }

    /**
     * isClear empties the list first; a null list adds nothing.
     */
    public void addAll(List<SysMsg> list, boolean isClear) {
        if (isClear) {
            this.list.clear();
        }
        if (list != null) {
            // The elements go into the adapter's own list, so later changes to the caller's list
            // do not show until the next addAll.
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // position must be in range; List.remove(int) throws IndexOutOfBoundsException otherwise.
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SysMsg getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a remove every later row gets a new id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_msg_list_item, parent, false);
            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.msg_item_title);
            holder.content = (TextView) convertView.findViewById(R.id.msg_item_content);
            holder.time = (TextView) convertView.findViewById(R.id.msg_item_time);
            convertView.setTag(holder);
        } else {
            // A recycled row was inflated here earlier, so its tag holds a Holder.
            holder = (Holder) convertView.getTag();
        }
        SysMsg msg = list.get(position);
        holder.title.setText(msg.getmTitle());
        holder.content.setText(msg.getmContent());
        holder.time.setText(DateUtils.getDateTimeString(msg.getmCreateTime()));
        return convertView;
    }

    private static final class Holder {
        TextView title, content, time;
    }
}
