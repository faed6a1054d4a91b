/*
 * Part of the server stand-in for the app's backend: start-up and home (loading, yijian, bigimg,
 * sygame, phoneupdategame, longimg), search and user centre (findallname, findnames, updateuser,
 * photo) and downloads (xiazai, statistics_downnumber). server-api.md 2.1-2.3.
 */
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

final class StartApi extends Api {

    StartApi(Store s) {
        super(s);
    }

    @Override
    String handle(String name, Req r) {
        switch (name) {
        case "loading":
            return s.setting("splash");
        case "yijian":
            return yijian(r);
        case "bigimg":
            return pictures(r, "banners", "banner_");
        case "longimg":
            return pictures(r, "tiles", "tile_");
        case "sygame":
            return Json.arr(gameRows(r, games(Store.ids(s.setting("home"))), false));
        case "phoneupdategame":
            return updates(r);
        case "findallname":
            return findAllName(r);
        case "findnames":
            return findNames(r);
        case "updateuser":
            return updateUser(r);
        case "photo":
            return photo(r);
        case "xiazai":
            return xiazai(r);
        default:
            return null;
        }
    }

    private List<Store.Game> games(List<Integer> ids) {
        List<Store.Game> l = new ArrayList<Store.Game>();
        for (int id : ids) {
            if (s.game(id) != null) {
                l.add(s.game(id));
            }
        }
        return l;
    }

    /** E02: signs in (or registers) the user of the phone id. */
    private String yijian(Req r) {
        Store.User u = s.signIn(r.p("phoneid"));
        return Json.obj("userId", u.id, "userName", u.name, "chenghao", u.title, "jinBi", u.gold,
            "anwerAccuracy", u.accuracy(), "userImg", r.url(u.imgPath()));
    }

    /** E03, E06: the banners or the six tiles, each a picture and a game id. */
    private String pictures(Req r, String key, String prefix) {
        List<String> rows = new ArrayList<String>();
        for (int id : Store.ids(s.setting(key))) {
            rows.add(Json.obj("img_dri", r.url("/files/" + prefix + (rows.size() + 1) + ".png"), "game_id", id));
        }
        return Json.arr(rows);
    }

    /** E05: the installed packages for which a newer version is here. */
    private String updates(Req r) {
        String[] pkgs = r.p("gpk").split(",");
        String[] codes = r.p("cd").split(",");
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < pkgs.length && i < codes.length; i++) {
            Store.Game g = s.gameByPackage(pkgs[i].trim());
            int installed;
            try {
                installed = Integer.parseInt(codes[i].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            if (g != null && g.versionCode > installed) {
                rows.add(Json.obj("game_package_Name", g.pkg, "game_id", g.id, "game_down", r.url("/files/g" + g.id + ".apk"),
                    "game_img", gameIcon(r, g), "game_title_2", g.title, "game_version", g.version));
            }
        }
        return Json.arr(rows);
    }

    /** The games whose name, category or tag holds the text, most downloaded first. */
    private List<Store.Game> search(String text) {
        List<Store.Game> l = new ArrayList<Store.Game>();
        if (text.isEmpty()) {
            return l;
        }
        for (Store.Game g : s.games) {
            boolean tag = false;
            for (String t : g.tags) {
                tag |= t.contains(text);
            }
            if (g.title.contains(text) || g.typeName().contains(text) || tag) {
                l.add(g);
            }
        }
        l.sort(Comparator.comparingInt((Store.Game g) -> -g.downs));
        return l;
    }

    /**
     * E07: [{no}, rows...], nine rows a page. With no match (no = 0) the rows are the most
     * downloaded games, one page of them.
     */
    private String findAllName(Req r) {
        List<Store.Game> found = search(r.p("gamename").trim());
        int no = found.size();
        if (no == 0) {
            found = new ArrayList<Store.Game>(s.games);
            found.sort(Comparator.comparingInt((Store.Game g) -> -g.downs));
            found = found.subList(0, Math.min(PAGE - 1, found.size()));
        }
        int page = Math.max(r.i("page"), 1);
        int from = (page - 1) * (PAGE - 1);
        if (page >= 2 && from >= found.size()) {
            return "9";
        }
        List<String> rows = new ArrayList<String>();
        rows.add(Json.obj("no", no));
        for (Store.Game g : found.subList(Math.min(from, found.size()), Math.min(found.size(), from + PAGE - 1))) {
            rows.add(gameRow(r, g, 0));
        }
        return Json.arr(rows);
    }

    /** E08: live name suggestions (game names holding the text), at most ten. */
    private String findNames(Req r) {
        String text = r.p("gamename").trim();
        List<String> rows = new ArrayList<String>();
        for (Store.Game g : s.games) {
            if (!text.isEmpty() && g.title.contains(text) && rows.size() < PAGE) {
                rows.add(Json.obj("game_title_2", g.title, "game_id", g.id));
            }
        }
        return Json.arr(rows);
    }

    /** E09: "1" renamed, "0" the name is another user's, "2" no such user. */
    private String updateUser(Req r) {
        Store.User u = s.userByPhone(r.p("phoneid"));
        String name = r.p("un").trim();
        if (u == null || name.isEmpty()) {
            return "2";
        }
        Store.User holder = s.userByName(name);
        if (holder != null && holder != u) {
            return "0";
        }
        u.name = name;
        return "1";
    }

    /** E10: photo = {"p":"<base64 JPEG>"}, userID = uid; the picture becomes the user's avatar. */
    private String photo(Req r) {
        Store.User u = s.user(r.i("userID"));
        String json = r.p("photo");
        int k = json.indexOf("\"p\"");
        int open = k < 0 ? -1 : json.indexOf('"', json.indexOf(':', k) + 1);
        int close = open < 0 ? -1 : json.indexOf('"', open + 1);
        if (u == null || close < 0) {
            return "fail";
        }
        // Base64 text holds no quote; JSON may escape its "/" and line breaks.
        String b64 = json.substring(open + 1, close).replace("\\/", "/").replace("\\n", "").replace("\\r", "");
        try {
            u.avatar = Base64.getMimeDecoder().decode(b64);
        } catch (IllegalArgumentException e) {
            return "fail";
        }
        u.avatarVersion++;
        return "success";
    }

    /** E11: records the download and credits the game's gold, once per user and game. */
    private String xiazai(Req r) {
        Store.User u = s.user(r.i("uid"));
        Store.Game g = s.game(r.i("gid"));
        if (u != null && g != null && !u.downloads.contains(g.id)) {
            u.downloads.add(g.id);
            u.gold += g.gold;
        }
        return "ok";
    }

    /** E12: counts a download of the game (gameID, 0 for an unknown one). */
    String statistics(Req r) {
        Store.Game g = s.game(r.i("gameID"));
        if (g != null) {
            g.downs++;
        }
        return "ok";
    }
}
