// Backend replacement: the staff area's paths.
package backend;

public class StaffRoutes {

    private final Server server;

    public StaffRoutes(Server server) {
        this.server = server;
    }
}
