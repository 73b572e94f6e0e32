/*
 * Lists the other users found in a users node as cards, each with a gender and a message count
 * read from the viewer's own stats node, and refreshes the list when either node changes. onCreate
 * sets up the toolbar, the ad, the viewer's name and gender icon, and a RecyclerView whose
 * CardAdapter shares the users list. It then calls loadUsers and attaches a Firebase child
 * listener to each node. loadUsers chains two Volley GETs, first the stats into mesgStats and then
 * the users node, which refills users before the adapter is notified. onDestroy detaches both
 * listeners and sets removal flags for the service.
 */
package com.zenberia.chatOnline;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zenberia.chatOnline.model.Config;
import com.zenberia.chatOnline.model.SortedChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class rusers extends AppCompatActivity {
    ProgressDialog progressDialog;
    RecyclerView usersList;
    /**
     * Holds the "vibrate" file, whose "vibrate" key is the vibration setting that the menu icon
     * mirrors and the vibrate item flips.
     */
    SharedPreferences prefs;
    /**
     * Set in onCreateOptionsMenu, and read by the vibrate branch of onOptionsItemSelected when it
     * swaps the icon of item 0.
     */
    Menu menu;
    RequestQueue requestQueue;

    /**
     * The adapter keeps this same list object, so loadUsers clears and refills it in place instead
     * of assigning a new list.
     */
    List<SortedChannel> users = new ArrayList<>();
    CardAdapter usersAdapter;
    DatabaseReference userRef,roomRef;
    ChildEventListener userListener, roomListener;
    StringRequest usersRequest;
    /**
     * Keeps the last stats that parsed, because a "null" body or a parse failure leaves the
     * previous object here; emptyResponse is checked separately for that reason.
     */
    JSONObject mesgStats;
    /**
     * Counts every key in the users response, the viewer's own included, and picks between the
     * list and the empty-state views.
     */
    int userCount = 0;
    TextView noUsersLabel, nameText;
    ImageView warningIcon, genderIcon, backToGroupButton;

    /**
     * Built once when the activity is instantiated, so AppConfig's parts and Config.prefix must
     * already hold their values by then, and later changes to them never reach this string.
     */
    String usersUrl = AppConfig.baseUrl + AppConfig.separator+ Config.prefix+
            AppConfig.mesgReceivedNode+AppConfig.separator+AppConfig.pendingUrl+ AppConfig.urlSuffix;
    private FirebaseDatabase database;
    AdView adView;
    /**
     * True when the last stats response was the literal "null", and then it forces every count to
     * 0.
     */
    Boolean emptyResponse = false;
    /**
     * This opens the group screen without calling super, with CLEAR_TOP, which closes this screen
     * and the group screen below it.
     */
    @Override
    public void onBackPressed() {
        Intent toGroup = new Intent(rusers.this,group.class);
        toGroup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(toGroup);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rusers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setTitle("  Chat Online");
        toolbar.setLogo(R.mipmap.ic_launcher);
        prefs = getApplicationContext().getSharedPreferences(
                "vibrate", MODE_PRIVATE);
        usersList = (RecyclerView) findViewById(R.id.recycler_view);
        noUsersLabel = (TextView) findViewById(R.id.noUsersText);
        warningIcon = (ImageView) findViewById(R.id.warning);
        genderIcon = (ImageView) findViewById(R.id.iamgender);
        nameText =(TextView) findViewById(R.id.iamname);
        backToGroupButton = (ImageView) findViewById(R.id.backtogroup);
        database = FirebaseDatabase.getInstance();
        adView = (AdView) findViewById(R.id.downad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Each failed load requests a new ad at once, from inside this callback.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });
        String prefix = Config.prefix;
        // Shows the text after the last nameSeparator in Config.prefix. When the separator is
        // absent, lastIndexOf gives -1, the start index becomes 0, and the whole prefix is shown.
        String nameUn = prefix.substring(prefix.lastIndexOf(AppConfig.nameSeparator)+1,prefix.length());
        nameText.setText("I'am "+nameUn);
        // Any value of Config.middle other than "male" or "female" gets the incognito icon.
        if(Config.middle.equals("male"))
        {
            genderIcon.setBackgroundResource(R.drawable.male);
        }else if(Config.middle.equals("female")){
            genderIcon.setBackgroundResource(R.drawable.female);
        }else{
            genderIcon.setBackgroundResource(R.drawable.incognito);
        }
        progressDialog = new ProgressDialog(rusers.this);
        progressDialog.setMessage("Loading...");

        requestQueue = Volley.newRequestQueue(this);

        // CardAdapter receives the users list itself, so notifyDataSetChanged after a refill is
        // enough to redraw it.
        usersAdapter = new CardAdapter(users);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        usersList.setLayoutManager(mLayoutManager);
        usersList.setItemAnimator(new DefaultItemAnimator());
        usersList.setAdapter(usersAdapter);

        // This is the same node as usersUrl without baseUrl and urlSuffix, so this listener
        // watches exactly the stats that loadUsers fetches first.
        userRef = database.getReference(Config.prefix+AppConfig.mesgReceivedNode+AppConfig.separator+AppConfig.pendingUrl);
        // This is the same node that the second request in loadUsers fetches, the users listing
        // itself.
        roomRef = database.getReference(AppConfig.pendingUrl+AppConfig.separator+AppConfig.usersNode);
        loadUsers();
        backToGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toGroup = new Intent(v.getContext(), group.class);
                toGroup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(toGroup);
            }
        });
        // Firebase reports each child already present through onChildAdded when a listener
        // attaches, so opening with N stats entries queues N extra loadUsers calls on top of the
        // one above. The returned listener is kept so onDestroy can remove it.
        userListener = userRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                loadUsers();
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                loadUsers();
            }

            // A removed stats entry does not reload, so the cards keep their old counts until
            // another event calls loadUsers.
            @Override
            public void onChildRemoved(DataSnapshot snapshot) {

            }
        });
        // Users joining or leaving reload the list, and on attach each user already present
        // replays one onChildAdded, which is one more loadUsers call per user.
        roomListener = roomRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                loadUsers();
            }

            // Changes inside an existing user's entry, such as its gender, do not reload.
            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {

            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                loadUsers();
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Kept so the icon can be swapped later. menu.getItem(0) is taken to be the vibrate item,
        // the first one in R.menu.main.
        this.menu = menu;
        // A missing "vibrate" key reads as off, as the first tap turns vibration on. The icon shows
        // the action a tap would take: novibration while on, vibrate while off.
        if (!prefs.getBoolean("vibrate", false)) {
            menu.getItem(0).setIcon(
                    this.getResources().getDrawable(
                            R.drawable.vibrate));
        } else {
            menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.novibration));

        }
        return true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, both listeners would keep calling loadUsers after the screen is gone.
        userRef.removeEventListener(userListener);
        roomRef.removeEventListener(roomListener);
        // Sets the four flags in the "service" file. The service uses these same keys, raising
        // each while its removal step is pending and clearing it when the step succeeds.
        SharedPreferences servicePref = getApplicationContext().getSharedPreferences("service",MODE_PRIVATE);
        SharedPreferences.Editor editor = servicePref.edit();
        editor.putBoolean("removeTheUser",true);
        editor.putBoolean("removeTheUserMesgreceived",true);
        editor.putBoolean("removeCurrentRoom",true);
        editor.putBoolean("removeCurrentRoomMesg",true);
        editor.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // Neither check returns early, so every selection ends in the super call below.
        if (id == R.id.rateus) {
            RatingDialog.Builder ratingAlert = new RatingDialog.Builder(this);
            ratingAlert.threshold(3.0f);
            // onFormSubmitted receives the feedback text entered in the dialog and hands it to a
            // mail app through ACTION_SEND.
            ratingAlert.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener()
            {
                @Override
                public void onFormSubmitted(String feedback) {

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "Feedback for chat online app....");
                    i.putExtra(Intent.EXTRA_TEXT, feedback);
                    // The message/rfc822 type narrows the choice to apps that handle email.
                    i.setType("message/rfc822");
                    try {
                        startActivity(i);
                    }catch(android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
            });
            ratingAlert.build().show();
        }

        if (id == R.id.vibrate) {
            // A missing key takes this branch and writes true, so the first tap on a fresh install
            // starts vibration, as the menu's icon offered.
            if(!prefs.contains("vibrate")){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("vibrate", true);
                editor.commit();
                menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.novibration));
                Toast.makeText(this, "Vibration Started", Toast.LENGTH_SHORT).show();
                // Every branch starts vibrateService only after commit has synchronously written
                // the new value.
                Intent toService = new Intent(getApplicationContext(), vibrateService.class);
                startService(toService);
            }else if(prefs.getBoolean("vibrate", true)){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("vibrate", false);
                editor.commit();
                menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.vibrate));
                Toast.makeText(getApplicationContext(), "Vibration Stopped", Toast.LENGTH_SHORT).show();
                Intent toService = new Intent(getApplicationContext(), vibrateService.class);
                startService(toService);
            }else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("vibrate", true);
                editor.commit();
                menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.novibration));
                Toast.makeText(this, "Vibration Started", Toast.LENGTH_SHORT).show();
                Intent toService = new Intent(getApplicationContext(), vibrateService.class);
                startService(toService);
            }
        }
        return super.onOptionsItemSelected(item);
    }
    // fetches the message counts first, then the user list
    private void loadUsers(){
        // Volley delivers both listeners on the main thread, so the nested callback can touch
        // views and the users list directly. Calls can overlap, and each one clears and refills
        // the same list when its second response arrives.
        StringRequest request = new StringRequest(usersUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The REST endpoint returns a missing node as the body "null".
                if(s.equals("null")){
                    emptyResponse = true;
                }else {
                    emptyResponse = false;
                    try {
                        // On a parse failure mesgStats keeps its previous value, and the users
                        // request below is still made.
                        mesgStats = new JSONObject(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String url = AppConfig.baseUrl + AppConfig.separator + AppConfig.pendingUrl
                        + AppConfig.separator +
                        AppConfig.usersNode + AppConfig.urlSuffix;
                // This request is queued only from inside the stats callback, so mesgStats and
                // emptyResponse are settled before users are parsed. If the stats request fails,
                // it is never made.
                usersRequest = new StringRequest(url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // Reset before parsing so that a reload replaces the list instead of
                            // appending to it.
                            userCount = 0;
                            users.clear();
                            SortedChannel channel;
                            JSONObject jsonObject = new JSONObject(s);

                            Iterator<?> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                channel = new SortedChannel();
                                String key = keys.next().toString();
                                // The viewer's own entry is skipped, but it is still counted in
                                // userCount below.
                                if (!key.equals(Config.prefix)) {
                                    // userName is the part of the key after its last
                                    // nameSeparator, the same cut used for the viewer's name in
                                    // onCreate.
                                    channel.userName = key.substring(key.lastIndexOf(AppConfig.nameSeparator)
                                            + 1, key.length());
                                    // A non-object value still yields an entry with only its
                                    // userName set.
                                    if (jsonObject.get(key) instanceof JSONObject) {
                                        // Re-parses the value's text into a fresh object.
                                        // getString throws when "gender" is missing, and that ends
                                        // the whole loop through the catch below.
                                        JSONObject userDataObject = new JSONObject(jsonObject.get(key).toString());
                                        channel.gender = userDataObject.getString("gender");
                                        // The count is looked up under the full key, not the
                                        // shortened name, and a user with no stats entry gets 0.
                                        if (mesgStats!= null && mesgStats.has(key)) {
                                            JSONObject userCountObject = new JSONObject(mesgStats.get(key).toString());
                                            channel.count = userCountObject.getInt("mesgsReceived");
                                        } else {
                                            channel.count = 0;
                                        }
                                        // Overrides any count read from a stale mesgStats left
                                        // over from an earlier response.
                                        if (emptyResponse) {
                                            channel.count = 0;
                                        }
                                    }
                                    users.add(channel);
                                }
                                // For example, keys for the viewer and two others give userCount 3
                                // and two cards.
                                userCount++;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // With only the viewer's own key, userCount is 1, so the label and warning
                        // show instead of the list. An empty object gives 0 and the same views.
                        if (userCount <=1) {
                            noUsersLabel.setVisibility(View.VISIBLE);
                            warningIcon.setVisibility(View.VISIBLE);
                            usersList.setVisibility(View.GONE);
                        } else {
                            noUsersLabel.setVisibility(View.GONE);
                            warningIcon.setVisibility(View.GONE);
                            usersList.setVisibility(View.VISIBLE);
                            // Sorted only when the list is shown, using
                            // SortedChannel.genderComparator.
                            Collections.sort(users, SortedChannel.genderComparator);
                        }
                        // Drops the laid-out child views before the adapter is told to rebind
                        // every item from the refilled list.
                        usersList.removeAllViewsInLayout();

                        usersAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Failures are only printed, and the list keeps its previous contents
                        // until the next event calls loadUsers.
                        System.out.println(String.valueOf(volleyError));
                    }
                });
                requestQueue.add(usersRequest);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println(String.valueOf(volleyError));
            }
        })
        {
            // IMMEDIATE puts the stats request ahead of lower-priority requests waiting in this
            // queue. The nested users request keeps Volley's default priority.
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.IMMEDIATE;
            }
        };
        requestQueue.add(request);
    }
}
