/*
 * Tests the update check against a local HTTP server on the loopback address, port 80. The server
 * answers /fincal/currentversion.html with the current value of version and counts each request.
 * One test covers the first start: the dialog announcing a newer version, putting the check off by
 * one day, and no further request on the next start. The other covers the version parsing and the
 * background check against several answers and a stopped server.
 */
package com.example.fincal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The update server answers on this machine's port 80, where surefire's hosts file puts
 * updates.example.
 */
public class UpdateCheckTest extends FinCalTestBase {
    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile; 0.0.21
     * is an answer the app treats as newer.
     */
    private volatile String version = "0.0.21";
    /**
     * Counts handled requests, so a test can prove that a start made none.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void startUpdateServer() throws IOException {
        // Backlog 0 lets the system choose its default queue length.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/fincal/currentversion.html", exchange -> {
            requests.incrementAndGet();
            byte[] body = version.getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, so the client reads exactly the
            // version text.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopUpdateServer() {
        server.stop(0);
    }

    @Test
    public void aNewerVersionIsReportedUntilTheUserPutsTheCheckOffToTomorrow() {
        firstStart("Haushalt", "15");
        idle();
        assertEquals("Eine neue Version von FinCal ist verfügbar.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The negative button postpones the check, and the date stored is tomorrow.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(LocalDate.now().plusDays(1), DataStore.getDateCheckUpdateLater());

        // Snapshot of the request count taken before the second start.
        int asked = requests.get();
        next(Robolectric.buildActivity(MainActivity.class).setup().get(), OverviewActivity.class);
        idle();
        // An unchanged count shows that the postponed check sent no request on that start.
        assertEquals(asked, requests.get());
    }

    @Test
    public void onlyAStrictlyNewerThreePartVersionCountsAsAnUpdate() {
        FinCalUpdateChecker checker = new FinCalUpdateChecker();
        // Each part takes three decimal digits: 1*1000000 + 2*1000 + 3 = 1002003.
        assertEquals(1002003, checker.calculateVersionInt("1.2.3"));
        // A fourth part, a non-numeric part and an empty string each give -1.
        assertEquals(-1, checker.calculateVersionInt("0.0.20.1"));
        assertEquals(-1, checker.calculateVersionInt("0.x.1"));
        assertEquals(-1, checker.calculateVersionInt(""));

        // While the server answers 0.0.21, the check reports an update.
        assertTrue(checker.doInBackground());
        for (String answer : new String[] {"0.0.20", "0.0.20.1", "0.0.19"}) {
            version = answer;
            // The answer doubles as the failure message, so a failing case names its version.
            assertFalse(answer, checker.doInBackground());
        }
        // Once the server is stopped the request fails, and the check reports no update.
        server.stop(0);
        assertFalse(checker.doInBackground());
    }
}
