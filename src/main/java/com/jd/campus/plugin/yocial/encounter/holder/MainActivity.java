/*
 * Hosts EncounterFragment as the whole window content, added only on first creation.
 */
package com.jd.campus.plugin.yocial.encounter.holder;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jd.encounter.main.EncounterFragment;

/**
 * The launcher: shows the encounter page.
 */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the fragment from saved state, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new EncounterFragment())
                    .commit();
        }
    }
}
