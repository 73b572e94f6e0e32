/*
 * Runs a group chat room screen. It listens to the newest messageLimit entries of the room's group
 * message node, shows each one as a coloured bubble, and pushes new messages after checking them
 * for links, length, emptiness and repeats. Two Firebase child listeners trigger Volley REST reads
 * that refresh the user count and the received-message count labels. Leaving through back or the
 * back-to-room button removes the user's entries from the room, trims old group messages and opens
 * rooms. A failed removal is stored in the previousRoom preference so the next onCreate retries
 * it. onCreate must run first, since it sets requestQueue, database, progressDialog and userPrefs,
 * which every helper method uses.
 */
package com.zenberia.chatOnline;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.zenberia.chatOnline.model.Config;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class group extends AppCompatActivity {

    LinearLayout messageLayout;
    ImageView sendButton;
    EditText messageArea;
    ScrollView scrollView;
    FirebaseDatabase database;
    DatabaseReference usersRef;
    DatabaseReference messagesRef;
    Query recentMessagesQuery;
    SharedPreferences userPrefs;
    SharedPreferences vibratePrefs;
    Menu menu;
    InterstitialAd interstitialAd;
    AdView adView;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    ImageView backToRoomButton;
    Button usersButton;
    TextView myNameText;
    ImageView genderIcon;
    TextView messageCountText;
    /**
     * One value sets two things: how many recent messages the query in onCreate delivers, and how
     * many messages trimOldMessages keeps on the server. Changing it changes both.
     */
    int messageLimit=15;
    /**
     * Built once, when the activity object is constructed, from the Config.prefix and AppConfig
     * values of that moment. Its path after the base URL is the same node messageCountRef listens
     * to in onCreate, so the REST read counts what the listener watches.
     */
    String messageCountUrl = AppConfig.baseUrl + AppConfig.separator + Config.prefix + AppConfig.mesgReceivedNode + AppConfig.separator + AppConfig.pendingUrl + AppConfig.urlSuffix;
    /**
     * Every branch of the ad counter in onCreate assigns this before it is unboxed in the if
     * (cool) test.
     */
    Boolean cool;
    SharedPreferences adsPrefs;
    DatabaseReference messageCountRef;
    /**
     * Kept in fields so onDestroy can detach exactly these listeners.
     */
    ChildEventListener usersListener, messageCountListener, recentMessagesListener;

    /**
     * Any senderIndication other than 1 gets the second background, so 2 and 0 look the same.
     */
    public final void addMessageView(String postContent, int senderIndication){//1 own message, otherwise another user's
        //create view
        TextView view = new TextView(this);
        view.setText( postContent );
        view.setPadding(10, 10, 10, 10);
        view.setTextColor(Color.parseColor("#000000"));
        view.setTextSize(12);
        //set view attributes
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parms.setMargins(20, 10, 20, 10); // left, top, right, bottom
        view.setLayoutParams( parms );
        if(senderIndication==1){
            view.setBackgroundResource(R.drawable.rounded_corner1);
        }
        else{
            view.setBackgroundResource(R.drawable.rounded_corner2);
        }
        //add view to the layout
        messageLayout.addView( view );

        // The one-second delay lets the new view be measured and laid out before the scroll.
        // Scrolling at once could stop short of it. Each call posts its own runnable, so a burst
        // of messages scrolls several times.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 1000);
    }

    /**
     * Keep these steps in step with the back-to-room button listener, which repeats them.
     * super.onBackPressed is not called; rooms is opened with CLEAR_TOP, which closes this screen
     * and the rooms screen below it, so only the new rooms screen stays.
     */
    @Override
    public void onBackPressed(){

        //Remove the message from sharedprefs...........
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("mesg", MODE_PRIVATE);
        // clear() empties the whole "mesg" file, not just the "message" key. This resets the
        // repeat-message check in sendButton, so the same text can be sent again in the next room.
        if (prefs.contains("message")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();
        }

        //Remove the user from existing room...........
        leaveRoom();

        //delete previous existing messages over message limit

        trimOldMessages();
        // leaveRoom and trimOldMessages only queue requests. The rooms screen starts without
        // waiting for them, and their callbacks run after this activity has left the screen.
        Intent intent = new Intent(getApplicationContext(), rooms.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Sends two GETs that check whether the user's entries exist. The first checks the user's
     * entry under the room's users node. The second checks the user's room-message node. When an
     * entry exists, it is deleted through the Firebase SDK. The flags are one-element arrays
     * because anonymous listeners can only capture effectively final locals, and arrays let both
     * callbacks mark completion. Volley delivers responses on the main thread, so whichever
     * response comes second sees both flags true. That callback resets previousRoom and dismisses
     * the dialog.
     */
    public final void leaveRoom(){
        final boolean[] secondRequestCompleteflag = {false};
        final boolean[] firstRequestCompleteflag = {false};

        if(progressDialog!=null)
        {
            progressDialog.show();
        }

        StringRequest r1 = new StringRequest(AppConfig.baseUrl + AppConfig.separator + AppConfig.pendingUrl + AppConfig.separator + AppConfig.usersNode + AppConfig.separator + Config.prefix + AppConfig.urlSuffix, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                DatabaseReference savedRoomref=database.getReference(AppConfig.pendingUrl + AppConfig.separator + AppConfig.usersNode + AppConfig.separator + Config.prefix);
                // A body of exactly "null" means the node is absent. Any other body, even "{}",
                // leads to removeValue.
                if(!s.equals("null")) {
                    //noinspection ConstantConditions
                    savedRoomref.removeValue();
                }
                firstRequestCompleteflag[0] =true;
                // previousRoom is reset to "noerror" only while the dialog is still showing. If
                // trimOldMessages or onDestroy dismissed it first, the preference keeps its
                // current value.
                if(progressDialog!=null && progressDialog.isShowing() &&firstRequestCompleteflag[0] && secondRequestCompleteflag[0])
                {
                    SharedPreferences.Editor editor = userPrefs.edit();
                    editor.putString("previousRoom", "noerror");
                    editor.commit();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                SharedPreferences.Editor editor=userPrefs.edit();
                // Storing the room key here lets onCreate find it next time and retry removing the
                // user's entry under that room's users node.
                editor.putString("previousRoom",AppConfig.pendingUrl);
                editor.commit();
            }
        });

        StringRequest r = new StringRequest(AppConfig.baseUrl + AppConfig.separator + AppConfig.pendingUrl + AppConfig.roomMesgNode + AppConfig.separator + Config.prefix + AppConfig.urlSuffix, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                //Remove the user from databases if found in Room...........
                DatabaseReference messagesdRef= database.getReference(AppConfig.pendingUrl + AppConfig.roomMesgNode + AppConfig.separator + Config.prefix);
                // This is the same node messageCountRef and messageCountUrl refer to, so deleting
                // it clears the user's received-message count.
                DatabaseReference usersdRef = database.getReference(Config.prefix + AppConfig.mesgReceivedNode + AppConfig.separator + AppConfig.pendingUrl);
                if(!s.equals("null")) {
                    //noinspection ConstantConditions
                    messagesdRef.removeValue();
                    //noinspection ConstantConditions
                    usersdRef.removeValue();
                }
                secondRequestCompleteflag[0] =true;
                if(progressDialog!=null && progressDialog.isShowing() &&firstRequestCompleteflag[0] && secondRequestCompleteflag[0])
                {
                    SharedPreferences.Editor editor = userPrefs.edit();
                    editor.putString("previousRoom","noerror");
                    editor.commit();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                SharedPreferences.Editor editor=userPrefs.edit();
                editor.putString("previousRoom",AppConfig.pendingUrl);
                editor.commit();
            }
        });

        requestQueue.add(r1);
        requestQueue.add(r);
    }

    /**
     * Counts the top-level keys of the room's users node and shows one less than that number. For
     * example, 4 keys show "USERS: 3". A "null" body or an empty object shows 0, so the label
     * never goes negative. A parse error or network error leaves the label as it was.
     */
    public final void updateUserCount(){
        StringRequest r = new StringRequest(AppConfig.baseUrl + AppConfig.separator + AppConfig.pendingUrl + AppConfig.separator + AppConfig.usersNode + AppConfig.urlSuffix, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                int flg =0;
                if(s.equals("null")) {
                    usersButton.setText("USERS: " + Integer.toString(0));
                }else{
                    try {
                        JSONObject obj = new JSONObject(s);
                        // length() counts only direct children. Nested data inside each user entry
                        // does not change the result.
                        flg=obj.length();
                        if(flg!=0) {
                            usersButton.setText("USERS: " + Integer.toString(flg - 1));
                        }
                        else{
                            usersButton.setText("USERS: " + Integer.toString(flg));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        requestQueue.add(r);
    }

    /**
     * Shows the number of direct children of the received-message node. For example, {"a":1,"b":2}
     * shows "2". A "null" body shows "0".
     */
    public final void updateMessageCount(){
        StringRequest r = new StringRequest(messageCountUrl , new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if(s.equals("null")) {
                    messageCountText.setText("0");
                }else{
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(s);
                        messageCountText.setText(Integer.toString(obj.length()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println(String.valueOf(volleyError));
            }
        });
        requestQueue.add(r);
    }

    /**
     * The dialog may already be showing when leaveRoom has opened it, so it is only shown when
     * hidden. The REST read fetches every group message, and only the count above messageLimit is
     * deleted.
     */
    public final void trimOldMessages(){

        if(progressDialog!=null && !progressDialog.isShowing())
        {
            progressDialog.show();
        }
        StringRequest r1 = new StringRequest(AppConfig.baseUrl + AppConfig.separator + AppConfig.pendingUrl + AppConfig.groupMesgNode + AppConfig.urlSuffix, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                DatabaseReference lastMessageRef=database.getReference(AppConfig.pendingUrl + AppConfig.groupMesgNode);
                if(!s.equals("null")) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        int noOfMessages = obj.length();
                        Iterator<?> keys = obj.keys();
                        int flg=0;
                        // Deletes the first noOfMessages - messageLimit keys in the order
                        // obj.keys() returns them. flg is decremented before each removal and the
                        // loop stops after the removal that brings it to 0. With 20 messages and a
                        // limit of 15, flg starts at 5 and exactly 5 keys are removed. With 15 or
                        // fewer, nothing is removed.
                        if(noOfMessages>messageLimit) {
                            keys = obj.keys();
                            flg = noOfMessages - messageLimit;
                            while (keys.hasNext()) {
                                flg--;
                                String key = keys.next().toString();
                                //noinspection ConstantConditions
                                lastMessageRef.child(key).removeValue();
                                if (flg == 0) {
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Dismissal happens once the removeValue calls are issued, not when Firebase
                // confirms them, because removeValue is asynchronous.
                if(progressDialog!=null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println(String.valueOf(volleyError));

                if(progressDialog!=null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
            }
        });

        requestQueue.add(r1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_group );

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar cannot be null here, because setSupportActionBar has just installed
        // the toolbar.
        getDelegate().getSupportActionBar().setTitle( "   Chat Online" );
        getDelegate().getSupportActionBar().setSubtitle("   Chat with strangers");
        toolbar.setLogo( R.mipmap.ic_launcher );

        vibratePrefs = getApplicationContext().getSharedPreferences("vibrate", MODE_PRIVATE);

        adsPrefs=getApplicationContext().getSharedPreferences("ads",MODE_PRIVATE);
        // Each activity instance has its own queue, and all REST reads in this class go through
        // it.
        requestQueue = Volley.newRequestQueue(this);

        messageLayout = (LinearLayout) findViewById( R.id.layout1 );
        sendButton = (ImageView) findViewById( R.id.sendButton );
        messageArea = (EditText) findViewById( R.id.messageArea );
        scrollView = (ScrollView) findViewById( R.id.scrollView );
        backToRoomButton = (ImageView) findViewById( R.id.backtoroom );
        genderIcon = (ImageView) findViewById( R.id.iamgender );
        usersButton = (Button) findViewById( R.id.roomusers );
        myNameText = (TextView) findViewById( R.id.gmyname );
        messageCountText = (TextView) findViewById( R.id.imesg );

        // Created before any method that shows it can run. The helper methods still null-check it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");

        database= FirebaseDatabase.getInstance();

        adView = (AdView)findViewById(R.id.topad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Each failed banner load starts another load right away from inside the failure callback.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });

        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // the interstitial is shown on every fourth visit of this page
        if (adsPrefs.contains("grouppage")) {
            int x = (adsPrefs.getInt("grouppage", 0));
            if (x == 3) {
                cool = true;
                SharedPreferences.Editor editor = adsPrefs.edit();
                editor.putInt("grouppage", 0);
                editor.commit();
            } else {
                cool = false;
                x = x + 1;
                SharedPreferences.Editor editor = adsPrefs.edit();
                editor.putInt("grouppage", x);
                editor.commit();
            }
        } else {
            // The first visit seeds every page counter in "ads" at 0, not only this page's
            // counter. It then skips the ad.
            SharedPreferences.Editor editor = adsPrefs.edit();
            editor.putInt("loginpage", 0);
            editor.putInt("postspage", 0);
            editor.putInt("postdisplaypage", 0);
            editor.putInt("grouppage", 0);
            editor.putInt("chatpage", 0);
            editor.commit();
            cool = false;
        }

        // The dialog covers the screen while the interstitial loads. Each listener callback below
        // dismisses it, so it closes whether the ad loads, fails or is closed. The listener is set
        // after loadAd, but load callbacks arrive later on the main thread, so none are missed.
        if (cool) {
            interstitialAd.loadAd(adRequest2);
            progressDialog.show();
        }

        interstitialAd.setAdListener(new AdListener() {
                              @Override
                              public void onAdLoaded() {
                                  interstitialAd.show();
                                  progressDialog.dismiss();
                              }

                              @Override
                              public void onAdFailedToLoad(int i) {
                                  progressDialog.dismiss();
                              }

                              @Override
                              public void onAdClosed() {
                                  progressDialog.dismiss();
                              }
                          }
        );

        // previousRoom holds either "noerror" or the key of a room whose users entry still has to
        // be removed for this user.
        userPrefs=getSharedPreferences("userpref",MODE_PRIVATE);
        if(!userPrefs.contains("previousRoom")) {
            SharedPreferences.Editor editor = userPrefs.edit();
            editor.putString("previousRoom", "noerror");
            editor.commit();
        }else{
            if(!"noerror".equals(userPrefs.getString("previousRoom","noerror"))) {
                // the user could not be removed from the previous room last time, retry it
                final String savedRoom = userPrefs.getString("previousRoom", "noerror");
                if(!"noerror".equals(savedRoom)) {
                    if(progressDialog!=null) {
                        progressDialog.show();
                    }
                    // The retry only removes the user's entry under the saved room's users node.
                    // It does not touch the room-message nodes that leaveRoom also removes.
                    StringRequest r1 = new StringRequest(AppConfig.baseUrl + AppConfig.separator + savedRoom + AppConfig.separator + AppConfig.usersNode + AppConfig.separator + Config.prefix + AppConfig.urlSuffix, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            DatabaseReference savedRoomref = database.getReference(savedRoom + AppConfig.separator + AppConfig.usersNode + AppConfig.separator + Config.prefix);
                            if (!s.equals("null")) {
                                savedRoomref.removeValue();
                            }
                            // As in leaveRoom, the reset depends on the dialog still showing. If
                            // the interstitial listener has already dismissed it, the saved room
                            // stays and the retry runs again on the next onCreate.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                SharedPreferences.Editor editor = userPrefs.edit();
                                editor.putString("previousRoom", "noerror");
                                editor.commit();
                                progressDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            SharedPreferences.Editor editor = userPrefs.edit();
                            editor.putString("previousRoom", savedRoom);
                            editor.commit();

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                    requestQueue.add(r1);
                }
            }
        }

        // These three references point at the same nodes leaveRoom, updateMessageCount and
        // trimOldMessages reach through REST URLs. The listeners here and those requests therefore
        // act on the same data.
        usersRef=database.getReference(AppConfig.pendingUrl + AppConfig.separator + AppConfig.usersNode);
        messageCountRef=database.getReference(Config.prefix + AppConfig.mesgReceivedNode + AppConfig.separator + AppConfig.pendingUrl);
        messagesRef=database.getReference(AppConfig.pendingUrl + AppConfig.groupMesgNode);

        if(Config.middle.equals("male")){
            genderIcon.setBackgroundResource(R.drawable.male);
        }
        else if(Config.middle.equals("female")){
            genderIcon.setBackgroundResource(R.drawable.female);
        }
        else{
            genderIcon.setBackgroundResource(R.drawable.incognito);
        }
        // Shows the text after the last occurrence of AppConfig.nameSeparator. When that text is
        // absent, lastIndexOf returns -1 and the whole prefix is shown.
        String userNameWithoutUnderscore=Config.prefix.substring(Config.prefix.lastIndexOf(AppConfig.nameSeparator) + 1,Config.prefix.length());
        myNameText.setText(userNameWithoutUnderscore);

        //update user count
        updateUserCount();

        //update message count
        updateMessageCount();

        //listen only to the latest messages up to the message limit
        recentMessagesQuery=messagesRef.limitToLast(messageLimit);

        //When the users enter the room@rooms load the Users
        usersListener = usersRef.addChildEventListener(new ChildEventListener(){
            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                updateUserCount();
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                updateUserCount();
            }
        });

        // The same start-up burst applies here. Every existing received-message entry triggers one
        // updateMessageCount request.
        messageCountListener = messageCountRef.addChildEventListener(new ChildEventListener(){
            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                updateMessageCount();
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                updateMessageCount();
            }
        });

        // Repeats the steps of onBackPressed. The view's context is this activity, so the
        // resulting Intent is the same.
        backToRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Remove the message from sharedprefs...........
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("mesg", MODE_PRIVATE);
                if (prefs.contains("message")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();
                    editor.commit();
                }

                //Remove the user from existing room...........
                leaveRoom();

                //delete previous existing messages over message limit
                trimOldMessages();

                Intent intent = new Intent(view.getContext(), rooms.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Opens the users screen without leaving the room. Only the last-message preference is
        // cleared, so the user can send the same text again afterwards.
        usersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("mesg", MODE_PRIVATE);
                if (prefs.contains("message")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear();
                    editor.commit();
                }
                Intent intent = new Intent(view.getContext(), rusers.class);
                startActivity(intent);
            }
        });

        // Returning false from onCreateActionMode stops the selection action mode from starting.
        // The copy, cut and paste bar never appears for the message field.
        messageArea.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
            public void onDestroyActionMode(ActionMode mode) {
            }
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        // Returning false lets the editor run its default handling after the send.
        messageArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_GO){
                    sendButton.performClick();
                }
                return false;
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The field is cleared before the message is checked. A rejected message is gone
                // from the field, and only the error icon stays.
                String message = messageArea.getText().toString();
                messageArea.setText("");

                boolean sendFlag=false;

                // This below code is to validate the message..........
                String regex = "(ftp:\\/\\/|www\\.|https?:\\/\\/){1}[a-zA-Z0-9u00a1-\\uffff0-]{2,}\\.[a-zA-Z0-9u00a1-\\uffff0-]{2,}(\\S*)";
                //this below check if the message contain the link......

                //the 4 scenarios are like null message or same message or link message or speical charcters only
                String lastMessageValue = message.substring(message.lastIndexOf(" ") + 1);
                if (lastMessageValue.matches(regex)) {
                    messageArea.setError("Links are not allowed");}
                else
                {
                    boolean linkFound = false;
                    //this below code is to verfiy that message doesn't contain link anywhere.....
                    for (String links : message.split(" ")) {
                        if (links.matches(regex)) {
                            messageArea.setError("Links are not allowed");
                            linkFound = true;
                            break;
                        }
                    }
                    if (!linkFound) {
                        //Remove Spaces from the String
                        String removedSpacesMessage = message.replace(" ", "");
                        //Accentss Removing
                        String nfdNormalizedString = Normalizer.normalize(removedSpacesMessage, Normalizer.Form.NFD);
                        //Special Characters Removing
                        String fullnamespecialcharctersremoved = nfdNormalizedString.replaceAll("[^a-zA-Z]","");
                        //this below code is to verfiy the message is not more than 300 characters........
                        if (fullnamespecialcharctersremoved.length()>300)
                        {
                            messageArea.setError("Cant be more than 300 characters"); }
                        else
                        {
                            // A message with no letters, such as "12345" or "!!!", reduces to ""
                            // and is rejected as empty.
                            if(fullnamespecialcharctersremoved.equalsIgnoreCase("") || fullnamespecialcharctersremoved.equalsIgnoreCase(" ")) {
                                messageArea.setError("Cant be empty");
                            }else{
                                //this below code is to verfiy the message is new or old..........
                                SharedPreferences prefs = getApplicationContext().getSharedPreferences("mesg", MODE_PRIVATE);
                                // The repeat check compares letters-only forms and ignores case.
                                // For example, "Hi!" after "hi" is refused, while "hi there" after
                                // "hi" is allowed.
                                if(prefs.contains("message")){
                                    String existed=prefs.getString("message", "default");
                                    if(existed.equalsIgnoreCase(fullnamespecialcharctersremoved)){
                                        messageArea.setError("Cant send same message");
                                    }else{
                                        SharedPreferences.Editor editor = prefs.edit();
                                        editor.putString("message", fullnamespecialcharctersremoved);
                                        editor.commit();
                                        sendFlag=true;
                                    }
                                }else{
                                    //this below code is to store the message if no message is registered in shared prefrences
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("message", fullnamespecialcharctersremoved);
                                    editor.commit();
                                    sendFlag=true;
                                }

                            }

                        }
                    }
                }

                //Animation when the message gets sent
                if(sendFlag) {
                    Animation myAnim = AnimationUtils.loadAnimation(view.getContext(), R.anim.bounc);
                    myAnim.setInterpolator(new ElasticInterpolator());
                    sendButton.startAnimation(myAnim);

                    if (!message.equals("")) {
                        // The raw message, with its spaces, digits and accents, is what gets
                        // stored. The letters-only form is only used for the checks and the saved
                        // "message" preference. push() gives each message a new child key.
                        Map map = new HashMap();
                        map.put("message", message);
                        map.put("user", Config.prefix);
                        messagesRef.push().setValue(map);
                    }
                }
            }
        });

        recentMessagesListener = recentMessagesQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                // Each child must hold string fields "message" and "user". A message counts as the
                // user's own only when "user" equals Config.prefix exactly.
                Map map = (Map) snapshot.getValue();
                String message = ((String) map.get("message")).toString();
                String userName = ((String) map.get("user")).toString();

                String userNameWithoutUnderscore=userName.substring(userName.lastIndexOf(AppConfig.nameSeparator) + 1,userName.length());

                if(userName.equals(Config.prefix)){
                    addMessageView(userNameWithoutUnderscore + ": " + message ,1);
                }
                else{
                    addMessageView(userNameWithoutUnderscore + ": " + message ,2);
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.main, menu );
        // Kept so onOptionsItemSelected can swap the icon of item 0, which this code treats as the
        // vibrate item.
        this.menu=menu;
        // An absent key counts as off, as the first tap turns vibration on. The icon shows the
        // opposite state, so novibration appears while vibration is on.
        Boolean isVibrate=vibratePrefs.getBoolean("vibrate",false);
        if(!isVibrate){
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.vibrate));
        }else {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.novibration));
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog goes with the window; requests still under way find it dismissed.
        progressDialog.dismiss();
        // Detaching stops Firebase callbacks from sending requests and adding views after the
        // activity is gone. Each listener is removed from the same reference or query it was added
        // to.
        usersRef.removeEventListener(usersListener);
        messageCountRef.removeEventListener(messageCountListener);
        recentMessagesQuery.removeEventListener(recentMessagesListener);
        // These four flags are written on every destroy, whatever the reason, including leaving
        // through back and a configuration change that recreates the activity.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("service", MODE_PRIVATE).edit();
        editor.putBoolean("removeTheUser",true);
        editor.putBoolean("removeTheUserMesgreceived",true);
        editor.putBoolean("removeCurrentRoom",true);
        editor.putBoolean("removeCurrentRoomMesg",true);
        editor.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.rateus){
            RatingDialog.Builder s = new RatingDialog.Builder(this);
            s.threshold(3);
            s.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                @Override
                public void onFormSubmitted(String feedback) {
                    // The feedback text is sent through an ACTION_SEND intent with type
                    // message/rfc822, so mail apps are offered. If no app can take it, the
                    // exception is caught and the feedback is dropped.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"feedback@mail.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "Feedback for chat online app....");
                    i.putExtra(Intent.EXTRA_TEXT,  feedback);
                    i.setType("message/rfc822");
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });
            s.build().show();
        }
        // There are three cases: an absent key becomes true, true becomes false, and false becomes
        // true. In each case the flag is committed before vibrateService is started, and the
        // service is started whether vibration is turned on or off.
        if(id == R.id.vibrate){
            if(!vibratePrefs.contains("vibrate")){
                SharedPreferences.Editor editor = vibratePrefs.edit();
                editor.putBoolean("vibrate",true);
                editor.commit();

                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.novibration));
                Toast.makeText(this, "Vibration Started", Toast.LENGTH_SHORT).show();
                this.startService(new Intent(getApplicationContext(), vibrateService.class));
            }else{
                // The key exists in this branch, so the default true is never used.
                Boolean isVibrate=vibratePrefs.getBoolean("vibrate",true);
                if(isVibrate){
                    SharedPreferences.Editor editor = vibratePrefs.edit();
                    editor.putBoolean("vibrate", false);
                    editor.commit();

                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.vibrate));
                    Toast.makeText(getApplicationContext(), "Vibration Stopped", Toast.LENGTH_SHORT).show();
                    this.startService(new Intent(getApplicationContext(), vibrateService.class));
                }else{
                    SharedPreferences.Editor editor = vibratePrefs.edit();
                    editor.putBoolean("vibrate", true);
                    editor.commit();

                    menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.novibration));
                    Toast.makeText(this, "Vibration Started", Toast.LENGTH_SHORT).show();
                    this.startService(new Intent(getApplicationContext(), vibrateService.class));
                }
            }
        }

        // The superclass handles any item not matched above and decides the return value for both
        // matched items.
        return super.onOptionsItemSelected(item);
    }
}
