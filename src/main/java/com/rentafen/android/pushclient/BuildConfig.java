package com.rentafen.android.pushclient;

public final class BuildConfig {
}
