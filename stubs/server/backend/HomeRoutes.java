// Backend replacement: the home area's paths.
package backend;

public class HomeRoutes {

    private final Server server;

    public HomeRoutes(Server server) {
        this.server = server;
        server.auth("app/firm/firm/getFirm", req -> Server.msg(2)
                .with("status", String.valueOf(req.company().attestation))
                .with("firm", firm(req.company())));
    }

    static Server.Reply firm(Store.Company c) {
        return new Server.Reply().with("fId", c.id).with("fName", c.name).with("fIntro", c.intro)
                .with("fLogo", c.logo).with("fCredit", c.credit).with("fCreateTime", c.createTime);
    }
}
