/*
 * Callback for switching to a page by code and title, optionally with arguments.
 */
package com.syrarel.chankedoctor;

import android.os.Bundle;

public interface OnDoctorPageChangeListener {
	void onPageChange(int fragmentCode, String title);
	void onPageChange(int fragmentCode, String title, Bundle args);
}
