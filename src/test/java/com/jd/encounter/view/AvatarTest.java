package com.jd.encounter.view;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.google.gson.Gson;
import com.jd.R;
import com.jd.encounter.AppTestBase;
import com.jd.encounter.bean.CpUserData;

import org.junit.Test;

public class AvatarTest extends AppTestBase {

    @Test
    public void nicknameFallsBackWhenEmptyAndIsCutOnlyWhenWideAndLong() {
        reply(users(1));
        ViewGroup ball = launch().get().findViewById(R.id.encounter_users_group);
        waitFor("the user", () -> ball.getChildCount() == 1);
        AvatarLayout layout = (AvatarLayout) ball.getChildAt(0);
        Avatar avatar = layout.findViewById(R.id.profile_image);
        avatar.zoomIn();
        pump(500);

        StringBuilder wide = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            wide.append((char) ('a' + i % 26));
        }
        String[][] cases = {{"", "喔喔"}, {wide.toString(), "abcdefgh..."}, {"abcdefghijkl", "abcdefghijkl"}};
        for (String[] nickname : cases) {
            layout.setAvatarData(new Gson().fromJson("{\"nickName\":\"" + nickname[0] + "\",\"matchTags\":[],\"matchIndexVal\":\"1\"}",
                    CpUserData.UsersBean.class));
            assertEquals(nickname[1], BallViewGroupTest.drawnText(avatar).get(0));
        }
    }
}
