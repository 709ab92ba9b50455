/*
 * Holds one news item's id, title, creation time, content, picture and two ids as strings, with
 * its images as a NewsImage list and an attached User. The accessors only store and return
 * references, so the image list is shared with whoever set it.
 */
package com.briralin.salarybarcompany.bean;

import java.io.Serializable;
import java.util.List;

public class News implements Serializable {

    private String nId;
    private String nTitle;
    private String nCreateTime;
    private String nContent;
    private String nUId;
    private String nFId;
    private String nPic;

    /**
     * NewsImage declares no members, so each element here carries no data of its own; only the
     * list's size and order hold any information.
     */
    private List<NewsImage> newsImgs;
    private User user;


    public List<NewsImage> getNewsImgs() {
        return newsImgs;
    }

    public void setNewsImgs(List<NewsImage> newsImgs) {
        this.newsImgs = newsImgs;
    }

    public String getnId() {
        return nId;
    }

    public void setnId(String nId) {
        this.nId = nId;
    }

    public String getnTitle() {
        return nTitle;
    }

    public void setnTitle(String nTitle) {
        this.nTitle = nTitle;
    }

    public String getnCreateTime() {
        return nCreateTime;
    }

    public void setnCreateTime(String nCreateTime) {
        this.nCreateTime = nCreateTime;
    }

    public String getnContent() {
        return nContent;
    }

    public void setnContent(String nContent) {
        this.nContent = nContent;
    }

    public String getnUId() {
        return nUId;
    }

    public void setnUId(String nUId) {
        this.nUId = nUId;
    }

    public String getnFId() {
        return nFId;
    }

    public void setnFId(String nFId) {
        this.nFId = nFId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getnPic() {
        return nPic;
    }

    public void setnPic(String nPic) {
        this.nPic = nPic;
    }
}
