// Backend replacement: the shared in-memory state (companies, accounts, tokens, SMS-code outbox, stored files).
package backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static class Company {
        public String id;
        public String name;
        public String intro;
        public String logo;
        public String credit = "0";
        public String createTime;
        /** Verification: 1 under review, 2 refused, 3 passed, 4 never applied. */
        public int attestation = 4;
        public double balance;
        public String payPassword;
        public final List<Map<String, Object>> records = new ArrayList<>();
    }

    public static class Account {
        public String id;
        public String phone;
        public String password;
        /** 1 legal person, 3 administrator. */
        public int uType;
        public String name;
        public int sex;
        public String birthday;
        public String cardNum;
        public String head;
        public Company company;
        /** Permission codes granted to an administrator. */
        public final Set<String> codes = new HashSet<>();
        public String token;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    public final Map<String, Company> companies = new HashMap<>();
    public final List<Account> accounts = new ArrayList<>();
    public final Map<String, byte[]> files = new HashMap<>();
    /** How long an SMS code stays good. */
    public long codeTtlMillis = 5 * 60 * 1000;

    private final Map<String, String[]> outbox = new HashMap<>();
    private int ids;

    public String newId() {
        return String.valueOf(++ids);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String money(double value) {
        return String.format("%.2f", value);
    }

    public Company addCompany(String name, String intro) {
        Company c = new Company();
        c.id = newId();
        c.name = name;
        c.intro = intro;
        c.createTime = now();
        companies.put(c.id, c);
        return c;
    }

    public Account addAccount(Company company, int uType, String phone, String password) {
        Account a = new Account();
        a.id = newId();
        a.company = company;
        a.uType = uType;
        a.phone = phone;
        a.password = password;
        accounts.add(a);
        return a;
    }

    public Account byPhone(String phone) {
        for (Account a : accounts) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    public Account byToken(String token) {
        if (token == null) {
            return null;
        }
        for (Account a : accounts) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    /** A new login replaces the account's token, so an older device is signed out. */
    public String login(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return a.token;
    }

    /** Sends a fresh random 6-digit code to a phone for one purpose: printed, kept in the outbox. */
    public String sendCode(String phone, String purpose) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        outbox.put(purpose + ":" + phone, new String[]{code, String.valueOf(System.currentTimeMillis() + codeTtlMillis)});
        System.out.println("[sms] " + phone + " (" + purpose + "): " + code);
        return code;
    }

    /** The last code sent to a phone for a purpose, as the phone's owner would read it; null if none. */
    public String lastCode(String phone, String purpose) {
        String[] sent = outbox.get(purpose + ":" + phone);
        return sent == null ? null : sent[0];
    }

    /** 0 right, 1 wrong (or none sent), 2 expired. */
    public int checkCode(String phone, String purpose, String code) {
        String[] sent = outbox.get(purpose + ":" + phone);
        if (sent == null || !sent[0].equals(code)) {
            return 1;
        }
        return System.currentTimeMillis() > Long.parseLong(sent[1]) ? 2 : 0;
    }

    /** Stores an uploaded picture (base64, maybe wrapped) and answers the relative path it is served under. */
    public String storePicture(String base64, String type) {
        String path = "upload/" + newId() + "." + (type == null || type.isEmpty() ? "jpg" : type);
        files.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
    }

    /** Adds a transaction record to a company's wallet, newest first. */
    public Map<String, Object> addRecord(Company c, int type, String name, double amount) {
        Map<String, Object> r = new HashMap<>();
        r.put("trId", newId());
        r.put("trMoney", money(amount));
        r.put("trType", type);
        r.put("trName", name);
        r.put("trTime", String.valueOf(System.currentTimeMillis()));
        r.put("trNumber", String.valueOf(System.currentTimeMillis()) + r.get("trId"));
        r.put("trWId", c.id);
        c.records.add(0, r);
        return r;
    }
}
