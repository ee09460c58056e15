package zalvotia.net.cn.aibrush;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;

import launcher.AppDriver;
import stubs.server.AiBrushServer;
import zalvotia.net.cn.aibrush.utils.ProductConfig;

/**
 * Starts the server stand-in where ProductConfig.SERVER_URL points (a free port of this machine,
 * set through the "aibrush.server" property before the app reads it), and waits for replies that
 * the app gets on its main thread.
 */
public final class TestServer {
    static {
        if (System.getProperty("aibrush.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("aibrush.server", "http://localhost:" + socket.getLocalPort() + "/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private TestServer() {
    }

    /** The app started as the start command starts it, with the server stand-in of this test. */
    public static AppDriver launch() throws IOException {
        return new AppDriver().start();
    }

    public static AiBrushServer start() throws IOException {
        return new AiBrushServer(URI.create(ProductConfig.SERVER_URL).getPort(), null).start();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(0);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
