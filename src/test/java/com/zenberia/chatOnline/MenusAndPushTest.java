/*
 * Exercises the toolbar menu on Login (vibrate toggle and rating feedback), the push-message and
 * token services, and the ad counters that decide when a screen shows an interstitial. The vibrate
 * test pairs the menu toggle with a separately built vibrateService, because the start request is
 * only recorded and no service is created. The ad tests rely on the "ads" preferences that survive
 * between screens in one test.
 */
package com.zenberia.chatOnline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenusAndPushTest {

    private static Menu menuOf(Login login) {
        // Drains the looper so the toolbar menu is inflated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) login.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void vibrateItemTogglesPrefIconAndServiceWhichVibratesThenStops() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        Menu menu = menuOf(login);
        // Login's own start of the cleanup service is cleared, so the next started service is the
        // one the toggle sends.
        shadowOf(app).clearStartedServices();

        menu.performIdentifierAction(R.id.vibrate, 0);
        assertTrue(app.getSharedPreferences("vibrate", 0).getBoolean("vibrate", false));
        // When vibration is on, the item shows the novibration icon; when it is off, the vibrate
        // icon.
        assertEquals(R.drawable.novibration, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
        assertEquals("Vibration Started", ShadowToast.getTextOfLatestToast());
        assertEquals(vibrateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ServiceController<vibrateService> service = Robolectric.buildService(vibrateService.class).create().startCommand(0, 1);
        vibrateService vibration = service.get();
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Pattern {0, 50000, 50000}: no delay, 50 s on, 50 s off, with one broadcast receiver
        // registered.
        assertArrayEquals(new long[]{0, 50000, 50000}, shadowOf(vibrator).getPattern());

        menu.performIdentifierAction(R.id.vibrate, 0);
        assertFalse(app.getSharedPreferences("vibrate", 0).getBoolean("vibrate", true));
        assertEquals(R.drawable.vibrate, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
        assertEquals("Vibration Stopped", ShadowToast.getTextOfLatestToast());
        // Two seconds of looper time must be enough for the service to stop vibrating and stop
        // itself; destroy then unregisters its receiver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shadowOf(vibrator).isVibrating());
        assertTrue(shadowOf(vibration).isStoppedBySelf());
        service.destroy();
        assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
    }

    /** Rate us, a rating below the threshold, and the feedback form submitted. */
    private static void sendFeedback(Login login, float stars, String feedback) {
        // Low star counts (1 and 2 here) must lead to the feedback form, not a store link.
        menuOf(login).performIdentifierAction(R.id.rateus, 0);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        ((RatingBar) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(stars);
        ((EditText) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText(feedback);
        rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();
    }

    @Test
    public void rateUsFeedbackGoesToMailIntentAndWithoutMailAppIsOnlyLogged() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        sendFeedback(login, 1, "too slow");

        // Submitting builds an ACTION_SEND mail intent with the feedback text and a fixed subject.
        Intent mail = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("too slow", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Feedback for chat online app....", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // With activity checks on, the mail intent finds no handler. The second submit must record
        // no start and must not throw out of the click.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        sendFeedback(login, 2, "no mail app");
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void pushMessageBecomesNotificationThatOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms the manifest routes MESSAGING_EVENT to this service before calling it directly.
        Intent messaging = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(MyFirebaseMessagingService.class.getName(),
                app.getPackageManager().queryIntentServices(messaging, 0).get(0).serviceInfo.name);
        Bundle data = new Bundle();
        // The gcm.notification keys make the RemoteMessage carry a notification title and body.
        data.putString("gcm.notification.title", "New post");
        data.putString("gcm.notification.body", "Read it now");

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0; tapping it opens Login with the launcher icon.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New post", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read it now", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(Login.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void refreshedTokenIsLoggedUnderRegtoken() {
        Application app = RuntimeEnvironment.getApplication();
        Intent instanceId = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        assertEquals(MyFirebaseInstanceIDService.class.getName(),
                app.getPackageManager().queryIntentServices(instanceId, 0).get(0).serviceInfo.name);

        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();

        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("REGTOKEN").get(0);
        // The refreshed token is logged unchanged under the "REGTOKEN" tag.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), logged.msg);
    }

    @Test
    public void groupAsksForInterstitialOnEveryFourthVisit() {
        Backend.login();
        StringBuilder visits = new StringBuilder();
        // Across nine visits "grouppage" runs 1 2 3 0 1 2 3 0 1, and a dialog appears only on the
        // visits that wrap to 0, the 4th and 8th.
        for (int visit = 1; visit <= 9; visit++) {
            int dialogs = ShadowDialog.getShownDialogs().size();
            group screen = Robolectric.buildActivity(group.class).setup().get();
            boolean asked = ShadowDialog.getShownDialogs().size() > dialogs;
            visits.append(screen.getSharedPreferences("ads", 0).getInt("grouppage", -1)).append(asked ? "A " : " ");
        }
        assertEquals("1 2 3 0A 1 2 3 0A 1 ", visits.toString());
    }

    @Test
    public void interstitialThatFailsOfflineClosesItsDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // The preset counters make both screens start an interstitial on this visit; grouppage 3
        // wraps to 0 as in the test above.
        app.getSharedPreferences("ads", 0).edit().putInt("loginpage", 2).putInt("grouppage", 3).commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Login login = Robolectric.buildActivity(Login.class).setup().get();
        group screen = Robolectric.buildActivity(group.class).setup().get();
        assertTrue(login.progressDialog.isShowing() && screen.progressDialog.isShowing());
        // Offline, the ad load fails, and both progress dialogs must close within 3 seconds of
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(login.progressDialog.isShowing());
        assertFalse(screen.progressDialog.isShowing());
    }
}
