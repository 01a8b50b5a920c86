/*
 * Holds DaWangKaActivityMessage, a DaWangKaSwitch string and a list of ListBean entries.
 */
package com.quavoria.ddvideo.module.my.bean;

import java.util.List;

public class DwkMyVO {
    public String DaWangKaActivityMessage;
    public String DaWangKaSwitch;
    public List<ListBean> list;

    /**
     * One entry with user name, phone, status text and submit-time text.
     */
    public static class ListBean {
        public String UserName;
        public String UserPhone;
        public String StatusText;
        public String SubmitTimeText;
    }
}
