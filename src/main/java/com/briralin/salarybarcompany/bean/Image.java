package com.briralin.salarybarcompany.bean;

import java.io.Serializable;

/**
 * A picture path relative to the server root: picPath for the home banner, fiPic for a financing
 * photo. Serializable because Finance holds a list of them.
 */
public class Image implements Serializable {
    /**
     * Both paths are relative. Callers put the server root in front before loading, as
     * IndexImagePagerAdapter.setImage does.
     */
    private String picPath;
    private String fiPic;

    public String getPicPath() {
        return picPath;
    }

    public String getFiPic() {
        return fiPic;
    }
}
