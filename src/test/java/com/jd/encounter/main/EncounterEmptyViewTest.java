/*
 * Builds EncounterEmptyView directly with the application context and a listener. It checks that
 * the retry button calls the listener and that hide and show switch the view between GONE and
 * VISIBLE.
 */
package com.jd.encounter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jd.R;
import com.jd.encounter.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EncounterEmptyViewTest extends AppTestBase {

    @Test
    public void retryCallsTheListenerAndShowHideToggleTheView() {
        // A one-element array, because a lambda may only capture effectively final locals but may
        // change their contents.
        final boolean[] clicked = {false};
        EncounterEmptyView emptyView = new EncounterEmptyView(RuntimeEnvironment.getApplication(), () -> clicked[0] = true);
        emptyView.getView().findViewById(R.id.encounter_bt_empty_retry).performClick();
        assertTrue(clicked[0]);
        emptyView.hide();
        assertEquals(View.GONE, emptyView.getView().getVisibility());
        emptyView.show();
        assertEquals(View.VISIBLE, emptyView.getView().getVisibility());
    }
}
