/*
 * Course detail: id, title, description, category, mentor name, id and picture, the
 * SxyVideoDetailVideoVO episode list, like flag, counts, share info and synopsis images. Here
 * lookCount is an int, while CourseListVO keeps it as a string.
 */
package com.quavoria.ddvideo.module.sxy.bean;

import com.quavoria.ddvideo.common.bean.ShareInfo;

import java.util.List;

public class SxyVideoDetailVO {
	public String courseId;
	public String title;
	public String mentorName;
	public String courseDescribe;
	public List<SxyVideoDetailVideoVO> bluesList;
	public int category;
	public String FriendNum;
	public int isLike; //是否点赞 0:否 1：是
	public int lookCount;
	public int buyCount;
	public ShareInfo shareInfo;
	public List<String> synopsisImageList;
	public String mentorHeadPicUrl;
	public String UserRoleId;
	public int mentorId;


}
