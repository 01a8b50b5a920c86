/*
 * Parsed team response: one header item, one page of member rows, and a total kept as text.
 */
package com.quavoria.ddvideo.module.team.bean;

import java.util.List;

public class TeamVO {

    public TeamItemVO Data;
    public List<TeamItemVO> List;
    public String Total;
}
