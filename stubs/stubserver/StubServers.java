/*
 * Starts the stub servers that stand in for the app's outside services, on the ports of the
 * endpoints in com.fenlevel.intellicare.Constants: the sync server (for Couchbase Sync Gateway),
 * the Medgate server and the directions server (for the Google Directions web service). See
 * README.md.
 */
package stubserver;

import com.fenlevel.intellicare.Constants;

import java.io.IOException;
import java.net.URL;

public class StubServers {

    public static final String SYNC_DATA = "stubs/sync-data.json";

    public static SyncServer sync;
    public static MedgateServer medgate;
    public static DirectionsServer directions;

    /** Starts all three, the sync server serving the documents of the file at syncData. */
    public static void start(String syncData) throws IOException {
        sync = SyncServer.fromFile(syncData);
        sync.start(new URL(Constants.URL_SYNC_GATEWAY).getPort());
        medgate = new MedgateServer(Constants.CLIENT_ID, Constants.CLIENT_SECRET);
        medgate.start(new URL(Constants.URL_MEDGATE_CALLBACK).getPort());
        directions = new DirectionsServer();
        directions.start(new URL(Constants.URL_DIRECTIONS).getPort());
    }

    public static void stop() {
        sync.stop();
        medgate.stop();
        directions.stop();
    }

    /** Runs the servers until the process ends; the one argument names another data file. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? args[0] : SYNC_DATA);
        System.out.println("Sync server on " + Constants.URL_SYNC_GATEWAY + ", Medgate server on "
                + Constants.URL_MEDGATE_CALLBACK + ", directions server on " + Constants.URL_DIRECTIONS);
    }
}
