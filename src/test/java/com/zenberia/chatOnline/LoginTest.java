package com.zenberia.chatOnline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginStartsWithToolbarAndButtons() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals("   Chat Online", login.getSupportActionBar().getTitle());
        assertEquals("Register", ((Button) login.findViewById(R.id.registerButton)).getText().toString());
        assertEquals("Posts", ((Button) login.findViewById(R.id.postButton)).getText().toString());
        assertTrue(login.findViewById(R.id.downad).isShown());
    }
}
