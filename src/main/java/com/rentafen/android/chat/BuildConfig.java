package com.rentafen.android.chat;

public final class BuildConfig {
}
