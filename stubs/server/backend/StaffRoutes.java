// Backend replacement: the staff area's paths (staff list, add and delete staff, salary tables, payoff).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaffRoutes {

    /** An employee user (reused by phone across companies). */
    public static class User {
        public String uId, uName, uSex, uBirthday, uCardNum, uPhone, uPic;
    }

    /** A user's link to a company as staff. */
    public static class Member {
        public String sId, sStaffNumber, sPosition;
        public User user;
        public boolean dimission;
    }

    /** One person's line when the operators upload a salary table. */
    public static class Pay {
        public final String name, phone;
        public final double basic, subsidy, bonus;

        public Pay(String name, String phone, double basic, double subsidy, double bonus) {
            this.name = name;
            this.phone = phone;
            this.basic = basic;
            this.subsidy = subsidy;
            this.bonus = bonus;
        }
    }

    /** A salary table of a company; status "1" unpaid, "2" paid. */
    public static class Table {
        public String saiId, saiName, saiStatus = "1";
        public long saiTime;
        public double total;
        public final List<Map<String, Object>> rows = new ArrayList<>();
    }

    private final Server server;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, List<Member>> staff = new HashMap<>();
    private final Map<String, List<Table>> tables = new HashMap<>();

    public StaffRoutes(Server server) {
        this.server = server;
        server.auth("app/firm/staff/getStaffAll", this::getStaffAll);
        server.auth("app/firm/staff/addStaff", this::addStaff);
        server.auth("app/firm/firm/deleteStaff", this::deleteStaff);
        server.auth("app/firm/salary/getSalaryInfo", this::getSalaryInfo);
        server.auth("app/firm/salary/getAllSalary", this::getAllSalary);
        server.auth("app/firm/wallet/payoff", this::payoff);
    }

    /** The company's active staff, newest first. */
    public List<Member> staff(Store.Company c) {
        List<Member> active = new ArrayList<>();
        for (Member m : staff.getOrDefault(c.id, new ArrayList<>())) {
            if (!m.dimission) {
                active.add(m);
            }
        }
        return active;
    }

    public List<Table> tables(Store.Company c) {
        return tables.computeIfAbsent(c.id, k -> new ArrayList<>());
    }

    /** The backend's own call: the operators upload a salary table (its people and amounts) for a company. */
    public Table addSalaryTable(Store.Company c, String name, Pay... people) {
        synchronized (server.store) {
            Table t = new Table();
            t.saiId = server.store.newId();
            t.saiName = name;
            t.saiTime = System.currentTimeMillis();
            for (Pay p : people) {
                double sum = p.basic + p.subsidy + p.bonus;
                t.total += sum;
                User u = user(p.phone, p.name);
                Map<String, Object> row = new HashMap<>();
                row.put("saId", server.store.newId());
                row.put("saiId", t.saiId);
                row.put("uId", u.uId);
                row.put("saName", p.name);
                row.put("saPhone", p.phone);
                row.put("saBasicSalary", Store.money(p.basic));
                row.put("saSubsidy", Store.money(p.subsidy));
                row.put("saBonus", Store.money(p.bonus));
                row.put("saPerformance", Store.money(0));
                row.put("saDetain", Store.money(0));
                row.put("saAggregate", Store.money(sum));
                row.put("saStatus", 1);
                row.put("saCreateTime", String.valueOf(t.saiTime));
                row.put("user", u);
                t.rows.add(row);
            }
            tables(c).add(0, t);
            return t;
        }
    }

    private User user(String phone, String name) {
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.uId = server.store.newId();
            u.uName = name;
            u.uPhone = phone;
            users.put(phone, u);
        }
        return u;
    }

    private static boolean may(Server.Req req, String code) {
        return req.account.uType == 1 || req.account.codes.contains(code);
    }

    /** One page of a list (pageNum from 1); past the end the list is empty. */
    private static Server.Reply page(Server.Req req, List<?> all) {
        int num = Integer.parseInt(req.get("pageNum"));
        int size = Integer.parseInt(req.get("pageSize"));
        int from = Math.min(all.size(), Math.max(0, (num - 1) * size));
        return new Server.Reply().with("pageNum", num).with("pageSize", size).with("total", all.size())
                .with("pages", (all.size() + size - 1) / size)
                .with("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
    }

    private Object getStaffAll(Server.Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Member m : staff(req.company())) {
            Map<String, Object> s = new HashMap<>();
            s.put("sId", m.sId);
            s.put("uId", m.user.uId);
            s.put("sStaffNumber", m.sStaffNumber);
            s.put("sPosition", m.sPosition);
            s.put("sLinkmanPhone", m.user.uPhone);
            s.put("sDimission", "0");
            Map<String, Object> row = new HashMap<>();
            row.put("uId", m.user.uId);
            row.put("uName", m.user.uName);
            row.put("uPic", m.user.uPic);
            row.put("staff", s);
            rows.add(row);
        }
        return Server.msg(1).with("pageInfo", page(req, rows));
    }

    private Object addStaff(Server.Req req) {
        if (!may(req, "1")) {
            return Server.msg(4);
        }
        for (Member m : staff(req.company())) {
            if (m.user.uPhone.equals(req.get("uPhone"))) {
                return Server.msg(1);
            }
        }
        for (Member m : staff(req.company())) {
            if (m.sStaffNumber.equals(req.get("sStaffNumber"))) {
                return Server.msg(2);
            }
        }
        boolean known = users.containsKey(req.get("uPhone"));
        Member m = addMember(req.company(), req.get("uName"), req.get("uPhone"), req.get("sStaffNumber"), req.get("sPosition"));
        if (!known) {
            m.user.uSex = req.get("uSex");
            m.user.uBirthday = req.get("uBirthday");
            m.user.uCardNum = req.get("uCardNum");
        }
        return Server.msg(3);
    }

    /** Links a user (found or made by phone) to a company as staff, newest first; tests use it to fill a list. */
    public Member addMember(Store.Company c, String name, String phone, String number, String position) {
        synchronized (server.store) {
            Member m = new Member();
            m.sId = server.store.newId();
            m.sStaffNumber = number;
            m.sPosition = position;
            m.user = user(phone, name);
            staff.computeIfAbsent(c.id, k -> new ArrayList<>()).add(0, m);
            return m;
        }
    }

    private Object deleteStaff(Server.Req req) {
        if (!may(req, "1")) {
            return Server.msg(1);
        }
        List<Member> chosen = new ArrayList<>();
        for (JsonElement id : JsonParser.parseString(req.get("uId")).getAsJsonArray()) {
            Member found = null;
            for (Member m : staff(req.company())) {
                if (m.user.uId.equals(id.getAsString())) {
                    found = m;
                }
            }
            if (found == null) {
                return Server.msg(1);
            }
            chosen.add(found);
        }
        if (chosen.isEmpty()) {
            return Server.msg(1);
        }
        for (Member m : chosen) {
            m.dimission = true;
        }
        return Server.msg(2);
    }

    private Object getSalaryInfo(Server.Req req) {
        if (!may(req, "4")) {
            return Server.msg(2);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Table t : tables(req.company())) {
            Map<String, Object> row = new HashMap<>();
            row.put("saiId", t.saiId);
            row.put("saiFId", req.company().id);
            row.put("saiName", t.saiName);
            row.put("saiMoney", Store.money(t.total));
            row.put("saiStatus", t.saiStatus);
            row.put("saiTime", t.saiTime);
            rows.add(row);
        }
        return Server.msg(1).with("salaryInfo", page(req, rows));
    }

    private Table table(Server.Req req, String id) {
        for (Table t : tables(req.company())) {
            if (t.saiId.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private Object getAllSalary(Server.Req req) {
        Table t = table(req, req.get("saiId"));
        if (t == null || !may(req, "4")) {
            return Server.msg(2);
        }
        return Server.msg(1).with("pageInfo", page(req, t.rows));
    }

    private Object payoff(Server.Req req) {
        Table t = table(req, req.get("salaryInfoId"));
        if (t == null || !"1".equals(t.saiStatus)) {
            return Server.msg(3);
        }
        if (!may(req, "4")) {
            return Server.msg(4);
        }
        Store.Company c = req.company();
        if (Math.round(c.balance * 100) < Math.round(t.total * 100)) {
            return Server.msg(1);
        }
        c.balance = Math.round(c.balance * 100 - t.total * 100) / 100.0;
        t.saiStatus = "2";
        for (Map<String, Object> row : t.rows) {
            row.put("saStatus", 2);
        }
        // trType 1 is income ("+"), anything else an expense: a payoff is money going out
        server.store.addRecord(c, 2, "发放工资-" + t.saiName, t.total);
        return Server.msg(2);
    }
}
