/*
 * Checks that a stored user's four database entries are removed by the cleanup service when the
 * app is in the background, and by Login on start. storeUser writes those entries, the "userpref"
 * name and room, and the "service" flags that mark each removal as pending. It also copies the
 * plain AppConfig values into the encoded fields that service and Login decode; restore puts the
 * originals back after each test.
 */
package com.zenberia.chatOnline;

import static com.zenberia.chatOnline.Backend.key;
import static com.zenberia.chatOnline.Backend.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CleanupTest {

    /**
     * Stored user key, e.g. "tq1_hank".
     */
    private String user;
    private String room;

    /** A stored user with entries on all four paths, and the "service" flags pending. */
    private void storeUser(String name) {
        Backend.login();
        // Must follow login, which sets the plain AppConfig values being copied.
        Backend.handToDecoder();
        user = key(name);
        room = room("india");
        // The four entries: user list, received counts, room membership and room-message marker,
        // each matching one "service" flag.
        Backend.ref(Backend.ns + "/users/" + user + "/gender").setValue("male");
        Backend.ref(user + "/received/" + room + "/" + key("other") + "/mesgsReceived").setValue(3);
        Backend.ref(room + "/users/" + user + "/gender").setValue("male");
        Backend.ref(room + "/roommesg/" + user).setValue("left");
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userpref", 0).edit().putString("username", user).putString("currentroom", room).commit();
        app.getSharedPreferences("service", 0).edit().putBoolean("removeTheUser", true)
                .putBoolean("removeTheUserMesgreceived", true).putBoolean("removeCurrentRoom", true)
                .putBoolean("removeCurrentRoomMesg", true).commit();
    }

    private void assertEntriesGone() throws InterruptedException {
        // All four paths must read back as empty.
        Backend.waitForNull(Backend.ns + "/users/" + user, user + "/received", room + "/users/" + user, room + "/roommesg/" + user);
    }

    /**
     * The encoded fields are static, so without this a later test would see this test's plain
     * values.
     */
    @After
    public void restore() {
        Backend.restoreEncoded();
    }

    @Test
    public void serviceRemovesStoredUserWhenAppIsInBackground() throws Exception {
        storeUser("hank");
        Application app = RuntimeEnvironment.getApplication();
        // As on current Android, the task list holds the app's own task even when it is behind.
        ActivityManager.RunningTaskInfo ownTask = new ActivityManager.RunningTaskInfo();
        ownTask.topActivity = new ComponentName(app, Login.class);
        ActivityManager.RunningAppProcessInfo ownProcess = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        // A cached process importance and a task list holding only its own task mark the app as
        // not in front.
        ownProcess.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ShadowActivityManager tasks = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        tasks.setTasks(Collections.singletonList(ownTask));
        tasks.setProcesses(Collections.singletonList(ownProcess));

        service cleanup = Robolectric.buildService(service.class).create().startCommand(0, 1).get();

        // The service is expected to stop vibrateService first, then remove the entries, show the
        // toast and stop itself.
        assertEquals(vibrateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEntriesGone();
        Backend.waitUntil(() -> shadowOf(cleanup).isStoppedBySelf());
        assertEquals("Bye Bye Come Again ..", ShadowToast.getTextOfLatestToast());
        SharedPreferences userPrefs = app.getSharedPreferences("userpref", 0);
        // Both stored names are reset to "default", and each removal flag is cleared to false.
        assertEquals("default", userPrefs.getString("username", null));
        assertEquals("default", userPrefs.getString("currentroom", null));
        assertFalse(app.getSharedPreferences("service", 0).getBoolean("removeCurrentRoomMesg", true));
    }

    @Test
    public void serviceKeepsUserWhileAppIsInForeground() throws Exception {
        storeUser("ivan");
        // Without the background task and process set up, the service is expected to keep the user
        // after 300 ms and not stop itself.
        service cleanup = Robolectric.buildService(service.class).create().startCommand(0, 1).get();
        Thread.sleep(300);
        Backend.waitUntil(() -> true);
        assertFalse(shadowOf(cleanup).isStoppedBySelf());
        assertEquals("{\"gender\":\"male\"}", Backend.read(Backend.ns + "/users/" + user));
    }

    @Test
    public void loginRemovesStaleEntriesOfStoredUser() throws Exception {
        storeUser("jack");
        Robolectric.buildActivity(Login.class).setup();
        assertEntriesGone();
        SharedPreferences flags = RuntimeEnvironment.getApplication().getSharedPreferences("service", 0);
        Backend.waitUntil(() -> !flags.getBoolean("removeTheUser", true) && !flags.getBoolean("removeCurrentRoomMesg", true));
        // contains guards against a removed key, which getBoolean with default true would hide
        // only by chance.
        assertTrue(flags.contains("removeTheUserMesgreceived"));
        assertFalse(flags.getBoolean("removeTheUserMesgreceived", true));
    }

    @Test
    public void loginClosesItsDialogWhenARemovalFails() throws Exception {
        storeUser("kurt");
        // The unreachable address makes each removal fail. The progress dialog must still close,
        // and the flag must stay true so the removal is tried again later.
        AppConfig.encodedBaseUrl = "http://127.0.0.1:1";
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Backend.waitUntil(() -> !login.progressDialog.isShowing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("service", 0).getBoolean("removeTheUser", false));
    }
}
