/*
 * Compares every constant in the two R classes with the id the app's resources resolve for the
 * same type and name, so a stale or renumbered constant fails the test.
 */
package com.jd.encounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class ResourceIdsTest extends AppTestBase {

    @Test
    public void linkedResourcesHaveTheCommittedIds() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int checked = 0;
        for (Class<?> r : new Class<?>[]{com.jd.R.class, com.jd.campus.plugin.yocial.encounter.holder.R.class}) {
            for (Class<?> type : r.getClasses()) {
                for (Field field : type.getFields()) {
                    int linked = resources.getIdentifier(field.getName(), type.getSimpleName(), pkg);
                    // getIdentifier returns 0 for names not linked into this package; those are
                    // skipped rather than failed.
                    if (linked != 0) {
                        assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), linked);
                        checked++;
                    }
                }
            }
        }
        // Requiring more than 100 matches keeps the test from passing vacuously when no lookup
        // finds anything.
        assertTrue(checked > 100);
    }
}
