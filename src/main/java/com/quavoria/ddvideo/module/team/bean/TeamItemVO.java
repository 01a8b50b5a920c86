/*
 * One team record parsed from the server's JSON; the team header (TeamVO.Data) and every member
 * row in TeamVO.List share this shape.
 */
package com.quavoria.ddvideo.module.team.bean;

public class TeamItemVO {

    public String TeamName;
    public int TeamMemberPayNum;
    public int TeamMemberNum;//团队总人数
    public String AvatarUrl;
    public String CreatedTime;
    public String Remark;
    public String PhoneNumber;
    public String UserName;
    public int PromotionNum;
    public int TeamNum;
    /*用户身为团队队长身份（1：是）*/
    public int isTeamLeader;
    /*用户角色id*/
    public String UserRoleId;
    /*提示*/
    public String PayTip;
}
