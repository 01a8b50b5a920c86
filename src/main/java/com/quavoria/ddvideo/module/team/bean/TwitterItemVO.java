/*
 * Record with the same fields as TeamItemVO plus text fields for member count, total rebate and a
 * member-count tip. Several counts here arrive as strings rather than ints.
 */
package com.quavoria.ddvideo.module.team.bean;

public class TwitterItemVO {

    public String TeamName;
    public int TeamMemberPayNum;
    public int TeamMemberNum;
    public String AvatarUrl;
    public String CreatedTime;
    public String Remark;
    public String PhoneNumber;
    public String UserName;
    public int PromotionNum;
    public int TeamNum;
    public int isTeamLeader;//用户身为团队队长身份（1：是）
    public String PayTip;//提示
    public String MemberNum;
    /*用户角色id*/
    public String UserRoleId;
    public String TotalRebate;
    public String MemberNumTip;
}
