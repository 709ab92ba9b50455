// Backend replacement: the account area's paths.
package backend;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AccountRoutes {

    private final Server server;

    /** Inviter's phone by the registered phone, as registration sent it. */
    public final Map<String, String> inviters = new HashMap<>();
    /** Feedback received: {account id, text, time}. */
    public final List<String[]> feedback = new ArrayList<>();

    // Phones (or accounts) whose code was checked, for the step that follows
    private final Set<String> registerChecked = new HashSet<>();
    private final Set<String> forgetChecked = new HashSet<>();
    private final Set<Store.Account> oldPhoneChecked = new HashSet<>();

    private String versionName;
    private String versionNotes;
    private String versionUrl;

    public AccountRoutes(Server server) {
        this.server = server;
        Store store = server.store;
        server.open("app/firm/user/login", this::login);
        server.auth("app/firm/user/verifyJurisdiction", req -> Server.msg(
                req.account.uType == 1 || req.account.codes.contains(req.get("code")) ? 2 : 1));

        server.open("app/firm/firm/getRegisterCode", req -> {
            if (store.byPhone(req.get("phone")) != null) {
                return Server.msg(1);
            }
            store.sendCode(req.get("phone"), "register");
            return Server.msg(3);
        });
        server.open("app/firm/firm/verifyRegisterCode", req -> check(req.get("phone"), "register", req.get("code"), registerChecked));
        server.open("app/firm/firm/register", this::register);

        server.open("app/firm/user/getForgetPassword", req -> {
            if (store.byPhone(req.get("phone")) == null) {
                return Server.msg(3);
            }
            store.sendCode(req.get("phone"), "forget");
            return Server.msg(2);
        });
        server.open("app/firm/user/verifyForgetPassword", req -> check(req.get("phone"), "forget", req.get("code"), forgetChecked));
        server.open("app/firm/user/resetPassword", req -> {
            Store.Account a = store.byPhone(req.get("phone"));
            if (a == null || !forgetChecked.remove(a.phone)) {
                return Server.msg(3);
            }
            a.password = req.get("password");
            return Server.msg(1);
        });
        server.auth("app/firm/user/alterPassword", req -> {
            if (!req.account.password.equals(req.get("oldPassword"))) {
                return Server.msg(1);
            }
            req.account.password = req.get("newPassword");
            return Server.msg(2);
        });

        // Phone change: a masked number is the current phone (step 1), a plain one the new phone (step 2)
        server.auth("app/common/sendCodeToPhone", req -> {
            String phone = req.get("NewPhoneNum");
            if (phone.contains("*")) {
                store.sendCode(req.account.phone, "phone-old");
            } else {
                store.sendCode(phone, "phone-new");
            }
            return Server.msg(2);
        });
        server.auth("app/common/checkPhoneByCode", req -> {
            int r = store.checkCode(req.account.phone, "phone-old", req.get("securityCode"));
            if (r == 0) {
                oldPhoneChecked.add(req.account);
            }
            return Server.msg(r == 0 ? 3 : r);
        });
        server.auth("app/common/updatePhoneByCode", req -> {
            String phone = req.get("newPhoneNum");
            int r = oldPhoneChecked.contains(req.account) ? store.checkCode(phone, "phone-new", req.get("securityCode")) : 1;
            if (r != 0) {
                return Server.msg(r);
            }
            Store.Account other = store.byPhone(phone);
            if (other != null && other != req.account) {
                return Server.msg(4);
            }
            oldPhoneChecked.remove(req.account);
            req.account.phone = phone;
            return Server.msg(3);
        });

        server.auth("app/firm/user/getUser", req -> {
            Store.Account a = req.account;
            // Birthday as epoch ms at noon UTC: the same calendar date in any zone the phone may be in
            String birthday = a.birthday == null ? null : String.valueOf(
                    LocalDate.parse(a.birthday).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
            return Server.msg(2).with("user", new Server.Reply().with("uName", a.name)
                    .with("uSex", String.valueOf(a.sex)).with("uBirthday", birthday).with("uPhone", a.phone)
                    .with("uCardNum", a.cardNum).with("uPic", a.head));
        });
        server.auth("app/common/updateUserInfo", req -> {
            Store.Account a = req.account;
            if (req.get("uName") != null && !req.get("uName").isEmpty()) {
                a.name = req.get("uName");
            }
            if ("1".equals(req.get("uSex")) || "2".equals(req.get("uSex"))) {
                a.sex = Integer.parseInt(req.get("uSex"));
            }
            try {
                a.birthday = LocalDate.parse(req.get("uBirthday")).toString();
            } catch (RuntimeException e) {
                // "未知" or empty: the birthday stays
            }
            return Server.msg(2);
        });
        server.auth("app/firm/user/setHeadPortrait", req -> {
            req.account.head = store.storePicture(req.get("pic"), req.get("picType"));
            return Server.msg(2).with("headPortrait", req.account.head);
        });

        server.auth("app/common/sendFeedback", req -> {
            feedback.add(new String[]{req.account.id, req.get("message"), Store.now()});
            return Server.msg(1);
        });
        server.open("app/common/isNewVersions", req -> versionName == null || !newer(versionName, req.get("versionName"))
                ? Server.msg(0)
                : Server.msg(1).with("appVersionName", versionName).with("appVersionInfo", versionNotes)
                .with("appUrl", versionUrl));
    }

    private Object login(Server.Req req) {
        Store.Account a = server.store.byPhone(req.get("uPhone"));
        if (a == null) {
            return Server.msg(3);
        }
        if (!a.password.equals(req.get("uPassword")) || !String.valueOf(a.uType).equals(req.get("uType"))) {
            return Server.msg(1);
        }
        return Server.msg(2).with("tokenContent", server.store.login(a));
    }

    /** Checks a code: 3 right (remembered for the next step), 1 wrong, 2 expired. */
    private Object check(String phone, String purpose, String code, Set<String> checked) {
        int r = server.store.checkCode(phone, purpose, code);
        if (r == 0) {
            checked.add(phone);
        }
        return Server.msg(r == 0 ? 3 : r);
    }

    private Object register(Server.Req req) {
        Store store = server.store;
        String phone = req.get("uPhone");
        if (store.byPhone(phone) != null || !registerChecked.remove(phone)) {
            return Server.msg(1);
        }
        Store.Company c = store.addCompany(req.get("fName"), req.get("fIntro"));
        c.logo = store.storePicture(req.get("pic"), req.get("picType"));
        Store.Account a = store.addAccount(c, 1, phone, req.get("uPassword"));
        a.name = req.get("uName");
        a.cardNum = req.get("uCardNum");
        a.birthday = req.get("uBirthday");
        a.sex = "2".equals(req.get("uSex")) ? 2 : 1;
        inviters.put(phone, req.get("inviterPhone"));
        return Server.msg(2);
    }

    // True if version a is above version b ("1.10" > "1.9")
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The backend's own call: a company's legal person adds an administrator with the granted permission codes. */
    public Store.Account addAdmin(Store.Company company, String phone, String password, String... codes) {
        Store.Account a = server.store.addAccount(company, 3, phone, password);
        a.codes.addAll(Arrays.asList(codes));
        return a;
    }

    /** The backend's own call: publishes the newest Android release, its notes and its APK (served for download). */
    public void publishVersion(String name, String notes, byte[] apk) {
        synchronized (server.store) {
            String path = "download/salarybarcompany-" + name + ".apk";
            server.store.files.put(path, apk);
            versionName = name;
            versionNotes = notes;
            versionUrl = "https://app.example/" + path;
        }
    }
}
