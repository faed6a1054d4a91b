/*
 * Part of the server stand-in for the app's backend: gifts, goods and gold spending (fulisy,
 * myfuli, gifpackage, gfpackageget, findallgifs, giftgamepackage, matter, duihuan, getmatter,
 * selection, goodmatter, qqmessage, getqq, getphone). server-api.md 2.7.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ShopApi extends Api {

    /** Gold per tier (1, 2, 3), as the exchange screen states them. */
    private static final Map<String, Integer> QQ_PRICE = Map.of("1", 4900, "2", 9600, "3", 47000);
    private static final Map<String, Integer> PHONE_PRICE = Map.of("1", 9650, "2", 19200, "3", 47500);

    ShopApi(Store s) {
        super(s);
    }

    @Override
    String handle(String name, Req r) {
        switch (name) {
        case "fulisy":
            return fuli(r);
        case "myfuli":
            return myFuli(r);
        case "gifpackage":
            return gift(r);
        case "gfpackageget":
            return takeCode(r);
        case "findallgifs":
            return page(giftRows(r, 0), r.i("page"), "9", true);
        case "giftgamepackage":
            return Json.arr(giftRows(r, r.i("gid")));
        case "matter":
            return matter(r);
        case "duihuan":
            return canExchange(r);
        case "getmatter":
            return exchange(r);
        case "selection":
            return selection(r);
        case "goodmatter":
            return like(r);
        case "qqmessage":
            Store.User u = s.user(r.i("uid"));
            return Json.obj("jinBi", u == null ? 0 : u.gold);
        case "getqq":
            return virtual(r, "qq", r.p("qtp"), QQ_PRICE, new String[] {r.p("qn")});
        case "getphone":
            return virtual(r, "phone", r.p("pt"), PHONE_PRICE, new String[] {r.p("plx"), r.p("pn")});
        default:
            return null;
        }
    }

    private String giftImg(Req r, int id) {
        return r.url("/files/gift" + id + ".png");
    }

    private String gameName(int gid) {
        Store.Game g = s.game(gid);
        return g == null ? "" : g.title;
    }

    /** E33: [{n}, gifts 1..n, {ad, past picks}, {voice clip}, {notices}, goods...]. */
    private String fuli(Req r) {
        List<String> items = new ArrayList<String>();
        List<Store.Gift> gifts = new ArrayList<Store.Gift>();
        for (int id : Store.ids(s.setting("fuli_gifts"))) {
            if (s.gift(id) != null && gifts.size() < 4) {
                gifts.add(s.gift(id));
            }
        }
        items.add(Json.obj("Gif_Package_Num", gifts.size()));
        for (Store.Gift g : gifts) {
            items.add(Json.obj("gift_Img", giftImg(r, g.id), "gift_Name", g.name, "gift_Id", g.id, "gift_JinBi", g.gold));
        }
        items.add(Json.obj("notice_Drl", r.url("/files/notice.png"), "selection_button", s.settingInt("selection_button")));
        items.add(Json.obj("notice_frequency_drl", s.settingInt("fuli_audio") != 0 ? r.url("/files/fuli.mp3") : ""));
        items.add(Json.obj("matterMessage", s.setting("notices")));
        for (int id : Store.ids(s.setting("fuli_goods"))) {
            Store.Goods g = s.goods(id);
            if (g != null) {
                items.add(Json.obj("matter_img", r.url("/files/goods" + g.id + ".png"), "matter_Name", g.name, "matter_id", g.id));
            }
        }
        return Json.arr(items);
    }

    /** E34: the user's codes and orders, newest first, then {ret: their types}. */
    private String myFuli(Req r) {
        Store.User u = s.user(r.i("uid"));
        List<String> items = new ArrayList<String>();
        StringBuilder ret = new StringBuilder();
        List<Store.Order> orders = u == null ? new ArrayList<Store.Order>() : u.orders;
        for (int i = orders.size() - 1; i >= 0; i--) {
            Store.Order o = orders.get(i);
            String entry;
            if (o.type.equals("gif")) {
                Store.Gift g = s.gift(o.ref);
                entry = Json.obj("gift_Img", giftImg(r, g.id), "code_Num", o.code, "gift_Name", g.name,
                    "code_Convert_Time", o.time, "game_Name", gameName(g.gid));
            } else if (o.type.equals("qq")) {
                entry = Json.obj("qq_Img", r.url("/files/qq" + o.ref + ".png"), "qq_Convert_Num", "" + o.ref,
                    "qq_Convert_Time", o.time);
            } else if (o.type.equals("phone")) {
                entry = Json.obj("phone_Img", r.url("/files/phone" + o.contact[0] + "_" + o.ref + ".png"),
                    "phone_Convert_Num", "" + o.ref, "phone_Convert_Time", o.time);
            } else {
                Store.Goods g = s.goods(o.ref);
                entry = Json.obj("matter_img", r.url("/files/goods" + g.id + ".png"), "matter_convert_jinbi", "" + o.price,
                    "convert_Time", o.time, "matter_Name", g.name);
            }
            items.add(Json.obj(o.type, new Json.Raw(entry)));
            ret.append(ret.length() > 0 ? "," : "").append(o.type);
        }
        items.add(Json.obj("ret", ret.toString()));
        return Json.arr(items);
    }

    private String giftObj(Req r, Store.Gift g) {
        return Json.obj("gift_Img", giftImg(r, g.id), "gift_Id", g.id, "gift_Name", g.name, "gift_JinBi", g.gold,
            "gift_Message", g.message, "gift_Sum_Num", g.left(), "gift_Qu_Fu", g.qufu, "gift_Time", g.start,
            "gift_End_Time", g.end, "gift_FactSheet", g.usage);
    }

    /** E35: [gift], or [{code_Num}, gift] when the user holds a code of it. */
    private String gift(Req r) {
        Store.Gift g = s.gift(r.i("gft"));
        if (g == null) {
            return "[]";
        }
        List<String> items = new ArrayList<String>();
        Store.Code c = r.i("uid") == 0 ? null : g.codeOf(r.i("uid"));
        if (c != null) {
            items.add(Json.obj("code_Num", c.code));
        }
        items.add(giftObj(r, g));
        return Json.arr(items);
    }

    /**
     * E36: gives the user a free code of the gift for its gold; "0" when none is left or the gold
     * is short. A user who holds a code already gets that one again.
     */
    private String takeCode(Req r) {
        Store.Gift g = s.gift(r.i("gft"));
        Store.User u = s.user(r.i("uid"));
        if (g == null || u == null) {
            return "0";
        }
        Store.Code c = g.codeOf(u.id);
        if (c == null) {
            for (Store.Code free : g.codes) {
                if (free.uid == 0 && c == null) {
                    c = free;
                }
            }
            if (c == null || u.gold < g.gold) {
                return "0";
            }
            u.gold -= g.gold;
            c.uid = u.id;
            c.time = Store.now();
            Store.Order o = new Store.Order();
            o.type = "gif";
            o.time = c.time;
            o.ref = g.id;
            o.price = g.gold;
            o.code = c.code;
            u.orders.add(o);
        }
        return Json.obj("code_Num", c.code);
    }

    /** E37 (gid 0: every gift), E38 (the gifts of one game). */
    private List<String> giftRows(Req r, int gid) {
        List<String> rows = new ArrayList<String>();
        for (Store.Gift g : s.gifts) {
            if (gid == 0 || g.gid == gid) {
                rows.add(Json.obj("game_Name", gameName(g.gid), "gift_JinBi", g.gold, "gift_Sum_Num", g.left(),
                    "gift_Id", g.id, "gift_Img", giftImg(r, g.id), "gift_Name", g.name));
            }
        }
        return rows;
    }

    /** E39: a goods item and the user's gold. */
    private String matter(Req r) {
        Store.Goods g = s.goods(r.i("mid"));
        if (g == null) {
            return "{}";
        }
        Store.User u = s.user(r.i("uid"));
        return Json.obj("timeout", g.open ? 1 : 0, "matter_big_img", r.url("/files/goods_big" + g.id + ".png"),
            "matter_convert_jinbi", g.price, "matter_message", g.message, "matter_Name", g.name,
            "matter_Residue_Num", g.left, "matter_sum_num", g.sum, "matter_time_all", g.time,
            "jinBi", u == null ? 0 : u.gold);
    }

    /** E40: "ok" when the user has the gold and one is left (nothing changes yet). */
    private String canExchange(Req r) {
        Store.Goods g = s.goods(r.i("mid"));
        Store.User u = s.user(r.i("uid"));
        return g != null && u != null && g.left > 0 && u.gold >= g.price ? "ok" : "no";
    }

    /** E41: the exchange: "9" when none is left, "0" when the gold is short. */
    private String exchange(Req r) {
        Store.Goods g = s.goods(r.i("mid"));
        Store.User u = s.user(r.i("uid"));
        if (g == null || g.left <= 0) {
            return "9";
        }
        if (u == null || u.gold < g.price) {
            return "0";
        }
        u.gold -= g.price;
        g.left--;
        Store.Order o = new Store.Order();
        o.type = "matter";
        o.time = Store.now();
        o.ref = g.id;
        o.price = g.price;
        o.contact = new String[] {r.p("dri"), r.p("trn"), r.p("pn"), r.p("qn")};
        u.orders.add(o);
        return Json.obj("matter_Name", g.name, "userName", u.name);
    }

    /** E42: the past picks. */
    private String selection(Req r) {
        List<String> rows = new ArrayList<String>();
        for (Store.Goods g : s.goods) {
            if (g.past) {
                rows.add(Json.obj("matter_Name", g.name, "matter_id", g.id, "matter_Good", "" + g.good,
                    "matter_img", r.url("/files/goods" + g.id + ".png")));
            }
        }
        return page(rows, r.i("page"), "9", false);
    }

    /** E43: matterGood = "[3,7]": one like more for each. */
    private String like(Req r) {
        String ids = r.p("matterGood").replace("[", "").replace("]", "");
        for (int id : Store.ids(ids)) {
            Store.Goods g = s.goods(id);
            if (g != null) {
                g.good++;
            }
        }
        return "ok";
    }

    /** E45, E46: a qq or phone top-up for the tier's price; "0" when the gold is short. */
    private String virtual(Req r, String type, String tier, Map<String, Integer> prices, String[] contact) {
        Store.User u = s.user(r.i("uid"));
        Integer price = prices.get(tier.trim());
        if (u == null || price == null || u.gold < price) {
            return "0";
        }
        u.gold -= price;
        Store.Order o = new Store.Order();
        o.type = type;
        o.time = Store.now();
        o.ref = Integer.parseInt(tier.trim());
        o.price = price;
        o.contact = contact;
        u.orders.add(o);
        return "1";
    }
}
