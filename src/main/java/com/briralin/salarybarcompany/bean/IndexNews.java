package com.briralin.salarybarcompany.bean;

import java.util.List;

/**
 * Reply of getNews; the page node is itself an IndexNews whose list holds the page's news.
 */
public class IndexNews {
    /**
     * Read the news as getPageInfo().getList(), not from this object's own list.
     */
    private IndexNews pageInfo;//用于分页
    private List<News> list;

    public IndexNews getPageInfo() {
        return pageInfo;
    }

    public List<News> getList() {
        return list;
    }
}
