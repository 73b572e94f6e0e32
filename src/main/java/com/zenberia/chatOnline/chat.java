/*
 * Runs a one-to-one chat between the current user, Config.prefix, and a partner, Config.suffix;
 * both must be set before the activity is created because roomPath and every database reference
 * are built from them. onCreate wires the views, banner and interstitial ads, an initial REST
 * request and a Firebase child listener on the current user's copy of the conversation. Each send
 * writes the message to both users' copies and a counter under the partner's node. Leaving through
 * Back or the back button clears the stored last message, runs removeUser and clearMessages, and
 * returns to rusers. onDestroy detaches the listener and sets cleanup flags.
 */
package com.zenberia.chatOnline;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.firebase.client.Firebase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zenberia.chatOnline.model.Config;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Map;

public class chat extends AppCompatActivity {
    String userName;
    String partnerName;
    SharedPreferences vibrateSettings;
    SharedPreferences adsSettings;
    Menu menu;
    AdView topAdView;
    InterstitialAd interstitialAd;
    Boolean showInterstitial;
    RequestQueue requestQueue;
    private FirebaseDatabase database;
    LinearLayout messageLayout;
    ImageView sendButton;
    ImageView backButton;
    EditText messageArea;
    TextView chatStatusText;
    ProgressDialog progressDialog;
    ScrollView scrollView;
    DatabaseReference messagesRef;
    DatabaseReference mirrorMessagesRef;
    DatabaseReference roomRef;
    DatabaseReference receivedRef;
    ChildEventListener messagesListener;
    /**
     * Evaluated when the instance is constructed, before onCreate, so Config.prefix and
     * Config.suffix must already hold the pair at that moment.
     */
    String roomPath = Config.prefix
            + AppConfig.mesgReceivedNode
            + AppConfig.separator
            + AppConfig.pendingUrl
            + AppConfig.separator
            + Config.suffix
            + AppConfig.urlSuffix;
    /**
     * Counts messages sent from this screen. Each send writes the pre-incremented value, so the
     * first message stores 1, and the onCreate request resets it to 0 when the conversation node
     * is empty.
     */
    int sentCount = 0;
    int unreadIndex = -1;

    // Returns the part after the last name separator
    private static String lastSegment(String s) {
        // With no separator present, lastIndexOf returns -1 and the whole string comes back; for
        // example, if the separator were ":", "x:y:bob" would give "bob".
        return s.substring(s.lastIndexOf(AppConfig.nameSeparator) + 1, s.length());
    }

    /**
     * Type 1 picks the sent-message layout and any other value the received one; onChildAdded
     * passes 1 for the current user's messages and 2 for all others. Rows are only appended, so
     * they stay in arrival order.
     */
    public final void showMessage(String message, int type) {
        View view;
        if (type == 1) {
            view = getLayoutInflater().inflate(R.layout.message_isend, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.message_irecieve, null);
        }
        ((TextView) view.findViewById(R.id.message_user)).setText(message);
        messageLayout.addView(view);
        scrollView.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The one-second delay gives the new row time to be laid out first.
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 1000);
    }

    /**
     * Shows the shared progress dialog until the request's success or error callback dismisses it.
     */
    public final void clearMessages() {
        progressDialog.show();
        // Reads the partner-side entry that the send handler's counter write targets, the
        // partner's node keyed by the current user; a body of "null" is treated as nothing stored
        // there.
        StringRequest request = new StringRequest(
                AppConfig.baseUrl
                        + AppConfig.separator
                        + Config.suffix
                        + AppConfig.mesgReceivedNode
                        + AppConfig.separator
                        + AppConfig.pendingUrl
                        + AppConfig.separator
                        + Config.prefix
                        + AppConfig.urlSuffix,
                new Response.Listener<String>() {
                    @Override
                    public final void onResponse(String s) {
                        DatabaseReference ownRoomRef = database.getReference(
                                Config.prefix
                                        + AppConfig.mesgReceivedNode
                                        + AppConfig.separator
                                        + AppConfig.pendingUrl
                                        + AppConfig.separator
                                        + Config.suffix);
                        // Clears mesgsReceived under the current user's entry for the partner only
                        // when the partner-side entry exists.
                        if (!s.equals("null")) {
                            roomRef.child("mesgsReceived").setValue(null);
                        }
                        // ownRoomRef is built from the same path as roomRef, and this write runs
                        // whatever the response was.
                        ownRoomRef.child("mesgsReceived").setValue(null);
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public final void onErrorResponse(VolleyError error) {
                        System.out.println(String.valueOf(error));
                        progressDialog.dismiss();
                    }
                });
        requestQueue.add(request);
    }

    /**
     * The database path mirrors the request URL without baseUrl and urlSuffix. removeValue() runs on it only
     * when the response is not "null".
     */
    public final void removeUser() {
        progressDialog.show();
        // Same URL as the onCreate request, and chatRef below is messagesRef's path, so only the
        // current user's copy of the conversation is removed; the partner's mirror copy at the
        // swapped path is not touched here.
        StringRequest request = new StringRequest(
                AppConfig.baseUrl
                        + AppConfig.separator
                        + AppConfig.pendingUrl
                        + AppConfig.chatNodeSuffix
                        + AppConfig.separator
                        + Config.prefix
                        + AppConfig.separator
                        + Config.prefix
                        + AppConfig.pairSeparator
                        + Config.suffix
                        + AppConfig.urlSuffix,
                new Response.Listener<String>() {
                    @Override
                    public final void onResponse(String s) {
                        DatabaseReference chatRef = database.getReference(
                                AppConfig.pendingUrl
                                        + AppConfig.chatNodeSuffix
                                        + AppConfig.separator
                                        + Config.prefix
                                        + AppConfig.separator
                                        + Config.prefix
                                        + AppConfig.pairSeparator
                                        + Config.suffix);
                        if (!s.equals("null"))
                            chatRef.removeValue();
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public final void onErrorResponse(VolleyError error) {
                        System.out.println(String.valueOf(error));
                        progressDialog.dismiss();
                    }
                });
        requestQueue.add(request);
    }

    /**
     * super is not called; Back opens rusers with CLEAR_TOP, which closes this screen and the
     * rusers screen below it. The two requests run asynchronously and startActivity does not wait
     * for them.
     */
    @Override
    public void onBackPressed() {
        // Dropping the stored last message lets the first message in the next chat match the
        // previous one without being refused as a repeat.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("mesg", MODE_PRIVATE);
        if (sharedPreferences.contains("message")) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
        }
        // Both requests are queued before startActivity; their callbacks may run after this screen
        // has begun to close.
        removeUser();
        clearMessages();
        startActivity(new Intent(this, rusers.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setTitle("  Chat Online");
        toolbar.setLogo(R.mipmap.ic_launcher);
        vibrateSettings = getApplicationContext().getSharedPreferences("vibrate", MODE_PRIVATE);
        adsSettings = getApplicationContext().getSharedPreferences("ads", MODE_PRIVATE);
        database = FirebaseDatabase.getInstance();
        // One queue per activity instance; the initial load, removeUser and clearMessages all go
        // through it.
        requestQueue = Volley.newRequestQueue(this);
        messageLayout = (LinearLayout) findViewById(R.id.layout1);
        sendButton = (ImageView) findViewById(R.id.sendButton);
        backButton = (ImageView) findViewById(R.id.backtousers);
        messageArea = (EditText) findViewById(R.id.messageArea);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        chatStatusText = (TextView) findViewById(R.id.iamchat);
        // A single dialog is shared by the initial request, the interstitial and both cleanup
        // requests, so whichever callback finishes first dismisses it for all of them.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        topAdView = (AdView) findViewById(R.id.topad);
        AdRequest adRequest = new AdRequest.Builder().build();
        topAdView.loadAd(adRequest);
        // Each failure requests a new banner straight away, as many times as loading keeps
        // failing.
        topAdView.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                AdRequest adRequest = new AdRequest.Builder().build();
                topAdView.loadAd(adRequest);
            }
        });
        AdRequest pendingAdRequest = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // The chatpage counter cycles through 0 to 3: openings that find 0, 1 or 2 store one more
        // and skip the ad, and the one that finds 3 shows it and stores 0. Starting from a fresh
        // install, the interstitial therefore appears on the fifth, ninth and later every fourth
        // opening.
        if (adsSettings.contains("chatpage")) {
            int chatPage = adsSettings.getInt("chatpage", 0);
            if (chatPage == 3) {
                showInterstitial = true;
                SharedPreferences.Editor editor = adsSettings.edit();
                editor.putInt("chatpage", 0);
                editor.commit();
            } else {
                showInterstitial = false;
                chatPage++;
                SharedPreferences.Editor editor = adsSettings.edit();
                editor.putInt("chatpage", chatPage);
                editor.commit();
            }
        } else {
            // The first chat screen ever opened seeds all five page counters at 0 and shows no
            // interstitial.
            SharedPreferences.Editor editor = adsSettings.edit();
            editor.putInt("loginpage", 0);
            editor.putInt("postspage", 0);
            editor.putInt("postdisplaypage", 0);
            editor.putInt("grouppage", 0);
            editor.putInt("chatpage", 0);
            editor.commit();
            showInterstitial = false;
        }
        // The dialog stays up until the listener's onAdLoaded(), onAdFailedToLoad() or onAdClosed()
        // dismisses it.
        if (showInterstitial) {
            interstitialAd.loadAd(pendingAdRequest);
            progressDialog.show();
        }
        interstitialAd.setAdListener(new AdListener() {
            @Override
            final public void onAdLoaded() {
                // Shows the ad as soon as it loads, since loading was only started when this
                // opening was due for one.
                interstitialAd.show();
                progressDialog.dismiss();
            }

            @Override
            final public void onAdFailedToLoad(int errorCode) {
                progressDialog.dismiss();
            }

            @Override
            final public void onAdClosed() {
                progressDialog.dismiss();
            }
        });
        // Display names only; comparisons and paths use the full Config.prefix and Config.suffix.
        userName = lastSegment(Config.prefix);
        partnerName = lastSegment(Config.suffix);
        Firebase.setAndroidContext(this);
        chatStatusText.setText(userName + " is chatting with " + partnerName);
        // Current user's copy of the conversation. With prefix A and suffix B the path is
        // pendingUrl + chatNodeSuffix / A / A + pairSeparator + B, and mirrorMessagesRef swaps the
        // two, giving B / B + pairSeparator + A.
        messagesRef = database.getReference(
                AppConfig.pendingUrl
                        + AppConfig.chatNodeSuffix
                        + AppConfig.separator
                        + Config.prefix
                        + AppConfig.separator
                        + Config.prefix
                        + AppConfig.pairSeparator
                        + Config.suffix);
        mirrorMessagesRef = database.getReference(
                AppConfig.pendingUrl
                        + AppConfig.chatNodeSuffix
                        + AppConfig.separator
                        + Config.suffix
                        + AppConfig.separator
                        + Config.suffix
                        + AppConfig.pairSeparator
                        + Config.prefix);
        // The partner's received node; the send handler writes under child(Config.prefix), so each
        // sender has its own counter there.
        receivedRef = database.getReference(
                Config.suffix
                        + AppConfig.mesgReceivedNode
                        + AppConfig.separator
                        + AppConfig.pendingUrl);
        // The current user's entry for the partner, the path clearMessages clears.
        roomRef = database.getReference(
                Config.prefix
                        + AppConfig.mesgReceivedNode
                        + AppConfig.separator
                        + AppConfig.pendingUrl
                        + AppConfig.separator
                        + Config.suffix);
        progressDialog.show();
        // Same path as messagesRef, read once over REST; a "null" body means the conversation has
        // no messages yet, and the counter starts again from 0.
        StringRequest request = new StringRequest(
                AppConfig.baseUrl
                        + AppConfig.separator
                        + AppConfig.pendingUrl
                        + AppConfig.chatNodeSuffix + AppConfig.separator
                        + Config.prefix
                        + AppConfig.separator
                        + Config.prefix
                        + AppConfig.pairSeparator
                        + Config.suffix
                        + AppConfig.urlSuffix,
                new Response.Listener<String>() {
                    @Override
                    public final void onResponse(String response) {
                        if (response.equals("null")) {
                            sentCount = 0;
                        }
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public final void onErrorResponse(VolleyError error) {
                        System.out.println(String.valueOf(error));
                        progressDialog.dismiss();
                    }
                });
        requestQueue.add(request);
        // Returning false from onCreateActionMode stops the selection action mode, so no cut, copy
        // or paste menu appears in the message field.
        messageArea.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public final void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        });
        messageArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves default handling in place.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // Routes the Go key through the send button, so both run the same checks and
                    // send path.
                    sendButton.performClick();
                }
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Same steps as onBackPressed, so the button and the system Back leave the chat
                // the same way.
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("mesg", MODE_PRIVATE);
                if (sharedPreferences.contains("message")) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.clear();
                    editor.commit();
                }
                removeUser();
                clearMessages();
                Intent intent = new Intent(v.getContext(), rusers.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                boolean sendMe = false;
                String message = messageArea.getText().toString();
                // The field is emptied before any check, so text that is then refused is not kept
                // in the field.
                messageArea.setText("");
                // Letters-only form used for the length, empty and repeat checks: spaces are
                // removed, NFD splits accented letters into base letter plus mark, and anything
                // outside a-z and A-Z is dropped. For example "Héllo, wörld 1" becomes
                // "Helloworld". Only the raw message is sent.
                String messageString = Normalizer.normalize(
                        message.replace(" ", ""),
                        Normalizer.Form.NFD).replaceAll("[^a-zA-Z]", "");
                // The last word is tested first; only if it is not a link are all space-separated
                // words tested, stopping at the first match.
                String lastWord = message.substring(message.lastIndexOf(" ") + 1);
                boolean noLinksFound = true;
                if (lastWord.matches("(ftp:\\/\\/|www\\.|https?:\\/\\/){1}[a-zA-Z0-9u00a1-\\uffff0-]{2,}\\.[a-zA-Z0-9u00a1-\\uffff0-]{2,}(\\S*)")) {
                    messageArea.setError("Links are not allowed");
                    noLinksFound = false;
                } else {
                    String words[] = message.split(" ");
                    for (String s : words) {
                        if (s.matches("(ftp:\\/\\/|www\\.|https?:\\/\\/){1}[a-zA-Z0-9u00a1-\\uffff0-]{2,}\\.[a-zA-Z0-9u00a1-\\uffff0-]{2,}(\\S*)")) {
                            messageArea.setError("Links are not allowed");
                            noLinksFound = false;
                            break;
                        }
                    }
                }
                if (noLinksFound) {
                    // The limit counts only the letters-only form, so digits, punctuation and
                    // spaces do not count toward 300; a message of only those becomes empty and is
                    // refused.
                    if (messageString.length() > 300) {
                        messageArea.setError("Cant be more than 300 characters");
                    } else if (!messageString.equalsIgnoreCase("") && !messageString.equalsIgnoreCase(" ")) {
                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("mesg", MODE_PRIVATE);
                        // The last accepted message is kept in the "mesg" preferences in
                        // letters-only form and compared ignoring case, so "Hi!" followed by "hi"
                        // is refused as a repeat.
                        if (!sharedPreferences.contains("message")) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("message", messageString);
                            editor.commit();
                            sendMe = true;
                        } else {
                            String existingMessage = sharedPreferences.getString("message", "default");
                            if (existingMessage.equalsIgnoreCase(messageString)) {
                                messageArea.setError("Cant send same message");
                            } else {
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("message", messageString);
                                editor.commit();
                                sendMe = true;
                            }
                        }
                    } else {
                        messageArea.setError("Cant be empty");
                    }
                }
                if (sendMe) {
                    Animation anim = AnimationUtils.loadAnimation(v.getContext(), R.anim.bounc);
                    anim.setInterpolator(new ElasticInterpolator());
                    sendButton.startAnimation(anim);
                    if (!message.equals("")) {
                        // Each message map carries the text and the sender's full id, which
                        // onChildAdded uses to choose the layout.
                        Map<String, String> map = new HashMap<>();
                        map.put("message", message);
                        map.put("user", Config.prefix);
                        // The partner's screen listens on its own copy, which is this
                        // mirrorMessagesRef path, so writing both copies is what delivers the
                        // message; the sender's row appears through the listener on messagesRef,
                        // not by drawing it here.
                        messagesRef.push().setValue(map);
                        mirrorMessagesRef.push().setValue(map);
                        // Stores this screen's running send count, not the number of messages in
                        // the node.
                        receivedRef.child(Config.prefix).child("mesgsReceived").setValue(++sentCount);
                    }
                }
            }
        });
        // onChildAdded fires once for each message already stored when the listener is attached,
        // then for each new push, including this device's own.
        messagesListener = messagesRef.addChildEventListener(new ChildEventListener() {
            @Override
            public final void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                // Assumes each child is a map holding string "message" and "user" values; any
                // other shape throws here.
                Map map = (Map) snapshot.getValue();
                String message = ((String) map.get("message")).toString();
                String userName = ((String) map.get("user")).toString();
                String userNameShortened = userName.substring(userName.lastIndexOf(AppConfig.nameSeparator) + 1, userName.length());
                // Compares the full sender id, not the shortened name, so two users whose names
                // share a last segment still get different layouts.
                if (userName.equals(Config.prefix)) {
                    showMessage(userNameShortened + ": " + message, 1);
                } else {
                    showMessage(userNameShortened + ": " + message, 2);
                }
            }

            @Override
            public final void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public final void onChildRemoved(DataSnapshot snapshot) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        this.menu = menu;
        // The icon shows the action to take. If the setting is false or unset, the vibrate icon is
        // shown; if it is true, the novibration icon is shown.
        if (!vibrateSettings.getBoolean("vibrate", false)) {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.vibrate));
        } else {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.novibration));
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog goes with the window; requests still under way find it dismissed.
        progressDialog.dismiss();
        // Stops child callbacks from adding rows to a destroyed activity's views.
        messagesRef.removeEventListener(messagesListener);
        // Four cleanup flags are set true in the "service" preferences; nothing in this class
        // reads them.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("service", MODE_PRIVATE).edit();
        editor.putBoolean("removeTheUser", true);
        editor.putBoolean("removeTheUserMesgreceived", true);
        editor.putBoolean("removeCurrentRoom", true);
        editor.putBoolean("removeCurrentRoomMesg", true);
        editor.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.rateus) {
            RatingDialog.Builder rateDialog = new RatingDialog.Builder(this);
            // Sets the rating library's threshold; only the feedback form's submitted text is
            // handled here.
            rateDialog.threshold(3f);
            rateDialog.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                @Override
                public final void onFormSubmitted(String text) {
                    // The feedback text is handed to any app that accepts message/rfc822 send
                    // intents.
                    Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
                    feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@chatapp.example"});
                    feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for chat online app....");
                    feedbackIntent.putExtra(Intent.EXTRA_TEXT, text);
                    feedbackIntent.setType("message/rfc822");
                    try {
                        startActivity(feedbackIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            rateDialog.build().show();
        }
        // Three branches: no stored key turns vibration on, stored true turns it off, and stored
        // false turns it on. Each commits the new value, switches the icon to show the next
        // action, and starts vibrateService.
        if (id == R.id.vibrate) {
            if (!vibrateSettings.contains("vibrate")) {
                SharedPreferences.Editor editor = vibrateSettings.edit();
                editor.putBoolean("vibrate", true);
                editor.commit();
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.novibration));
                Toast.makeText(this, "Vibration Started", Toast.LENGTH_SHORT).show();
                startService(new Intent(getApplicationContext(), vibrateService.class));
            } else {
                if (vibrateSettings.getBoolean("vibrate", true)) {
                    SharedPreferences.Editor editor = vibrateSettings.edit();
                    editor.putBoolean("vibrate", false);
                    editor.commit();
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.vibrate));
                    Toast.makeText(getApplicationContext(), "Vibration Stopped", Toast.LENGTH_SHORT).show();
                    startService(new Intent(getApplicationContext(), vibrateService.class));
                } else {
                    SharedPreferences.Editor editor = vibrateSettings.edit();
                    editor.putBoolean("vibrate", true);
                    editor.commit();
                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.novibration));
                    Toast.makeText(this, "Vibration Started", Toast.LENGTH_SHORT).show();
                    startService(new Intent(getApplicationContext(), vibrateService.class));
                }
            }
        }
        // Returns super's result even for the items handled above, rather than true.
        return super.onOptionsItemSelected(item);
    }
}
