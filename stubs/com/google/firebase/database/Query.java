package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database Query: a node, or the last children of a node, that
 * child listeners can watch until they are removed.
 */
public class Query {

    final FirebaseDatabase database;
    final String[] path;
    final int limit;

    Query(FirebaseDatabase database, String[] path, int limit) {
        this.database = database;
        this.path = path;
        this.limit = limit;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(path, limit, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(path, limit, listener);
    }
}
