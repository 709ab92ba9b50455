/*
 * Shows one news item passed in the intent extra "news": its title, content and creation date. If
 * the extra is missing, the screen stays as its layout defines.
 */
package com.briralin.salarybarcompany.view.firm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briralin.salarybarcompany.BaseActivity;
import com.briralin.salarybarcompany.R;
import com.briralin.salarybarcompany.bean.News;
import com.briralin.salarybarcompany.utils.DateUtils;

public class NewsDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        initView();
    }

    private void initView() {
        News news = (News) getIntent().getSerializableExtra("news");
        if (news != null) {
            String date = DateUtils.getDateString(news.getnCreateTime());
            TextView time = (TextView) findViewById(R.id.news_detail_time);
            // Both times go through the same formatter, so a matching string means the item was
            // created on the current date, shown as "今天" (today) instead of the date.
            time.setText(date.equals(DateUtils.getDateString(System.currentTimeMillis())) ? "今天" : date);
            ((TextView) findViewById(R.id.news_detail_content)).setText(news.getnContent());
            ((TextView) findViewById(R.id.news_detail_title)).setText(news.getnTitle());
        }
    }

    public void click(View view) {
        finish();
    }
}
