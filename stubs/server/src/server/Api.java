/*
 * Part of the server stand-in for the app's backend: what every API area shares (the request's
 * parameters, media URLs, paging, the game row).
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class Api {

    static final int PAGE = 10;

    /** A request: its decoded parameters and the http://host it was sent to. */
    static final class Req {
        final Map<String, String> params;
        final String base;

        Req(Map<String, String> params, String base) {
            this.params = params;
            this.base = base;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int i(String key) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** Absolute URL of a file this server serves. */
        String url(String path) {
            return base + path;
        }
    }

    final Store s;

    Api(Store s) {
        this.s = s;
    }

    /** The body for endpoint {@code name}, or null when the endpoint is not of this area. */
    abstract String handle(String name, Req r);

    /**
     * One page (1-based, PAGE rows) of a list. A page past the end is {@code noMore} from page 2
     * on; an empty first page is "[]", or {@code noMore} when {@code noMoreOnFirst}.
     */
    static String page(List<String> rows, int page, String noMore, boolean noMoreOnFirst) {
        return page(rows, page, PAGE, noMore, noMoreOnFirst);
    }

    static String page(List<String> rows, int page, int size, String noMore, boolean noMoreOnFirst) {
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= rows.size()) {
            return page >= 2 || noMoreOnFirst ? noMore : "[]";
        }
        return Json.arr(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    String gameIcon(Req r, Store.Game g) {
        return r.url("/files/g" + g.id + "_icon.png");
    }

    boolean hasQuiz(Store.Game g) {
        for (Store.Period p : s.periods) {
            if (p.gid == g.id && p.open) {
                return true;
            }
        }
        return false;
    }

    boolean hasGift(Store.Game g) {
        for (Store.Gift gift : s.gifts) {
            if (gift.gid == g.id) {
                return true;
            }
        }
        return false;
    }

    /** The game row of the lists (every key any list reads), with a rank when rank > 0. */
    String gameRow(Req r, Store.Game g, int rank) {
        List<Object> kv = new ArrayList<Object>(List.of(
            "game_id", g.id,
            "game_title_2", g.title,
            "game_size", g.size,
            "type_name", g.typeName(),
            "game_img", gameIcon(r, g),
            "game_test", g.test,
            "game_time", g.date,
            "game_down_num", "" + g.downs,
            "dati_Num", "" + g.dati,
            "da_ti_img", hasQuiz(g) ? 1 : 0,
            "li_bao_img", hasGift(g) ? 1 : 0,
            "recommend", g.flag('R') ? 1 : 0));
        if (rank > 0) {
            kv.add("xuLieHao");
            kv.add(rank);
        }
        return Json.obj(kv.toArray());
    }

    List<String> gameRows(Req r, List<Store.Game> games, boolean ranked) {
        List<String> rows = new ArrayList<String>();
        for (Store.Game g : games) {
            rows.add(gameRow(r, g, ranked ? rows.size() + 1 : 0));
        }
        return rows;
    }
}
