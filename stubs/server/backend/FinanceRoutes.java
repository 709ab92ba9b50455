// Backend replacement: the finance area's paths (financings, investments, repayment plans, settlements).
package backend;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FinanceRoutes {

    private static final long DAY = 24L * 3600 * 1000;

    /** A financing; status 1 applied, 2 raising, 3 repaying, 4 repaid, 5 refused, 6 cancelled. */
    public static class Financing {
        public String id;
        public String number;
        public Store.Company company;
        public String name, content, type, method, rate;
        public double money, lowMoney, highMoney;
        public int periods;
        public int status = 1;
        public long createTime;
        public Long pastTime, endTime;
        public boolean deleted;
        public final List<String> pics = new ArrayList<>();
        public final List<Investment> investments = new ArrayList<>();
        public final List<Installment> plan = new ArrayList<>();

        public double raised() {
            double sum = 0;
            for (Investment i : investments) {
                sum += i.money;
            }
            return sum;
        }
    }

    public static class Investment {
        public String id;
        public Financing financing;
        public String uName, uPic;
        public double money;
        public long time;
        public boolean settled;
    }

    public static class Installment {
        public String id, number;
        public Financing financing;
        public int num;
        public double principal, interest;
        public long time;
        public Long paidTime;

        public double money() {
            return round(principal + interest);
        }
    }

    public static class Settlement {
        public String id;
        public Investment investment;
        public double money, fee;
        public long createTime, pastTime;
        /** 1 pending, 2 agreed, 3 refused. */
        public int status = 1;
    }

    private final Server server;
    private final Gson gson = new Gson();
    private final Map<String, Financing> financings = new LinkedHashMap<>();
    private final Map<String, Investment> investments = new LinkedHashMap<>();
    private final Map<String, Installment> installments = new LinkedHashMap<>();
    private final Map<String, Settlement> settlements = new LinkedHashMap<>();

    public FinanceRoutes(Server server) {
        this.server = server;
        server.auth("app/firm/financing/getFinancing", this::list);
        server.auth("app/firm/financing/applyforFinancing", this::apply);
        server.auth("app/staff/financing/getFinancing", req -> {
            Financing f = owned(req, req.get("financingId"));
            return f == null ? Server.msg(2) : Server.msg(1).with("financing", json(f));
        });
        server.auth("app/firm/financing/repealApplyforFinancing", req -> change(req, 1, 6));
        server.auth("app/firm/financing/repealFinancing", req -> change(req, 2, 6));
        server.auth("app/firm/financing/finishFinancing", this::finish);
        server.auth("app/firm/financing/deleteFinancingByAccount", req -> {
            Financing f = owned(req, req.get("financingId"));
            if (!may(req) || f == null || f.deleted || f.status < 4) {
                return Server.msg(2);
            }
            f.deleted = true;
            return Server.msg(1);
        });
        server.auth("app/firm/financing/getPersonByFinancing", this::persons);
        server.auth("app/firm/refundRecord/getAllRefundRecord", req -> {
            List<Object> rows = new ArrayList<>();
            Financing f = owned(req, req.get("financingId"));
            for (Installment i : f == null ? new ArrayList<Installment>() : f.plan) {
                rows.add(new Server.Reply().with("rrId", i.id).with("rrNumber", i.number).with("rrFcId", f.id)
                        .with("rrNum", String.valueOf(i.num)).with("rrMoney", Store.money(i.money()))
                        .with("rrTime", String.valueOf(i.time)).with("rrStatus", i.paidTime == null ? "1" : "2")
                        .with("rrPracticalTime", i.paidTime == null ? null : String.valueOf(i.paidTime)));
            }
            return Server.msg(2).with("refundRecords", rows);
        });
        server.auth("app/firm/refundRecord/refund", this::refund);
        server.auth("app/firm/settle/getSettleByToken", this::settles);
        server.auth("app/firm/settle/refuseSettle", req -> {
            Settlement s = settlement(req);
            if (!may(req)) {
                return Server.msg(1);
            }
            if (s == null || s.status != 1) {
                return Server.msg(3);
            }
            s.status = 3;
            return Server.msg(2);
        });
        server.auth("app/firm/settle/agreeSettle", this::agree);
    }

    /** A company's financing statistics (getFirmInfo's firmInfo): counts and sums as strings. */
    public Server.Reply stats(Store.Company c) {
        int borrowNum = 0, refundNum = 0, waitNum = 0, pastNum = 0;
        double borrow = 0, refund = 0, wait = 0, past = 0;
        long now = System.currentTimeMillis();
        for (Financing f : financings.values()) {
            if (f.company != c || f.plan.isEmpty()) {
                continue;
            }
            borrowNum++;
            borrow += f.raised();
            for (Installment i : f.plan) {
                if (i.paidTime != null) {
                    refundNum++;
                    refund += i.money();
                } else {
                    waitNum++;
                    wait += i.money();
                    if (i.time < now) {
                        pastNum++;
                        past += i.money();
                    }
                }
            }
        }
        return new Server.Reply().with("borrowNum", "" + borrowNum).with("borrowMoney", Store.money(borrow))
                .with("refundNum", "" + refundNum).with("refundMoney", Store.money(refund))
                .with("waitNum", "" + waitNum).with("waitMoney", Store.money(wait))
                .with("pastNum", "" + pastNum).with("pastMoney", Store.money(past));
    }

    /** The backend's own call: the platform reviews an application (passed: raising money for 30 days). */
    public void review(String financingId, boolean pass) {
        synchronized (server.store) {
            Financing f = financings.get(financingId);
            if (f != null && f.status == 1) {
                f.status = pass ? 2 : 5;
                if (pass) {
                    f.pastTime = System.currentTimeMillis() + 30 * DAY;
                } else {
                    f.endTime = System.currentTimeMillis();
                }
            }
        }
    }

    /** The backend's own call: an investor puts money into a financing that is raising; null if it is not. */
    public Investment invest(String financingId, String uName, String uPic, double money) {
        synchronized (server.store) {
            Financing f = financings.get(financingId);
            if (f == null || f.status != 2) {
                return null;
            }
            Investment i = new Investment();
            i.id = server.store.newId();
            i.financing = f;
            i.uName = uName;
            i.uPic = uPic;
            i.money = money;
            i.time = System.currentTimeMillis();
            f.investments.add(0, i);
            investments.put(i.id, i);
            return i;
        }
    }

    /** The backend's own call: an investor asks the company to settle (pay back) an investment early, with a fee. */
    public Settlement requestSettle(String investmentId, double fee) {
        synchronized (server.store) {
            Investment i = investments.get(investmentId);
            if (i == null || i.settled) {
                return null;
            }
            Settlement s = new Settlement();
            s.id = server.store.newId();
            s.investment = i;
            s.money = i.money;
            s.fee = fee;
            s.createTime = System.currentTimeMillis();
            s.pastTime = s.createTime + 7 * DAY;
            settlements.put(s.id, s);
            return s;
        }
    }

    /** The company's financings, newest first (deleted ones too). */
    public List<Financing> financings(Store.Company c) {
        List<Financing> out = new ArrayList<>();
        for (Financing f : financings.values()) {
            if (f.company == c) {
                out.add(0, f);
            }
        }
        return out;
    }

    private Object list(Server.Req req) {
        int status = Integer.parseInt(req.get("status"));
        List<Object> rows = new ArrayList<>();
        for (Financing f : financings(req.company())) {
            if (!f.deleted && (status == 0 || f.status == status || status == 4 && f.status > 4)) {
                rows.add(json(f));
            }
        }
        return Server.msg(2).with("pageInfo", page(rows, req));
    }

    private Object apply(Server.Req req) {
        if (!may(req)) {
            return Server.msg(1);
        }
        Financing f = new Financing();
        f.id = server.store.newId();
        f.number = "FC" + System.currentTimeMillis() + f.id;
        f.company = req.company();
        f.name = req.get("fcName");
        f.content = req.get("fcContent");
        f.money = Double.parseDouble(req.get("fcMoney"));
        f.lowMoney = Double.parseDouble(req.get("fcLowMoney"));
        f.highMoney = Double.parseDouble(req.get("fcHighMoney"));
        f.periods = Integer.parseInt(req.get("fcPeriods"));
        f.type = req.get("fcType");
        f.method = req.get("fcPaymentMethod");
        f.rate = req.get("fcAnnualInterestRate");
        f.createTime = System.currentTimeMillis();
        if ("2".equals(f.type)) {
            String[] pics = gson.fromJson(req.get("pic"), String[].class);
            String[] types = gson.fromJson(req.get("picType"), String[].class);
            for (int i = 0; i < pics.length; i++) {
                f.pics.add(server.store.storePicture(pics[i], types[i]));
            }
        }
        financings.put(f.id, f);
        return Server.msg(2);
    }

    private Object change(Server.Req req, int from, int to) {
        Financing f = owned(req, req.get("financingId"));
        if (!may(req) || f == null || f.status != from) {
            return Server.msg(2);
        }
        f.status = to;
        f.endTime = System.currentTimeMillis();
        return Server.msg(1);
    }

    /** 收标: the raised money goes into the wallet and the repayment plan is made from it. */
    private Object finish(Server.Req req) {
        Financing f = owned(req, req.get("financingId"));
        double p = f == null ? 0 : f.raised();
        if (!may(req) || f == null || f.status != 2 || p <= 0) {
            return Server.msg(2);
        }
        f.status = 3;
        double r = Double.parseDouble(f.rate) / 100 / 12;
        double left = p;
        long now = System.currentTimeMillis();
        for (int k = 1; k <= f.periods; k++) {
            Installment i = new Installment();
            i.id = server.store.newId();
            i.number = "RR" + now + i.id;
            i.financing = f;
            i.num = k;
            i.interest = round(left * r);
            i.principal = k == f.periods ? round(left) : "2".equals(f.method) ? round(p / f.periods) : 0;
            left -= i.principal;
            i.time = now + k * 30 * DAY;
            f.plan.add(i);
            installments.put(i.id, i);
        }
        f.company.balance += p;
        server.store.addRecord(f.company, 1, "融资到账-" + f.name, p);
        return Server.msg(1);
    }

    private Object refund(Server.Req req) {
        if (!may(req)) {
            return Server.msg(1);
        }
        Installment i = installments.get(req.get("refundRecordId"));
        if (i == null || i.financing.company != req.company() || i.financing.status != 3 || i.paidTime != null) {
            return Server.msg(4);
        }
        Store.Company c = req.company();
        if (c.balance < i.money()) {
            return Server.msg(2);
        }
        c.balance -= i.money();
        server.store.addRecord(c, 2, "融资还款-" + i.financing.name + "第" + i.num + "期", i.money());
        i.paidTime = System.currentTimeMillis();
        boolean done = true;
        for (Installment o : i.financing.plan) {
            done &= o.paidTime != null;
        }
        if (done) {
            i.financing.status = 4;
            i.financing.endTime = i.paidTime;
        }
        return Server.msg(3);
    }

    private Object persons(Server.Req req) {
        Financing f = owned(req, req.get("fcId"));
        if (f == null) {
            return Server.msg(3);
        }
        List<Object> rows = new ArrayList<>();
        for (Investment i : f.investments) {
            rows.add(new Server.Reply().with("irMoney", Store.money(i.money)).with("irTime", String.valueOf(i.time))
                    .with("user", new Server.Reply().with("uName", i.uName).with("uPic", i.uPic)));
        }
        return Server.msg(2).with("investRecord", page(rows, req));
    }

    private Object settles(Server.Req req) {
        List<Object> rows = new ArrayList<>();
        for (Settlement s : settlements.values()) {
            Investment i = s.investment;
            if (i.financing.company == req.company()) {
                rows.add(0, new Server.Reply().with("stId", s.id).with("stIrId", i.id).with("stFId", i.financing.company.id)
                        .with("projectName", i.financing.name).with("uName", i.uName)
                        .with("uPic", "https://www.app-server.example/" + i.uPic).with("stMoney", Store.money(s.money))
                        .with("stDefaultFee", Store.money(s.fee)).with("stStatus", s.status)
                        .with("stCreateTime", String.valueOf(s.createTime)).with("stPastTime", String.valueOf(s.pastTime)));
            }
        }
        return Server.msg(2).with("settleList", page(rows, req));
    }

    private Object agree(Server.Req req) {
        if (!may(req)) {
            return Server.msg(1);
        }
        Settlement s = settlement(req);
        Store.Company c = req.company();
        if (s == null || s.status != 1 || c.balance < s.money) {
            return Server.msg(2);
        }
        c.balance -= s.money;
        server.store.addRecord(c, 2, "结清-" + s.investment.financing.name, s.money);
        s.status = 2;
        s.investment.settled = true;
        return Server.msg(3);
    }

    private Settlement settlement(Server.Req req) {
        Settlement s = settlements.get(req.get("settleId"));
        return s == null || s.investment.financing.company != req.company() ? null : s;
    }

    private Financing owned(Server.Req req, String id) {
        Financing f = id == null ? null : financings.get(id);
        return f == null || f.company != req.company() ? null : f;
    }

    /** Permission code 7 (finance) or the legal person. */
    private static boolean may(Server.Req req) {
        return req.account.uType == 1 || req.account.codes.contains("7");
    }

    private static Server.Reply page(List<Object> rows, Server.Req req) {
        int num = Integer.parseInt(req.get("pageNum")), size = Integer.parseInt(req.get("pageSize"));
        int from = Math.min(rows.size(), (num - 1) * size);
        return new Server.Reply().with("pageNum", num).with("pageSize", size).with("total", rows.size())
                .with("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
    }

    private static Server.Reply json(Financing f) {
        double raised = f.raised(), paid = 0, interest = 0, interestPaid = 0;
        int paidNum = 0;
        for (Installment i : f.plan) {
            interest += i.interest;
            if (i.paidTime != null) {
                paid += i.principal;
                interestPaid += i.interest;
                paidNum++;
            }
        }
        List<Object> images = new ArrayList<>();
        for (String p : f.pics) {
            images.add(new Server.Reply().with("fiPic", p));
        }
        return new Server.Reply().with("fcId", f.id).with("fcNumber", f.number).with("fcFId", f.company.id)
                .with("fcName", f.name).with("fcContent", f.content).with("fcType", f.type)
                .with("fcPaymentMethod", f.method).with("fcStatus", String.valueOf(f.status))
                .with("fcMoney", Store.money(f.money)).with("fcLowMoney", Store.money(f.lowMoney))
                .with("fcHighMoney", Store.money(f.highMoney)).with("fcPeriods", String.valueOf(f.periods))
                .with("fcAnnualInterestRate", f.rate).with("fcServiceMoney", "0.00")
                .with("fcPracticalMoney", Store.money(raised)).with("personNum", String.valueOf(f.investments.size()))
                .with("fcPercentage", String.format("%.1f", 100 * raised / f.money))
                .with("fcInterestMoney", Store.money(interest)).with("fcRepaymentMoney", Store.money(raised + interest))
                .with("fcBeenPayment", Store.money(paid)).with("investmentInterest", Store.money(interestPaid))
                .with("investmentNum", String.valueOf(paidNum))
                .with("oddCorpus", Store.money(f.plan.isEmpty() ? 0 : raised - paid))
                .with("fcCreateTime", String.valueOf(f.createTime))
                .with("fcPastTime", f.pastTime == null ? null : String.valueOf(f.pastTime))
                .with("fcEndTime", f.endTime == null ? null : String.valueOf(f.endTime)).with("financingImages", images);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
