/*
 * Drives the register screen, reached from Login, through its quiz radio group and username field,
 * then checks the Backend tree and the userpref preferences. submit returns the username field's
 * error text, or null, so each rule is checked by the message it sets.
 */
package com.zenberia.chatOnline;

import static com.zenberia.chatOnline.Backend.key;
import static com.zenberia.chatOnline.Backend.read;
import static com.zenberia.chatOnline.Backend.waitUntil;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private register openRegister() throws Exception {
        Login login = Backend.login();
        login.findViewById(R.id.registerButton).performClick();
        return Backend.next(login, register.class);
    }

    /**
     * An option of -1 clears the radio group, so no answer is selected.
     */
    private static String submit(register reg, int option, String name) {
        ((RadioGroup) reg.findViewById(R.id.group)).check(option);
        EditText username = (EditText) reg.findViewById(R.id.username);
        username.setText(name);
        reg.findViewById(R.id.registerButton).performClick();
        return username.getError() == null ? null : username.getError().toString();
    }

    @Test
    public void newUserIsWrittenSavedAndSentToRooms() throws Exception {
        register reg = openRegister();
        reg.findViewById(R.id.rmale).performClick();
        // The right option is read from the screen, so the test holds whichever option is correct.
        submit(reg, reg.correctOptionId, "alice");

        Backend.next(reg, rooms.class);
        // The user is stored under key(name) with the gender picked by the radio button.
        assertEquals("{\"gender\":\"male\"}", read(Backend.ns + "/users/" + key("alice")));
        assertEquals(key("alice"), reg.getSharedPreferences("userpref", 0).getString("username", null));
        assertEquals("default", reg.getSharedPreferences("userpref", 0).getString("currentroom", null));
    }

    @Test
    public void existingNameIsRefused() throws Exception {
        register reg = openRegister();
        Backend.ref(Backend.ns + "/users/" + key("bob") + "/gender").setValue("female");
        submit(reg, reg.correctOptionId, "bob");

        waitUntil(() -> "username already exists".equals(ShadowToast.getTextOfLatestToast()));
        // A refused name leaves no username saved.
        assertEquals(null, reg.getSharedPreferences("userpref", 0).getString("username", null));
    }

    @Test
    public void quizAndUsernameRulesInTheirOrder() throws Exception {
        register reg = openRegister();
        int wrong = reg.correctOptionId == R.id.option1 ? R.id.option2 : R.id.option1;
        assertEquals("Wrong Option Selected", submit(reg, wrong, "alice"));
        // The quiz is checked before the username, so a valid name still gets the quiz error.
        assertEquals("Wrong Option Selected", submit(reg, -1, "alice"));
        assertEquals("Invalid Username", submit(reg, reg.correctOptionId, "Ad min"));
        assertEquals("Invalid Username", submit(reg, reg.correctOptionId, "123"));
        assertEquals("only alphabet,number,space,*,_ allowed", submit(reg, reg.correctOptionId, "al#ce"));
        assertEquals("at least 3 characters long", submit(reg, reg.correctOptionId, "al"));
        // Lengths run from 3 to 15: "al" has 2 characters, this name 16, while "alice alice" has
        // 11 and passes with its space.
        assertEquals("cant be more than 15 characters long", submit(reg, reg.correctOptionId, "alicealicealice1"));
        assertEquals(null, submit(reg, reg.correctOptionId, "alice alice"));
        Backend.started(reg, rooms.class);
    }
}
