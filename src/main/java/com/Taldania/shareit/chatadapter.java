/*
 * Turns a Vector of ChatServerdata messages into list rows that show time, sender id and comment.
 * Rows are inflated from the resource passed to the constructor and reused through a ViewHolder
 * stored in each view's tag.
 */
package com.Taldania.shareit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Vector;

public class chatadapter extends ArrayAdapter<ChatServerdata> {

	int resourceId;
	Context context;

	public chatadapter(Context context, int textViewResourceId,
			Vector<ChatServerdata> items) {
		super(context, textViewResourceId, items);
		resourceId = textViewResourceId;
		this.context = context;
	}

	/**
	 * A recycled view brings its holder, so findViewById runs only when a row is first inflated; a
	 * null item leaves the row's previous text in place.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatServerdata rowItem = getItem(position);
		ViewHolder mHolder = null;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(resourceId, null);
			// create holder
			mHolder = new ViewHolder();
			mHolder.time = (TextView) convertView.findViewById(R.id.time);
			mHolder.id = (TextView) convertView.findViewById(R.id.name);
			mHolder.comment = (TextView) convertView.findViewById(R.id.comment);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		if (rowItem != null) {
			// Fixed sizes in sp: 12 for the time, 14 for the name, 26 for the comment; the name
			// gets a trailing colon.
			mHolder.time.setTextSize(12);
			mHolder.time.setText(rowItem.time);
			mHolder.id.setTextSize(14);
			mHolder.id.setText(rowItem.id + ":");
			mHolder.comment.setTextSize(26);
			mHolder.comment.setText(rowItem.comment);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView time;
		TextView id;
		TextView comment;
	}

}
