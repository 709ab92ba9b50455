package com.briralin.salarybarcompany.bean;

import java.util.List;

/**
 * System message; same class is the reply wrapper, the page holder and the list item, nested
 * through pageInfo and list.
 */
public class SysMsg {
    private int message;
    /**
     * Messages are read as getPageInfo().getList(). Each item there fills the m fields.
     */
    private SysMsg pageInfo;//用于分页
    private List<SysMsg> list;

    /**
     * Sent back as messageId when the message is deleted.
     */
    private String mId;
    private String mTitle;
    private String mContent;
    /**
     * Epoch milliseconds as text.
     */
    private String mCreateTime;

    public int getMessage() {
        return message;
    }

    public SysMsg getPageInfo() {
        return pageInfo;
    }

    public List<SysMsg> getList() {
        return list;
    }

    /**
     * mId stays text and is passed back unchanged.
     */
    public String getmId() {
        return mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmContent() {
        return mContent;
    }

    public String getmCreateTime() {
        return mCreateTime;
    }
}
