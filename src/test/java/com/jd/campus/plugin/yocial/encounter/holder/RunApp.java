/*
 * Serves one reply from a file and shows what the page does with it. It launches the launcher and
 * waits for the first of three outcomes: users on the ball, a toast, or the error page. It then
 * runs 2000 ms of frames so animations finish, prints the nicknames and any toast or error state,
 * and saves the whole window as a PNG.
 */
package com.jd.campus.plugin.yocial.encounter.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.jd.R;
import com.jd.encounter.AppTestBase;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's run command: serves the reply file named by -Dreply for POST /v1/friend/meetByChance,
 * opens the app as a user does, lets the page's frames run, prints what the page shows and writes a
 * screenshot (-Dscreenshot, default target/encounter.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        // The reply system property must be set; without it Paths.get receives null and the run
        // fails before launching.
        reply(new String(Files.readAllBytes(Paths.get(System.getProperty("reply"))), StandardCharsets.UTF_8));
        MainActivity activity = launch().get();
        final ViewGroup ball = activity.findViewById(R.id.encounter_users_group);
        final View content = activity.findViewById(R.id.encounter_content);
        // Any of the three outcomes ends the wait, so an empty or failed reply still reaches the
        // printing below instead of timing out.
        waitFor("the page to show the reply", () -> ball.getChildCount() > 0
                || ShadowToast.getLatestToast() != null || content.getVisibility() != View.VISIBLE);
        // Frame by frame, as a device runs them, so the page's entry animation grows the ball to
        // full size before it is printed and drawn.
        pump(2000);

        for (int i = 0; i < ball.getChildCount(); i++) {
            // Children the ball has hidden are not VISIBLE and get the "(behind)" mark.
            System.out.println("on the ball: " + avatar(ball, i).getData().getNickName()
                    + (ball.getChildAt(i).getVisibility() == View.VISIBLE ? "" : " (behind)"));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (content.getVisibility() != View.VISIBLE) {
            System.out.println("the error page shows");
        }
        String screenshot = System.getProperty("screenshot", "target/encounter.png");
        // FileOutputStream does not create missing directories, so the screenshot's folder must
        // already exist.
        try (OutputStream out = new FileOutputStream(screenshot)) {
            // Drawing the decor view captures the whole window, title and buttons included; PNG is
            // lossless, so the quality argument has no effect.
            draw(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + screenshot);
    }
}
