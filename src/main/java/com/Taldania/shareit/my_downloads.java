/*
 * Lists the files in Tracker.downloaded, refreshing when the activity resumes and every 2500 ms
 * until it pauses. A tap asks Android to open the file with an app that handles its MIME type.
 */
package com.Taldania.shareit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.Timer;
import java.util.Vector;

/**
 * The downloaded files (Tracker.downloaded). A tap opens one in a viewer app.
 */
public class my_downloads extends Activity implements AdapterView.OnItemClickListener
{
	Vector<File> vec=new Vector<File>();
	ListView listView=null;
	ArrayAdapter<String> lvAdaptor=null;
	Timer timer=null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Tracker.activities.add(this);
		listView=new ListView(this);
		listView.setDivider(new ColorDrawable(Color.BLACK));
		listView.setDividerHeight(1);
		listView.setBackgroundColor(Color.WHITE);
		lvAdaptor=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(lvAdaptor);
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Tracker.currentCon=this;
		refresh();
		// the list follows the downloads as they arrive
		timer=connectMe.every2500ms(this, new Runnable()
		{
			public void run()
			{
				refresh();
			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		timer.cancel();
	}

	private void refresh()
	{
		// The copy stays fixed until the next refresh, so onItemClick maps a row position through
		// vec to the same file the row shows.
		vec=new Vector<File>(Tracker.downloaded);
		lvAdaptor.clear();
		for(File f : vec)
			lvAdaptor.add(f.getName());
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		File f=vec.get(position);
		// "Song.MP3" gives "mp3". A name with no dot gives the whole name lower-cased, because
		// lastIndexOf returns -1.
		String ext=f.getName().substring(f.getName().lastIndexOf(".")+1).toLowerCase();
		Intent intent=new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(f), MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
		// app.onResume brings the user back to this tab
		Tracker.isplaying=true;
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app took the file, so the flag set above is cleared again.
			Tracker.isplaying=false;
			Toast.makeText(this, "No app can open "+f.getName(), Toast.LENGTH_LONG).show();
		}
	}
}
