/*
 * Logs each refreshed Firebase Instance ID registration token under the "REGTOKEN" tag; nothing in
 * this class stores or sends the token.
 */
package com.zenberia.chatOnline;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public final void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("REGTOKEN", token);
    }
}
