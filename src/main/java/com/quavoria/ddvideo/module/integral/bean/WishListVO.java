package com.quavoria.ddvideo.module.integral.bean;

/*
 * 留愿管理
 */

public class WishListVO {

    /**
     * content : 留言内容1
     * imgurl : 留言图片1
     * productid : 1
     * productimg :
     * productname : 五星好评
     * reply :
     * status : 1:已收获愿望、-1:愿望已取消、2:愿望未收获
     */
    public String content;
    public String imgurl;
    public int productid;
    public String productimg;
    public String productname;
    public String reply;
    /**
     * Read as a plain int. Only 1, -1 and 2 have a meaning listed in the note above.
     */
    public int status;

}
