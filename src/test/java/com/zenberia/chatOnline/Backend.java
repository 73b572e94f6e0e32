/*
 * Helps the app tests share the real database under fresh names. login builds the Login screen,
 * which fills AppConfig, and then point overwrites those values with plain node names under a new
 * namespace. read fetches nodes over the REST API, and waitUntil, waitForNull, started and next
 * poll while draining the main looper, so the app's callbacks run. handToDecoder and
 * restoreEncoded swap the encoded AppConfig fields, which are static and so outlive a test, and
 * must be called in that order around a test.
 */
package com.zenberia.chatOnline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Points what the program decoded into AppConfig at the database stand-in, with plain node names
 * under a namespace of the test's own, and waits on the main looper for what the app does.
 */
final class Backend {

    /**
     * Per-test namespace, e.g. "t" plus System.nanoTime in base 36, so each test's nodes differ
     * from earlier runs' nodes.
     */
    static String ns;

    /** Called after the program has filled AppConfig. */
    static void point() {
        ns = "t" + Long.toString(System.nanoTime(), 36);
        // The root reference's string form is the database URL. The app and read then build their
        // REST URLs on it.
        AppConfig.baseUrl = FirebaseDatabase.getInstance().getReference().toString();
        AppConfig.separator = "/";
        AppConfig.urlSuffix = ".json";
        AppConfig.usersNode = "users";
        // With ns "tq1", the user list sits under "tq1/users/…", which CleanupTest reads as ns +
        // "/users/".
        AppConfig.userListPrefix = ns + "/";
        // key() relies on this prefix: key("kim") gives "tq1_kim".
        AppConfig.usernamePrefix = ns + "_";
        AppConfig.nameSeparator = "_";
        AppConfig.pairSeparator = "-";
        AppConfig.mesgReceivedNode = "/received";
        AppConfig.roomMesgNode = "/roommesg";
        AppConfig.groupMesgNode = "/messages";
        AppConfig.chatNodeSuffix = "/chats";
        // No separator after ns here: room("india") gives "tq1rooms/india".
        AppConfig.roomPrefix = ns + "rooms/";
        AppConfig.indiaRoom = "india";
        AppConfig.usRoom = "us";
        AppConfig.indianAdultRoom = "indianadult";
        AppConfig.tamilRoom = "tamil";
        AppConfig.teluguRoom = "telugu";
        AppConfig.keralaRoom = "kerala";
        AppConfig.delhiRoom = "delhi";
        AppConfig.englishRoom = "english";
        AppConfig.adsRoom = "ads";
        AppConfig.lesbianRoom = "lesbian";
        AppConfig.bangaloreRoom = "bangalore";
        AppConfig.canadaRoom = "canada";
        AppConfig.ukRoom = "uk";
        AppConfig.japanRoom = "japan";
        AppConfig.chinaRoom = "china";
        AppConfig.pakistanRoom = "pakistan";
    }

    private static String[] encoded;

    /**
     * Login and service decode AppConfig and use it in the same step. The decoder stand-in hands
     * each text back, so for those two the test hands it the values it has set.
     */
    static void handToDecoder() {
        // Only the first call saves the encoded values. Later calls would otherwise save the plain
        // values put in by the call before, and restoreEncoded could not bring the originals back.
        if (encoded == null) {
            encoded = new String[]{AppConfig.encodedBaseUrl, AppConfig.encodedSeparator, AppConfig.encodedUsersNode,
                    AppConfig.encodedUrlSuffix, AppConfig.encodedUserListPrefix, AppConfig.encodedChatNodeSuffix,
                    AppConfig.encodedRoomMesgNode, AppConfig.encodedUsernamePrefix, AppConfig.encodedMesgReceivedNode};
        }
        // Argument order must match the index order in setEncoded and the saved array.
        setEncoded(AppConfig.baseUrl, AppConfig.separator, AppConfig.usersNode, AppConfig.urlSuffix,
                AppConfig.userListPrefix, AppConfig.chatNodeSuffix, AppConfig.roomMesgNode, AppConfig.usernamePrefix,
                AppConfig.mesgReceivedNode);
    }

    static void restoreEncoded() {
        if (encoded != null) {
            setEncoded(encoded);
        }
    }

    /**
     * Index map shared by both callers: 0 base URL, 1 separator, 2 users node, 3 URL suffix, 4
     * user-list prefix, 5 chat suffix, 6 room-message node, 7 username prefix, 8 received node.
     */
    private static void setEncoded(String... values) {
        AppConfig.encodedBaseUrl = values[0];
        AppConfig.encodedSeparator = values[1];
        AppConfig.encodedUsersNode = values[2];
        AppConfig.encodedUrlSuffix = values[3];
        AppConfig.encodedUserListPrefix = values[4];
        AppConfig.encodedChatNodeSuffix = values[5];
        AppConfig.encodedRoomMesgNode = values[6];
        AppConfig.encodedUsernamePrefix = values[7];
        AppConfig.encodedMesgReceivedNode = values[8];
    }

    /**
     * Waits until every given path reads back as the REST API's empty value. A read error fails
     * the test at once instead of timing out.
     */
    static void waitForNull(String... paths) throws InterruptedException {
        waitUntil(() -> {
            try {
                for (String path : paths) {
                    // The REST API answers a missing node with the body null, so a deleted node
                    // compares equal to "null".
                    if (!read(path).equals("null")) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    static String key(String name) {
        return AppConfig.usernamePrefix + name;
    }

    static String room(String name) {
        return AppConfig.roomPrefix + name;
    }

    static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** The node at path as the REST API gives it. */
    static String read(String path) throws Exception {
        // Follows the REST form base + "/" + path + ".json". For an HTTP error status,
        // getInputStream throws, and the exception goes to the caller.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.baseUrl + "/" + path + ".json").openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * Polls every 10 ms for up to 10 s. The looper is drained before each check, so the condition
     * is always tested at least once. waitUntil(() -> true) therefore just runs pending
     * main-thread work once.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the activity to start another one, which must be of the expected class. */
    static Intent started(Activity from, Class<? extends Activity> expected) throws InterruptedException {
        // peek leaves the intent queued; getNextStartedActivity then takes it, so a later call
        // sees only newer starts.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return intent;
    }

    /** Waits for the activity to start another one, and starts that one. */
    static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        // Builds the new screen from the intent the old one sent, so its extras and flags reach
        // it.
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /**
     * The order matters: the Login setup fills AppConfig first, and only then does point overwrite
     * it.
     */
    static Login login() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        point();
        return login;
    }
}
