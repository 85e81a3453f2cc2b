/*
 * Fragment with a notification's feedback state flags, kept as strings.
 */
package com.ellavik.android.engine.data.bo;

public class FeedBackStatus extends BaseFragment
{
	public String mFeedbacksentStatus, mDontRemindStatus, mNotificationId, mIgnored ;
}
