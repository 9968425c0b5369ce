/*
 * Drives the encounter page from launch through each server outcome, with replies queued before
 * launch. It covers: the opening (title padding, ball growing from near zero to full scale, moving
 * button and clouds, one page view per resume); users placed on the ball with those far behind
 * hidden; the cap at the last fifty users; three empty replies giving a toast; and both kinds of
 * failure showing the error page, where reload fetches again.
 */
package com.jd.encounter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.jd.R;
import com.jd.campus.plugin.yocial.encounter.holder.MainActivity;
import com.jd.encounter.AppTestBase;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class EncounterFragmentTest extends AppTestBase {

    @Test
    public void pageOpensWithPaddedTitleGrowingBallAnimationsAndPageViews() {
        reply(users(1));
        ActivityController<MainActivity> controller = launch();
        Activity activity = controller.get();
        View ball = activity.findViewById(R.id.encounter_users_group);
        // Reads the platform's status_bar_height dimen; the title's top padding must equal it
        // exactly.
        int statusBar = Resources.getSystem().getDimensionPixelSize(
                Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
        // Guards against comparing 0 with 0 if the lookup found nothing.
        assertTrue(statusBar > 0);
        assertEquals(statusBar, activity.findViewById(R.id.encounter_title_layout).getPaddingTop());
        // After 50 ms of frames the scale animation has barely started.
        pump(50);
        assertTrue(ball.getScaleX() < 0.1f);

        pump(1500);
        // A delta of 0 requires the animation's exact end value after 1550 ms, not something near
        // it.
        assertEquals(1f, ball.getScaleX(), 0f);
        assertEquals(1f, ball.getScaleY(), 0f);
        assertNotEquals(0f, activity.findViewById(R.id.encounter_three_min_cp).getTranslationY());
        assertNotEquals(0f, activity.findViewById(R.id.encounter_cloud1).getTranslationY());
        assertNotEquals(0f, activity.findViewById(R.id.encounter_cloud2).getTranslationY());
        // Cloud3's fade has begun by now, so its alpha is below 1.
        assertTrue(activity.findViewById(R.id.encounter_cloud3).getAlpha() < 1f);

        // A page view is logged on each resume: one after launch, and pause then resume adds
        // exactly one more.
        assertEquals(1, logs("JDMaInterface").stream().filter(m -> m.equals("pv encounter 邂逅 ")).count());
        controller.pause().resume();
        assertEquals(2, logs("JDMaInterface").stream().filter(m -> m.equals("pv encounter 邂逅 ")).count());
    }

    @Test
    public void replyPutsEachUserOnTheBallAndHidesThoseFarBehind() throws Exception {
        reply(users(3));
        Activity activity = launch().get();
        ViewGroup ball = activity.findViewById(R.id.encounter_users_group);
        waitFor("the users", () -> ball.getChildCount() == 3);

        // The first recorded request must be the meetByChance POST; image GETs are checked only
        // after the drawing below.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/v1/friend/meetByChance", request.getPath());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.encounter_content).getVisibility());
        for (int i = 0; i < 3; i++) {
            assertEquals("u" + i, avatar(ball, i).getData().getNickName());
        }
        // A few frames run before visibility is checked, once the users are on the ball.
        pump(100);
        // On three points of the sphere the first is in front and the last far behind.
        assertEquals(View.VISIBLE, ball.getChildAt(0).getVisibility());
        assertEquals(View.GONE, ball.getChildAt(2).getVisibility());

        // Drawing the window brings the avatars' image requests, and the next recorded request
        // must be one of them.
        draw(activity.getWindow().getDecorView());
        RecordedRequest image = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", image.getMethod());
        assertTrue(image.getPath().startsWith("/img/"));
    }

    @Test
    public void onlyTheLastFiftyUsersReachTheBall() {
        // 55 users, 50 kept: the first five (u0 to u4) are dropped and order is kept, so child 0
        // is u5 and child 49 is u54.
        reply(users(55));
        ViewGroup ball = launch().get().findViewById(R.id.encounter_users_group);
        waitFor("the users", () -> ball.getChildCount() > 0);
        pump(100);
        assertEquals(50, ball.getChildCount());
        assertEquals("u5", avatar(ball, 0).getData().getNickName());
        assertEquals("u54", avatar(ball, 49).getData().getNickName());
    }

    @Test
    public void noUsersGiveTheToastAndLeaveThePage() {
        // Three shapes of "no users": data without users, an empty list, and no data at all.
        String[] replies = {"{\"code\":0,\"data\":{}}", "{\"code\":0,\"data\":{\"users\":[]}}", "{\"code\":0}"};
        for (int i = 0; i < replies.length; i++) {
            reply(replies[i]);
            Activity activity = launch().get();
            // Toasts accumulate within the test, so the i-th launch waits for i + 1 of them.
            final int shown = i + 1;
            waitFor("the toast", () -> ShadowToast.shownToastCount() == shown);
            assertEquals("人品爆发，一个人也没邂逅到", ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((ViewGroup) activity.findViewById(R.id.encounter_users_group)).getChildCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.encounter_content).getVisibility());
            // The error page is never inflated, so the reload view is not in the hierarchy at all.
            assertNull(activity.findViewById(R.id.encounter_page_error_tv_reload));
        }
    }

    @Test
    public void failedRequestShowsTheErrorPageAndReloadShowsEachUserOnce() {
        // Queue order decides the outcomes: the first request gets the 500, the reload gets the
        // two users.
        replies.add(new MockResponse().setResponseCode(500));
        reply(users(2));
        Activity activity = launch().get();
        View content = activity.findViewById(R.id.encounter_content);
        waitFor("the error page", () -> content.getVisibility() == View.GONE);
        View reload = activity.findViewById(R.id.encounter_page_error_tv_reload);
        assertTrue(reload.isShown());

        reload.performClick();
        ViewGroup ball = activity.findViewById(R.id.encounter_users_group);
        waitFor("the users", () -> ball.getChildCount() > 0);
        pump(100);
        assertEquals(View.VISIBLE, content.getVisibility());
        // Reload's parent, the error page container, is hidden again once users arrive.
        assertEquals(View.GONE, ((View) reload.getParent()).getVisibility());
        // Exactly two children after reload show that no user was added twice.
        assertEquals(2, ball.getChildCount());
        assertEquals("u0", avatar(ball, 0).getData().getNickName());
        assertEquals("u1", avatar(ball, 1).getData().getNickName());
        // Draws once to check the reloaded page renders.
        draw(activity.getWindow().getDecorView());
    }

    @Test
    public void replyWithAnotherCodeShowsTheErrorPage() {
        // HTTP 200 with a non-zero code counts as failure, just like a 500.
        reply("{\"code\":1,\"message\":\"busy\"}");
        Activity activity = launch().get();
        View content = activity.findViewById(R.id.encounter_content);
        waitFor("the error page", () -> content.getVisibility() == View.GONE);
        assertTrue(activity.findViewById(R.id.encounter_page_error_tv_reload).isShown());
    }
}
