/*
 * Tests how an Avatar draws. Nicknames are set through AvatarLayout.setAvatarData on Gson-built
 * beans and read back as drawn text with BallViewGroupTest.drawnText. A landscape image served by
 * the local server is checked by sampling real pixels, which needs native graphics.
 */
package com.jd.encounter.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.jd.R;
import com.jd.encounter.AppTestBase;
import com.jd.encounter.bean.CpUserData;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class AvatarTest extends AppTestBase {

    @Test
    public void nicknameFallsBackWhenEmptyAndIsCutOnlyWhenWideAndLong() {
        reply(users(1));
        ViewGroup ball = launch().get().findViewById(R.id.encounter_users_group);
        waitFor("the user", () -> ball.getChildCount() == 1);
        AvatarLayout layout = (AvatarLayout) ball.getChildAt(0);
        Avatar avatar = layout.findViewById(R.id.profile_image);
        // The nickname checks below run on the zoomed-in avatar after 500 ms of frames.
        avatar.zoomIn();
        pump(500);

        // 300 letters a to z, repeating: wide enough to be cut.
        StringBuilder wide = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            wide.append((char) ('a' + i % 26));
        }
        // An empty nickname falls back to 喔喔. The 300 letters are cut to the first eight plus
        // "...". Twelve letters are long but not wide enough, so they stay whole.
        String[][] cases = {{"", "喔喔"}, {wide.toString(), "abcdefgh..."}, {"abcdefghijkl", "abcdefghijkl"}};
        for (String[] nickname : cases) {
            // Only nickName, an empty tag list and an index are set; the other fields stay null.
            layout.setAvatarData(new Gson().fromJson("{\"nickName\":\"" + nickname[0] + "\",\"matchTags\":[],\"matchIndexVal\":\"1\"}",
                    CpUserData.UsersBean.class));
            // The nickname is the first string the avatar draws.
            assertEquals(nickname[1], BallViewGroupTest.drawnText(avatar).get(0));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void landscapeImageIsCentredInTheCircle() {
        // Top half red, bottom half blue.
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        // Clipping to the top 50 rows limits the red fill to that half, leaving the bottom blue.
        Canvas top = new Canvas(image);
        top.clipRect(0, 0, 200, 50);
        top.drawColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Registered before launch under /img/0, the image path users(1) gives user u0.
        images.put("/img/0", png.toByteArray());
        reply(users(1));
        ViewGroup ball = launch().get().findViewById(R.id.encounter_users_group);
        waitFor("the user", () -> ball.getChildCount() == 1);
        pump(100);
        Avatar avatar = avatar(ball, 0);
        // Both sample points lie on the vertical centre line, a quarter of the width above and
        // below the centre.
        int center = avatar.getMeasuredWidth() / 2;
        int quarter = avatar.getMeasuredWidth() / 4;
        Bitmap drawn = Bitmap.createBitmap(avatar.getMeasuredWidth(), avatar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // Blue shows below the centre once the image has replaced the placeholder.
        waitFor("the image", () -> {
            avatar.draw(new Canvas(drawn));
            return drawn.getPixel(center, center + quarter) == Color.BLUE;
        });
        // Red a quarter above the centre while blue shows a quarter below means the image's middle
        // sits at the circle's centre.
        assertEquals(Color.RED, drawn.getPixel(center, center - quarter));
    }
}
