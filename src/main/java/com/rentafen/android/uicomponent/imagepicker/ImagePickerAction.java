/*
 * Declares an empty class with no fields or methods.
 */
package com.rentafen.android.uicomponent.imagepicker;

public class ImagePickerAction {
}
