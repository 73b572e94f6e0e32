/*
 * Removes the stored user's entries from the chat database when started while the app is not in
 * the foreground. onStartCommand stops vibrateService, sets the AppConfig path parts, clears the
 * "mesg" preferences, and reads the username and current room from "userpref". It then queues up
 * to four Volley GETs: the user's entry in the users list, the user's stats node, and the user's
 * entries in the current room and in its messages. Each callback deletes its node through Firebase
 * when the GET finds one. The callback that completes the last step resets the stored user and
 * room, clears the flags and stops the service.
 */
package com.zenberia.chatOnline;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.List;

public class service extends Service {

    /**
     * The "userpref" file holding "username" and "currentroom". "default" in either one means no
     * user or no room, and both are reset to "default" once every step is done.
     */
    SharedPreferences userPrefs;
    /**
     * The "service" file holding one pending flag per step. A flag is true while its step is
     * outstanding or has failed and false once it succeeds, and rusers sets all four on destroy.
     */
    SharedPreferences statePrefs;
    String username;
    String currentRoom;
    int pendingCount = 0;
    FirebaseDatabase database;
    /**
     * The done-flags follow the four steps in the order they are queued below: user entry, stats
     * node, room entry, room messages.
     */
    Boolean userRemoved = false;
    Boolean mesgReceivedCleared = false;
    Boolean roomCleared = false;
    Boolean roomMesgCleared = false;
    RequestQueue requestQueue;
    /**
     * The app's own process is checked: it is in the foreground while one of its activities is.
     * getRunningTasks only lists the app's own tasks, whether in front or not, so it can't tell.
     */
    public static boolean isAppInForeground(Context context) {
        // Lists the running processes, and the loop compares each process name with the package
        // name.
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager)context.getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // When the app's process is not listed, the app counts as not in the foreground.
        return false;
    }



    /**
     * Returning null makes this a started-only service that clients cannot bind to.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start first stops vibrateService, the service that the vibration menu item in
        // rusers starts.
        stopService(new Intent(getApplicationContext(),vibrateService.class));

        statePrefs = getApplicationContext().getSharedPreferences("service",MODE_PRIVATE);

        database = FirebaseDatabase.getInstance();
        // A new Volley queue is created on every start.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // decode the path parts used to build the database URLs
        a.a.a.a_2 loader = a.a.a.a_2.a(AppConfig.decoderKey, AppConfig.decoderSalt, AppConfig.decoderIv);
        // AppConfig's fields are static, so every URL and database path built after this point,
        // here and in rusers, uses these values.
        AppConfig.baseUrl = loader.a(AppConfig.encodedBaseUrl);
        AppConfig.separator = loader.a(AppConfig.encodedSeparator);
        AppConfig.usersNode = loader.a(AppConfig.encodedUsersNode);
        AppConfig.urlSuffix = loader.a(AppConfig.encodedUrlSuffix);
        AppConfig.userListPrefix = loader.a(AppConfig.encodedUserListPrefix);
        AppConfig.chatNodeSuffix = loader.a(AppConfig.encodedChatNodeSuffix);
        AppConfig.roomMesgNode = loader.a(AppConfig.encodedRoomMesgNode);
        AppConfig.usernamePrefix = loader.a(AppConfig.encodedUsernamePrefix);
        AppConfig.mesgReceivedNode = loader.a(AppConfig.encodedMesgReceivedNode);
        // Removes every key of the "mesg" file, not only "message", and does so only when
        // "message" is present.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("mesg", MODE_PRIVATE);
        if (pref.contains("message")) {
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
        }
        userPrefs = getSharedPreferences("userpref",MODE_PRIVATE);
        // "default" is the fallback when no name was stored, and the check below treats it like an
        // empty name.
        username = userPrefs.getString("username","default");
        currentRoom = userPrefs.getString("currentroom","default");
        //get current Activity running
        if(!isAppInForeground(getApplicationContext())){
            //this is done when the activity is not running
            if(!"default".equals(username) && !"".equals(username)) {
                // Only the two user flags are raised before the requests go out, so they stay
                // marked pending if no response ever arrives. The room flags are not raised here.
                SharedPreferences.Editor editor = statePrefs.edit();
                editor.putBoolean("removeTheUser", true);
                editor.putBoolean("removeTheUserMesgreceived", true);
                editor.commit();
                // The four done-flags are instance fields. They persist across starts of the same
                // instance, so finished steps are not repeated, and they begin as false whenever a
                // new instance is created. A round that finished while the app was in front did
                // not reset the user, so it starts over here.
                if (userRemoved && mesgReceivedCleared && roomCleared && roomMesgCleared) {
                    userRemoved = mesgReceivedCleared = roomCleared = roomMesgCleared = false;
                }
                if(!userRemoved){
                    // The GET and the database reference in its callback address the same node,
                    // userListPrefix + usersNode + separator + username. The GET adds baseUrl in
                    // front and urlSuffix after.
                    final String userLink = AppConfig.baseUrl + AppConfig.separator +
                            AppConfig.userListPrefix + AppConfig.usersNode + AppConfig.separator + username + AppConfig.urlSuffix;

                    final StringRequest userCheckRequest = new StringRequest(userLink, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            final DatabaseReference removeUserRef =
                                    database.getReference(AppConfig.userListPrefix + AppConfig.usersNode + AppConfig.separator + username);
                            // A body of "null" means the node is already absent, so nothing is
                            // deleted, yet the step still counts as done.
                            if (!s.equals("null"))
                                removeUserRef.removeValue();
                            // removeValue is not awaited, so the step is marked done as soon as
                            // the delete has been issued.
                            SharedPreferences.Editor editor = statePrefs.edit();
                            editor.putBoolean("removeTheUser", false);
                            editor.commit();
                            userRemoved = true;
                            // Each of the four callbacks runs this same check. With a real room
                            // and all four GETs succeeding, the first three callbacks find a flag
                            // still false and skip it, and the fourth runs the reset.
                            if (userRemoved && mesgReceivedCleared && roomCleared && roomMesgCleared) {
                                // Re-checked at response time. If the user has come back to the
                                // app meanwhile, nothing is reset and the service keeps running
                                // with every done-flag true.
                                if (!isAppInForeground(getApplicationContext())) {
                                    Toast.makeText(getApplicationContext(), "Bye Bye Come Again ..", Toast.LENGTH_SHORT).show();
                                    SharedPreferences.Editor editor1 = userPrefs.edit();
                                    // Writing "default" makes later starts skip all work, because
                                    // the username check above then fails.
                                    editor1.putString("username", "default");
                                    editor1.putString("currentroom", "default");
                                    editor1.commit();
                                    SharedPreferences.Editor editor2 = statePrefs.edit();
                                    editor2.putBoolean("removeTheUser", false);
                                    editor2.putBoolean("removeTheUserMesgreceived", false);
                                    editor2.putBoolean("removeCurrentRoom", false);
                                    editor2.putBoolean("removeCurrentRoomMesg", false);
                                    editor2.commit();
                                    // stopSelf runs only after both preference files have been
                                    // committed.
                                    stopSelf();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A failed GET marks the step pending again and leaves its done-flag
                            // false. Only a later onStartCommand queues the step again, since
                            // nothing here retries it.
                            SharedPreferences.Editor editor = statePrefs.edit();
                            editor.putBoolean("removeTheUser", true);
                            editor.commit();
                            userRemoved = false;
                            System.out.println(String.valueOf(volleyError));
                        }
                    });
                    requestQueue.add(userCheckRequest);
                }
                if(!mesgReceivedCleared) {
                    // The node is username + mesgReceivedNode at the database root, the same path
                    // the callback's reference uses.
                    final String userLink = AppConfig.baseUrl + AppConfig.separator +
                             username + AppConfig.mesgReceivedNode + AppConfig.urlSuffix;
                    final StringRequest userCheckRequest = new StringRequest(userLink, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            final DatabaseReference removeMesgRef =
                                    database.getReference(username+AppConfig.mesgReceivedNode);
                            if (s.equals("null")){
                                mesgReceivedCleared = false;
                            }else{
                                removeMesgRef.removeValue();

                            }
                            SharedPreferences.Editor editor = statePrefs.edit();
                            editor.putBoolean("removeTheUserMesgreceived", false);
                            editor.commit();
                            mesgReceivedCleared = true;
                            if (userRemoved && mesgReceivedCleared && roomCleared && roomMesgCleared) {
                                if (!isAppInForeground(getApplicationContext())) {
                                    Toast.makeText(getApplicationContext(), "Bye Bye Come Again ..", Toast.LENGTH_SHORT).show();
                                    SharedPreferences.Editor editor1 = userPrefs.edit();
                                    editor1.putString("username", "default");
                                    editor1.putString("currentroom", "default");
                                    editor1.commit();
                                    SharedPreferences.Editor editor2 = statePrefs.edit();
                                    editor2.putBoolean("removeTheUser", false);
                                    editor2.putBoolean("removeTheUserMesgreceived", false);
                                    editor2.putBoolean("removeCurrentRoom", false);
                                    editor2.putBoolean("removeCurrentRoomMesg", false);
                                    editor2.commit();
                                    stopSelf();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Same handling as the other steps: the step is marked pending again
                            // and waits for a later start.
                            SharedPreferences.Editor editor = statePrefs.edit();
                            editor.putBoolean("removeTheUserMesgreceived", true);
                            editor.commit();
                            mesgReceivedCleared = false;
                            System.out.println(String.valueOf(volleyError));
                        }
                    });
                    requestQueue.add(userCheckRequest);
                }
                // Copied into a final local so the callbacks delete from the room read at this
                // start, even if a later start reassigns currentRoom before the response arrives.
                final String room = currentRoom;
                if(!roomCleared){
                    // With no current room there is nothing to remove, so this step and the
                    // room-messages step below are marked done without a request.
                    if("default".equals(room)){
                        roomCleared = true;
                    }else {
                        // Points to the user's entry in the room's users: room + separator +
                        // usersNode + separator + username.
                        final String userOfRoomLink = AppConfig.baseUrl + AppConfig.separator + room + AppConfig.separator + AppConfig.usersNode +
                                AppConfig.separator + username + AppConfig.urlSuffix;
                        final StringRequest removeUserFromRoomRequest = new StringRequest(userOfRoomLink, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                final DatabaseReference removeUserRef =
                                        database.getReference(room + AppConfig.separator + AppConfig.usersNode + AppConfig.separator + username);
                                if (!s.equals("null"))
                                    removeUserRef.removeValue();
                                roomCleared = true;
                                SharedPreferences.Editor editor = statePrefs.edit();
                                editor.putBoolean("removeCurrentRoom", false);
                                editor.commit();
                                if (userRemoved && mesgReceivedCleared && roomCleared && roomMesgCleared) {
                                    if (!isAppInForeground(getApplicationContext())) {
                                        Toast.makeText(getApplicationContext(), "Bye Bye Come Again ..", Toast.LENGTH_SHORT).show();
                                        SharedPreferences.Editor editor1 = userPrefs.edit();
                                        editor1.putString("username", "default");
                                        editor1.putString("currentroom", "default");
                                        editor1.commit();
                                        SharedPreferences.Editor editor2 = statePrefs.edit();
                                        editor2.putBoolean("removeTheUser", false);
                                        editor2.putBoolean("removeTheUserMesgreceived", false);
                                        editor2.putBoolean("removeCurrentRoom", false);
                                        editor2.putBoolean("removeCurrentRoomMesg", false);
                                        editor2.commit();
                                        stopSelf();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // A failure here leaves roomCleared false, so no callback can run
                                // the reset until a later start repeats this request.
                                SharedPreferences.Editor editor = statePrefs.edit();
                                editor.putBoolean("removeCurrentRoom", true);
                                editor.commit();
                                roomCleared = false;
                                System.out.println(String.valueOf(volleyError));
                            }
                        });
                        requestQueue.add(removeUserFromRoomRequest);
                    }
                }
                final String roomMesg = currentRoom;
                if(!roomMesgCleared) {
                    if("default".equals(roomMesg)){
                        roomMesgCleared = true;
                    }else {
                        // Points to the user's entry under the room's message node: roomMesg +
                        // roomMesgNode + separator + username.
                        final String userOfRoomMesgLink = AppConfig.baseUrl + AppConfig.separator + roomMesg +
                                AppConfig.roomMesgNode + AppConfig.separator + username + AppConfig.urlSuffix;
                        final StringRequest removeUserFromRoomMesagesRequest = new StringRequest(userOfRoomMesgLink, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                final DatabaseReference removeUserRef =
                                        database.getReference(roomMesg + AppConfig.roomMesgNode + AppConfig.separator + username);
                                if (!s.equals("null"))
                                    removeUserRef.removeValue();
                                roomMesgCleared = true;
                                SharedPreferences.Editor editor = statePrefs.edit();
                                editor.putBoolean("removeCurrentRoomMesg", false);
                                editor.commit();
                                if (userRemoved && mesgReceivedCleared && roomCleared && roomMesgCleared) {
                                    if (!isAppInForeground(getApplicationContext())) {
                                        Toast.makeText(getApplicationContext(), "Bye Bye Come Again ..", Toast.LENGTH_SHORT).show();
                                        SharedPreferences.Editor editor1 = userPrefs.edit();
                                        editor1.putString("username", "default");
                                        editor1.putString("currentroom", "default");
                                        editor1.commit();
                                        SharedPreferences.Editor editor2 = statePrefs.edit();
                                        editor2.putBoolean("removeTheUser", false);
                                        editor2.putBoolean("removeTheUserMesgreceived", false);
                                        editor2.putBoolean("removeCurrentRoom", false);
                                        editor2.putBoolean("removeCurrentRoomMesg", false);
                                        editor2.commit();
                                        stopSelf();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // As with the room step, the reset cannot happen until a later
                                // start succeeds here.
                                roomMesgCleared = false;
                                SharedPreferences.Editor editor = statePrefs.edit();
                                editor.putBoolean("removeCurrentRoomMesg", true);
                                editor.commit();
                                System.out.println(String.valueOf(volleyError));
                            }
                        });
                        requestQueue.add(removeUserFromRoomMesagesRequest);
                    }
                }
                // The check is reached right after the requests are queued. It is true here only
                // when the user steps finished at an earlier start and the room steps are skipped
                // for the "default" room, since queued steps report back later in their callbacks.
                if (userRemoved && mesgReceivedCleared && roomCleared && roomMesgCleared) {
                    if (!isAppInForeground(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "Bye Bye Come Again ..", Toast.LENGTH_SHORT).show();
                        SharedPreferences.Editor editor1 = userPrefs.edit();
                        editor1.putString("username", "default");
                        editor1.putString("currentroom", "default");
                        editor1.commit();
                        SharedPreferences.Editor editor2 = statePrefs.edit();
                        editor2.putBoolean("removeTheUser", false);
                        editor2.putBoolean("removeTheUserMesgreceived", false);
                        editor2.putBoolean("removeCurrentRoom", false);
                        editor2.putBoolean("removeCurrentRoomMesg", false);
                        editor2.commit();
                        stopSelf();
                    }
                }

            }
        }
        // START_STICKY asks the system to recreate the service after its process is killed. The
        // new instance starts with every done-flag false, so its next start queues every
        // applicable step again.
        return START_STICKY;
    }

}
