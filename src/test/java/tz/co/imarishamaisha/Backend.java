package tz.co.imarishamaisha;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.function.BooleanSupplier;

import tz.co.imarishamaisha.stub.BackendServer;

/**
 * Test harness: starts the replacement backend and sends the app's backend hosts to it, with no
 * change to the app's URLs. The port lives in a System property because each Robolectric sandbox
 * loads its own copy of this class, while the URL handler factory is set once per JVM.
 */
public final class Backend {

    static final String PORT = "imarisha.backend.port";
    static final String[] HOSTS = {"portal.lendapp.example", "s3.us-east-2.amazonaws.com"};

    private Backend() {
    }

    /** Starts a fresh backend whose first staff user has this phone, and maps the hosts to it. */
    public static BackendServer start(String staffPhone) throws IOException {
        BackendServer server = BackendServer.start(staffPhone);
        sendHostsTo(server.port());
        return server;
    }

    /** Maps the backend's hosts to 127.0.0.1 on this port (a closed port makes them unreachable). */
    public static synchronized void sendHostsTo(int port) {
        System.setProperty(PORT, Integer.toString(port));
        if (System.getProperty(PORT + ".installed") != null) {
            return;
        }
        System.setProperty(PORT + ".installed", "yes");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                for (String host : HOSTS) {
                    if (host.equals(u.getHost())) {
                        return new URL("http", "127.0.0.1", Integer.getInteger(PORT), u.getFile()).openConnection();
                    }
                }
                throw new IOException("no network here for " + u.getHost());
            }
        });
    }

    /** Runs the main looper until the condition holds, as the app's AsyncTasks finish. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
