/*
 * Shows news items with a title, text and picture, and opens a detail screen when a row is tapped.
 * addAll ignores null or empty input, so replacing the contents needs at least one new item. Each
 * picture path is the item's nPic prefixed with the service base address. A tap passes the whole
 * News object in the "news" extra.
 */
package com.briralin.salarybarcompany.adapter.firm;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.News;
import com.briralin.salarybarcompany.utils.ImageUtils;
import com.briralin.salarybarcompany.view.firm.NewsDetailActivity;
import com.briralin.salarybarcompany.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class IndexNewsListAdapter extends RecyclerView.Adapter<IndexNewsListAdapter.Holder> {
    private List<News> list;

    private Context context;

    public IndexNewsListAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<News>();
    }

    /**
     * Returning early on empty input means that isClean true with an empty list keeps the old
     * rows, unlike a clearing call with items.
     */
    public void addAll(List<News> list, boolean isClean) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (isClean) {
            this.list.clear();
        }
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    public News getItem(int i) {
        return list.get(i);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_index_news_list_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        News news = list.get(position);
        holder.title.setText(news.getnTitle());
        holder.content.setText(news.getnContent());
        // nPic is treated as a path relative to the service base address.
        ImageUtils.loadNetWorkImage("https://api.payroll.example/" + news.getnPic(), holder.imageView, false, 120, 120);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RoundImageView imageView;
        TextView title, content;

        public Holder(View itemView) {
            super(itemView);
            imageView = (RoundImageView) itemView.findViewById(R.id.index_news_item_img);
            title = (TextView) itemView.findViewById(R.id.index_news_item_title);
            content = (TextView) itemView.findViewById(R.id.index_news_item_content);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(context, NewsDetailActivity.class);
            // This putExtra overload only compiles because News is Serializable or Parcelable. The
            // receiver gets the object under the key "news".
            i.putExtra("news", list.get(getAdapterPosition()));
            context.startActivity(i);
        }
    }
}
