/*
 * Tests the three-minute cp button in both branches of student verification, set on
 * UserInfoBeanImpl's shared info before launch. A verified student gets an ACTION_VIEW intent to
 * the chat room and a click event in the analytics log. Anyone else gets a dialog: confirming
 * closes it and opens student verification, cancelling closes it and opens nothing.
 */
package com.jd.encounter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.R;
import com.jd.encounter.AppTestBase;
import com.jd.yocial.baselib.impl.UserInfoBeanImpl;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CpButtonTest extends AppTestBase {

    @Test
    public void verifiedStudentGoesToTheChatRoom() {
        // Each test sets the flag itself before launch rather than relying on whatever value the
        // shared instance holds.
        UserInfoBeanImpl.getInstance().getInfo().setStudentAuthPass(true);
        Activity activity = launch().get();
        activity.findViewById(R.id.encounter_three_min_cp).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("yocial://chat_room/?vcType=1", intent.getDataString());
        assertTrue(logs("JDMaInterface").contains("click encounter_1564972048271|2 encounter 邂逅 "));
    }

    @Test
    public void othersAreAskedToVerifyFirst() {
        UserInfoBeanImpl.getInstance().getInfo().setStudentAuthPass(false);
        Activity activity = launch().get();
        View cp = activity.findViewById(R.id.encounter_three_min_cp);

        cp.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog.getWindow().getDecorView(), "通过学生认证后才可以发起兴趣扩列哦～") != null);
        // Buttons are found by their visible text, so changing a label breaks these lookups.
        text(dialog.getWindow().getDecorView(), "去认证").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("yocial://student_auth/", shadowOf(activity).getNextStartedActivity().getDataString());

        // A second click must build a fresh dialog, which getLatestDialog picks up.
        cp.performClick();
        dialog = ShadowDialog.getLatestDialog();
        text(dialog.getWindow().getDecorView(), "取消").performClick();
        assertFalse(dialog.isShowing());
        // getNextStartedActivity consumes each intent it returns, so the earlier student_auth
        // intent is gone; null here means cancel started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string. Returns
     * null when none matches, including when the string appears only inside a longer text.
     */
    private static View text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
