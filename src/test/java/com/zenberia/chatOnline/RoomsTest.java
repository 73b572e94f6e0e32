/*
 * Opens the rooms screen as a user whose key and gender are placed in Config, then checks a room
 * card's user count, joining a room and logging out through what lands in the Backend tree and the
 * userpref preferences.
 */
package com.zenberia.chatOnline;

import static com.zenberia.chatOnline.Backend.key;
import static com.zenberia.chatOnline.Backend.read;
import static com.zenberia.chatOnline.Backend.room;
import static com.zenberia.chatOnline.Backend.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.zenberia.chatOnline.model.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

    private rooms openRooms(String name, String gender) {
        Backend.login();
        // Config.prefix and Config.middle are set before the activity is built, so the screen sees
        // them from setup on.
        Config.prefix = key(name);
        Config.middle = gender;
        rooms screen = Robolectric.buildActivity(rooms.class).setup().get();
        // The username is saved after setup, ready for the clicks that follow.
        screen.getSharedPreferences("userpref", 0).edit().putString("username", key(name)).commit();
        return screen;
    }

    @Test
    public void cardCountsUsersAndJoinOpensGroup() throws Exception {
        rooms screen = openRooms("carol", "female");
        TextView india = (TextView) screen.findViewById(R.id.cindiamesgs);
        Backend.ref(room("india") + "/users/" + key("dave") + "/gender").setValue("male");
        waitUntil(() -> "1".equals(india.getText().toString()));
        Backend.ref(room("india") + "/users/" + key("erin") + "/gender").setValue("secret");
        // A gender of "secret" still counts, so the card shows 2 after two users join.
        waitUntil(() -> "2".equals(india.getText().toString()));

        screen.findViewById(R.id.indianroomcard).performClick();
        Backend.next(screen, group.class);
        // Joining writes the user's gender from Config.middle under the room and saves that room
        // as currentroom.
        assertEquals("{\"gender\":\"female\"}", read(room("india") + "/users/" + key("carol")));
        assertEquals(room("india"), screen.getSharedPreferences("userpref", 0).getString("currentroom", null));
    }

    @Test
    public void logOutRemovesUserAndItsMessagesThenOpensLogin() throws Exception {
        rooms screen = openRooms("frank", "male");
        Backend.ref(Backend.ns + "/users/" + key("frank") + "/gender").setValue("male");
        // A user record and a received-messages entry, both of which logging out must clear.
        Backend.ref(key("frank") + "/received/" + room("us") + "/" + key("gina") + "/mesgsReceived").setValue(2);

        screen.findViewById(R.id.logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Backend.started(screen, Login.class);
        // Waits until both the user record and the received branch read as null.
        Backend.waitForNull(Backend.ns + "/users/" + key("frank"), key("frank") + "/received");
    }
}
