/*
 * Part of the server stand-in for the app's backend: categories, hot tags, rankings, topics,
 * classic and cracked lists (uploadss, hotxiazai, findtag, hottagxiazai, gametop, gametopall,
 * fastestgametop, topictop, jingdian, pojie). server-api.md 2.4. Every list is paged by ten
 * with "9" past the end.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ListApi extends Api {

    ListApi(Store s) {
        super(s);
    }

    private static final Comparator<Store.Game> BY_DOWNS = Comparator.comparingInt((Store.Game g) -> -g.downs);
    private static final Comparator<Store.Game> NEWEST =
        Comparator.comparing((Store.Game g) -> g.date).reversed().thenComparing(g -> -g.id);
    /** "Hot recommended": recommended games first, then by downloads. */
    private static final Comparator<Store.Game> RECOMMENDED =
        Comparator.comparingInt((Store.Game g) -> g.flag('R') ? 0 : 1).thenComparing(BY_DOWNS);

    @Override
    String handle(String name, Req r) {
        switch (name) {
        case "uploadss":
            return list(r, category(r.i("fenlei")), RECOMMENDED, false);
        case "hotxiazai":
            return list(r, category(r.i("fenlei")), BY_DOWNS, false);
        case "findtag":
            return list(r, tagged(r.p("tgn").trim()), RECOMMENDED, false);
        case "hottagxiazai":
            return list(r, tagged(r.p("tgn").trim()), BY_DOWNS, false);
        case "gametop":
            return list(r, new ArrayList<Store.Game>(s.games), BY_DOWNS, true);
        case "fastestgametop":
            return list(r, new ArrayList<Store.Game>(s.games), NEWEST, true);
        case "gametopall":
            return topics(r);
        case "topictop":
            return topic(r);
        case "jingdian":
            return list(r, flagged('J'), BY_DOWNS, false);
        case "pojie":
            return list(r, flagged('P'), BY_DOWNS, false);
        default:
            return null;
        }
    }

    private String list(Req r, List<Store.Game> games, Comparator<Store.Game> order, boolean ranked) {
        if (order != null) {
            games.sort(order);
        }
        return page(gameRows(r, games, ranked), r.i("page"), "9", false);
    }

    private List<Store.Game> category(int code) {
        List<Store.Game> l = new ArrayList<Store.Game>();
        for (Store.Game g : s.games) {
            if (g.category == code) {
                l.add(g);
            }
        }
        return l;
    }

    private List<Store.Game> tagged(String tag) {
        List<Store.Game> l = new ArrayList<Store.Game>();
        for (Store.Game g : s.games) {
            if (g.tags.contains(tag)) {
                l.add(g);
            }
        }
        return l;
    }

    private List<Store.Game> flagged(char flag) {
        List<Store.Game> l = new ArrayList<Store.Game>();
        for (Store.Game g : s.games) {
            if (g.flag(flag)) {
                l.add(g);
            }
        }
        return l;
    }

    /** E18: the ranking topics. */
    private String topics(Req r) {
        List<String> rows = new ArrayList<String>();
        for (Store.Topic t : s.topics) {
            rows.add(Json.obj("add_Zhuti_Img", r.url("/files/topic" + t.id + ".png"), "add_Zhuti_Id", "" + t.id,
                "add_Zhuti_Name", t.name));
        }
        return Json.arr(rows);
    }

    /** E20: the games of one topic, in the topic's order. */
    private String topic(Req r) {
        Store.Topic t = s.topic(r.i("tpd"));
        List<Store.Game> l = new ArrayList<Store.Game>();
        if (t != null) {
            for (int id : t.games) {
                if (s.game(id) != null) {
                    l.add(s.game(id));
                }
            }
        }
        return list(r, l, null, true);
    }
}
