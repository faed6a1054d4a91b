/*
 * Part of the server stand-in for the app's backend: the anchors and their posts (teammessage,
 * teamanchor, teammessagetable, teamgood, teammessagepensonal, addteammessage, morebbsmessage)
 * and the post pages (/html/message_<id>.html). server-api.md 2.9.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class AnchorApi extends Api {

    AnchorApi(Store s) {
        super(s);
    }

    @Override
    String handle(String name, Req r) {
        switch (name) {
        case "teammessage":
            return page(posts(r, 0), r.i("page"), "9", false);
        case "teamanchor":
            return anchor(r);
        case "teammessagetable":
            return page(posts(r, r.i("teid")), r.i("page"), "9", true);
        case "teamgood":
            Store.Team t = s.team(r.i("uid"));
            if (t != null) {
                t.good++;
            }
            return "ok";
        case "teammessagepensonal":
            return view(r);
        case "addteammessage":
            return comment(r);
        case "morebbsmessage":
            return comments(r);
        default:
            return null;
        }
    }

    /** E53 (team 0: every anchor's posts) and E55 (one anchor's), newest first. */
    private List<String> posts(Req r, int team) {
        List<Store.Message> l = new ArrayList<Store.Message>();
        for (Store.Message m : s.messages) {
            if (team == 0 || m.team == team) {
                l.add(m);
            }
        }
        l.sort(Comparator.comparing((Store.Message m) -> m.time).reversed());
        List<String> rows = new ArrayList<String>();
        for (Store.Message m : l) {
            Store.Team t = s.team(m.team);
            String img = r.url("/files/message" + m.id + ".png");
            if (team == 0) {
                rows.add(Json.obj("message_Img", img, "team_Img", r.url("/files/team" + t.id + ".png"), "message_Id", m.id,
                    "team_Id", t.id, "message_Title", m.title, "read_Message_Num", "" + m.reads, "team_Name", t.name));
            } else {
                rows.add(Json.obj("message_Img", img, "message_Id", m.id, "publish_Message_Time", m.time,
                    "message_Title", m.title, "message_Content", m.content.replace("\\n", "\n"),
                    "read_Message_Num", "" + m.reads, "message_Comment_Num", "" + m.comments,
                    "message_Repeat_Num", "" + m.shares));
            }
        }
        return rows;
    }

    /** E54: [the anchor, the featured game]. */
    private String anchor(Req r) {
        Store.Team t = s.team(r.i("teid"));
        if (t == null) {
            return "[]";
        }
        List<String> items = new ArrayList<String>();
        items.add(Json.obj("team_Background_Img", r.url("/files/team_bg" + t.id + ".png"), "team_Name", t.name,
            "team_Personal_Profile", t.profile, "team_Good", t.good, "team_Img", r.url("/files/team" + t.id + ".png")));
        Store.Game g = s.game(t.gid);
        if (g != null) {
            items.add(Json.obj("game_img", gameIcon(r, g), "game_title_2", g.title, "game_id", g.id, "game_test", g.test));
        }
        return Json.arr(items);
    }

    /** E57: a view of the post (counted as a read): [{yesOrNO, message_Frequency}]. */
    private String view(Req r) {
        Store.Message m = s.message(r.i("meid"));
        if (m == null) {
            return "[]";
        }
        m.reads++;
        return Json.arr(List.of(Json.obj("yesOrNO", m.audio ? 1 : 0,
            "message_Frequency", m.audio ? r.url("/files/message" + m.id + ".mp3") : "")));
    }

    /** E58: a comment on a post: "1" stored, "0" no such post or user. */
    private String comment(Req r) {
        String text = r.p("bm");
        if (s.message(r.i("mesid")) == null || s.user(r.i("uid")) == null || text.trim().isEmpty()) {
            return "0";
        }
        s.addComment(r.i("mesid"), r.i("uid"), text, Store.now());
        return "1";
    }

    /** E59: the post's comments by floor; "9" when none or past the end. */
    private String comments(Req r) {
        List<String> rows = new ArrayList<String>();
        for (Store.Comment c : s.comments) {
            if (c.mid == r.i("meid")) {
                Store.User u = s.user(c.uid);
                rows.add(Json.obj("userName", u == null ? "" : u.name, "userImg", u == null ? "" : r.url(u.imgPath()),
                    "teamBBs_Content", c.text, "teamBBs_CreateTime", c.time, "teamBBs_Floor", "" + c.floor));
            }
        }
        return page(rows, r.i("page"), "9", true);
    }

    /** E60: the post page, or null for an unknown id. */
    String html(String id, Req r) {
        Store.Message m;
        try {
            m = s.message(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
        if (m == null) {
            return null;
        }
        Store.Team t = s.team(m.team);
        StringBuilder b = new StringBuilder();
        b.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">")
            .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
            .append("<title>").append(esc(m.title)).append("</title></head><body>\n")
            .append("<h1>").append(esc(m.title)).append("</h1>\n")
            .append("<p>").append(esc(t == null ? "" : t.name)).append(" · ").append(esc(m.time)).append("</p>\n")
            .append("<img src=\"").append(r.url("/files/message" + m.id + ".png")).append("\" alt=\"\" width=\"100%\">\n");
        for (String para : m.content.split("\\\\n")) {
            b.append("<p>").append(esc(para)).append("</p>\n");
        }
        return b.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
