/*
 * Tests the ball with twenty users on the opened page. A drag turns it, with the turn run by a
 * loop on the shared normal-pool and decaying after release until layout requests stop. setData
 * replaces the users. A tap checks one avatar, dims the others and the cp button, swaps the
 * background and turns the ball to it; a drag clears that, a second tap opens the user's page, and
 * a tap on empty space does nothing. Touches are real MotionEvents sent through the activity.
 */
package com.jd.encounter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jd.R;
import com.jd.encounter.AppTestBase;
import com.jd.encounter.bean.CpUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

public class BallViewGroupTest extends AppTestBase {

    /**
     * The ball's plain and enabled backgrounds; comparing them with the drawable's source resource
     * tells whether an avatar is chosen.
     */
    private static final int BG = com.jd.android.sdk.partnerlib.R.mipmap.yociallib_encounter_main_bg;
    private static final int BG_ENABLED = com.jd.android.sdk.partnerlib.R.mipmap.yociallib_encounter_main_bg_enabled;

    private Activity activity;
    private ViewGroup ball;
    private View cp;
    /**
     * Set on each ACTION_DOWN and reused by the following moves and the up, because every event of
     * one gesture carries the same down time.
     */
    private long downTime;

    @Before
    public void openPageWithTwentyUsers() {
        reply(users(20));
        activity = launch().get();
        ball = activity.findViewById(R.id.encounter_users_group);
        cp = activity.findViewById(R.id.encounter_three_min_cp);
        waitFor("the users", () -> ball.getChildCount() == 20);
        // 1500 ms lets the opening animation finish, so sizes and positions are final before
        // anything is measured.
        pump(1500);
        // Hit areas come from the first drawing, as on a screen.
        draw(activity.getWindow().getDecorView());
    }

    @Test
    public void dragTurnsTheBallOnThePoolThenTheTurnDecaysAndTheLoopEnds() {
        int[] before = positions();
        int loops = loopsOnPool();
        // The drag moves 12 px right and 6 px down every 20 ms, ten times, ending at (280, 360),
        // where the up lands.
        touch(MotionEvent.ACTION_DOWN, 160, 300);
        for (int i = 1; i <= 10; i++) {
            pump(20);
            touch(MotionEvent.ACTION_MOVE, 160 + 12 * i, 300 + 6 * i);
        }
        pump(50);
        // Exactly one more pool thread runs BallViewGroup.run than before the drag; loops of
        // earlier pages may be counted in the starting number.
        assertEquals("the loop runs on the shared pool", loops + 1, loopsOnPool());
        int[] dragged = positions();
        assertFalse(Arrays.equals(before, dragged));

        touch(MotionEvent.ACTION_UP, 280, 360);
        pump(100);
        // Compared with the last dragged positions, the ball is still moving 100 ms after release.
        assertFalse("the turn goes on after release", Arrays.equals(dragged, positions()));
        waitFor("the loop to end", this::loopEnded);
        int[] settled = positions();
        pump(200);
        int[] after = positions();
        for (int i = 0; i < settled.length; i++) {
            // A later layout pass may still apply the last, vanishing step.
            assertEquals(settled[i], after[i], 2);
        }
    }

    @Test
    public void newDataReplacesTheUsersAndLaysThemOut() {
        // Parses a three-user reply and passes its users straight to setData, without the network.
        JsonObject reply = new Gson().fromJson(users(3), JsonObject.class);
        ((BallViewGroup) ball).setData(new Gson().fromJson(reply.get("data"), CpUserData.class).getUsers());
        pump(100);
        assertEquals(3, ball.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("u" + i, avatar(ball, i).getData().getNickName());
        }
        assertEquals(View.VISIBLE, ball.getChildAt(0).getVisibility());
        // A positive width shows the new child was measured and laid out, not only added.
        assertTrue(ball.getChildAt(0).getWidth() > 0);
    }

    @Test
    public void tapSelectsAnAvatarTurnsTheBallToItAndDrawsItsDetails() {
        int[] before = positions();
        AvatarLayout chosen = tapAnAvatar();
        // While an avatar is chosen the cp button fades to exactly 0.2.
        assertEquals(0.2f, cp.getAlpha(), 0f);
        assertEquals(BG_ENABLED, shadowOf(ball.getBackground()).getCreatedFromResId());
        for (int i = 0; i < ball.getChildCount(); i++) {
            AvatarLayout other = (AvatarLayout) ball.getChildAt(i);
            if (other != chosen) {
                assertFalse(other.isChecked());
                // Every other avatar is dimmed to at most 0.3.
                assertTrue(other.getAlpha() <= 0.3f);
            }
        }

        pump(500);
        assertFalse("the ball turns", Arrays.equals(before, positions()));
        Avatar avatar = chosen.findViewById(R.id.profile_image);
        String id = avatar.getData().getUserId();
        // Only four of the five tags are drawn, then nickname, school, the label and the index:
        // user 7 draws t1 to t4, u7, s7, 合拍指数 and 97.
        assertEquals(Arrays.asList("t1", "t2", "t3", "t4", "u" + id, "s" + id, "合拍指数", "9" + id), drawnText(avatar));
    }

    @Test
    public void dragClearsTheSelection() {
        AvatarLayout chosen = tapAnAvatar();
        // Two moves 20 ms apart count as a drag, which clears the choice before the finger lifts.
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        pump(20);
        touch(MotionEvent.ACTION_MOVE, 130, 220);
        pump(20);
        touch(MotionEvent.ACTION_MOVE, 160, 240);
        assertEquals(1f, cp.getAlpha(), 0f);
        assertEquals(BG, shadowOf(ball.getBackground()).getCreatedFromResId());
        assertFalse(chosen.isChecked());
        // The up ends the gesture, so nothing stays pending for the next test.
        touch(MotionEvent.ACTION_UP, 160, 240);
    }

    @Test
    public void secondTapOnTheChosenAvatarOpensItsUsersPage() {
        AvatarLayout chosen = tapAnAvatar();
        // The first tap only chooses; no activity starts.
        assertNull("a first tap opens nothing", shadowOf(activity).getNextStartedActivity());

        waitFor("the turn to it to end", this::loopEnded);
        // Redraws after the turn settles so the second tap lands where the chosen avatar now is.
        pump(500);
        draw(activity.getWindow().getDecorView());
        tapCenterOf(chosen);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        String id = ((Avatar) chosen.findViewById(R.id.profile_image)).getData().getUserId();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("yocial://person/?userId=" + id, intent.getDataString());
        assertTrue(logs("JDMaInterface").contains("click encounter_1564972048271|1 encounter 邂逅 "));
    }

    @Test
    public void tapOutsideEveryAvatarSelectsNothing() {
        int[] spot = emptySpot();
        touch(MotionEvent.ACTION_DOWN, spot[0], spot[1]);
        touch(MotionEvent.ACTION_UP, spot[0], spot[1]);
        pump(100);
        for (int i = 0; i < ball.getChildCount(); i++) {
            assertFalse(((AvatarLayout) ball.getChildAt(i)).isChecked());
        }
        assertEquals(1f, cp.getAlpha(), 0f);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Taps the centre of the first visible child whose centre lies inside the ball's visible area.
     * It then requires exactly one checked child and returns it, failing when none or several are
     * checked.
     */
    private AvatarLayout tapAnAvatar() {
        for (int i = 0; i < ball.getChildCount(); i++) {
            View child = ball.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && onScreen(child)) {
                tapCenterOf(child);
                break;
            }
        }
        pump(20);
        AvatarLayout chosen = null;
        for (int i = 0; i < ball.getChildCount(); i++) {
            if (((AvatarLayout) ball.getChildAt(i)).isChecked()) {
                assertNull("one avatar is chosen", chosen);
                chosen = (AvatarLayout) ball.getChildAt(i);
            }
        }
        assertNotNull(chosen);
        return chosen;
    }

    /**
     * The centre must fall inside the part of the ball shown on screen, or the tap would miss the
     * ball.
     */
    private boolean onScreen(View child) {
        int[] center = center(child);
        Rect screen = new Rect();
        ball.getGlobalVisibleRect(screen);
        return screen.contains(center[0], center[1]);
    }

    /**
     * Down and up at the same point with no move between them make a tap, not a drag.
     */
    private void tapCenterOf(View child) {
        int[] center = center(child);
        touch(MotionEvent.ACTION_DOWN, center[0], center[1]);
        touch(MotionEvent.ACTION_UP, center[0], center[1]);
    }

    /**
     * Scans the ball's visible rect in 5 px steps, row by row from 60 px below its top to 100 px
     * above its bottom. It returns the first point that no visible child's rect contains, and
     * throws if every point is covered.
     */
    private int[] emptySpot() {
        Rect screen = new Rect();
        ball.getGlobalVisibleRect(screen);
        for (int y = screen.top + 60; y < screen.bottom - 100; y += 5) {
            for (int x = screen.left + 5; x < screen.right; x += 5) {
                boolean free = true;
                for (int i = 0; i < ball.getChildCount() && free; i++) {
                    Rect r = new Rect();
                    View child = ball.getChildAt(i);
                    // A false result from getGlobalVisibleRect means nothing of the child shows,
                    // so it cannot cover the point.
                    free = child.getVisibility() != View.VISIBLE || !child.getGlobalVisibleRect(r) || !r.contains(x, y);
                }
                if (free) {
                    return new int[]{x, y};
                }
            }
        }
        throw new AssertionError("no free spot");
    }

    /**
     * Window coordinates of the view's centre: a view at (100, 200) sized 60 by 40 gives (130,
     * 220).
     */
    private static int[] center(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new int[]{location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2};
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // Meta state 0; x and y are in window coordinates, as dispatchTouchEvent on the activity
        // expects.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool here and must not be used afterwards.
        event.recycle();
    }

    /**
     * Idles first so pending layout passes apply. Returns left and top per child as [left0, top0,
     * left1, top1, ...] for whole-array comparison.
     */
    private int[] positions() {
        shadowOf(Looper.getMainLooper()).idle();
        int[] positions = new int[ball.getChildCount() * 2];
        for (int i = 0; i < ball.getChildCount(); i++) {
            positions[2 * i] = ball.getChildAt(i).getLeft();
            positions[2 * i + 1] = ball.getChildAt(i).getTop();
        }
        return positions;
    }

    /**
     * How many threads of the shared pool run a ball's loop (those of pages closed mid-turn too).
     */
    private static int loopsOnPool() {
        int loops = 0;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(BallViewGroup.class.getName()) && frame.getMethodName().equals("run")
                        && thread.getKey().getName().equals("normal-pool")) {
                    loops++;
                }
            }
        }
        return loops;
    }

    /**
     * True once the ball's loop no longer asks for layout passes.
     */
    private boolean loopEnded() {
        pump(20);
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return !ball.isLayoutRequested();
    }

    /**
     * Draws the view on a 400 by 400 canvas and returns every string ShadowCanvas recorded, in
     * draw order. Text is read from the shadow's history rather than from pixels.
     */
    static List<String> drawnText(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            texts.add(shadow.getDrawnTextEvent(i).text);
        }
        return texts;
    }
}
