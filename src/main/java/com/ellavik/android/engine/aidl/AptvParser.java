/*
 * Declares parsers that turn a response InputStream into typed results. They cover fragment lists
 * from gzip data, provisioning, movie genres, subscription, unsubscription, EPG records,
 * notifications, account and balance enquiries, and app configuration. Every parser except
 * startNotificationParsing has two overloads: one returns the result directly, and one returns
 * void and passes the same result type to a listener from AptvParserListener.
 * startNotificationParsing has only the listener form.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.aidl.AptvParserListener.AccountEnquiryListener;
import com.ellavik.android.engine.aidl.AptvParserListener.AppConfigListener;
import com.ellavik.android.engine.aidl.AptvParserListener.BalanceEnquiryListener;
import com.ellavik.android.engine.aidl.AptvParserListener.EpgRecordListener;
import com.ellavik.android.engine.aidl.AptvParserListener.GzListener;
import com.ellavik.android.engine.aidl.AptvParserListener.MovieGenreListener;
import com.ellavik.android.engine.aidl.AptvParserListener.NotificationListener;
import com.ellavik.android.engine.aidl.AptvParserListener.ProvisioningListener;
import com.ellavik.android.engine.aidl.AptvParserListener.SubscriptionListener;
import com.ellavik.android.engine.aidl.AptvParserListener.UnsubscriptionListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvAppConfigData;
import com.ellavik.android.engine.data.result.AptvBalanceEnquiryResult;
import com.ellavik.android.engine.data.result.AptvEpgRecordResult;
import com.ellavik.android.engine.data.result.AptvMovieGenreData;
import com.ellavik.android.engine.data.result.AptvProvisioningData;
import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;
import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;

import java.io.InputStream;
import java.util.List;

public interface AptvParser {

	/**
	 * The listener form can also report progress through parsingStatus, with line and byte counts,
	 * and failures through parsingError with an int code. The returning form gives only the
	 * fragment list.
	 */
	public void StartGZParsing(final InputStream mGZip,final GzListener listener);
	
	public List<BaseFragment> StartGZParsing(final InputStream mGZip);
	
	/**
	 * ProvisioningListener is the same listener type that AptvDM.provisioningRequest accepts.
	 */
	public void StartProvisioningParsing(final InputStream mInputStream,final ProvisioningListener listener);
	
	public AptvProvisioningData StartProvisioningParsing(final InputStream mInputStream);
	
	public void StartMovieGenreParsing(final InputStream mInputStream,final MovieGenreListener listener);
	
	public List<AptvMovieGenreData> StartMovieGenreParsing(final InputStream mInputStream);
	
	/**
	 * These use the parser-side listeners from AptvParserListener, not the same-named ones in
	 * AptvSubscriptionListener. Both sets carry the same result classes but through differently
	 * named methods.
	 */
	public void SubscriptionParser(final InputStream mStream,final SubscriptionListener listener);
	
	public AptvSubscriptionEnquiryResult SubscriptionParser(final InputStream mStream);
	
	public void UnSubscriptionParser(final InputStream mStream,final UnsubscriptionListener listener);
	
	public AptvUnsubscriptionEnquiryResult UnSubscriptionParser(final InputStream mStream);
	
	/**
	 * The listener form matches the EpgRecordListener that AptvEpg.recordRequest accepts,
	 * including its parsingError method.
	 */
	public void EpgRecordParsing(final InputStream mInputSteam,final EpgRecordListener listener);
	
	public List<AptvEpgRecordResult> EpgRecordParsing(final InputStream mInputSteam);
	
	public void startNotificationParsing(final InputStream mInputStream,final NotificationListener listener);
	
	/**
	 * The account and balance parsers produce the same result classes that AptvSubscription's
	 * enquiry requests deliver to their listeners.
	 */
	public void AccountEnquiryParser(final InputStream mStream,final AccountEnquiryListener listener);
	
	public AptvAccountEnquiryResult AccountEnquiryParser(final InputStream mStream);
	
	public void BalanceEnquiryParser(final InputStream mStream,final BalanceEnquiryListener listener);
	
	public AptvBalanceEnquiryResult BalanceEnquiryParser(final InputStream mStream);
	
	public void StartAppConfigParsing(final InputStream mStream,final AppConfigListener listener);
	
	public AptvAppConfigData StartAppConfigParsing(final InputStream mStream);
	
	public void DeRegisterCallBacks();

}
