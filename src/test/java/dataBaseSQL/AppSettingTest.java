/*
 * Checks that AppSetting keeps a key's value in the database. A key that was never saved loads as
 * null. The first update inserts the value, and a later update from a fresh object replaces it.
 */
package dataBaseSQL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dataBaseSQL.appSetting.AppSetting;

@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

    /**
     * Loads into a new object every time, so the value is read back from storage and not from the
     * object that wrote it.
     */
    private static String stored(String key, Context context) {
        AppSetting setting = new AppSetting();
        setting.load(key, context);
        return setting.getValue();
    }

    @Test
    public void aSettingIsInsertedThenUpdatedThroughTheDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        AppSetting nightMode = new AppSetting();
        nightMode.load("NightMode", context);
        assertNull(nightMode.getValue());

        nightMode.setValue("1");
        nightMode.update(context);
        assertEquals("1", stored("NightMode", context));

        AppSetting again = new AppSetting();
        again.load("NightMode", context);
        again.setValue("0");
        again.update(context);
        assertEquals("0", stored("NightMode", context));
        assertNull(stored("PushNews", context));
    }
}
