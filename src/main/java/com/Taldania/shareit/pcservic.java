package com.Taldania.shareit;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while the screen is off (app.ScreenReceiver): its repeating alarm keeps the phone waking, so
 * that sharing goes on.
 */
public class pcservic extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Tracker.al.SetAlarm(this);
	}

	@Override
	public void onDestroy() {
		Tracker.al.CancelAlarm(this);
		super.onDestroy();
	}
}
