/*
 * Part of the server stand-in for the app's backend: game detail and forum (gamemessage, findbbs,
 * addbbs) and the quiz (answerbydate, gameidanswer, showanswer, analytical, hotanswertop,
 * newanswertop, datipaihang). server-api.md 2.5-2.6.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class GameApi extends Api {

    GameApi(Store s) {
        super(s);
    }

    @Override
    String handle(String name, Req r) {
        switch (name) {
        case "gamemessage":
            return gameMessage(r);
        case "findbbs":
            return findBbs(r);
        case "addbbs":
            return addBbs(r);
        case "answerbydate":
            return answerByDate(r);
        case "gameidanswer":
            return questions(r);
        case "showanswer":
            return answers(r);
        case "analytical":
            return grade(r);
        case "hotanswertop":
            return page(gameRows(r, quizGames(Comparator.comparingInt((Store.Game g) -> -g.dati)), false),
                r.i("page"), "9", false);
        case "newanswertop":
            return page(gameRows(r, quizGames(Comparator.comparingInt((Store.Game g) -> -latestPeriod(g))), false),
                r.i("page"), "9", false);
        case "datipaihang":
            return installedQuizGames(r);
        default:
            return null;
        }
    }

    /** E23: [screenshots (k small, then k big), the game, [related games]]. */
    private String gameMessage(Req r) {
        Store.Game g = s.game(r.i("gid"));
        if (g == null) {
            return "[]";
        }
        List<String> items = new ArrayList<String>();
        String o = g.flag('L') ? "p" : "l";
        int shots = 3 + g.id % 2;
        for (String size : new String[] {"s", "b"}) {
            for (int i = 1; i <= shots; i++) {
                items.add(Json.obj("az_imgs_path", r.url("/files/g" + g.id + "_shot" + i + "_" + size + o + ".png")));
            }
        }
        int at = s.games.indexOf(g);
        String left = at > 0 ? "" + s.games.get(at - 1).id : "";
        String right = at < s.games.size() - 1 ? "" + s.games.get(at + 1).id : "";
        Store.Team team = s.team(g.team);
        items.add(Json.obj(
            "game_down", r.url("/files/g" + g.id + ".apk"),
            "game_img", gameIcon(r, g),
            "game_title_2", g.title,
            "video", g.flag('V') ? 1 : 0,
            "game_Video", g.flag('V') ? r.url("/files/g" + g.id + ".mp4") : "",
            "yesOrNO", team != null ? 1 : 0,
            "game_Frequency", team != null ? r.url("/files/g" + g.id + "_voice.mp3") : "",
            "team_Id", team != null ? team.id : 0,
            "team_Small_Img", team != null ? r.url("/files/team" + team.id + "_small.png") : "",
            "game_id0", left,
            "game_id1", right,
            "type_name", g.typeName(),
            "game_size", g.size,
            "game_lang", "中文",
            "game_time", g.date,
            "game_version", g.version,
            "game_down_num", "" + g.downs,
            "game_info", g.info,
            "li_bao_img", hasGift(g) ? 1 : 0,
            "img_Jie_State", g.flag('L') ? 1 : 0,
            "monery", g.gold,
            "da_ti_img", hasQuiz(g) ? 1 : 0));
        // Related: the same category first, then the most downloaded.
        List<Store.Game> others = new ArrayList<Store.Game>(s.games);
        others.remove(g);
        others.sort(Comparator.comparingInt((Store.Game x) -> x.category == g.category ? 0 : 1)
            .thenComparingInt(x -> -x.downs));
        List<String> related = new ArrayList<String>();
        for (Store.Game x : others.subList(0, Math.min(4, others.size()))) {
            related.add(Json.obj("game_Name", x.title, "game_Id", x.id, "img", gameIcon(r, x)));
        }
        items.add(Json.arr(related));
        return Json.arr(items);
    }

    private String userName(int uid) {
        Store.User u = s.user(uid);
        return u == null ? "" : u.name;
    }

    /** E24: the game's forum posts, newest first; "0" past the end. */
    private String findBbs(Req r) {
        int gid = r.i("gid");
        List<Store.Post> l = new ArrayList<Store.Post>();
        for (Store.Post p : s.posts) {
            if (p.gid == gid) {
                l.add(0, p);
            }
        }
        l.sort(Comparator.comparing((Store.Post p) -> p.time).reversed());
        List<String> rows = new ArrayList<String>();
        for (Store.Post p : l) {
            rows.add(Json.obj("userName", userName(p.uid), "bbsMessage", p.text, "bbsTime", p.time));
        }
        return page(rows, r.i("page"), "0", false);
    }

    /** E25: a forum post; it counts for the user's forum rank and earns bbs_gold. */
    private String addBbs(Req r) {
        Store.User u = s.user(r.i("uid"));
        String text = r.p("bm").trim();
        if (u == null || s.game(r.i("gid")) == null || text.isEmpty()) {
            return "0";
        }
        Store.Post p = new Store.Post();
        p.gid = r.i("gid");
        p.uid = u.id;
        p.text = text;
        p.time = Store.now();
        s.posts.add(p);
        u.posts++;
        u.gold += s.settingInt("bbs_gold");
        return "1";
    }

    private List<Store.Period> openPeriods(int gid) {
        List<Store.Period> l = new ArrayList<Store.Period>();
        for (Store.Period p : s.periods) {
            if (p.gid == gid && p.open) {
                l.add(0, p);
            }
        }
        return l;
    }

    private int latestPeriod(Store.Game g) {
        List<Store.Period> l = openPeriods(g.id);
        return l.isEmpty() ? 0 : l.get(0).id;
    }

    private List<Store.Game> quizGames(Comparator<Store.Game> order) {
        List<Store.Game> l = new ArrayList<Store.Game>();
        for (Store.Game g : s.games) {
            if (hasQuiz(g)) {
                l.add(g);
            }
        }
        l.sort(order);
        return l;
    }

    /** E26: the game's open quiz periods, newest first; "9" when none. */
    private String answerByDate(Req r) {
        List<String> rows = new ArrayList<String>();
        for (Store.Period p : openPeriods(r.i("gid"))) {
            rows.add(Json.obj("dati_jiqi_name", p.name, "dati_jiqi_id", p.id));
        }
        return rows.isEmpty() ? "9" : Json.arr(rows);
    }

    /** E27: the period's questions in order. */
    private String questions(Req r) {
        Store.Period p = s.period(r.i("dati_jiqi_id"));
        List<String> rows = new ArrayList<String>();
        for (int i = 0; p != null && i < p.questions.size(); i++) {
            Store.Question q = p.questions.get(i);
            rows.add(Json.obj("dati_Name", q.text, "dati_pic", r.url("/files/quiz" + p.id + "_" + (i + 1) + ".png"),
                "a_dati_Daan", q.options[0], "b_dati_Daan", q.options[1], "c_dati_Daan", q.options[2],
                "d_dati_Daan", q.options[3]));
        }
        return Json.arr(rows);
    }

    /** E28: each question with its right answer, then the period's prize. */
    private String answers(Req r) {
        Store.Period p = s.period(r.i("dati_jiqi_id"));
        if (p == null) {
            return "[]";
        }
        List<String> rows = new ArrayList<String>();
        for (Store.Question q : p.questions) {
            rows.add(Json.obj("dati_Name", q.text, "dati_correct", q.rightText()));
        }
        Store.Goods prize = s.goods(p.prize);
        rows.add(Json.obj("matter_Name", prize == null ? "" : prize.name,
            "matter_img", r.url("/files/goods" + p.prize + ".png"), "matter_id", p.prize));
        return Json.arr(rows);
    }

    /**
     * E29: grades zfc ("1:a,2:c,...", question number in order : letter) against the period's
     * right letters, credits quiz_gold per right answer and answers with the gold won.
     */
    private String grade(Req r) {
        Store.Period p = s.period(r.i("dati_jiqi_id"));
        Store.User u = s.user(r.i("uid"));
        if (p == null) {
            return "0";
        }
        Map<Integer, String> given = new HashMap<Integer, String>();
        for (String pair : r.p("zfc").split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                try {
                    given.putIfAbsent(Integer.parseInt(pair.substring(0, colon).trim()), pair.substring(colon + 1).trim());
                } catch (NumberFormatException e) {
                    // not a pair
                }
            }
        }
        int asked = Math.min(5, p.questions.size());
        int right = 0;
        for (int n = 1; n <= asked; n++) {
            if (p.questions.get(n - 1).right.equals(given.get(n))) {
                right++;
            }
        }
        int gold = right * s.settingInt("quiz_gold");
        if (u != null) {
            u.gold += gold;
            u.answers += asked;
            u.right += right;
        }
        Store.Game g = s.game(p.gid);
        if (g != null) {
            g.dati++;
        }
        return "" + gold;
    }

    /** E32: the quiz games among the installed packages, sent as "[a, b, c]". */
    private String installedQuizGames(Req r) {
        String list = r.p("gpk").trim();
        if (list.startsWith("[") && list.endsWith("]")) {
            list = list.substring(1, list.length() - 1);
        }
        List<String> pkgs = Store.list(list);
        List<Store.Game> l = new ArrayList<Store.Game>();
        for (Store.Game g : quizGames(Comparator.comparingInt((Store.Game g) -> -g.dati))) {
            if (pkgs.contains(g.pkg)) {
                l.add(g);
            }
        }
        return Json.arr(gameRows(r, l, false));
    }
}
