package com.zenberia.chatOnline;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.iid.i;
import com.google.firebase.iid.r;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public final void a() {
        FirebaseInstanceId instanceId = FirebaseInstanceId.a();
        r token = instanceId.b();
        if (token == null || token.b(i.c)) {
            FirebaseInstanceIdService.a(instanceId.a.a());
        }
        Log.d("REGTOKEN", token != null ? token.a : null);
    }
}
