/*
 * Drives the group room, private chat, room-user list and room list screens against the database,
 * one fresh namespace per test. joinIndia sets the static Config and AppConfig values that each
 * screen reads when created, so it must run before any activity is built. Tests then write nodes
 * through Backend.ref and wait on either the screen's views or REST reads of the nodes the app
 * wrote. send and bubble read back the send-error text and each message row's text and background.
 */
package com.zenberia.chatOnline;

import static com.zenberia.chatOnline.Backend.key;
import static com.zenberia.chatOnline.Backend.read;
import static com.zenberia.chatOnline.Backend.room;
import static com.zenberia.chatOnline.Backend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.zenberia.chatOnline.model.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    /**
     * Full room path for the test, e.g. "tq1rooms/india".
     */
    private String room;

    /** kim has joined the India room, as rooms leaves it; lee and mia are in it too. */
    private void joinIndia() {
        Backend.login();
        room = room("india");
        // Config.prefix is the own key and Config.middle the gender. The group screen is expected
        // to show "kim" and the female drawable from them.
        Config.prefix = key("kim");
        Config.middle = "female";
        // Room path the group, chat and user-list screens open.
        AppConfig.pendingUrl = room;
        Backend.ref(room + "/users/" + key("kim") + "/gender").setValue("female");
        Backend.ref(room + "/users/" + key("lee") + "/gender").setValue("male");
    }

    private static Map<String, Object> message(String text, String user) {
        Map<String, Object> map = new HashMap<>();
        map.put("message", text);
        map.put("user", user);
        return map;
    }

    /**
     * Clears any earlier error first, so a stale error is not read as this send's result. Returns
     * the error text, or null if the message was accepted.
     */
    private static String send(Activity screen, String text) {
        EditText area = (EditText) screen.findViewById(R.id.messageArea);
        area.setError(null);
        area.setText(text);
        screen.findViewById(R.id.sendButton).performClick();
        return area.getError() == null ? null : area.getError().toString();
    }

    /**
     * Rows are either a bare TextView or a layout holding message_user. The result joins text and
     * background resource, e.g. "kim: hello room|" plus the rounded_corner1 id.
     */
    private static String bubble(Activity screen, int index) {
        View row = ((LinearLayout) screen.findViewById(R.id.layout1)).getChildAt(index);
        TextView text = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.message_user);
        return text.getText() + "|" + shadowOf(text.getBackground()).getCreatedFromResId();
    }

    @Test
    public void groupShowsOwnAndOthersMessagesAndCounts() throws Exception {
        joinIndia();
        // Seeds a received-message count for lee under kim before the screen opens.
        Backend.ref(key("kim") + "/received/" + room + "/" + key("lee") + "/mesgsReceived").setValue(2);
        group screen = Robolectric.buildActivity(group.class).setup().get();
        TextView users = (TextView) screen.findViewById(R.id.roomusers);
        TextView count = (TextView) screen.findViewById(R.id.imesg);
        LinearLayout messages = (LinearLayout) screen.findViewById(R.id.layout1);

        assertEquals("kim", ((TextView) screen.findViewById(R.id.gmyname)).getText().toString());
        assertEquals(R.drawable.female, shadowOf(screen.findViewById(R.id.iamgender).getBackground()).getCreatedFromResId());
        // The expected user count leaves kim out: kim and lee give "USERS: 1", and adding mia at
        // the end gives "USERS: 2".
        waitUntil(() -> users.getText().toString().equals("USERS: 1") && count.getText().toString().equals("1"));

        assertEquals(null, send(screen, "hello room"));
        Backend.ref(room + "/messages").push().setValue(message("hi kim", key("lee")));
        waitUntil(() -> messages.getChildCount() == 2);
        // Own messages are expected with rounded_corner1 and others' with rounded_corner2, in
        // arrival order.
        assertEquals("kim: hello room|" + R.drawable.rounded_corner1, bubble(screen, 0));
        assertEquals("lee: hi kim|" + R.drawable.rounded_corner2, bubble(screen, 1));

        Backend.ref(room + "/users/" + key("mia") + "/gender").setValue("female");
        waitUntil(() -> users.getText().toString().equals("USERS: 2"));
    }

    @Test
    public void sendRulesInTheirOrderOnGroupAndChat() throws Exception {
        joinIndia();
        Config.suffix = key("lee");
        // 31 of the 301 iterations (i = 0, 10 … 300) append " a", so the text is 332 characters
        // with spaces, over the 300 limit.
        StringBuilder long301 = new StringBuilder();
        for (int i = 0; i < 301; i++) {
            long301.append(i % 10 == 0 ? " a" : "a");
        }
        for (Activity screen : new Activity[]{Robolectric.buildActivity(group.class).setup().get(),
                Robolectric.buildActivity(chat.class).setup().get()}) {
            // Each screen must report the rule hit first. "123 !!" counts as empty, and "HI
            // THERE!" repeats "Hi there" despite the different case and the added "!".
            assertEquals("Links are not allowed", send(screen, "see www.example.com"));
            assertEquals("Links are not allowed", send(screen, "https://example.com/x is here"));
            assertEquals("Cant be more than 300 characters", send(screen, long301.toString()));
            assertEquals("Cant be empty", send(screen, "123 !!"));
            assertEquals(null, send(screen, "Hi there"));
            assertEquals("Cant send same message", send(screen, "HI THERE!"));
            assertEquals(null, send(screen, "Hi again"));
            // Clears the "mesg" preferences between the two screens, so what the first screen
            // stored there cannot affect the second screen's checks.
            screen.getApplicationContext().getSharedPreferences("mesg", 0).edit().clear().commit();
        }
        // Each screen accepted two messages. The group's go to room/messages and the chat's to the
        // partner's copy at chats/lee/lee-kim, so both nodes must hold two children.
        waitUntil(() -> {
            try {
                return new JSONObject(read(room + "/messages")).length() == 2
                        && new JSONObject(read(room + "/chats/" + key("lee") + "/" + key("lee") + "-" + key("kim"))).length() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void backLeavesRoomAndTrimsToNewestFifteen() throws Exception {
        joinIndia();
        Backend.ref(room + "/roommesg/" + key("kim")).setValue("x");
        for (int i = 1; i <= 20; i++) {
            Backend.ref(room + "/messages").push().setValue(message("m" + i, key("lee")));
        }
        group screen = Robolectric.buildActivity(group.class).setup().get();
        waitUntil(() -> ((LinearLayout) screen.findViewById(R.id.layout1)).getChildCount() == 15);
        assertEquals("lee: m6|" + R.drawable.rounded_corner2, bubble(screen, 0));

        screen.findViewById(R.id.backtoroom).performClick();
        // Back opens the room list with FLAG_ACTIVITY_CLEAR_TOP, and kim's user and roommesg
        // entries must be removed.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, Backend.started(screen, rooms.class).getFlags());
        Backend.waitForNull(room + "/users/" + key("kim"), room + "/roommesg/" + key("kim"));
        waitUntil(() -> {
            try {
                String left = read(room + "/messages");
                return new JSONObject(left).length() == 15 && left.contains("\"m6\"") && !left.contains("\"m5\"");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void failedLeaveIsRetriedOnNextVisit() throws Exception {
        joinIndia();
        group first = Robolectric.buildActivity(group.class).setup().get();
        String address = AppConfig.baseUrl;
        // Port 1 on loopback refuses the connection, so the leave request fails.
        AppConfig.baseUrl = "http://127.0.0.1:1";
        first.onBackPressed();
        // The failed leave is remembered as previousRoom in "userpref"; the real address is
        // restored only after that.
        waitUntil(() -> room.equals(first.getSharedPreferences("userpref", 0).getString("previousRoom", null)));
        AppConfig.baseUrl = address;
        assertEquals("{\"gender\":\"female\"}", read(room + "/users/" + key("kim")));

        // Opening another room must retry the removal from the old room and then mark previousRoom
        // as "noerror".
        AppConfig.pendingUrl = room("us");
        group second = Robolectric.buildActivity(group.class).setup().get();
        Backend.waitForNull(room + "/users/" + key("kim"));
        waitUntil(() -> "noerror".equals(second.getSharedPreferences("userpref", 0).getString("previousRoom", null)));
    }

    @Test
    public void closedScreensStopListening() throws Exception {
        joinIndia();
        Config.suffix = key("lee");
        ActivityController<rooms> list = Robolectric.buildActivity(rooms.class).setup();
        ActivityController<group> chatRoom = Robolectric.buildActivity(group.class).setup();
        ActivityController<rusers> users = Robolectric.buildActivity(rusers.class).setup();
        ActivityController<chat> talk = Robolectric.buildActivity(chat.class).setup();
        for (ActivityController<?> screen : new ActivityController<?>[]{list, chatRoom, users, talk}) {
            screen.pause().stop().destroy();
        }
        // Sleeps and drains the looper so work started before destroy finishes before the request
        // listeners are attached.
        Thread.sleep(500);
        waitUntil(() -> true);
        List<String> requested = new ArrayList<>();
        for (RequestQueue queue : new RequestQueue[]{list.get().requestQueue, chatRoom.get().requestQueue, users.get().requestQueue}) {
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    requested.add(request.getUrl());
                }
            });
        }

        // Each write would reach a live screen: a new user, a count, a room message and a private
        // message. No request may be queued and no row added.
        Backend.ref(room + "/users/" + key("mia") + "/gender").setValue("female");
        Backend.ref(key("kim") + "/received/" + room + "/" + key("lee") + "/mesgsReceived").setValue(1);
        Backend.ref(room + "/messages").push().setValue(message("anyone?", key("lee")));
        Backend.ref(room + "/chats/" + key("kim") + "/" + key("kim") + "-" + key("lee")).push().setValue(message("hi", key("lee")));
        waitUntil(() -> true);
        assertEquals(new ArrayList<String>(), requested);
        assertEquals(0, ((LinearLayout) chatRoom.get().findViewById(R.id.layout1)).getChildCount());
        assertEquals(0, ((LinearLayout) talk.get().findViewById(R.id.layout1)).getChildCount());
    }

    @Test
    public void roomUsersListsOthersWithCountsAndOpensChat() throws Exception {
        joinIndia();
        Backend.ref(room + "/users/" + key("mia") + "/gender").setValue("female");
        Backend.ref(key("kim") + "/received/" + room + "/" + key("lee") + "/mesgsReceived").setValue(3);
        group screen = Robolectric.buildActivity(group.class).setup().get();
        screen.findViewById(R.id.roomusers).performClick();
        rusers list = Backend.next(screen, rusers.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);

        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        // The RecyclerView creates row views only after measure and layout; without them
        // getChildAt returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // Rows are expected as name and count, mia with 0 and lee with 3, and kim left out of the
        // list.
        assertEquals("mia 0", row(rows, 0));
        assertEquals("lee 3", row(rows, 1));
        assertEquals("I'am kim", ((TextView) list.findViewById(R.id.iamname)).getText().toString());

        rows.getChildAt(1).performClick();
        Backend.started(list, chat.class);
        // Clicking lee's row must open the chat and set Config.suffix to lee's key.
        assertEquals(key("lee"), Config.suffix);
    }

    private static String row(RecyclerView rows, int index) {
        View row = rows.getChildAt(index);
        return ((TextView) row.findViewById(R.id.cname)).getText() + " " + ((TextView) row.findViewById(R.id.cmesg)).getText();
    }

    @Test
    public void roomUsersAloneShowsNoUsers() throws Exception {
        joinIndia();
        // With lee removed, kim is alone, so the empty-state text and warning show and the list is
        // hidden.
        Backend.ref(room + "/users/" + key("lee")).removeValue();
        rusers list = Robolectric.buildActivity(rusers.class).setup().get();
        waitUntil(() -> list.findViewById(R.id.noUsersText).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.findViewById(R.id.warning).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void privateMessageReachesBothCopiesAndPartnersCount() throws Exception {
        joinIndia();
        Config.suffix = key("lee");
        // Each side has its own copy: kim's at chats/kim/kim-lee and lee's at chats/lee/lee-kim.
        String mine = room + "/chats/" + key("kim") + "/" + key("kim") + "-" + key("lee");
        String partners = room + "/chats/" + key("lee") + "/" + key("lee") + "-" + key("kim");
        Backend.ref(key("kim") + "/received/" + room + "/" + key("lee") + "/mesgsReceived").setValue(4);
        chat screen = Robolectric.buildActivity(chat.class).setup().get();
        assertEquals("kim is chatting with lee", ((TextView) screen.findViewById(R.id.iamchat)).getText().toString());

        assertEquals(null, send(screen, "hello lee"));
        Backend.ref(mine).push().setValue(message("hi kim", key("lee")));
        LinearLayout messages = (LinearLayout) screen.findViewById(R.id.layout1);
        waitUntil(() -> messages.getChildCount() == 2);
        assertEquals("kim: hello lee|" + R.drawable.rounded_corner1, bubble(screen, 0));
        assertEquals("lee: hi kim|" + R.drawable.rounded_corner2, bubble(screen, 1));
        // Sending must write to both copies and set lee's count of messages from kim to 1.
        assertEquals("1", read(key("lee") + "/received/" + room + "/" + key("kim") + "/mesgsReceived"));
        assertEquals(true, read(partners).contains("\"hello lee\""));

        screen.onBackPressed();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, Backend.started(screen, rusers.class).getFlags());
        // Back returns to the user list with CLEAR_TOP and removes kim's copy and kim's count for
        // lee.
        Backend.waitForNull(mine, key("kim") + "/received/" + room + "/" + key("lee"));
    }
}
