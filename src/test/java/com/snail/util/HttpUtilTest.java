/*
 * Tests HttpUtil's get, post and download against an in-process com.sun HttpServer on a loopback
 * port the OS chooses, started fresh in setUp and stopped in tearDown. The /hello handler answers
 * "hi " plus the request method and records the method and body. The /files/game.apk handler
 * serves the fixed APK bytes from the offset a Range header names. Listener callbacks write into
 * the shared result array and progress list, which each test reads once its Device.await condition
 * holds, and the requests list shows what actually reached the server.
 */
package com.snail.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.pelverel.AndroidDragonWarCHS.uc.Device;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    /**
     * The static block fills these 5000 bytes with i * 31 truncated to a byte, so a resume from
     * the wrong offset breaks assertArrayEquals; for example, index 9 gives 279, stored as 23.
     */
    private static final byte[] APK = new byte[5000];
    /**
     * Server handler threads add to this list while the test thread reads it, hence the
     * copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Slot 0 holds the response text, the file path or the failure's Throwable. Slot 1 holds the
     * thread that ran the callback. Tests reset slot 0 to null before a second call because their
     * await condition only checks for non-null.
     */
    private final Object[] result = new Object[2];
    private final List<Integer> progress = new CopyOnWriteArrayList<Integer>();
    private HttpServer server;
    private String base;

    static {
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) (i * 31);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, and a backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hello", ex -> {
            String body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").findWithinHorizon(".*", 0);
            requests.add(ex.getRequestMethod() + " " + body);
            byte[] reply = ("hi " + ex.getRequestMethod()).getBytes("UTF-8");
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.createContext("/files/game.apk", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            requests.add("Range " + range);
            // Non-digits are stripped from the header, so "bytes=1200-" gives 1200. The reply is
            // then 206 with 5000 - 1200 = 3800 bytes; with no header it is 200 with all 5000.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, APK.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(APK, from, APK.length - from);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The thread is recorded so tests can assert that HttpUtil delivers both success and failure
     * on the main looper's thread.
     */
    private HttpUtil.HttpCallbackListener callback() {
        return new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String response) {
                result[0] = response;
                result[1] = Thread.currentThread();
            }

            @Override
            public void onFailure(String failureMsg, Throwable cause) {
                result[0] = cause;
                result[1] = Thread.currentThread();
            }
        };
    }

    /**
     * Progress values pile up across every download in a test, so assertions look only at the last
     * entry.
     */
    private HttpUtil.HttpDownloadListener download() {
        return new HttpUtil.HttpDownloadListener() {
            @Override
            public void onCompleted(String filePath) {
                result[0] = filePath;
            }

            @Override
            public void onFailure(String failureMsg, Throwable cause) {
                result[0] = cause;
            }

            @Override
            public void onProgress(int percent) {
                progress.add(percent);
            }
        };
    }

    @Test
    public void getAndPostAnswerOnMainThread() throws Exception {
        HttpUtil.get(base + "/hello", callback());
        Device.await(() -> result[0] != null);
        assertEquals("hi GET", result[0]);
        // The callback must run on the main thread, not on the thread that did the request.
        assertSame(Looper.getMainLooper().getThread(), result[1]);

        result[0] = null;
        HttpUtil.post(base + "/hello", "roleName=R1&serverId=1921", callback());
        Device.await(() -> result[0] != null);
        assertEquals("hi POST", result[0]);
        // The POST body has to reach the server unchanged as the form string.
        assertTrue(requests.contains("POST roleName=R1&serverId=1921"));
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        // Stopping the server first makes the connection refused, so the listener must get a
        // ConnectException as its cause, still on the main thread.
        server.stop(0);
        HttpUtil.get(base + "/hello", callback());
        Device.await(() -> result[0] != null);
        assertTrue(result[0] instanceof ConnectException);
        assertSame(Looper.getMainLooper().getThread(), result[1]);
    }

    @Test
    public void downloadLandsOnSdCardAndResumesPartialFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // The expected path is the external storage directory, then the folder argument, then
        // "game-" plus the version plus ".apk".
        File apk = new File(Environment.getExternalStorageDirectory(), "dragonwar/game-1.2.apk");
        HttpUtil.download(app, base + "/files/game.apk", "dragonwar", "1.2", download());
        Device.await(() -> result[0] != null);
        assertEquals(apk.getPath(), result[0]);
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

        // Overwriting the file with its first 1200 bytes leaves a partial download. The second
        // call must then send "Range bytes=1200-" and append the remaining 3800 bytes, ending at
        // 100 percent.
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(APK, 0, 1200);
        }
        result[0] = null;
        HttpUtil.download(app, base + "/files/game.apk", "dragonwar", "1.2", download());
        Device.await(() -> result[0] != null);
        assertTrue(requests.contains("Range bytes=1200-"));
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    @Test
    public void downloadWithoutSdCardToasts() {
        // With the card unmounted, download returns null and shows the toast. The empty requests
        // list proves no request was sent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(HttpUtil.download(RuntimeEnvironment.getApplication(), base + "/files/game.apk", "dragonwar",
                "1.2", download()));
        assertEquals("未发现SD卡", ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());
    }
}
