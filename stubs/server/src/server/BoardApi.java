/*
 * Part of the server stand-in for the app's backend: the leaderboards (myjinbitop, jinbitop,
 * myanswertop, answertop, mybbstop, bbstop), ranked live from the users' gold, answers and forum
 * posts. server-api.md 2.8. The app shows the value lines as they come, so they carry their
 * label ("称号:" as the app's "称号:停尸" test implies, and likewise for the others).
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class BoardApi extends Api {

    /** The app shows at most the first 50 of a board. */
    private static final int TOP = 50;

    BoardApi(Store s) {
        super(s);
    }

    @Override
    String handle(String name, Req r) {
        switch (name) {
        case "jinbitop":
        case "answertop":
        case "bbstop":
            return board(r, name, false);
        case "myjinbitop":
        case "myanswertop":
        case "mybbstop":
            return board(r, name.substring(2), true);
        default:
            return null;
        }
    }

    private List<Store.User> ranked(String board) {
        List<Store.User> l = new ArrayList<Store.User>(s.users);
        Comparator<Store.User> order;
        if (board.equals("jinbitop")) {
            order = Comparator.comparingInt((Store.User u) -> -u.gold);
        } else if (board.equals("answertop")) {
            order = Comparator.comparingInt((Store.User u) -> -u.answers).thenComparingInt(u -> -u.right);
        } else {
            order = Comparator.comparingInt((Store.User u) -> -u.posts);
        }
        l.sort(order.thenComparingInt(u -> u.id));
        return l;
    }

    /** A board's page of rows, or (own) the user's own entry with its rank as text. */
    private String board(Req r, String board, boolean own) {
        List<Store.User> l = ranked(board);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < l.size(); i++) {
            Store.User u = l.get(i);
            if (own ? u.id != r.i("uid") : i >= TOP) {
                continue;
            }
            Object rank = own ? (Object) ("排名:" + (i + 1)) : (Object) (i + 1);
            String img = r.url(u.imgPath());
            if (board.equals("jinbitop")) {
                rows.add(Json.obj("userName", u.name, "userImg", img, "jinBi", "金币:" + u.gold, "xuLieHao", rank));
            } else if (board.equals("answertop")) {
                rows.add(Json.obj("userName", u.name, "userImg", img, "anwerNum", "答题:" + u.answers,
                    "anwerAccuracy", "正确率:" + u.accuracy(), "xuLieHao", rank));
            } else {
                rows.add(Json.obj("userName", u.name, "userImg", img, "userBBsNum", "吐槽:" + u.posts,
                    "chenghao", "称号:" + u.title, "xuLieHao", rank));
            }
        }
        return own ? Json.arr(rows) : page(rows, r.i("page"), "9", false);
    }
}
