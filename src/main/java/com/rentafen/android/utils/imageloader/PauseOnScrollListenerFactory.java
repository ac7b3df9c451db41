/*
 * Builds Universal Image Loader PauseOnScrollListener instances bound to the ImageLoader
 * singleton, for attaching to an AbsListView. Two overloads pause loading during both scrolling
 * and flinging, and one of them also forwards scroll events to customListener. The third overload
 * lets the caller choose both flags.
 */
package com.rentafen.android.utils.imageloader;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class PauseOnScrollListenerFactory {
	
    public static PauseOnScrollListener createDefaultScrollListener() {
    	return new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
    }
    
    public static PauseOnScrollListener createDefaultScrollListener(AbsListView.OnScrollListener customListener) {
    	return new PauseOnScrollListener(ImageLoader.getInstance(), true, true, customListener);
    }
    
    public static PauseOnScrollListener createDefaultScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
    	return new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
    }

}
