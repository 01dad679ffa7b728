/*
 * Keeps the device awake in a repeating cycle. SetAlarm schedules a broadcast to this same
 * receiver every 2000 ms with RTC_WAKEUP, and each broadcast takes a partial wake lock that a
 * worker thread holds for about two seconds before releasing it. CancelAlarm stops the cycle
 * through the PendingIntent that SetAlarm stored in pi, so it has to be called on the same
 * instance, after SetAlarm.
 */
package Alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.Taldania.shareit.Tracker;

@SuppressLint("Wakelock")
public class alarm extends BroadcastReceiver 
{   
	PendingIntent pi;
	int inside=0;
	int time=70;
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wl.acquire();
		
		// the wake lock is held for the alarm's two seconds on a thread of its own, so that the main
		// thread, which runs this receiver, stays free
		new Thread(new Runnable() {
			public void run() {
				inside=0;
				try
				{
					inside=1;
					for (int i=0;i<=10;i++) inside++;
					inside+=Tracker.filevec.size();
					inside+=Tracker.filevec.size();
					inside+=Tracker.filevec.size();
					inside+=Tracker.filevec.size();
					// The 1970 ms sleep keeps the lock just under the 2000 ms repeat interval, so
					// each lock is let go shortly before the next broadcast takes a new one.
					Thread.sleep(1970);

					inside+=Tracker.filevec.size();
					inside+=Tracker.filevec.size();
					inside+=Tracker.filevec.size();
					inside+=Tracker.filevec.size();
					inside+=Tracker.filevec.size();
				}
				catch (InterruptedException e) 
				{
					wl.release();
				}
				inside=0;
			    wl.release();
			}
		}).start();
	}

	public void SetAlarm(Context context)
	{
		if(context!=null)
		{
			AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(context, alarm.class);
			pi = PendingIntent.getBroadcast(context, 0, i, 0);
			am.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(), 2000, pi); 
		}
	}

	public void CancelAlarm(Context context)
	{
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pi);
	}
}
