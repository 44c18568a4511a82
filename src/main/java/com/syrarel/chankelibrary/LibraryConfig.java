/*
 * Shared screen size, zero until set; the getters return its x and y as floats.
 */
package com.syrarel.chankelibrary;

import android.graphics.Point;

public class LibraryConfig {
	public static Point screenSize = new Point();

	public static float getScreenWidth(){
		return screenSize.x;
	}
	
	public static float getScreenHeight(){
		return screenSize.y;
	}
}
