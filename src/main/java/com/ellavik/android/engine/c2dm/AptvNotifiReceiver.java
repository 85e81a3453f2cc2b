/*
 * Handles a scheduled notification alarm by reading a notification id from the intent's data URI
 * and loading the stored notification record for it. If the current time is more than one minute
 * away from the record's next trigger time, the alarm is treated as stale: the notification
 * database is refreshed, the next valid notification is fetched, and a one-time alarm is set for
 * it before feedback is sent. Otherwise the device vibrates, the record's start and repeat date
 * fields are written back and saved, and a popup activity is started with the notification's
 * content. Exceptions are printed and swallowed throughout.
 */
package com.ellavik.android.engine.c2dm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AptvNotifiReceiver extends BroadcastReceiver
{
	/**
	 * Record loaded on the firing path; the popup extras are read from it.
	 */
	AptvNotifications data = null ;
	NotificationManager nm;

	/**
	 * Set from the receiver's context on each broadcast so the anonymous callbacks can reach it.
	 */
	private Context mContext = null ; 

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		mContext = context ;
		String notificationid = null;
		try 
		{
			// The id is the part of the data URI after the scheme, so a URI such as "n:42" gives
			// "42".
			notificationid = intent.getData().getSchemeSpecificPart();
		} 
		catch(NumberFormatException e) 
		{
			e.printStackTrace();
		}
		if(notificationid != null)
		{
			boolean logs = sessionData.getInstance().enableDebugLogs ;
			try
			{
				AptvNotifications mdata = AptvEngineUtils.getNotificationData(mContext, notificationid) ;
				// Absolute distance between now and the stored trigger time, in milliseconds; a
				// null record throws here and lands in the outer catch.
				long nextTriggerLapse = System.currentTimeMillis()-mdata.mNextTriggerTime ;
				if(nextTriggerLapse < 0)
				{
					nextTriggerLapse = nextTriggerLapse*-1 ;
				}
				// allow one minute of difference from the scheduled trigger time
				nextTriggerLapse = nextTriggerLapse-60000L ;
				// Example: 90 s late gives 90000 - 60000 = 30000 > 0, so it is stale; 20 s early
				// gives 20000 - 60000 < 0, so the notification fires.
				if(nextTriggerLapse > 0)
				{
					logs = sessionData.getInstance().enableDebugLogs ;
					// Declared final so the anonymous listeners below can use the same engine
					// instance.
					final AptvEngineImpl mEngine = new AptvEngineImpl(mContext) ;
					// last notification is already fired, Hence refresh the DB and do only strict future based immediate next Trigger 
					mEngine.RefreshNotificationDb(null, mContext, true, new AptvEngineListener.StoreListener() 
					{
						@Override
						public void Saved() 
						{
							// Runs only after the refresh reports Saved, so the lookup sees the
							// refreshed database.
							mEngine.GetValidNextNotification(new AptvEngineListener.NotificationDetailListener() 
							{
				                @Override
				                public void NotificationDetails(HashMap<String, String> data) 
				                {
						            try
						            {
						                if(data != null)
						                {
						                	// set the valid next trigger 
						            		long nexttrigger = 0 ;
						            		try
						            		{
						            		    // If the value is missing or not numeric,
						            		    // nexttrigger stays 0 and the alarm below is still
						            		    // set with 0.
						            		    nexttrigger =  Long.parseLong(data.get("NEXTTRIGGER_TIME"));
						            		}
						            		catch(Exception e)
						            		{
						            			e.printStackTrace() ;
						            		}
											AptvEngineUtils.setOneTimeAlarm(nexttrigger, data.get("NOTIFICATION_ID"), mContext) ;
											AptvEngineUtils.sendFeedbackResponse(mContext) ;
										}
						            }
						            catch (NumberFormatException e)
						            {
						                e.printStackTrace();
						            }
				                }
				            });
						}
					}) ;
				}
				else
				{
					// The device vibrates for 2000 ms before the record is read again.
					nm = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
					((Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(2000);
					data = AptvEngineUtils.getNotificationData(mContext, notificationid) ;
					
					if(data != null)
					{
						try 
						{
							if(data.mStartDateInt != 0)
							{
								Calendar sDate = Calendar.getInstance();
								// Month is stored 1-based while Calendar months are 0-based, hence
								// the -1 here and the +1 when writing back; the second and
								// millisecond fields keep their values from getInstance.
								sDate.set(data.mStartYearInt, data.mStartMonthInt-1, data.mStartDateInt, data.mAlarmTime_Hrs, data.mAlarmTime_Mins);
								long nextTrigger = data.mNextTriggerTime ;
								if(sDate.getTimeInMillis() == nextTrigger)
								{
									Calendar invalidDate = Calendar.getInstance();
									invalidDate.set(data.mStartYearInt, data.mStartMonthInt-1, data.mStartDateInt);
									invalidDate.add(Calendar.DAY_OF_MONTH, -1);
									// Writes back the calendar's normalised day, month and year,
									// so out-of-range stored fields would roll over, e.g. day 32
									// of January becomes 1 February.
									data.mStartDateInt = sDate.get(Calendar.DAY_OF_MONTH) ;
									data.mStartMonthInt = sDate.get(Calendar.MONTH) + 1 ;
									data.mStartYearInt = sDate.get(Calendar.YEAR) ;
								}
							}
							
							if(data.mRepeatDateDayInt != 0)
							{
								Calendar sDate = Calendar.getInstance();
								sDate.set(data.mRepeatDateYearInt, data.mRepeatDateMonthInt-1, data.mRepeatDateDayInt, data.mAlarmTime_Hrs, data.mAlarmTime_Mins);
								long nextTrigger = data.mNextTriggerTime ;
								if(sDate.getTimeInMillis() == nextTrigger)
								{
									Calendar invalidDate = Calendar.getInstance();
									invalidDate.set(data.mRepeatDateYearInt, data.mRepeatDateMonthInt-1, data.mRepeatDateDayInt);
									invalidDate.add(Calendar.DAY_OF_MONTH, -1);
									data.mRepeatDateDayInt = sDate.get(Calendar.DAY_OF_MONTH) ;
									data.mRepeatDateMonthInt = sDate.get(Calendar.MONTH) + 1 ;
									data.mRepeatDateYearInt = sDate.get(Calendar.YEAR) ;
								}
							}
							List<BaseFragment> fragmentList = new ArrayList<BaseFragment>() ;
							fragmentList.add(data) ;
							// SaveData takes a list of fragments, so the single record is wrapped;
							// the empty callback means nothing waits for the save.
							new AptvEngineImpl(mContext).SaveData(fragmentList, new AptvEngineListener.StoreListener() 
							{
								@Override
								public void Saved() {
								}
							});
						}
						catch(Exception e)
						{
							e.printStackTrace() ;
						}
					}

					try
					{
						// The popup needs FLAG_ACTIVITY_NEW_TASK because it is started from a
						// receiver's context rather than an activity; if data is null the first
						// field read throws and the catch skips the popup.
						Intent createPopupIntent = new Intent("com.obmevel.c2dm.AptvC2DMPopup.ACTIVITY") ;
						createPopupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
						Bundle extras = new Bundle() ;
						extras.putString("NOTIFICATION_ID", notificationid) ;
						extras.putString("IMG_LINK", data.mImageLink) ;
						extras.putString("AUDIO_LINK", data.mAudioLink) ;
						extras.putString("UNI_DESC", data.mUniDescription) ;
						extras.putString("UNI_SEC_DESC", data.mUniSecDescription) ;
						extras.putInt("DISP_TYPE", data.mDisplayType) ;
						extras.putInt("LANGUAGE", data.mLanguage) ;
						// Tells the popup whether the engine's service is currently running.
						extras.putBoolean("PACKAGETYPE", AptvEngineUtils.isServiceRunning(context)) ;
						createPopupIntent.putExtras(extras) ;
						context.startActivity(createPopupIntent) ;
					}
					catch(Exception e)
					{
						e.printStackTrace() ;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace() ;
			}
		}
	}
}
