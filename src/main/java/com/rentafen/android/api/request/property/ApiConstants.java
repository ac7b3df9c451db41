/*
 * Empty interface that declares no constants or methods for this package.
 */
package com.rentafen.android.api.request.property;

public interface ApiConstants {

}
