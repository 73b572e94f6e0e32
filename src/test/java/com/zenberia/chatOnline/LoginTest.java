/*
 * Covers the Login screen's startup state and its offline behaviour. The first test checks the
 * toolbar text, the buttons, the ad view, the started service and the "ads" counter. The second
 * removes the active network before setup and expects toasts instead of navigation, plus a dialog
 * whose button closes the screen.
 */
package com.zenberia.chatOnline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginStartsWithToolbarButtonsAndService() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("   Chat Online", login.getSupportActionBar().getTitle());
        assertEquals("   Chat with strangers", login.getSupportActionBar().getSubtitle());
        assertEquals("Register", ((Button) login.findViewById(R.id.registerButton)).getText().toString());
        assertEquals("Posts", ((Button) login.findViewById(R.id.postButton)).getText().toString());
        assertTrue(login.findViewById(R.id.downad).isShown());
        // The first service the screen starts is the cleanup service.
        assertEquals(service.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
        // The "ads" counter "loginpage" is 0 after this first visit; -1 would mean it was never
        // written.
        assertEquals(0, login.getSharedPreferences("ads", 0).getInt("loginpage", -1));
    }

    @Test
    public void offlineLoginWarnsClosesAndButtonsOnlyToast() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen treats the device as offline from onCreate on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Login login = Robolectric.buildActivity(Login.class).setup().get();

        login.findViewById(R.id.registerButton).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.postButton).performClick();
        // One toast per button, and neither button starts an activity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(login).getNextStartedActivity());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Internet connection, Connect to the Internet, App will be closed",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the work the click posts runs before isFinishing is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }
}
