/*
 * Data for one button row: a drawable resource id, its label, and the code that selects its click
 * action.
 */
package com.quavoria.ddvideo.module.main.bean;

public class MyBtnVO {

    public MyBtnVO() {
    }

    public MyBtnVO(int img_url, String title, String code) {
        this.img_url = img_url;
        this.title = title;
        this.code = code;
    }

    public String code;
    public String title;
    public int img_url;

}
