/*
 * Read-only list adapter that shows each ftb entry's bitmap and file name. updateList swaps in a
 * new array and tells the list to redraw; clearData empties the array without notifying.
 */
package com.Taldania.shareit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class FileViewerAdaptor extends BaseAdapter  
{
	private ftb FileToBm[]= null;
	private Context context;

    int resourceId;

    LayoutInflater mInflater=null;
	public FileViewerAdaptor(Context c,int resourceId,ftb FileToBm[]) 
	{
		this.FileToBm = FileToBm;
		this.context = c;
		this.resourceId = resourceId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() 
	{
		return FileToBm.length;
	}

	@Override
	public Object getItem(int position) 
	{
		return FileToBm[position];
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ftb row = FileToBm[position];
		ImageView mImage;
    	TextView txt;
    	
    	// Only a new view is inflated; a recycled one already holds an ImageView and TextView.
    	if (convertView == null) 
        {
            convertView = mInflater.inflate(resourceId, null);
            mImage = (ImageView)convertView.findViewById(R.id.img);
            
            txt = (TextView)convertView.findViewById(R.id.txt);
            
            convertView.setTag(mImage);
            convertView.setTag(txt);

        
        } 
        else 
        {
        	// recycle the already inflated view 
            mImage = (ImageView) convertView.findViewById(R.id.img);
            // The tag ends up holding only the TextView, since the second setTag replaces the
            // first, so both children are found again by id.
            txt = (TextView) convertView.findViewById(R.id.txt);
        }

        // A null entry leaves the recycled view showing whatever it held before.
        if(row!=null)
        {
        	mImage.setImageBitmap(row.bm);
        	txt.setText(row.file.getName());
        }

		return convertView;
	}

	/**
	 * No notifyDataSetChanged here, so the list shows the empty state only after its next refresh.
	 */
	public void clearData() 
    {
        // clear the data
		FileToBm = new ftb[0];
    }
	
	
	/**
	 * The adapter keeps the passed array itself, so later changes to newlist show up on the next
	 * redraw.
	 */
	public void updateList(ftb[] newlist) 
	{
    	// remove the current items from the ListAdapter
	    if(FileToBm != null)
	    	FileToBm = new ftb[0];
	   	// add the new items to the ListAdapter
	    FileToBm = newlist;
	   
	    notifyDataSetChanged();
    }
	
}
