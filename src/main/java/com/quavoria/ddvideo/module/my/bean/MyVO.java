/*
 * Values for the user: ids, name, avatar, role, totals, area, contact texts and display flags,
 * mixing String and int types.
 */
package com.quavoria.ddvideo.module.my.bean;

public class MyVO {
    public String ExpiresTime;
    public String UserId;
    public String UserName;
    public String AvatarUrl;
    public String UserRoleId;
    public String ManagerAuthorization;
    public String TotalRebate;
    public String FriendNum;
    public String TotalIntegral;
    public String IsShowOperationCenter;
    public String AreaText;
    /**
     * IsGiftList, IsOpenGift, UserFlag, IsShowDaWangKa and IsOpenGiftList are ints, while
     * IsShowOperationCenter is a String, so checks on them differ.
     */
    public int IsGiftList;
    public String Amount;
    public String InvitePhone;
    public String CopyRight;
    public String ContactUs;
    public int IsOpenGift;
    public int UserFlag;

    public int IsShowDaWangKa;

    public int IsOpenGiftList;
    public String UpdateWeChatNumber;
}
