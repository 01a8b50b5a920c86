/*
 * 替身后端（见 StubServer）的团队模块处理器：Account/Account/GetMyTeam（JSON: CurrentPage, Filter{selectType, TeamType, UserRoleId}）。
 *   selectType 0（我的团队）：Data 为当前用户所在团队的信息（团长的昵称、头像、电话，TeamName、isTeamLeader、PayTip、TeamNum，
 *     TeamMemberNum 成员数、TeamMemberPayNum 已付费店主数、PromotionNum 当前用户推广的人数），List 为团队成员（TeamType 1 只取已付费店主，UserRoleId 2）。
 *   selectType 1（推荐人）：Data 为当前用户的推荐人（TeamName 为其昵称，PromotionNum 为当前用户推广的人数），
 *     List 为当前用户推广的人（UserRoleId 1 未付费店主 / 2 已付费店主 / 3 经理，0 为全部）。
 *   都按 CurrentPage 分页，Total 为筛选后的人数。
 * 其数据在 data/team.json：成员记录（字段同 TeamItemVO / TwitterItemVO，另有 LeaderId 所在团队的团长、ReferrerId 推荐人），
 *   "teamHeads" 为各用户的团队信息（LeaderId、TeamName、TeamNum、isTeamLeader、PayTip）。
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public class TeamApi implements StubServer.Api {

    public static final String TEAM = "Account/Account/GetMyTeam";

    @Override
    public void register(StubServer s) {
        s.on(TEAM, req -> {
            JSONObject head = s.findRecord("teamHeads", "UserId", req.userId());
            if (head == null) {
                return fail("暂无团队信息");
            }
            boolean twitter = req.intParam("Filter.selectType", 0) == 1;
            String leaderId = head.getString("LeaderId");
            String roleId = twitter ? String.valueOf(req.intParam("Filter.UserRoleId", 0))
                    : req.intParam("Filter.TeamType", 0) == 1 ? "2" : "0";
            List<JSONObject> list = new ArrayList<>();
            int members = 0, paid = 0, promoted = 0;
            for (Object o : s.records(TEAM)) {
                JSONObject r = (JSONObject) o;
                boolean inTeam = leaderId.equals(r.getString("LeaderId"));
                boolean mine = req.userId().equals(r.getString("ReferrerId"));
                members += inTeam ? 1 : 0;
                paid += inTeam && "2".equals(r.getString("UserRoleId")) ? 1 : 0;
                promoted += mine ? 1 : 0;
                if ((twitter ? mine : inTeam) && ("0".equals(roleId) || roleId.equals(r.getString("UserRoleId")))) {
                    list.add(r);
                }
            }
            JSONObject data = new JSONObject(true);
            JSONObject shown = s.findRecord(TEAM, "UserId",
                    twitter ? s.findRecord(TEAM, "UserId", req.userId()).getString("ReferrerId") : leaderId);
            data.putAll(shown);
            if (twitter) {
                data.put("TeamName", shown.getString("UserName"));
            } else {
                data.putAll(head);
                data.put("TeamMemberNum", members);
                data.put("TeamMemberPayNum", paid);
            }
            data.put("PromotionNum", promoted);
            int size = s.entry(TEAM).getIntValue("size");
            int from = Math.max(0, Math.min(list.size(), (req.intParam("CurrentPage", 1) - 1) * size));
            JSONObject out = new JSONObject(true);
            out.put("Data", data);
            out.put("List", list.subList(from, Math.min(list.size(), from + size)));
            out.put("Total", String.valueOf(list.size()));
            return ok(out);
        });
    }
}
