package com.rentafen.android.anjulife;

public final class BuildConfig {
}
