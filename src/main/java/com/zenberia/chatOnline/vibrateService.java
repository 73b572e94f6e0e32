/*
 * Keeps the device vibrating in a loop while the shared preference "vibrate" is true, a missing
 * value counting as true. The decision is made when the service is started and again whenever the
 * screen turns off, through a receiver registered in onStartCommand. startVibration and a
 * ten-second timer restart each other while the flag holds; stopVibration writes false, cancels
 * the vibration and stops the service, and onDestroy does the same.
 */
package com.zenberia.chatOnline;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Vibrator;

public class vibrateService extends Service {

    Vibrator vibrator;
    SharedPreferences prefs;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // The receiver and prefs are set up in onStartCommand, so this relies on that having run
        // first.
        unregisterReceiver(screenOffReceiver);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("vibrate", false);
        editor.commit();
        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                vibrator.cancel();
            }
        }
        this.stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter screenOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, screenOff);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        prefs = getApplicationContext().getSharedPreferences("vibrate",
                Context.MODE_PRIVATE);
        if (prefs.getBoolean("vibrate", true)) {
            startVibration();
        } else {
            stopVibration();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // argument is never read, so a null one on restart changes nothing here.
        return START_STICKY;
    }

    // broadcast receiver for screen off event
    public BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                prefs = getApplicationContext().getSharedPreferences("vibrate",
                        Context.MODE_PRIVATE);
                if (prefs.getBoolean("vibrate", true)) {
                    startVibration();
                } else {
                    stopVibration();
                }
            }
        }
    };

    // start the vibration if vibrate is true in shared preference; the flag is
    // checked every 2 seconds and the vibration restarted every 10 seconds.
    public void startVibration() {
        if (vibrator != null) {
            if (vibrator.hasVibrator()) { // check hardware
                if (prefs.getBoolean("vibrate", true)) {
                    // Pattern: no delay, 50 s on, 50 s off, repeating from index 1; the 10 s timer
                    // below calls startVibration again before the first on-phase ends.
                    vibrator.vibrate(new long[]{0, 50000, 50000}, 1);
                    new CountDownTimer(10 * 1000, 2000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Polled every 2 s, so a flag turned false stops the vibration within
                            // about 2 s.
                            if (!prefs.getBoolean("vibrate", true)) {
                                stopVibration();
                            }
                        }

                        @Override
                        public void onFinish() {
                            if (!prefs.getBoolean("vibrate", true)) {
                                stopVibration();
                            } else {
                                startVibration();
                            }

                        }

                    }.start();
                }

            }
        }
    }

    // stop vibrate and stop service
    public void stopVibration() {
        // Writing false also makes a still running timer call this again at its next tick or
        // finish instead of restarting.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("vibrate", false);
        editor.commit();
        if (vibrator != null) {
            if (vibrator.hasVibrator()) {
                vibrator.cancel();
            }
        }
        this.stopSelf();
    }
}
