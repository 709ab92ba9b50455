// Backend replacement: the home area's paths.
package backend;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeRoutes {

    private final Server server;
    /** Banner pictures, newest first (served to every company). */
    private final List<Server.Reply> banners = new ArrayList<>();
    /** Per company id, newest first. */
    private final Map<String, List<Server.Reply>> news = new HashMap<>();
    private final Map<String, List<Server.Reply>> sysMsgs = new HashMap<>();
    private final Map<String, List<Server.Reply>> attestations = new HashMap<>();

    public HomeRoutes(Server server) {
        this.server = server;
        server.auth("app/firm/firm/getFirm", req -> Server.msg(2)
                .with("status", String.valueOf(req.company().attestation))
                .with("firm", firm(req.company())));
        server.open("app/common/getFirmAppBroadcasting", req -> new ArrayList<>(banners.subList(0, Math.min(4, banners.size()))));
        server.auth("app/common/news/getNews", req -> Server.msg(1).with("pageInfo", page(req, list(news, req.company()))));
        server.auth("app/firm/firm/getSysNews", req -> Server.msg(1).with("pageInfo", page(req, list(sysMsgs, req.company()))));
        server.auth("app/common/deleteSysNews", req -> {
            list(sysMsgs, req.company()).removeIf(m -> m.get("mId").equals(req.get("messageId")));
            return Server.msg(1);
        });
        server.auth("app/firm/firm/updateFirmLogo", req -> {
            req.company().logo = server.store.storePicture(req.get("logoPic"), req.get("logoType"));
            return Server.msg(2).with("firmLogo", req.company().logo);
        });
        server.auth("app/firm/firm/isAttestation", req -> Server.msg(req.company().attestation));
        server.auth("app/firm/firm/getOldAttestation", req -> {
            List<Server.Reply> all = list(attestations, req.company());
            return all.isEmpty() ? Server.msg(1) : Server.msg(2).with("firmAttestation", all.get(0));
        });
        server.auth("app/firm/firm/addFirmAttestation", this::addAttestation);
        server.auth("app/common/firmInfo/getFirmInfo", req -> Server.msg(2)
                .with("firm", firm(req.company())).with("firmInfo", server.finance.stats(req.company())));
    }

    static Server.Reply firm(Store.Company c) {
        return new Server.Reply().with("fId", c.id).with("fName", c.name).with("fIntro", c.intro)
                .with("fLogo", c.logo).with("fCredit", c.credit).with("fCreateTime", millis(c.createTime));
    }

    private static String millis(String time) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
        } catch (ParseException e) {
            return time;
        }
    }

    private static List<Server.Reply> list(Map<String, List<Server.Reply>> of, Store.Company c) {
        return of.computeIfAbsent(c.id, k -> new ArrayList<>());
    }

    /** One page (pageNum from 1) of a list; past the end an empty list. */
    private static Server.Reply page(Server.Req req, List<Server.Reply> all) {
        int num = Integer.parseInt(req.get("pageNum"));
        int size = Integer.parseInt(req.get("pageSize"));
        int from = Math.min(all.size(), Math.max(0, (num - 1) * size));
        return new Server.Reply().with("pageNum", num).with("pageSize", size)
                .with("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
    }

    private Object addAttestation(Server.Req req) {
        if (req.company().attestation == 1 || req.company().attestation == 3) {
            return Server.msg(1); // one is under review or has passed: refused
        }
        String[] pics = new Gson().fromJson(req.get("pic"), String[].class);
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            // the app re-encodes every photo as PNG whatever its picked file's ending
            paths[i] = server.store.storePicture(pics[i], "png");
        }
        list(attestations, req.company()).add(0, new Server.Reply().with("faName", req.get("faName"))
                .with("faIdentityNumber", req.get("faIdentityNumber")).with("faIdentityTop", paths[0])
                .with("faIdentityBelow", paths[1]).with("faLicense", paths[2])
                .with("faCreationTime", String.valueOf(System.currentTimeMillis())));
        req.company().attestation = 1;
        return Server.msg(2);
    }

    /** The backend's own call: an operator publishes a banner picture (base64); the newest four are shown. */
    public String addBanner(String base64, String type) {
        synchronized (server.store) {
            String path = server.store.storePicture(base64, type);
            banners.add(0, new Server.Reply().with("picPath", path));
            return path;
        }
    }

    /** The backend's own call: an operator publishes a news item for a company; its picture is base64. */
    public Server.Reply addNews(Store.Company c, String title, String content, String picBase64) {
        synchronized (server.store) {
            Server.Reply n = new Server.Reply().with("nId", server.store.newId()).with("nTitle", title)
                    .with("nContent", content).with("nCreateTime", String.valueOf(System.currentTimeMillis()))
                    .with("nPic", server.store.storePicture(picBase64, "png")).with("nFId", c.id);
            list(news, c).add(0, n);
            return n;
        }
    }

    /** The backend's own call: a system message to a company. */
    public Server.Reply addSysMsg(Store.Company c, String title, String content) {
        synchronized (server.store) {
            Server.Reply m = new Server.Reply().with("mId", server.store.newId()).with("mTitle", title)
                    .with("mContent", content).with("mCreateTime", String.valueOf(System.currentTimeMillis()));
            list(sysMsgs, c).add(0, m);
            return m;
        }
    }

    /** A company's system messages still kept (not deleted), newest first. */
    public List<Server.Reply> sysMsgs(Store.Company c) {
        synchronized (server.store) {
            return new ArrayList<>(list(sysMsgs, c));
        }
    }

    /** The company's latest verification submission, or null. */
    public Server.Reply attestation(Store.Company c) {
        synchronized (server.store) {
            List<Server.Reply> all = list(attestations, c);
            return all.isEmpty() ? null : all.get(0);
        }
    }

    /** The backend's own call: the review of a company's submission passes it (3) or refuses it (2) with a reason. */
    public void review(Store.Company c, boolean pass, String reason) {
        synchronized (server.store) {
            if (c.attestation != 1) {
                throw new IllegalStateException("no submission under review");
            }
            c.attestation = pass ? 3 : 2;
            if (!pass) {
                list(attestations, c).get(0).with("faFefuseReason", reason);
            }
        }
    }
}
