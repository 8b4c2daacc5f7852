package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services: an API that a client is built with.
 */
public final class a {
}
