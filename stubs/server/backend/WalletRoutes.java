// Backend replacement: the wallet area's paths (wallet, payment password, bank cards, recharge, withdraw, records).
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalletRoutes {

    /** Most cards a company may bind (addBankCard answers 1 beyond it). */
    public static final int CARD_LIMIT = 5;
    /** How long a checked bank-card code lets that phone add cards. */
    static final long VERIFIED_MILLIS = 10 * 60 * 1000;

    /** A recharge waiting for the code the bank sent to the card's phone. */
    static class Recharge {
        String id;
        String orderId;
        Store.Company company;
        Map<String, Object> card;
        double amount;
        boolean done;
    }

    private final Server server;
    /** The bank list: the backend's own data. */
    private final List<Map<String, String>> banks = new ArrayList<>();
    /** Bound cards per company id (bDelete "1" once deleted). */
    private final Map<String, List<Map<String, Object>>> cards = new HashMap<>();
    /** Phones whose bank-card code was checked, until when. */
    private final Map<String, Long> verified = new HashMap<>();
    private final Map<String, Recharge> recharges = new HashMap<>();

    public WalletRoutes(Server server) {
        this.server = server;
        bank("中国工商银行", "DEBIT", "ICBC");
        bank("中国农业银行", "DEBIT", "ABC");
        bank("中国银行", "DEBIT", "BOC");
        bank("中国建设银行", "DEBIT", "CCB");
        bank("交通银行", "DEBIT", "COMM");
        bank("招商银行", "DEBIT", "CMB");
        bank("招商银行信用卡", "CREDIT", "CMB");
        server.auth("app/firm/wallet/judgeSetPayPassword", req -> Server.msg(req.company().payPassword == null ? 2 : 3));
        server.auth("app/firm/wallet/verifyFirmPayPassword", req -> {
            String set = req.company().payPassword;
            return Server.msg(set == null ? 1 : set.equals(req.get("payPassword")) ? 3 : 2);
        });
        server.open("app/firm/wallet/getPayPasswordCode", req -> Server.msg(sendCode(req.get("phone"), "paypsd") ? 2 : 1));
        server.open("app/firm/wallet/verifyPayPasswordCode", req -> Server.msg(
                new int[]{3, 1, 2}[server.store.checkCode(req.get("phone"), "paypsd", req.get("code"))]));
        server.auth("app/firm/wallet/setPayPassword", req -> {
            String psd = req.get("payPassword");
            if (psd == null || !psd.matches("\\d{6}")) {
                return Server.msg(1);
            }
            req.company().payPassword = psd;
            return Server.msg(2);
        });
        server.auth("app/firm/wallet/getWallet", req -> {
            Store.Company c = req.company();
            return Server.msg(1).with("wallet", new Server.Reply().with("wId", c.id)
                    .with("wBalance", Store.money(c.balance)).with("wUId", req.account.id).with("wFId", c.id))
                    .with("bankCardCount", String.valueOf(cards(c).size()));
        });
        server.auth("app/firm/bankCard/getDefBankCard", req -> {
            for (Map<String, Object> card : cards(req.company())) {
                if ("1".equals(card.get("bDefBankCard"))) {
                    return Server.msg(2).with("bankCard", card);
                }
            }
            return Server.msg(1);
        });
        server.auth("app/firm/bankCard/getBankCards", req -> Server.msg(1).with("bankCards", cards(req.company())));
        server.auth("app/firm/bankCard/setDefBankCard", req -> {
            Map<String, Object> card = card(req.company(), req.get("bankCardId"));
            if (card == null) {
                return Server.msg(2);
            }
            for (Map<String, Object> other : cards(req.company())) {
                other.put("bDefBankCard", "2");
            }
            card.put("bDefBankCard", "1");
            return Server.msg(1);
        });
        server.auth("app/firm/bankCard/deleteBnakCard", req -> {
            Map<String, Object> card = card(req.company(), req.get("bankCardId"));
            if (card == null) {
                return Server.msg(2);
            }
            card.put("bDelete", "1");
            List<Map<String, Object>> left = cards(req.company());
            if ("1".equals(card.get("bDefBankCard")) && !left.isEmpty()) {
                left.get(0).put("bDefBankCard", "1");
            }
            card.put("bDefBankCard", "2");
            return Server.msg(1);
        });
        server.open("app/common/bankCard/getBankList", req -> Server.msg(2).with("banks", banks));
        server.open("app/firm/bankCard/getBankCardCode", req -> Server.msg(sendCode(req.get("phone"), "bankcard") ? 2 : 1));
        server.open("app/firm/bankCard/verifyBankCardCode", req -> {
            int checked = server.store.checkCode(req.get("phone"), "bankcard", req.get("code"));
            if (checked == 0) {
                verified.put(req.get("phone"), System.currentTimeMillis() + VERIFIED_MILLIS);
            }
            return Server.msg(new int[]{3, 1, 2}[checked]);
        });
        server.auth("app/firm/bankCard/addBankCard", this::addBankCard);
        server.auth("app/firm/wallet/recharge", this::recharge);
        server.open("app/firm/wallet/againCode", req -> {
            Recharge r = recharges.get(req.get("rechargeId"));
            if (r == null || r.done || !r.orderId.equals(req.get("mp_orderid"))) {
                return Server.msg(2);
            }
            server.store.sendCode((String) r.card.get("bPhone"), "recharge" + r.id);
            return Server.msg(1);
        });
        server.auth("app/firm/wallet/affirmRecharge", req -> {
            Recharge r = recharges.get(req.get("rechargeId"));
            if (r == null || r.done || r.company != req.company() || !r.orderId.equals(req.get("mp_orderid"))) {
                return Server.msg(4);
            }
            if (server.store.checkCode((String) r.card.get("bPhone"), "recharge" + r.id, req.get("verifyCode")) != 0) {
                return Server.msg(2);
            }
            // The bank has taken the money from the card: it reaches the wallet.
            r.done = true;
            r.company.balance += r.amount;
            server.store.addRecord(r.company, 1, "充值", r.amount);
            return Server.msg(1);
        });
        server.auth("app/firm/wallet/withdraw", req -> {
            Store.Company c = req.company();
            Double amount = amount(req.get("wdMoney"));
            if (card(c, req.get("wdBId")) == null || amount == null) {
                return Server.msg(2);
            }
            if (c.balance < amount) {
                return Server.msg(3);
            }
            // The money leaves the wallet for the card.
            c.balance -= amount;
            server.store.addRecord(c, 2, "提现", amount);
            return Server.msg(1);
        });
        server.auth("app/firm/wallet/getAllTransactionRecord", req -> {
            List<Map<String, Object>> all = req.company().records;
            int num = Math.max(1, number(req.get("pageNum"), 1));
            int size = Math.max(1, number(req.get("pageSize"), 10));
            int from = Math.min(all.size(), (num - 1) * size);
            return Server.msg(1).with("pageInfo", new Server.Reply().with("pageNum", num).with("pageSize", size)
                    .with("total", all.size())
                    .with("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)))));
        });
    }

    private void bank(String name, String type, String pcId) {
        Map<String, String> b = new HashMap<>();
        b.put("bankName", name);
        b.put("bankType", type);
        b.put("pcId", pcId);
        banks.add(b);
    }

    private boolean sendCode(String phone, String purpose) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return false;
        }
        server.store.sendCode(phone, purpose);
        return true;
    }

    /** A company's cards that are not deleted. */
    public List<Map<String, Object>> cards(Store.Company c) {
        List<Map<String, Object>> live = new ArrayList<>();
        for (Map<String, Object> card : cards.computeIfAbsent(c.id, k -> new ArrayList<>())) {
            if (!"1".equals(card.get("bDelete"))) {
                live.add(card);
            }
        }
        return live;
    }

    private Map<String, Object> card(Store.Company c, String id) {
        for (Map<String, Object> card : cards(c)) {
            if (card.get("bId").equals(id)) {
                return card;
            }
        }
        return null;
    }

    private Object addBankCard(Server.Req req) {
        Store.Company c = req.company();
        List<Map<String, Object>> live = cards(c);
        if (live.size() >= CARD_LIMIT) {
            return Server.msg(1);
        }
        String num = req.get("bCardNum");
        for (Map<String, Object> card : live) {
            if (card.get("bCardNum").equals(num)) {
                return Server.msg(2);
            }
        }
        Long until = verified.get(req.get("bPhone"));
        String idcard = req.get("bIdcard") == null ? "" : req.get("bIdcard");
        for (String name : Arrays.asList("bPersonName", "bBankName", "bBankInfo", "bType")) {
            if (req.get(name) == null || req.get(name).isEmpty()) {
                return Server.msg(3);
            }
        }
        if (num == null || !num.matches("\\d{12,19}") || idcard.length() != 15 && idcard.length() != 18
                || until == null || until < System.currentTimeMillis()) {
            return Server.msg(3);
        }
        Map<String, Object> card = new HashMap<>();
        card.put("bId", server.store.newId());
        for (String name : Arrays.asList("bCardNum", "bPersonName", "bPhone", "bBankName", "bBankInfo", "bType", "bIdcard")) {
            card.put(name, req.get(name));
        }
        card.put("bDefBankCard", live.isEmpty() ? "1" : "2");
        card.put("bDelete", "2");
        card.put("bWId", c.id);
        cards.get(c.id).add(card);
        return Server.msg(4);
    }

    private Object recharge(Server.Req req) {
        Map<String, Object> card = card(req.company(), req.get("bankCardId"));
        Double amount = amount(req.get("reMoney"));
        if (card == null || amount == null) {
            return Server.msg(1);
        }
        Recharge r = new Recharge();
        r.id = server.store.newId();
        r.orderId = "MP" + System.currentTimeMillis() + r.id;
        r.company = req.company();
        r.card = card;
        r.amount = amount;
        recharges.put(r.id, r);
        // The bank sends its code to the card's reserved phone.
        server.store.sendCode((String) card.get("bPhone"), "recharge" + r.id);
        return Server.msg(2).with("rechargeId", r.id).with("mp_orderid", r.orderId);
    }

    /** An amount above zero with at most two decimals; null otherwise. */
    private static Double amount(String s) {
        if (s == null || !s.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(s) <= 0) {
            return null;
        }
        return Double.parseDouble(s);
    }

    private static int number(String s, int otherwise) {
        return s != null && s.matches("\\d{1,9}") ? Integer.parseInt(s) : otherwise;
    }
}
