package com.rentafen.android.share;

public final class BuildConfig {
}
