/*
 * Feeds a list of HfMessage objects to a list view as chat rows. getItemViewType sets each row's
 * side by comparing the current user id with the message's CHAT_FROM and CHAT_TO. getView inflates
 * the left or right layout, caches its child views in a MessageViewTag kept as the row's tag, and
 * fills name, text and date. An optional network picture is loaded through the shared
 * ImageCacheManager loader.
 */
package com.syrarel.chankelibrary.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.syrarel.chankelibrary.ConfigURL;
import com.syrarel.chankelibrary.R;
import com.syrarel.chankelibrary.cache.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

public class MessageAdaptor extends BaseAdapter {
	public static final int FROM_MESSAGE = 0;
	public static final int TO_MESSAGE = 1;
	private List<HfMessage> items;

	public List<HfMessage> getItems() {
		return items;
	}

	private LayoutInflater myInflater;

	private Context context;

	private String cur_user_id;

	/**
	 * The given list is kept by reference, not copied, so getItems returns that same list. A null
	 * list is replaced by an empty one, and user_id must be non-null because getItemViewType calls
	 * equals on it.
	 */
	public MessageAdaptor(Context ctxt, List<HfMessage> list,
			String user_id) {
		context = ctxt;
		myInflater = LayoutInflater.from(ctxt);
		items = list;
		if (items == null)
			items = new ArrayList<HfMessage>();
		this.cur_user_id = user_id;
	}

	@Override
	public int getViewTypeCount() {
		// This must match the two values getItemViewType returns, so a recycled convertView handed
		// back by the list always has the same layout as the row being drawn.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		HfMessage message = getItem(position);
		// The row goes on the right only when the user is the receiver and not also the sender.
		// With user u1, a message from u2 to u1 gives TO_MESSAGE; from u1 to u2, or from u2 to u3,
		// gives FROM_MESSAGE.
		if (!cur_user_id.equals(message.getCHAT_FROM()) && cur_user_id.equals(message.getCHAT_TO())) {
			return TO_MESSAGE;
		} else
			return FROM_MESSAGE;
	}

	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	public HfMessage getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		HfMessage message = getItem(position);
		
		MessageViewTag holder;
		int type = getItemViewType(position);

		if (convertView != null) {

			holder = (MessageViewTag) convertView.getTag();
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
			holder.tv_message_date = (TextView) convertView.findViewById(R.id.tv_message_date);
            holder.niv_pic = (NetworkImageView) convertView.findViewById(R.id.niv_pic);
		} else {
			if (type == FROM_MESSAGE) {
				convertView = myInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			} else if (TO_MESSAGE == type) {
				convertView = myInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			} else {				
				convertView = myInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			}
			holder = new MessageViewTag(convertView);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_message_content = (TextView) convertView.findViewById(R.id.tv_message_content);
			holder.tv_message_date = (TextView) convertView.findViewById(R.id.tv_message_date);
            holder.niv_pic = (NetworkImageView) convertView.findViewById(R.id.niv_pic);
			convertView.setTag(holder);
		}
		
		String picture_url = message.getPICTURE_PATH();
		// Both branches set visibility because a recycled row may still show the previous
		// message's picture or text; a whitespace-only path counts as no picture.
		if(picture_url != null && !"".equals(picture_url.trim())) {
            holder.niv_pic.setImageUrl(
                    ConfigURL.makeGetFileUrl(picture_url),
                    ImageCacheManager.getInstance().getImageLoader());
            holder.niv_pic.setVisibility(View.VISIBLE);
            holder.tv_message_content.setVisibility(View.GONE);
            holder.niv_pic.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				}
			});;
		} else {
            holder.niv_pic.setVisibility(View.GONE);
            holder.tv_message_content.setVisibility(View.VISIBLE);
		}

		if (type == FROM_MESSAGE) {
	        holder.tv_user_name.setText(message.getCHAT_FROM());
		} else if (TO_MESSAGE == type) {
			holder.tv_user_name.setText(message.getCHAT_TO());
		}

		holder.tv_message_content.setText(message.getCOMMUNICATE_CONTENT());
		holder.tv_message_date.setText(message.getCHAT_TIME());
		
		return convertView;
	}
}
