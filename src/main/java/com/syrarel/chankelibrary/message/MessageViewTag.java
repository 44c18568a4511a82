/*
 * Holds one chat row's child views; MessageAdaptor stores it as the row's tag and fills the fields
 * itself.
 */
package com.syrarel.chankelibrary.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

public class MessageViewTag {

	ImageView iv_user_icon;
	TextView tv_user_name;
	TextView tv_message_content;
	TextView tv_message_date;
	NetworkImageView niv_pic;

	public MessageViewTag(View view) {

	}

}
