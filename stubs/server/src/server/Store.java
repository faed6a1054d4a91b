/*
 * Stand-in for the data store of the app's backend (the servers at 203.0.113.x). It holds every
 * user, game, gift, goods item, quiz, forum post and anchor post in memory, seeded from data.txt.
 * Callers hold the Store's lock while they read or change it.
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    static final String[] CATEGORY_CODES = {"90", "91", "92", "93", "94", "95", "96", "97", "98", "99", "100", "101"};
    static final String[] CATEGORY_NAMES = {"网游", "策略", "角色", "经营", "竞速", "休闲", "动作", "棋牌", "益智", "射击", "体育", "儿童"};

    static final class User {
        int id, gold, answers, right, posts, avatarVersion;
        String phone, name, title;
        byte[] avatar; // uploaded JPEG, null until the first upload
        final List<Order> orders = new ArrayList<Order>();
        final List<Integer> downloads = new ArrayList<Integer>();

        String accuracy() {
            return (answers == 0 ? 0 : right * 100 / answers) + "%";
        }

        String imgPath() {
            return avatar == null ? "/files/user_" + id + ".png" : "/files/avatar_" + id + "_" + avatarVersion + ".jpg";
        }
    }

    static final class Game {
        int id, versionCode, category, downs, gold, dati, team;
        String title, pkg, version, size, date, test, info, flags;
        List<String> tags;

        boolean flag(char c) {
            return flags.indexOf(c) >= 0;
        }

        String typeName() {
            int i = Arrays.asList(CATEGORY_CODES).indexOf("" + category);
            return i < 0 ? "" : CATEGORY_NAMES[i];
        }
    }

    static final class Topic {
        int id;
        String name;
        List<Integer> games;
    }

    static final class Post { // forum post on a game
        int gid, uid;
        String time, text;
    }

    static final class Period {
        int id, gid, prize;
        boolean open;
        String name;
        final List<Question> questions = new ArrayList<Question>();
    }

    static final class Question {
        String text, right;
        String[] options; // a, b, c, d

        String rightText() {
            return options["abcd".indexOf(right)];
        }
    }

    static final class Gift {
        int id, gid, gold;
        String name, qufu, start, end, message, usage;
        final List<Code> codes = new ArrayList<Code>();

        int left() {
            int n = 0;
            for (Code c : codes) {
                if (c.uid == 0) {
                    n++;
                }
            }
            return n;
        }

        Code codeOf(int uid) {
            for (Code c : codes) {
                if (c.uid == uid) {
                    return c;
                }
            }
            return null;
        }
    }

    static final class Code {
        String code, time;
        int uid; // 0 = not yet given out
    }

    static final class Goods {
        int id, price, sum, left, good;
        boolean open, past;
        String name, time, message;
    }

    /** An entry of a user's history (myfuli): type is gif, qq, phone or matter. */
    static final class Order {
        String type, time;
        int ref;          // gift id (gif), goods id (matter), tier (qq, phone)
        int price;        // gold paid
        String code;      // gif: the code given out
        String[] contact; // qq: account; phone: operator, number; matter: address, name, phone, account
    }

    static final class Team {
        int id, good, gid;
        String name, profile;
    }

    static final class Message {
        int id, team, reads, shares, comments;
        boolean audio;
        String title, time, content;
    }

    static final class Comment {
        int mid, uid, floor;
        String time, text;
    }

    final Map<String, String> settings = new HashMap<String, String>();
    final List<User> users = new ArrayList<User>();
    final List<Game> games = new ArrayList<Game>();
    final List<Topic> topics = new ArrayList<Topic>();
    final List<Post> posts = new ArrayList<Post>();
    final List<Period> periods = new ArrayList<Period>();
    final List<Gift> gifts = new ArrayList<Gift>();
    final List<Goods> goods = new ArrayList<Goods>();
    final List<Team> teams = new ArrayList<Team>();
    final List<Message> messages = new ArrayList<Message>();
    final List<Comment> comments = new ArrayList<Comment>();

    static Store load(Path file) throws IOException {
        Store s = new Store();
        Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
        String section = null;
        String[] columns = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) {
                continue;
            }
            if (t.startsWith("[") && t.endsWith("]")) {
                section = t.substring(1, t.length() - 1);
                columns = null;
                tables.put(section, new ArrayList<Map<String, String>>());
            } else if ("settings".equals(section)) {
                int eq = t.indexOf('=');
                s.settings.put(t.substring(0, eq).trim(), t.substring(eq + 1).trim());
            } else if (columns == null) {
                columns = t.split("\\|");
            } else {
                String[] f = t.split("\\|", -1);
                Map<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], i < f.length ? f[i].trim() : "");
                }
                tables.get(section).add(row);
            }
        }
        for (Map<String, String> r : rows(tables, "users")) {
            User u = new User();
            u.id = num(r, "id");
            u.phone = r.get("phone");
            u.name = r.get("name");
            u.title = r.get("title");
            u.gold = num(r, "gold");
            u.answers = num(r, "answers");
            u.right = num(r, "right");
            u.posts = num(r, "posts");
            s.users.add(u);
        }
        for (Map<String, String> r : rows(tables, "games")) {
            Game g = new Game();
            g.id = num(r, "id");
            g.title = r.get("title");
            g.pkg = r.get("pkg");
            g.versionCode = num(r, "vc");
            g.version = r.get("ver");
            g.size = r.get("size");
            g.category = num(r, "cat");
            g.tags = list(r.get("tags"));
            g.date = r.get("date");
            g.downs = num(r, "downs");
            g.gold = num(r, "gold");
            g.dati = num(r, "dati");
            g.team = num(r, "team");
            g.flags = r.get("flags");
            g.test = r.get("test");
            g.info = r.get("info");
            s.games.add(g);
        }
        for (Map<String, String> r : rows(tables, "topics")) {
            Topic t = new Topic();
            t.id = num(r, "id");
            t.name = r.get("name");
            t.games = ids(r.get("games"));
            s.topics.add(t);
        }
        for (Map<String, String> r : rows(tables, "bbs")) {
            Post p = new Post();
            p.gid = num(r, "gid");
            p.uid = num(r, "uid");
            p.time = r.get("time");
            p.text = r.get("text");
            s.posts.add(p);
        }
        for (Map<String, String> r : rows(tables, "periods")) {
            Period p = new Period();
            p.id = num(r, "id");
            p.gid = num(r, "gid");
            p.name = r.get("name");
            p.open = num(r, "open") != 0;
            p.prize = num(r, "prize");
            s.periods.add(p);
        }
        for (Map<String, String> r : rows(tables, "questions")) {
            Question q = new Question();
            q.text = r.get("question");
            q.options = new String[] {r.get("a"), r.get("b"), r.get("c"), r.get("d")};
            q.right = r.get("right");
            s.period(num(r, "period")).questions.add(q);
        }
        for (Map<String, String> r : rows(tables, "gifts")) {
            Gift g = new Gift();
            g.id = num(r, "id");
            g.gid = num(r, "gid");
            g.name = r.get("name");
            g.gold = num(r, "gold");
            g.qufu = r.get("qufu");
            g.start = r.get("start");
            g.end = r.get("end");
            g.message = r.get("message");
            g.usage = r.get("usage");
            for (String c : list(r.get("codes"))) {
                Code code = new Code();
                code.code = c;
                code.time = "";
                g.codes.add(code);
            }
            s.gifts.add(g);
        }
        for (Map<String, String> r : rows(tables, "goods")) {
            Goods g = new Goods();
            g.id = num(r, "id");
            g.name = r.get("name");
            g.price = num(r, "price");
            g.sum = num(r, "sum");
            g.left = num(r, "left");
            g.time = r.get("time");
            g.open = num(r, "open") != 0;
            g.good = num(r, "good");
            g.past = num(r, "past") != 0;
            g.message = r.get("message");
            s.goods.add(g);
        }
        for (Map<String, String> r : rows(tables, "teams")) {
            Team t = new Team();
            t.id = num(r, "id");
            t.name = r.get("name");
            t.profile = r.get("profile");
            t.good = num(r, "good");
            t.gid = num(r, "gid");
            s.teams.add(t);
        }
        for (Map<String, String> r : rows(tables, "messages")) {
            Message m = new Message();
            m.id = num(r, "id");
            m.team = num(r, "team");
            m.title = r.get("title");
            m.time = r.get("time");
            m.reads = num(r, "reads");
            m.shares = num(r, "shares");
            m.audio = num(r, "audio") != 0;
            m.content = r.get("content");
            s.messages.add(m);
        }
        for (Map<String, String> r : rows(tables, "comments")) {
            s.addComment(num(r, "mid"), num(r, "uid"), r.get("text"), r.get("time"));
        }
        return s;
    }

    private static List<Map<String, String>> rows(Map<String, List<Map<String, String>>> tables, String name) {
        List<Map<String, String>> l = tables.get(name);
        return l == null ? new ArrayList<Map<String, String>>() : l;
    }

    private static int num(Map<String, String> r, String key) {
        return Integer.parseInt(r.get(key));
    }

    static List<String> list(String s) {
        List<String> l = new ArrayList<String>();
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) {
                l.add(p.trim());
            }
        }
        return l;
    }

    static List<Integer> ids(String s) {
        List<Integer> l = new ArrayList<Integer>();
        for (String p : list(s)) {
            l.add(Integer.valueOf(p));
        }
        return l;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    String setting(String key) {
        String v = settings.get(key);
        return v == null ? "" : v;
    }

    int settingInt(String key) {
        return Integer.parseInt(setting(key));
    }

    // ---- look-ups (null when absent) ----

    User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User userByName(String name) {
        for (User u : users) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    Game game(int id) {
        for (Game g : games) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    Game gameByPackage(String pkg) {
        for (Game g : games) {
            if (g.pkg.equals(pkg)) {
                return g;
            }
        }
        return null;
    }

    Topic topic(int id) {
        for (Topic t : topics) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    Period period(int id) {
        for (Period p : periods) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    Gift gift(int id) {
        for (Gift g : gifts) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    Goods goods(int id) {
        for (Goods g : goods) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    Team team(int id) {
        for (Team t : teams) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    Message message(int id) {
        for (Message m : messages) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    // ---- changes ----

    /** Signs in the user of a phone id, creating the user at the first call. */
    User signIn(String phone) {
        User u = userByPhone(phone);
        if (u == null) {
            u = new User();
            u.id = 1;
            for (User o : users) {
                u.id = Math.max(u.id, o.id + 1);
            }
            u.phone = phone;
            u.name = "玩家" + u.id;
            for (int n = 2; userByName(u.name) != null; n++) {
                u.name = "玩家" + u.id + "_" + n;
            }
            u.title = setting("new_title");
            u.gold = settingInt("new_gold");
            users.add(u);
        }
        return u;
    }

    Comment addComment(int mid, int uid, String text, String time) {
        Comment c = new Comment();
        c.mid = mid;
        c.uid = uid;
        c.text = text;
        c.time = time;
        for (Comment o : comments) {
            if (o.mid == mid) {
                c.floor++;
            }
        }
        c.floor++;
        comments.add(c);
        Message m = message(mid);
        if (m != null) {
            m.comments++;
        }
        return c;
    }
}
