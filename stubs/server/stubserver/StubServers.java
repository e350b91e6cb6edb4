package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stand-ins for the app's servers, which can't be had here: one JDK HTTP server on this machine's loopback
 * address, at the port that stubs/servers.properties points the app at. Each server's stand-in answers under
 * its own path, from the request and from its data files in stubs/data. Started by the tests and by the
 * README's start command; {@link #main} runs it alone.
 */
public final class StubServers {

    /** The port that the settings in stubs/servers.properties name (a build may give another: stub.port). */
    public static final int PORT = Integer.getInteger("stub.port", 18090);

    private static HttpServer server;

    private StubServers() {
    }

    /** Starts the stand-ins once per process; later calls find them running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        HttpServer http = bind();
        // each server's stand-in, under its own path
        http.createContext("/hci", new stubserver.hci.Hci());
        http.createContext("/news", new stubserver.content.NewsServer());
        http.createContext("/networkmaps", new stubserver.content.NetworkMapServer());
        http.createContext("/config", new stubserver.content.ConfigServer());
        http.createContext("/cloud", new stubserver.content.CloudServer());
        http.createContext("/spf", new stubserver.ticketing.SpfStub());
        stubserver.ticketing.BookingStub booking = new stubserver.ticketing.BookingStub();
        for (String service : new String[] {"context", "offer", "order", "usage/", "entitlement/"}) {
            http.createContext("/spf/api/b2c/m/v1/" + service, booking);
        }
        http.createContext("/ticketweb", new stubserver.ticketing.TicketWebStub());
        http.createContext("/htd", new stubserver.ticketing.HtdStub());
        http.createContext("/auth", new stubserver.ticketing.AuthStub());
        http.createContext("/cibo-service", new stubserver.ticketing.CiboServiceStub());
        http.createContext("/cibo", new stubserver.ticketing.CheckInStub());
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        stubserver.ticketing.TicketPagesTls.start(PORT + 100);
        server = http;
    }

    /**
     * The server on the settings' port. Test runs of this machine start one after another on it: while
     * another run holds the port, this one waits for it (up to ten minutes).
     */
    private static HttpServer bind() throws IOException {
        for (int i = 0; ; i++) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            } catch (BindException e) {
                if (i >= 3000) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    /** A data file of stubs/data. */
    public static InputStream data(String name) throws IOException {
        InputStream in = StubServers.class.getResourceAsStream("/stubdata/" + name);
        if (in == null) {
            throw new IOException("no stub data file " + name);
        }
        return in;
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        start();
        System.out.println("stand-in servers on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }
}
