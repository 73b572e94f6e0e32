package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database ChildEventListener (firebase-database is not
 * served): the three child events the app listens to, delivered on the main thread.
 */
public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);
}
