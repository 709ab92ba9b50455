// Backend replacement: the finance area's paths.
package backend;

public class FinanceRoutes {

    private final Server server;

    public FinanceRoutes(Server server) {
        this.server = server;
    }

    /** A company's financing statistics (getFirmInfo's firmInfo): counts and sums as strings. */
    public Server.Reply stats(Store.Company c) {
        return new Server.Reply().with("borrowNum", "0").with("borrowMoney", "0.00").with("refundNum", "0")
                .with("refundMoney", "0.00").with("waitNum", "0").with("waitMoney", "0.00")
                .with("pastNum", "0").with("pastMoney", "0.00");
    }
}
