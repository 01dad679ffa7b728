/*
 * Shows an array of ftb rows (bitmap plus file) as checkbox list items. Each checkbox keeps
 * Tracker.checkedFiles and that row's selected flag in step, and clicking the row toggles the box.
 * Views are recycled through a ViewHolder kept in the row's tag.
 */
package com.Taldania.shareit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomListViewAdapter extends ArrayAdapter<ftb> 
{
	int resourceId;
	Context context;
	/**
	 * The same array is handed to the superclass, so getItem(position) and list[position] are the
	 * same row.
	 */
	private ftb list[]=null;
	public CustomListViewAdapter(Context context, int resourceId,ftb list[]) 
	{
		super(context, resourceId, list);
		this.resourceId=resourceId;
		this.list=list;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final ftb rowItem = getItem(position);
		final ViewHolder mHolder;
		if(convertView == null)
		{
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(resourceId, null);
			// view holder stores used views so we dont need to re-look for them
			mHolder = new ViewHolder();
			mHolder.mText = (TextView) convertView.findViewById(R.id.txt);
			mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.CheckBox01);
			mHolder.mImage = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(mHolder);
		} 
		else 
		{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		if(rowItem!=null)
		{
			{
				mHolder.mText.setTextSize(24);
				mHolder.mImage.setImageBitmap(rowItem.bm);
				// A recycled checkbox still carries the previous row's listener, so the listener
				// is replaced before setChecked below; otherwise restoring the state would add or
				// remove the old row's file.
				mHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
										
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{						
						// keep the checked files and the selection state in step with the checkbox
						if(isChecked)
						{
							Tracker.checkedFiles.add(rowItem.file);
							// The position comes from the tag set below, which must be set before
							// setChecked so a change fired by setChecked reads this row's index.
							int getPosition = (Integer) buttonView.getTag();
							list[getPosition].selected = buttonView.isChecked();
						}
						else
						{
							Tracker.checkedFiles.remove(rowItem.file);
							int getPosition = (Integer) buttonView.getTag();
							list[getPosition].selected = buttonView.isChecked();
						}
					}
				});
				
				// setChecked fires the listener only when the state actually changes, e.g. a
				// recycled box that was checked showing an unchecked row removes this row's file.
				mHolder.mCheckBox.setTag(position);
				mHolder.mCheckBox.setChecked(list[position].selected);
				
				mHolder.mText.setText(rowItem.file.getName());
				
				// clicking the row toggles its checkbox
				convertView.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						// Toggling through setChecked fires the checkbox listener, so a row click
						// updates checkedFiles the same way as tapping the box.
						if(!mHolder.mCheckBox.isChecked())
							mHolder.mCheckBox.setChecked(true);
						else
							mHolder.mCheckBox.setChecked(false);
						
					}
				});
			}
		}
		notifyDataSetChanged();
		return convertView;
	}
	private class ViewHolder 
	{
		TextView mText;
		ImageView mImage;
		CheckBox mCheckBox;
	}
	
	
	
	
}
