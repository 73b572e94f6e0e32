/*
 * Shows a live entry count for each of sixteen chat rooms and lets the user enter one. onCreate
 * builds each room's users-node path and attaches a child listener there; every added or removed
 * child makes the matching loader fetch that same path with Volley and put its JSON key count in
 * the room's card. Tapping a card sets roomClicked, which stops all further count fetches, stores
 * the room path in the static AppConfig.pendingUrl, writes an entry under that room and opens the
 * group chat screen. Logout queues two removal requests and opens Login; onDestroy detaches every
 * listener and sets four "service" preference flags.
 */
package com.zenberia.chatOnline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.firebase.client.Firebase;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zenberia.chatOnline.model.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class rooms extends AppCompatActivity {
    Button logoutButton;
    /**
     * Shared by logout and room entry; every show is guarded by !isShowing and every dismiss by
     * isShowing, so a second show or a dismiss of a hidden dialog is never attempted.
     */
    ProgressDialog progressDialog;
    FirebaseDatabase database;
    /**
     * One reference per room, each at roomPrefix + room + separator + usersNode; kept as fields so
     * onDestroy can detach the listener that onCreate attached to the same reference.
     */
    DatabaseReference indiaRoomRef;
    DatabaseReference usRoomRef;
    DatabaseReference indianAdultRoomRef;
    DatabaseReference tamilRoomRef;
    DatabaseReference teluguRoomRef;
    DatabaseReference keralaRoomRef;
    DatabaseReference delhiRoomRef;
    DatabaseReference englishRoomRef;
    DatabaseReference adsRoomRef;
    DatabaseReference lesbianRoomRef;
    DatabaseReference bangaloreRoomRef;
    DatabaseReference canadaRoomRef;
    DatabaseReference ukRoomRef;
    DatabaseReference japanRoomRef;
    DatabaseReference chinaRoomRef;
    DatabaseReference pakistanRoomRef;
    /**
     * Each holds the value addChildEventListener returned, which is the listener passed in, so
     * onDestroy can hand the same object to removeEventListener.
     */
    ChildEventListener indiaRoomListener, usRoomListener, indianAdultRoomListener, tamilRoomListener, teluguRoomListener,
            keralaRoomListener, delhiRoomListener, englishRoomListener, adsRoomListener, lesbianRoomListener, bangaloreRoomListener,
            canadaRoomListener, ukRoomListener, japanRoomListener, chinaRoomListener, pakistanRoomListener;
    /**
     * One queue serves every count fetch, both logout removals and room entry; roomclick stops it
     * once a room is entered.
     */
    RequestQueue requestQueue;
    /**
     * Opened on the "vibrate" file; its "vibrate" key drives both the menu icon and the toggle.
     */
    SharedPreferences vibratePrefs;

    /**
     * One text view per room card, each written only by that room's loader.
     */
    TextView indiaMesgsView;
    TextView usMesgsView;
    TextView indianAdultMesgsView;
    TextView tamilMesgsView;
    TextView teluguMesgsView;
    TextView keralaMesgsView;
    TextView delhiMesgsView;
    TextView englishMesgsView;
    TextView adsMesgsView;
    TextView lesbianMesgsView;
    TextView bangaloreMesgsView;
    TextView canadaMesgsView;
    TextView ukMesgsView;
    TextView japanMesgsView;
    TextView chinaMesgsView;
    TextView pakistanMesgsView;
    /**
     * Saved by onCreateOptionsMenu so onOptionsItemSelected can swap the icon of item 0.
     */
    Menu optionsMenu;
    /**
     * Set true by roomclick and false again only in onCreate; while true, every loader returns
     * without queuing a request.
     */
    Boolean roomClicked = false;

    /**
     * super is never called. Back starts a fresh instance of this screen with CLEAR_TOP, which
     * closes this one, and the fresh one runs onCreate again and resets roomClicked.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(), rooms.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rooms);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must run before the two title lines, which go through the action bar this call installs.
        setSupportActionBar(toolbar);

        getDelegate().getSupportActionBar().setTitle("   Chat Online");
        getDelegate().getSupportActionBar().setSubtitle("   Chat with strangers");
        toolbar.setLogo(R.mipmap.ic_launcher);
        // Loaded here because onCreateOptionsMenu, which runs after onCreate, reads it.
        vibratePrefs = getApplicationContext().getSharedPreferences("vibrate", Context.MODE_PRIVATE);
        indiaMesgsView=(TextView)findViewById(R.id.cindiamesgs);
        usMesgsView=(TextView)findViewById(R.id.cusmesgs);
        indianAdultMesgsView=(TextView)findViewById(R.id.cindiamesgsa);
        tamilMesgsView=(TextView)findViewById(R.id.ctamilmesgs);
        teluguMesgsView=(TextView)findViewById(R.id.ctelugumesgs);
        keralaMesgsView=(TextView)findViewById(R.id.ckeralamesgs);
        delhiMesgsView=(TextView)findViewById(R.id.cdelhimesgs);
        englishMesgsView=(TextView)findViewById(R.id.cenglishmesgs);
        adsMesgsView=(TextView)findViewById(R.id.cadsamesgs);
        lesbianMesgsView=(TextView)findViewById(R.id.clesbianmesgs);
        bangaloreMesgsView=(TextView)findViewById(R.id.cbangloremesgs);
        canadaMesgsView=(TextView)findViewById(R.id.ccanadamesgs);
        ukMesgsView=(TextView)findViewById(R.id.cukmesgs);
        japanMesgsView=(TextView)findViewById(R.id.cjapanmesgs);
        chinaMesgsView=(TextView)findViewById(R.id.cchinamesgs);
        pakistanMesgsView=(TextView)findViewById(R.id.cpakistanmesgs);


        // Cleared before any listener is attached, so the first batch of child events is allowed
        // to fetch counts.
        roomClicked = false;
        // Created before the listeners below are attached, because their callbacks call the
        // loaders, which add to this queue.
        requestQueue = Volley.newRequestQueue(rooms.this);
        database = FirebaseDatabase.getInstance();
        // Each path is roomPrefix, the room name, separator and usersNode. The same string is the
        // listener's location and the loader's URL path, so each card counts exactly the node
        // being watched.
        final String indiaPath=AppConfig.roomPrefix+AppConfig.indiaRoom+AppConfig.separator+ AppConfig.usersNode;
        final String usPath=AppConfig.roomPrefix+AppConfig.usRoom+AppConfig.separator+ AppConfig.usersNode;
        final String indianAdultPath=AppConfig.roomPrefix+AppConfig.indianAdultRoom+AppConfig.separator+ AppConfig.usersNode;
        final String tamilPath=AppConfig.roomPrefix+AppConfig.tamilRoom+AppConfig.separator+ AppConfig.usersNode;
        final String teluguPath=AppConfig.roomPrefix+AppConfig.teluguRoom+AppConfig.separator+ AppConfig.usersNode;
        final String keralaPath=AppConfig.roomPrefix+AppConfig.keralaRoom+AppConfig.separator+ AppConfig.usersNode;
        final String delhiPath=AppConfig.roomPrefix+AppConfig.delhiRoom+AppConfig.separator+ AppConfig.usersNode;
        final String englishPath=AppConfig.roomPrefix+AppConfig.englishRoom+AppConfig.separator+ AppConfig.usersNode;
        final String adsPath=AppConfig.roomPrefix+AppConfig.adsRoom+AppConfig.separator+ AppConfig.usersNode;
        final String lesbianPath=AppConfig.roomPrefix+AppConfig.lesbianRoom+AppConfig.separator+ AppConfig.usersNode;
        final String bangalorePath=AppConfig.roomPrefix+AppConfig.bangaloreRoom+AppConfig.separator+ AppConfig.usersNode;
        final String canadaPath=AppConfig.roomPrefix+AppConfig.canadaRoom+AppConfig.separator+ AppConfig.usersNode;
        final String ukPath=AppConfig.roomPrefix+AppConfig.ukRoom+AppConfig.separator+ AppConfig.usersNode;
        final String japanPath=AppConfig.roomPrefix+AppConfig.japanRoom+AppConfig.separator+ AppConfig.usersNode;
        final String chinaPath=AppConfig.roomPrefix+AppConfig.chinaRoom+AppConfig.separator+ AppConfig.usersNode;
        final String pakistanPath=AppConfig.roomPrefix+AppConfig.pakistanRoom+AppConfig.separator+ AppConfig.usersNode;


        logoutButton=(Button)findViewById(R.id.logout);

        // Built once here and reused by logout and roomclick; its message is set once and never
        // changed.
        progressDialog = new ProgressDialog(rooms.this);
        progressDialog.setMessage("Loading...");

        // Initialises the com.firebase.client library with this context; the references below come
        // from FirebaseDatabase instead, and no other code in this class uses com.firebase.client.
        Firebase.setAndroidContext(this);

        // getReference only builds a location handle; nothing is read until a listener is attached
        // further down.
        indiaRoomRef = database.getReference(indiaPath);
        usRoomRef=database.getReference(usPath);
        indianAdultRoomRef = database.getReference(indianAdultPath);
        tamilRoomRef = database.getReference(tamilPath);
        teluguRoomRef = database.getReference(teluguPath);
        keralaRoomRef = database.getReference(keralaPath);
        delhiRoomRef = database.getReference(delhiPath);
        englishRoomRef = database.getReference(englishPath);
        adsRoomRef = database.getReference(adsPath);
        lesbianRoomRef = database.getReference(lesbianPath);
        bangaloreRoomRef = database.getReference(bangalorePath);
        canadaRoomRef = database.getReference(canadaPath);
        ukRoomRef = database.getReference(ukPath);
        japanRoomRef =database.getReference(japanPath);
        chinaRoomRef = database.getReference(chinaPath);
        pakistanRoomRef = database.getReference(pakistanPath);
        // Captured so the anonymous listeners can reach the activity, since this inside them means
        // the listener.
        final Activity activity =this;

        // The click only opens a confirm dialog; all logout work happens in the YES handler.
        logoutButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Log Out..");
                builder.setMessage("Are you sure you want to LOG OUT ?");

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Shown before the requests are queued; the callback that completes second
                        // is the one that dismisses it.
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        // The two flags here record whether each removal is still pending: each
                        // success callback writes false, each error callback writes true, and
                        // onDestroy writes true.
                        SharedPreferences servicePrefs = getApplicationContext().getSharedPreferences("service", Context.MODE_PRIVATE);
                        // The "userpref" file holds the username read here and the "currentroom"
                        // value that roomclick writes.
                        SharedPreferences prefs = getSharedPreferences("userpref", MODE_PRIVATE);
                        if (prefs.contains("username")) {
                            final String username = prefs.getString("username", "default");
                            // One-element arrays because the anonymous callbacks can only capture
                            // effectively final locals, yet must change these completion flags and
                            // see each other's writes.
                            final Boolean[] userRemoved = {false};
                            final Boolean[] messageRemoved = {false};
                            if (username == "default") {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } else {

                                if (userRemoved[0] && messageRemoved[0]) {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                } else {
                                    // The URL is baseUrl, separator, userListPrefix, usersNode,
                                    // separator, username, urlSuffix. For a username u7 the middle
                                    // part is userListPrefix + usersNode + separator + "u7", which
                                    // is also the ref path used in onResponse.
                                    StringRequest removeUser = new StringRequest(AppConfig.baseUrl +
                                            AppConfig.separator+
                                            AppConfig.userListPrefix +
                                            AppConfig.usersNode +
                                            AppConfig.separator+
                                            username + AppConfig.urlSuffix,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    DatabaseReference ref = database.getReference(AppConfig.userListPrefix +
                                                            AppConfig.usersNode +
                                                            AppConfig.separator+
                                                            username);
                                                    // The body is compared as received, case and all. A
                                                    // literal "null" body skips ref.removeValue(). Any other body,
                                                    // including an empty one, calls it.
                                                    if (!response.equals("null")) {
                                                        ref.removeValue();

                                                    }
                                                    // Success clears removeTheUser whichever branch ran
                                                    // above, so a "null" body, with nothing to remove,
                                                    // also counts as done.
                                                    SharedPreferences.Editor servicePrefsEditor = servicePrefs.edit();
                                                    servicePrefsEditor.putBoolean("removeTheUser", false);
                                                    servicePrefsEditor.commit();
                                                    // Whichever request finishes second sees both flags
                                                    // true and dismisses the dialog. If this response
                                                    // arrives first, messageRemoved is still false and
                                                    // the dialog stays; the message callback later finds
                                                    // both true and dismisses it.
                                                    userRemoved[0] = true;
                                                    if (userRemoved[0] && messageRemoved[0]) {
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                    }
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // A failure leaves removeTheUser true and
                                                    // userRemoved false, so neither callback dismisses
                                                    // the dialog afterwards.
                                                    SharedPreferences.Editor servicePrefsEditor = servicePrefs.edit();
                                                    servicePrefsEditor.putBoolean("removeTheUser", true);
                                                    servicePrefsEditor.commit();
                                                    userRemoved[0] =false;
                                                    System.out.println("" + error);
                                                }
                                            }
                                    );
                                    // The URL is baseUrl, separator, username,
                                    // mesgReceivedNode, urlSuffix. The ref path below is
                                    // username plus mesgReceivedNode, the same tail without
                                    // the base and without urlSuffix.
                                    StringRequest removeuserMessage = new StringRequest(AppConfig.baseUrl
                                            + AppConfig.separator
                                            + username +
                                            AppConfig.mesgReceivedNode +
                                            AppConfig.urlSuffix,
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    DatabaseReference messageRef = database.getReference(username+
                                                            AppConfig.mesgReceivedNode);
                                                    if (response.equals("null")) {
                                                        messageRemoved[0] = true;
                                                    } else {
                                                        messageRef.removeValue();//removing node
                                                    }
                                                    // Cleared on success just as removeTheUser is in the
                                                    // user-removal callback.
                                                    SharedPreferences.Editor servicePrefsEditor = servicePrefs.edit();
                                                    servicePrefsEditor.putBoolean("removeTheUserMesgreceived", false);
                                                    servicePrefsEditor.commit();
                                                    // Set on both branches above, so any success
                                                    // response counts as done, whether or not the node
                                                    // was passed to removeValue().
                                                    messageRemoved[0] = true;
                                                    if (userRemoved[0] && messageRemoved[0]) {
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                        }
                                                    }
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // Mirrors the user-removal failure: the flag is left
                                                    // pending and this request never dismisses the
                                                    // dialog.
                                                    SharedPreferences.Editor servicePrefsEditor = servicePrefs.edit();
                                                    servicePrefsEditor.putBoolean("removeTheUserMesgreceived", true);
                                                    servicePrefsEditor.commit();
                                                    messageRemoved[0] =false;
                                                    System.out.println("" + error);
                                                }
                                            }
                                    );
                                    // No callback has run yet at this point, so both requests are
                                    // queued; Volley delivers their responses later on the main
                                    // thread, in whichever order they finish.
                                    if (!userRemoved[0]) {
                                        requestQueue.add(removeUser);
                                    }
                                    if (!messageRemoved[0]){
                                        requestQueue.add(removeuserMessage);
                                    }
                                }
                            }
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        // Login opens right after queuing, without waiting for either response;
                        // this activity is not finished, so the callbacks still run on it and
                        // dismiss the dialog here.
                        Intent intent = new Intent(activity.getApplicationContext(), Login.class);
                        startActivity(intent);
                    }
                });

                // Declining only shows a toast and closes the dialog; no preference or request is
                // touched.
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Toast.makeText(activity.getApplicationContext(), "You clicked on NO", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }
                });


                builder.show();

            }
        });

        // Attaching fires onChildAdded once for each entry already present, then once per later
        // addition. A room holding 4 entries thus queues 4 identical fetches at startup, and the
        // card ends up showing what the last response to arrive reports.
        indiaRoomListener = indiaRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadIndiaMesgCount(indiaPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadIndiaMesgCount(indiaPath);
            }

            // A change inside an existing entry leaves the key count the same, so it triggers no
            // fetch.
            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });


        // The fifteen blocks from here down repeat the India wiring, each pairing one room's
        // reference with its own path and loader.
        usRoomListener = usRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadUsMesgCount(usPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadUsMesgCount(usPath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });

        indianAdultRoomListener = indianAdultRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadIndianAdultMesgCount(indianAdultPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadIndianAdultMesgCount(indianAdultPath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });
        tamilRoomListener = tamilRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadTamilMesgCount(tamilPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadTamilMesgCount(tamilPath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });
        teluguRoomListener = teluguRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadTeluguMesgCount(teluguPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadTeluguMesgCount(teluguPath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });
        keralaRoomListener = keralaRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadKeralaMesgCount(keralaPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadKeralaMesgCount(keralaPath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });
        delhiRoomListener = delhiRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadDelhiMesgCount(delhiPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadDelhiMesgCount(delhiPath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });
        englishRoomListener = englishRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadEnglishMesgCount(englishPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadEnglishMesgCount(englishPath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });
        adsRoomListener = adsRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadAdsMesgCount(adsPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadAdsMesgCount(adsPath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });
        lesbianRoomListener = lesbianRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadLesbianMesgCount(lesbianPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadLesbianMesgCount(lesbianPath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });
        bangaloreRoomListener = bangaloreRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadBangaloreMesgCount(bangalorePath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadBangaloreMesgCount(bangalorePath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });
        canadaRoomListener = canadaRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadCanadaMesgCount(canadaPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadCanadaMesgCount(canadaPath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });
        ukRoomListener = ukRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadUkMesgCount(ukPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadUkMesgCount(ukPath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });
        japanRoomListener = japanRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadJapanMesgCount(japanPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadJapanMesgCount(japanPath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });
        chinaRoomListener = chinaRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadChinaMesgCount(chinaPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadChinaMesgCount(chinaPath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });
        pakistanRoomListener = pakistanRoomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                loadPakistanMesgCount(pakistanPath);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadPakistanMesgCount(pakistanPath);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }
        });

    }

    /**
     * The icon shows the opposite of the stored state. Vibration on shows the novibration icon,
     * and off, or the key absent, shows the vibrate icon. Item 0 must be the vibrate item in
     * R.menu.main.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflated before the icon is set, since getItem(0) below needs the items to exist.
        getMenuInflater().inflate(R.menu.main, menu);
        optionsMenu=menu;
        // An absent key reads as false, matching the first tap, which turns vibration on.
        Boolean vibrate = vibratePrefs.getBoolean("vibrate", false);
        if (!vibrate) {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.vibrate));

        } else {

            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.novibration));

        }

        // Returning true makes the menu display.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches all sixteen listeners; without this they would keep firing after the screen is
        // gone and queue fetches for views no longer shown.
        indiaRoomRef.removeEventListener(indiaRoomListener);
        usRoomRef.removeEventListener(usRoomListener);
        indianAdultRoomRef.removeEventListener(indianAdultRoomListener);
        tamilRoomRef.removeEventListener(tamilRoomListener);
        teluguRoomRef.removeEventListener(teluguRoomListener);
        keralaRoomRef.removeEventListener(keralaRoomListener);
        delhiRoomRef.removeEventListener(delhiRoomListener);
        englishRoomRef.removeEventListener(englishRoomListener);
        adsRoomRef.removeEventListener(adsRoomListener);
        lesbianRoomRef.removeEventListener(lesbianRoomListener);
        bangaloreRoomRef.removeEventListener(bangaloreRoomListener);
        canadaRoomRef.removeEventListener(canadaRoomListener);
        ukRoomRef.removeEventListener(ukRoomListener);
        japanRoomRef.removeEventListener(japanRoomListener);
        chinaRoomRef.removeEventListener(chinaRoomListener);
        pakistanRoomRef.removeEventListener(pakistanRoomListener);
        // Marks all four removals as pending on every destroy, including the one that follows
        // onBackPressed starting a fresh instance. Only the logout success callbacks clear
        // removeTheUser and removeTheUserMesgreceived; removeCurrentRoom and removeCurrentRoomMesg
        // are written only here in this class.
        SharedPreferences servicePrefs = getApplicationContext().getSharedPreferences("service", Context.MODE_PRIVATE);
        SharedPreferences.Editor servicePrefsEditor = servicePrefs.edit();
        servicePrefsEditor.putBoolean("removeTheUser", true);
        servicePrefsEditor.putBoolean("removeTheUserMesgreceived", true);
        servicePrefsEditor.putBoolean("removeCurrentRoom", true);
        servicePrefsEditor.putBoolean("removeCurrentRoomMesg", true);
        // commit writes synchronously, so the flags are stored before onDestroy returns.
        servicePrefsEditor.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // threshold(3f) is the star value the rating library uses to split high ratings from low
        // ones; the feedback form, whose submit callback is set below, belongs to the low-rating
        // path.
        if (id == R.id.rateus) {
            final RatingDialog.Builder dialogBuilder = new RatingDialog.Builder(this);
            dialogBuilder.threshold(3f);
            dialogBuilder.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                @Override
                public void onFormSubmitted(String comment) {

                    // Builds a send intent with the typed comment as its body; the message/rfc822
                    // type limits the handlers to email-capable apps.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for chat online app....");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, comment);

                    sendIntent.setType("message/rfc822");
                    // With no such app installed, startActivity throws ActivityNotFoundException,
                    // which is caught so the menu tap does not crash the screen.
                    try {
                        startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {

                        // cannot send email for some reason
                        e.printStackTrace();
                    }

                }
            });
            dialogBuilder.build().show();
        }
            // Checked with a separate if, but the two ids differ, so at most one of the two blocks
            // runs for a tap.
            if (id == R.id.vibrate) {
                // Three cases: an absent key turns vibration on, true turns it off, and false
                // turns it on again. The first and third branches do the same work.
                if (!vibratePrefs.contains("vibrate")) {
                    SharedPreferences.Editor vibratePrefsEditor = vibratePrefs.edit();
                    vibratePrefsEditor.putBoolean("vibrate", true);
                    vibratePrefsEditor.commit();
                    // Shows the novibration icon while vibration is on, matching what
                    // onCreateOptionsMenu shows for a stored true.
                    optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.novibration));
                    Toast.makeText(rooms.this, "Vibration Started", Toast.LENGTH_SHORT).show();
                    // Started after commit, so the new value is already stored when the service
                    // starts; every branch starts it, whether vibration was turned on or off.
                    startService(new Intent(getApplicationContext(), vibrateService.class));
                } else {
                    Boolean vibrate = vibratePrefs.getBoolean("vibrate", true);
                    if (vibrate) {
                        SharedPreferences.Editor vibratePrefsEditor = vibratePrefs.edit();
                        vibratePrefsEditor.putBoolean("vibrate", false);
                        vibratePrefsEditor.commit();
                        optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.vibrate));
                        Toast.makeText(getApplicationContext(), "Vibration Stopped", Toast.LENGTH_SHORT).show();
                        startService(new Intent(getApplicationContext(), vibrateService.class));


                    } else {

                        SharedPreferences.Editor vibratePrefsEditor = vibratePrefs.edit();
                        vibratePrefsEditor.putBoolean("vibrate", true);
                        vibratePrefsEditor.commit();
                        optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.novibration));
                        Toast.makeText(rooms.this, "Vibration Started", Toast.LENGTH_SHORT).show();
                        startService(new Intent(getApplicationContext(), vibrateService.class));
                    }
                }

            }


            // Both handled items also fall through to super, and the caller gets whatever super
            // returns.
            return super.onOptionsItemSelected(item);
        }
        /**
         * Fetches the node at roomPath and shows its entry count in the India card. A
         * literal "null" body means the node is absent and shows "0". A JSON object shows its key
         * count: for example, {"u1":{...},"u2":{...}} shows "2". A body that does not parse, or a
         * failed request, leaves the previous text unchanged.
         */
        public void loadIndiaMesgCount(String roomPath){
        // Once a room card is tapped, no new count request is queued, including those caused by
        // roomclick's own write into that room.
        if(!roomClicked) {
        // The same path the listener watches, with baseUrl and separator in front and urlSuffix
        // after.
        String indiaMesgUrl = AppConfig.baseUrl +
                AppConfig.separator
                + roomPath +
                AppConfig.urlSuffix;
        StringRequest stringRequestindiaMsg = new StringRequest(indiaMesgUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Compared as received: a body such as "null " with a trailing space goes to the
                // parser instead, fails, and leaves the text unchanged.
                if (response.equals("null")) {
                    indiaMesgsView.setText("0");

                } else {
                    try {
                        JSONObject indiaMessages = new JSONObject(response);
                        // length counts top-level keys only; fields nested inside an entry do not
                        // add to it.
                        indiaMesgsView.setText(Integer.toString(indiaMessages.length()));

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the card keeps its last shown count, or the layout's
            // initial text if no response has arrived.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(stringRequestindiaMsg);
    }
}
/**
 * Mirrors loadIndiaMesgCount for the US room, writing to usMesgsView; the listener on usRoomRef
 * calls it with usPath on every add and remove.
 */
public void loadUsMesgCount(String roomPath){
        if(!roomClicked) {
            String usMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequestusMsg = new StringRequest(usMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        usMesgsView.setText("0");

                    } else {
                        try {
                            JSONObject usMessages = new JSONObject(response);
                            // For {"a":{},"b":{},"c":{}} this shows "3"; an empty object {} shows
                            // "0", the same as a "null" body.
                            usMesgsView.setText(Integer.toString(usMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequestusMsg);
        }
    }
    /**
     * Mirrors loadIndiaMesgCount for the indianAdult room; its card's text view is the one with id
     * cindiamesgsa.
     */
    public void loadIndianAdultMesgCount(String roomPath){
        if(!roomClicked) {
            String indianAdultMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequestindianAdultMsg = new StringRequest(indianAdultMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        indianAdultMesgsView.setText("0");

                    } else {
                        try {
                            JSONObject indianAdultMessages = new JSONObject(response);
                            indianAdultMesgsView.setText(Integer.toString(indianAdultMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequestindianAdultMsg);
        }
    }
    /**
     * Tamil room counterpart of loadIndiaMesgCount; only the path argument and the target view
     * differ.
     */
    public void loadTamilMesgCount(String roomPath){
        if(!roomClicked) {
            String tamilMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequesttamilMsg = new StringRequest(tamilMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        tamilMesgsView.setText("0");

                    } else {
                        try {
                            JSONObject tamilMessages = new JSONObject(response);
                            tamilMesgsView.setText(Integer.toString(tamilMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequesttamilMsg);
        }
    }
    /**
     * Telugu room counterpart; like every loader it builds a new request per call, so several
     * quick child events queue several fetches.
     */
    public void loadTeluguMesgCount(String roomPath){
        if(!roomClicked) {
            String teluguMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequestteluguMsg = new StringRequest(teluguMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        teluguMesgsView.setText("0");

                    } else {
                        try {
                            JSONObject teluguMessages = new JSONObject(response);
                            teluguMesgsView.setText(Integer.toString(teluguMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequestteluguMsg);
        }
    }
    public void loadKeralaMesgCount(String roomPath){
        // The guard is read when the call is made, not when the response arrives, so a response
        // already in flight still updates the Kerala card after a room is tapped.
        if(!roomClicked) {
            String keralaMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequestkeralaMsg = new StringRequest(keralaMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        keralaMesgsView.setText("0");

                    } else {
                        try {
                            JSONObject keralaMessages = new JSONObject(response);
                            keralaMesgsView.setText(Integer.toString(keralaMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequestkeralaMsg);
        }
    }
    /**
     * Delhi room counterpart; the path passed in is delhiPath from onCreate.
     */
    public void loadDelhiMesgCount(String roomPath){
        if(!roomClicked) {
            String delhiMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequestdelhiMsg = new StringRequest(delhiMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        delhiMesgsView.setText("0");

                    } else {
                        try {
                            // JSONObject rejects a top-level array, so a body like [null,{}]
                            // throws here and the Delhi card keeps its old text.
                            JSONObject delhiMessages = new JSONObject(response);
                            delhiMesgsView.setText(Integer.toString(delhiMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequestdelhiMsg);
        }
    }
    /**
     * English room counterpart of loadIndiaMesgCount, writing to englishMesgsView.
     */
    public void loadEnglishMesgCount(String roomPath){
        if(!roomClicked) {
            String englishMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequestenglishMsg = new StringRequest(englishMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        englishMesgsView.setText("0");

                    } else {
                        try {
                            JSONObject englishMessages = new JSONObject(response);
                            englishMesgsView.setText(Integer.toString(englishMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequestenglishMsg);
        }
    }
    /**
     * Counterpart for the room whose card id in roomclick is asroomcard; writes to adsMesgsView.
     */
    public void loadAdsMesgCount(String roomPath){
        if(!roomClicked) {
            String adsMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequestadsMsg = new StringRequest(adsMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        adsMesgsView.setText("0");

                    } else {
                        try {
                            JSONObject adsMessages = new JSONObject(response);
                            adsMesgsView.setText(Integer.toString(adsMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequestadsMsg);
        }
    }
    /**
     * Lesbian room counterpart; same guard, URL shape and response handling as loadIndiaMesgCount.
     */
    public void loadLesbianMesgCount(String roomPath){
        if(!roomClicked) {
            String lesbianMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequestlesbianMsg = new StringRequest(lesbianMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        lesbianMesgsView.setText("0");

                    } else {
                        try {
                            JSONObject lesbianMessages = new JSONObject(response);
                            lesbianMesgsView.setText(Integer.toString(lesbianMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequestlesbianMsg);
        }
    }
    /**
     * Same as loadIndiaMesgCount, for the Bangalore card.
     */
    public void loadBangaloreMesgCount(String roomPath){
        if(!roomClicked) {
            String bangaloreMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequestbangaloreMsg = new StringRequest(bangaloreMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        bangaloreMesgsView.setText("0");

                    } else {
                        try {
                            JSONObject bangaloreMessages = new JSONObject(response);
                            bangaloreMesgsView.setText(Integer.toString(bangaloreMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequestbangaloreMsg);
        }
    }
    /**
     * Canada room counterpart of loadIndiaMesgCount, writing to canadaMesgsView.
     */
    public void loadCanadaMesgCount(String roomPath){
        if(!roomClicked) {
            String canadaMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequestcanadaMsg = new StringRequest(canadaMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        canadaMesgsView.setText("0");

                    } else {
                        try {
                            JSONObject canadaMessages = new JSONObject(response);
                            canadaMesgsView.setText(Integer.toString(canadaMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                // Errors are dropped here as in every loader; the next child event on this room
                // simply fetches again.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequestcanadaMsg);
        }
    }
    /**
     * UK room counterpart; writes only ukMesgsView.
     */
    public void loadUkMesgCount(String roomPath){
        if(!roomClicked) {
            String ukMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequestukMsg = new StringRequest(ukMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        ukMesgsView.setText("0");

                    } else {
                        try {
                            JSONObject ukMessages = new JSONObject(response);
                            ukMesgsView.setText(Integer.toString(ukMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequestukMsg);
        }
    }
    /**
     * Japan room counterpart of loadIndiaMesgCount, fed japanPath by its listener.
     */
    public void loadJapanMesgCount(String roomPath){
        if(!roomClicked) {
            String japanMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequestjapanMsg = new StringRequest(japanMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        japanMesgsView.setText("0");

                    } else {
                        try {
                            JSONObject japanMessages = new JSONObject(response);
                            japanMesgsView.setText(Integer.toString(japanMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequestjapanMsg);
        }
    }
    /**
     * China room counterpart of loadIndiaMesgCount, fed chinaPath by its listener.
     */
    public void loadChinaMesgCount(String roomPath){
        if(!roomClicked) {
            String chinaMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequestchinaMsg = new StringRequest(chinaMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        chinaMesgsView.setText("0");

                    } else {
                        try {
                            JSONObject chinaMessages = new JSONObject(response);
                            chinaMesgsView.setText(Integer.toString(chinaMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequestchinaMsg);
        }

    }
    /**
     * Pakistan room counterpart, the last of the sixteen loaders; the listener on pakistanRoomRef
     * calls it with pakistanPath.
     */
    public void loadPakistanMesgCount(String roomPath){
        if(!roomClicked) {
            String pakistanMesgUrl = AppConfig.baseUrl +
                    AppConfig.separator
                    + roomPath +
                    AppConfig.urlSuffix;
            StringRequest stringRequestpakistanMsg = new StringRequest(pakistanMesgUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("null")) {
                        pakistanMesgsView.setText("0");

                    } else {
                        try {
                            JSONObject pakistanMessages = new JSONObject(response);
                            pakistanMesgsView.setText(Integer.toString(pakistanMessages.length()));
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            requestQueue.add(stringRequestpakistanMsg);
        }
    }


    /**
     * Takes the tapped card view; each card id maps to one room name, and the room is entered once
     * its users node answers.
     */
    public void roomclick(View view){
        // Set first so that every loader, including those fired by the write in the callback
        // below, returns without fetching.
        roomClicked = true;
        // The chosen room name is shared through the static AppConfig.pendingUrl rather than a
        // local, so it outlives this call.
        if(view.getId() == R.id.indianroomcard) {
           AppConfig.pendingUrl = AppConfig.indiaRoom;
        }
        else if(view.getId() == R.id.indianadultroomcard){
            AppConfig.pendingUrl= AppConfig.indianAdultRoom;
        }
        else if(view.getId() == R.id.tamilroomcard) {
            AppConfig.pendingUrl = AppConfig.tamilRoom;
        }
        else if(view.getId() == R.id.teluguroomcard) {
            AppConfig.pendingUrl = AppConfig.teluguRoom;
        }
        else if(view.getId() == R.id.keralaroomcard) {
            AppConfig.pendingUrl = AppConfig.keralaRoom;
        }
        else if(view.getId() == R.id.usroomcard){
            AppConfig.pendingUrl= AppConfig.usRoom;
        }
        else if(view.getId() == R.id.delhiroomcard) {
            AppConfig.pendingUrl = AppConfig.delhiRoom;
        }
        else if(view.getId() == R.id.englishroomcard) {
            AppConfig.pendingUrl = AppConfig.englishRoom;
        }
        else if(view.getId() == R.id.asroomcard) {
            AppConfig.pendingUrl = AppConfig.adsRoom;
        }
        else if(view.getId() == R.id.lesbianroomcard) {
            AppConfig.pendingUrl = AppConfig.lesbianRoom;
        }
        else if(view.getId() == R.id.baroomcard) {
            AppConfig.pendingUrl = AppConfig.bangaloreRoom;
        }
        else if(view.getId() == R.id.canadaroomcard) {
            AppConfig.pendingUrl = AppConfig.canadaRoom;
        }
        else if(view.getId() == R.id.ukroomcard) {
            AppConfig.pendingUrl = AppConfig.ukRoom;
        }
        else if(view.getId() == R.id.japanroomcard) {
            AppConfig.pendingUrl = AppConfig.japanRoom;
        }
        else if(view.getId() == R.id.chinaroomcard) {
            AppConfig.pendingUrl = AppConfig.chinaRoom;
        }
        else if(view.getId() == R.id.pakistanroomcard) {
            AppConfig.pendingUrl = AppConfig.pakistanRoom;
        }

        // Adds the room prefix; for the Tamil card pendingUrl becomes roomPrefix + tamilRoom,
        // which is tamilPath without its separator and usersNode tail.
        AppConfig.pendingUrl =AppConfig.roomPrefix + AppConfig.pendingUrl;
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The request path is pendingUrl, separator and usersNode, the same node the card's count
        // came from.
        String url = AppConfig.baseUrl +
                AppConfig.separator+
                AppConfig.pendingUrl +
                AppConfig.separator+
                AppConfig.usersNode +
                AppConfig.urlSuffix;
        // A second tap before the response arrives changes AppConfig.pendingUrl, so the callback
        // puts back the room of its own tap before using it.
        final String tappedRoom = AppConfig.pendingUrl;
        // The response body is not read; any successful response enters the room.
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppConfig.pendingUrl = tappedRoom;
                DatabaseReference ref =database.getReference(AppConfig.pendingUrl+
                        AppConfig.separator
                        +AppConfig.usersNode);
                // The child path is Config.prefix and then "gender".
                ref.child(Config.prefix).child("gender").setValue(Config.middle);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Stops this queue once the room is entered; roomClicked already keeps the loaders
                // from adding to it, and a fresh instance of this screen builds its own queue in
                // onCreate.
                requestQueue.stop();
                SharedPreferences prefs = getSharedPreferences("userpref", MODE_PRIVATE);
                SharedPreferences.Editor servicePrefsEditor = prefs.edit();
                // Stores the full prefixed room path, the same string the reference above was
                // built from.
                servicePrefsEditor.putString("currentroom", AppConfig.pendingUrl);
                servicePrefsEditor.commit();

                // Opened after the write and the preference commit, so the chat screen starts with
                // currentroom already stored.
                Intent newGroupChatIntent = new Intent(rooms.this, group.class);
                startActivity(newGroupChatIntent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only hides the dialog; roomClicked stays true, so the counts
                // stop refreshing until a new instance of this screen is created.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        requestQueue.add(stringRequest);
    }
}
