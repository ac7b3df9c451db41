package com.rentafen.android.api.request.chat;

/**
 * Empty interface that declares no constants or methods in this package.
 */
public interface ApiConstants {

}
