package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services: a message from the wearable. The app
 * reads none of its members.
 */
public interface l {
}
