/*
 * This activity is the app's start screen. On creation it sets up the toolbar, a banner ad that
 * reloads whenever it fails, and an interstitial ad. It then fills the AppConfig statics, checks
 * connectivity once, and counts launches so the interstitial is requested only on some visits. If
 * the service preferences still flag work for the stored user, it queues up to four Volley
 * requests; their callbacks delete the matching Firebase nodes, clear the flags, and dismiss the
 * shared progress dialog once all work is done or any request fails. It also starts the background
 * service if it is not running, wires the register and posts buttons, and runs a menu for rating
 * feedback and a vibration toggle.
 */
package com.zenberia.chatOnline;

import android.app.ActivityManager;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zenberia.chatOnline.feed.NetworkUtils;
import a.a.a.a_2;

import static com.zenberia.chatOnline.AppConfig.*;

public class Login extends AppCompatActivity {
    Button registerButton;
    Button postButton;
    /**
     * Opens the "service" preferences file, which holds the four cleanup flags; the
     * servicePreferences local in onCreate opens the same file again.
     */
    SharedPreferences servicePrefs;
    SharedPreferences vibratePrefs;
    /**
     * Holds the visit counters for several screens, all seeded together on the first run; this
     * activity reads and writes only "loginpage".
     */
    SharedPreferences adsPrefs;
    ImageView logoView;
    /**
     * Set in onCreateOptionsMenu so that onOptionsItemSelected can swap item 0's icon; it stays
     * null until the menu has been created.
     */
    Menu menu;
    AdView adView;
    /**
     * One dialog is shared by the config step, the interstitial wait and the cleanup requests, so
     * every path checks isShowing before it shows or dismisses.
     */
    ProgressDialog progressDialog;
    InterstitialAd interstitialAd;
    /**
     * This boxed flag is assigned on every branch of the counter logic before it is unboxed, so it
     * is never null when tested.
     */
    Boolean showLoginPage;
    FirebaseDatabase database;

    /**
     * Compares the fully qualified class name with each running service's component class name and
     * stops at the first match; an empty list gives false. Integer.MAX_VALUE asks for every entry,
     * and recent platform versions report only the caller's own services, which is enough for this
     * check.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        boolean serviceRunning = false;
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }
        return serviceRunning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connectivity is sampled once and then captured by the button listeners, so a connection
        // that comes back later is not noticed until the activity is created again.
        final boolean hasInternet;

        this.setContentView(R.layout.activity_login);

        final Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        // The leading spaces keep a gap between the logo set below and the title and subtitle
        // text.
        this.getDelegate().getSupportActionBar().setTitle("   Chat Online");
        this.getDelegate().getSupportActionBar().setSubtitle("   Chat with strangers");
        toolbar.setLogo(R.mipmap.ic_launcher);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("clearing...");
        database = FirebaseDatabase.getInstance();

        adView = (AdView) this.findViewById(R.id.downad);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // On every load failure the listener builds a fresh request and loads again straight away;
        // this code sets no delay and no retry limit.
        adView.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int i) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });

        // The ad request is built at this point but loaded only when the launch counter below
        // allows it.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        final AdRequest interstitialRequest = new AdRequest.Builder().build();
        // Once loaded, the ad is shown right away. Loaded, failed and closed all dismiss the
        // progress dialog opened beside loadAd, so the dialog covers the whole wait for the ad.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdLoaded() {
                interstitialAd.show();
                progressDialog.dismiss();
            }

            @Override
            public final void onAdFailedToLoad(int i) {
                progressDialog.dismiss();
            }

            @Override
            public final void onAdClosed() {
                progressDialog.dismiss();
            }
        });

        // Three separate private preference files are opened through the application context; they
        // hold cleanup flags, the vibration choice and the ad counters.
        servicePrefs = getApplicationContext().getSharedPreferences("service", MODE_PRIVATE);
        vibratePrefs = getApplicationContext().getSharedPreferences("vibrate", MODE_PRIVATE);
        adsPrefs = getApplicationContext().getSharedPreferences("ads", MODE_PRIVATE);

        registerButton = (Button) this.findViewById(R.id.registerButton);
        postButton = (Button) this.findViewById(R.id.postButton);
        logoView = (ImageView) this.findViewById(R.id.logo);
        // Tapping the logo plays the bounce animation with an elastic interpolator; this has no
        // effect on any other state.
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Animation animation = AnimationUtils.loadAnimation(v.getContext(), R.anim.bounc);
                final ElasticInterpolator interpolator = new ElasticInterpolator();
                animation.setInterpolator(interpolator);
                logoView.startAnimation(animation);
            }
        });
        // The dialog stays up while the configuration values are filled in and is closed again
        // right after that block.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }


        // load the configuration strings
        a_2 loader = a_2.a(decoderKey, decoderSalt, decoderIv);
        // These results are written into the AppConfig statics, and every request URL and database
        // path below is built from them, so this block must run before any request is created.
        baseUrl = loader.a(encodedBaseUrl);
        // Of the values set in this block, this class later reads only baseUrl, separator,
        // usersNode, urlSuffix, userListPrefix, mesgReceivedNode and roomMesgNode, all in the
        // cleanup requests.
        separator = loader.a(encodedSeparator);
        usersNode = loader.a(encodedUsersNode);
        urlSuffix = loader.a(encodedUrlSuffix);
        userListPrefix = loader.a(encodedUserListPrefix);
        chatNodeSuffix = loader.a(encodedChatNodeSuffix);
        roomPrefix = loader.a(encodedRoomPrefix);
        roomMesgNode = loader.a(encodedRoomMesgNode);
        usernamePrefix = loader.a(encodedUsernamePrefix);
        mesgReceivedNode = loader.a(encodedMesgReceivedNode);
        groupMesgNode = loader.a(encodedGroupMesgNode);
        nameSeparator = loader.a(encodedNameSeparator);
        pairSeparator = loader.a(encodedPairSeparator);
        indiaRoom = loader.a(encodedIndiaRoom);
        usRoom = loader.a(encodedUsRoom);
        indianAdultRoom = loader.a(encodedIndianAdultRoom);
        tamilRoom = loader.a(encodedTamilRoom);
        teluguRoom = loader.a(encodedTeluguRoom);
        keralaRoom = loader.a(encodedKeralaRoom);
        delhiRoom = loader.a(encodedDelhiRoom);
        englishRoom = loader.a(encodedEnglishRoom);
        adsRoom = loader.a(encodedAdsRoom);
        lesbianRoom = loader.a(encodedLesbianRoom);
        bangaloreRoom = loader.a(encodedBangaloreRoom);
        canadaRoom = loader.a(encodedCanadaRoom);
        ukRoom = loader.a(encodedUkRoom);
        japanRoom = loader.a(encodedJapanRoom);
        chinaRoom = loader.a(encodedChinaRoom);
        pakistanRoom = loader.a(encodedPakistanRoom);
        feedUrlSuffix = loader.a(encodedFeedUrlSuffix);
        feedUrlPrefix = loader.a(encodedFeedUrlPrefix);

        // Closes the dialog opened for the config step; the ad and cleanup steps below may open it
        // again.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // The result decides whether the offline dialog appears, whether cleanup runs, and what
        // both buttons do when tapped.
        hasInternet = NetworkUtils.isConnected(getApplicationContext());
        // The offline dialog cannot be cancelled, and its only button calls finishAffinity, which
        // closes this activity and any below it in the task. show() does not block, so the
        // counter, ad and service steps below still run.
        if (!hasInternet) {
            // notify user you are not online
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("No Internet connection, Connect to the Internet, App will be closed")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishAffinity();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

        // For example, the first launch seeds 0 and shows nothing. Launches 2 and 3 raise the
        // count to 1 and then 2. Launch 4 finds 2, shows the ad and resets to 0. From then on,
        // every third launch requests the interstitial.
        if (adsPrefs.contains("loginpage")) {
            int count = adsPrefs.getInt("loginpage", 0);
            if (count == 2) {
                showLoginPage = true;
                SharedPreferences.Editor editor = adsPrefs.edit();
                editor.putInt("loginpage", 0);
                editor.commit();
            } else {
                showLoginPage = false;
                count++;
                SharedPreferences.Editor editor = adsPrefs.edit();
                editor.putInt("loginpage", count);
                editor.commit();
            }
        } else {
            // On the first run all five screen counters are seeded together, so the other screens
            // find their keys already present.
            SharedPreferences.Editor editor = adsPrefs.edit();
            editor.putInt("loginpage", 0);
            editor.putInt("postspage", 0);
            editor.putInt("postdisplaypage", 0);
            editor.putInt("grouppage", 0);
            editor.putInt("chatpage", 0);
            editor.commit();
            showLoginPage = false;
        }
        if (showLoginPage) {
            // loadAd returns at once; the progress dialog stays up until the interstitial listener
            // above reports loaded, failed or closed.
            interstitialAd.loadAd(interstitialRequest);
            progressDialog.show();
        }


        // intializing preferences if empty
        if (!servicePrefs.contains("removeTheUser") && hasInternet) {
            // With a connection but no flags stored yet, all four flags start false, so nothing is
            // cleaned. Without a connection neither branch runs, and cleanup waits for a later
            // online launch.
            SharedPreferences.Editor editor = servicePrefs.edit();
            editor.putBoolean("removeTheUser", false);
            editor.putBoolean("removeTheUserMesgreceived", false);
            editor.putBoolean("removeCurrentRoom", false);
            editor.putBoolean("removeCurrentRoomMesg", false);
            editor.commit();
        }
        // otherwise remove the stored user's entries that are still flagged
        else if (hasInternet) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            // "userpref" supplies the stored username and current room; "default" is the fallback
            // for either key when it is absent.
            final SharedPreferences userPrefs = getSharedPreferences("userpref", MODE_PRIVATE);
            final SharedPreferences servicePreferences = getApplicationContext().getSharedPreferences("service", MODE_PRIVATE);

            if (userPrefs.contains("username")) {
                final String uname = userPrefs.getString("username", "default");
                final String room = userPrefs.getString("currentroom", "default");
                // clean the users and delete the user
                if (uname == "default") {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                } else {
                    // One-element arrays let the anonymous listeners, which may capture only final
                    // locals, update shared state. Volley delivers callbacks on the main thread,
                    // so these reads and writes do not overlap.
                    final Boolean[] removeUser = {false};
                    final Boolean[] removeCurrroom = {false};
                    final Boolean[] removeCurrroomMsgs = {false};
                    final Boolean[] removemessages = {false};


                    // A missing flag reads as true, so an absent key counts as pending work rather
                    // than work already done.
                    if (servicePreferences.getBoolean("removeTheUser", true))
                        removeUser[0] = true;

                    if (servicePreferences.getBoolean("removeTheUserMesgreceived", true))
                        removemessages[0] = true;

                    // The two room flags use the opposite sense to the user flags: true means no
                    // room request is needed. With no stored room, or no pending room flag, they
                    // start as done.
                    if (room == "default" || !servicePreferences.getBoolean("removeCurrentRoom", true))
                        removeCurrroom[0] = true;
                    if (room == "default" || !servicePreferences.getBoolean("removeCurrentRoomMesg", true))
                        removeCurrroomMsgs[0] = true;
                    // nothing to remove
                    if (!removeUser[0] && !removemessages[0] && removeCurrroom[0] && removeCurrroomMsgs[0]) {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } else {
                        // A fresh request queue is created on each launch that has pending work; a
                        // request starts once it is added at the end of this block.
                        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

                        //removeUser section
                        StringRequest removeUserRequest = new StringRequest(baseUrl + separator + userListPrefix + usersNode + separator + uname + urlSuffix,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // The database path repeats the URL path without baseUrl
                                        // and urlSuffix. A reply of the literal text "null" is
                                        // treated as nothing stored, so removeValue is skipped.
                                        DatabaseReference db = database.getReference(userListPrefix + usersNode + separator + uname);
                                        if (!response.equals("null")) {
                                            db.removeValue();
                                        }
                                        // The flag is cleared even when nothing was found, so the
                                        // next launch does not request this entry again.
                                        SharedPreferences.Editor editor = servicePreferences.edit();
                                        editor.putBoolean("removeTheUser", false);
                                        editor.commit();
                                        removeUser[0] = false;
                                        // Every success callback repeats the done test, and the
                                        // one that completes last dismisses the dialog. For
                                        // example, with the user and room flags pending, the user
                                        // reply leaves the room flag false, so the dialog stays
                                        // up; the room reply then sets it true and the dialog
                                        // closes.
                                        if (!removeUser[0] && !removemessages[0] && removeCurrroom[0] && removeCurrroomMsgs[0]) {
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A failure marks the work as pending again, so the done
                                        // test in the other callbacks can no longer pass and the
                                        // dialog is dismissed here.
                                        removeUser[0] = true;
                                        System.out.println(String.valueOf(error));
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                });
                        // remove messages send to the user
                        StringRequest removeMesgRequest = new StringRequest(baseUrl + separator + uname + mesgReceivedNode + urlSuffix,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        DatabaseReference db = database.getReference(uname + mesgReceivedNode);
                                        if (response.equals("null")) {
                                            removemessages[0] = false;
                                        } else
                                            db.removeValue();
                                        SharedPreferences.Editor editor = servicePreferences.edit();
                                        editor.putBoolean("removeTheUserMesgreceived", false);
                                        editor.commit();
                                        removemessages[0] = false;
                                        if (!removeUser[0] && !removemessages[0] && removeCurrroom[0] && removeCurrroomMsgs[0]) {
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Marks the messages as pending again; the stored flag is
                                        // left set, so the next online launch queues this request
                                        // again.
                                        removemessages[0] = true;
                                        System.out.println(String.valueOf(error));
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                });
                        // Queued when a room is stored and its "removeCurrentRoom" flag is pending.
                        StringRequest removeRoom = new StringRequest(baseUrl + separator + room + separator + usersNode + separator + uname + urlSuffix,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // This path deletes the user's entry under the stored
                                        // room's users node. The reply is again read only for the
                                        // "null" test.
                                        DatabaseReference db = database.getReference(room + separator + usersNode + separator + uname);
                                        if (!response.equals("null")) {
                                            db.removeValue();
                                        }
                                        SharedPreferences.Editor editor = servicePreferences.edit();
                                        editor.putBoolean("removeCurrentRoom", false);
                                        editor.commit();
                                        // The room flags use the reversed sense, so success sets
                                        // the flag true, meaning done, while the stored preference
                                        // flag is cleared to false.
                                        removeCurrroom[0] = true;
                                        if (!removeUser[0] && !removemessages[0] && removeCurrroom[0] && removeCurrroomMsgs[0]) {
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Setting the flag false marks the room entry as pending
                                        // again, and the stored flag remains true for a retry on a
                                        // later launch.
                                        removeCurrroom[0] = false;
                                        System.out.println(String.valueOf(error));
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                });
                        // The room name and roomMesgNode are joined directly with no separator,
                        // both in the URL here and in the database path below.
                        StringRequest removeCurrentRoomMsgs = new StringRequest(baseUrl + separator + room + roomMesgNode + separator + uname + urlSuffix,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        DatabaseReference db = database.getReference(room + roomMesgNode + separator + uname);
                                        if (!response.equals("null")) {
                                            db.removeValue();
                                        }
                                        SharedPreferences.Editor editor = servicePreferences.edit();
                                        editor.putBoolean("removeCurrentRoomMesg", false);
                                        editor.commit();
                                        // Room messages count as done once this reply arrives,
                                        // whether or not anything was deleted.
                                        removeCurrroomMsgs[0] = true;
                                        if (!removeUser[0] && !removemessages[0] && removeCurrroom[0] && removeCurrroomMsgs[0]) {
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        removeCurrroomMsgs[0] = false;
                                        System.out.println(String.valueOf(error));
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                    }
                                });
                        // Only pending work is queued: user flags that are true, room flags that
                        // are false. The replies may arrive in any order, and the shared done test
                        // handles that.
                        if (removeUser[0])
                            queue.add(removeUserRequest);
                        if (removemessages[0])
                            queue.add(removeMesgRequest);
                        if (!removeCurrroom[0])
                            queue.add(removeRoom);
                        if (!removeCurrroomMsgs[0])
                            queue.add(removeCurrentRoomMsgs);
                    }
                }
            } else {
                // With no stored username there is nothing to clean, so the dialog opened at the
                // start of this branch is closed.
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }

        //if user has not running service start it
        if (!isServiceRunning(service.class)) {
            final Intent intent = new Intent(this.getBaseContext(), service.class);
            this.startService(intent);
        }
        // register button for new users
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the connectivity captured in onCreate, not the current state, at the
                // moment the button is tapped.
                if (!hasInternet) {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(v.getContext(), register.class);
                    startActivity(intent);
                }
            }
        });
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasInternet) {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(v.getContext(), posts.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main, menu);
        // The menu is stored for the vibrate handler, which changes the icon of item 0, so the
        // vibrate entry must stay first in the menu resource.
        this.menu = menu;
        // A missing key shows as off, as the first tap below turns vibration on.
        if (!vibratePrefs.getBoolean("vibrate", false))
            menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.vibrate));
        else
            menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.novibration));

        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.rateus) {
            // rating dialog; the listener mails the feedback text
            RatingDialog.Builder builder = new RatingDialog.Builder(this);
            // The threshold of 3 is passed to the rating library, which decides when its feedback
            // form appears; the form listener receives the typed text.
            builder.threshold(3f);
            builder.onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                @Override
                public final void onFormSubmitted(String feedback) {
                    // The message/rfc822 type limits the chooser to mail-capable apps. If none
                    // exists, the exception is only printed and the user sees nothing.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@chat.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for chat online app....");
                    intent.putExtra(Intent.EXTRA_TEXT, feedback);
                    intent.setType("message/rfc822");
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
            });
            builder.build().show();
        }
        if (id == R.id.vibrate) {
            // When the key is absent it reads as off, so the first tap turns vibration on,
            // matching the icon shown by onCreateOptionsMenu.
            if (!vibratePrefs.contains("vibrate")) {
                SharedPreferences.Editor editor = vibratePrefs.edit();
                editor.putBoolean("vibrate", true);
                editor.commit();
                // The icon shows the opposite state of the current one: novibration while
                // vibration is on, vibrate while it is off.
                menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.novibration));
                Toast.makeText(this, "Vibration Started", Toast.LENGTH_SHORT).show();
                final Intent intent = new Intent(this.getApplicationContext(), vibrateService.class);
                // In every branch the new value is committed before vibrateService is started, so
                // the preference is already written when the start request is sent.
                this.startService(intent);
            } else {
                // The key exists at this point, so the default true is never used here.
                if (vibratePrefs.getBoolean("vibrate", true)) {
                    SharedPreferences.Editor editor = vibratePrefs.edit();
                    editor.putBoolean("vibrate", false);
                    editor.commit();
                    menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.vibrate));
                    Toast.makeText(this.getApplicationContext(), "Vibration Stopped", Toast.LENGTH_SHORT).show();
                    final Intent intent = new Intent(this.getApplicationContext(), vibrateService.class);
                    this.startService(intent);
                } else {
                    SharedPreferences.Editor editor = vibratePrefs.edit();
                    editor.putBoolean("vibrate", true);
                    editor.commit();
                    menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.novibration));
                    Toast.makeText(this, "Vibration Started", Toast.LENGTH_SHORT).show();
                    final Intent intent = new Intent(this.getApplicationContext(), vibrateService.class);
                    this.startService(intent);
                }


            }
        }
        // Both handled items still fall through to the superclass, so no item is reported as
        // consumed from this method.
        return super.onOptionsItemSelected(item);
    }
}
