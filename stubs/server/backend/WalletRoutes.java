// Backend replacement: the wallet area's paths.
package backend;

public class WalletRoutes {

    private final Server server;

    public WalletRoutes(Server server) {
        this.server = server;
        server.auth("app/firm/wallet/judgeSetPayPassword", req -> Server.msg(req.company().payPassword == null ? 2 : 3));
        server.auth("app/firm/wallet/verifyFirmPayPassword", req -> {
            String set = req.company().payPassword;
            return Server.msg(set == null ? 1 : set.equals(req.get("payPassword")) ? 3 : 2);
        });
    }
}
