/*
 * UseCount and InitCount strings plus a List of ItemBean rows.
 */
package com.quavoria.ddvideo.module.my.bean;

import java.util.List;

public class OperationsCenterVO {
    public String UseCount;
    public String InitCount;
    public List<ItemBean> List;

    /**
     * A row shown by OperationsCenterAdapter: AvatarUrl is loaded as a round image and the other
     * fields are set as text.
     */
    public static class ItemBean {
        public String UserName;
        public String PhoneNumber;
        public String AvatarUrl;
        public String TotalRebate;
        public String PromotionNum;
        public String CreatedTime;
    }
}
