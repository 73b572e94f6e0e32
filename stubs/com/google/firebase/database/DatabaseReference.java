package com.google.firebase.database;

import java.util.Arrays;

/**
 * Stand-in for the Firebase Realtime Database DatabaseReference: a '/'-separated path in the
 * process's one JSON tree. Its toString is its full REST URL, as in Firebase.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path, 0);
    }

    public DatabaseReference child(String pathString) {
        String[] more = FirebaseDatabase.split(pathString);
        String[] joined = Arrays.copyOf(path, path.length + more.length);
        System.arraycopy(more, 0, joined, path.length, more.length);
        return new DatabaseReference(database, joined);
    }

    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public void setValue(Object value) {
        database.write(path, value);
    }

    public void removeValue() {
        database.write(path, null);
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, limit);
    }

    @Override
    public String toString() {
        return database.rootUrl + (path.length == 0 ? "" : "/" + String.join("/", path));
    }
}
