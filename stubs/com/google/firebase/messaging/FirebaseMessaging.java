package com.google.firebase.messaging;

import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for Firebase Cloud Messaging, which does nothing without Google Play services: it
 * keeps the topics this install is subscribed to.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new TreeSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    public synchronized Set<String> getTopics() {
        return new TreeSet<>(topics);
    }
}
