package uk.co.norsanor.masjidalfarooq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /** Each resource that exists keeps the id that the checked-in R.java gives it. */
    @Test
    public void everyResourceHasItsRJavaId() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int found = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                String name = type.getSimpleName().equals("style") ? field.getName().replace('_', '.') : field.getName();
                int id = res.getIdentifier(name, type.getSimpleName(), BuildConfig.APPLICATION_ID);
                if (id != 0) {
                    assertEquals(type.getSimpleName() + "/" + name, field.getInt(null), id);
                    found++;
                }
            }
        }
        // the app's own resources (over a hundred) were all looked up
        assertTrue("resources found: " + found, found > 100);
    }
}
