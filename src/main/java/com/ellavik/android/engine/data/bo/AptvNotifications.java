/*
 * One scheduled notification as a fragment: the texts and links to show, its start and end dates
 * split into day, month and year ints, the alarm's hour and minute, a repeat date, and the next
 * trigger time.
 */
package com.ellavik.android.engine.data.bo;

public class AptvNotifications extends BaseFragment
{
	public String mNotificationId, mPrimaryDescription, mSecondaryDescription, mPitemId, mPdataId,
		mProgramKey, mRepeatDaysString, mActionType, mServiceId, mImageLink, mAudioLink,
		mUniDescription, mUniSecDescription, lowlinkurlfornotification, highlinkurlfornotification,
		wifilinkurlfornotification, notificationvodcontentid, notificationvodcontentname ;
	public int mNotificationHashCode, mStartDateInt, mStartMonthInt, mStartYearInt, mEndDateInt,
		mEndMonthInt, mEndYearInt, mAlarmTime_Hrs, mAlarmTime_Mins, mRepeatDateDayInt,
		mRepeatDateMonthInt, mRepeatDateYearInt, mPrefetchNotification, mDisplayType, mLanguage,
		mRecall ;
	public long mNextTriggerTime ;
}
