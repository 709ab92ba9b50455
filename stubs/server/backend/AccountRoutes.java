// Backend replacement: the account area's paths.
package backend;

import java.util.Arrays;

public class AccountRoutes {

    private final Server server;

    public AccountRoutes(Server server) {
        this.server = server;
        server.open("app/firm/user/login", this::login);
        server.auth("app/firm/user/verifyJurisdiction", req -> Server.msg(
                req.account.uType == 1 || req.account.codes.contains(req.get("code")) ? 2 : 1));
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

    /** The backend's own call: a company's legal person adds an administrator with the granted permission codes. */
    public Store.Account addAdmin(Store.Company company, String phone, String password, String... codes) {
        Store.Account a = server.store.addAccount(company, 3, phone, password);
        a.codes.addAll(Arrays.asList(codes));
        return a;
    }
}
