package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database DataSnapshot: a copy of one child's value, given as
 * a Map of its children, a String, a Long, a Double or a Boolean.
 */
public final class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }
}
