/*
 * Sort, group and role values sent together as the team request's "Filter" body value.
 */
package com.quavoria.ddvideo.module.team.bean;

public class TeamFilterVO {

    public int selectType = 1;//排序类型
    public int TeamType = 0;//分组
    public int UserRoleId = 0;//角色id
}
