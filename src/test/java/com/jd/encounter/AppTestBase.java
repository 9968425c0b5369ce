/*
 * Gives each test a MockWebServer on a free loopback port and publishes its address under
 * NetWorkManager.SERVER_SETTING. Its dispatcher serves registered images and queued meetByChance
 * replies. Tests queue replies or images before launch, because the page asks the server as it
 * opens. The main looper's clock stays paused, so nothing moves until a helper advances it:
 * waitFor idles and pumps until a condition holds, pump moves the clock frame by frame while
 * sleeping real time, and draw renders a laid-out view.
 */
package com.jd.encounter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jd.R;
import com.jd.campus.plugin.yocial.encounter.holder.MainActivity;
import com.jd.encounter.view.Avatar;
import com.jd.yocial.baselib.net.NetWorkManager;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as its users do (EncounterApp, then the launcher) against a local server that
 * each test fills with the replies it needs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Recreated in startServer and shut down in stopServer, so takeRequest sees only the current
     * test's requests.
     */
    protected MockWebServer server;

    /**
     * The replies to POST /v1/friend/meetByChance, in order; once they run out the server fails.
     */
    protected final Queue<MockResponse> replies = new ConcurrentLinkedQueue<>();

    /**
     * Images served by path; any other image path fails.
     */
    protected final Map<String, byte[]> images = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        // Frames run only as the clock moves on, as on a device.
        ShadowChoreographer.setPaused(true);
        // Raises MockWebServer's logger to WARNING so per-request info lines stay out of the test
        // output.
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Images are checked first, so a path registered in images wins over everything
                // else, even the meetByChance path.
                if (images.containsKey(request.getPath())) {
                    return new MockResponse().setBody(new Buffer().write(images.get(request.getPath())));
                }
                // Any method on this path polls the queue. An empty queue gives null and so a 404:
                // a test that queues one reply gets a 404 on a second request, such as a reload.
                MockResponse reply = "/v1/friend/meetByChance".equals(request.getPath()) ? replies.poll() : null;
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // server.url("/") yields the base URL with a trailing slash. The property is set before
        // any test launches the app.
        System.setProperty(NetWorkManager.SERVER_SETTING, server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Queues a 200 reply with this body. Call it before the launch or action that sends the
     * request, since replies are taken in queue order.
     */
    protected void reply(String body) {
        replies.add(new MockResponse().setBody(body));
    }

    public static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * What was logged under the tag, in order.
     */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Runs the main looper, with the time that the background threads need, until the condition
     * holds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // 1000 rounds of one 10 ms pump cap the wait at about 10 s of clock and about 5 s of real
        // sleep before the test fails.
        for (int i = 0; i < 1000; i++) {
            // Idling first runs whatever is already due, so a condition that already holds costs
            // no clock time.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            pump(10);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Lets ms of clock and about as much real time pass, frame by frame.
     */
    public static void pump(long ms) {
        // Steps are 10 ms, so the total is rounded up to a multiple of 10: pump(25) runs steps at
        // t = 0, 10 and 20, 30 ms in all.
        for (long t = 0; t < ms; t += 10) {
            try {
                // Background threads such as network calls and the ball's loop run on real time,
                // not the paused clock, so each step gives them 5 ms to progress.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Advances the clock and runs every frame and message that falls due in the step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Draws the screen as the device would show it.
     */
    public static Bitmap draw(View root) {
        // The root must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A success reply with users u0, u1, ... (ids 0, 1, ..., schools s0, s1, ..., five tags each,
     * images on this server).
     */
    protected String users(int count) {
        // For count 2 the body is {"code":0,"data":{"users":[{...u0...},{...u1...}]}}.
        // matchIndexVal is "9" followed by the index, so u3 gets "93" and u12 gets "912".
        StringBuilder users = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // A comma goes before every entry except the first, keeping the JSON array valid.
            users.append(i == 0 ? "" : ",").append("{\"userId\":\"").append(i).append("\",\"nickName\":\"u").append(i)
                    .append("\",\"schoolName\":\"s").append(i).append("\",\"yunBigImageUrl\":\"").append(server.url("/img/" + i))
                    .append("\",\"matchTags\":[\"t1\",\"t2\",\"t3\",\"t4\",\"t5\"],\"matchIndexVal\":\"9").append(i).append("\"}");
        }
        return "{\"code\":0,\"data\":{\"users\":[" + users + "]}}";
    }

    /**
     * Each ball child is a layout holding the Avatar with id profile_image; a child without one
     * gives null.
     */
    public static Avatar avatar(ViewGroup ball, int index) {
        return ball.getChildAt(index).findViewById(R.id.profile_image);
    }
}
