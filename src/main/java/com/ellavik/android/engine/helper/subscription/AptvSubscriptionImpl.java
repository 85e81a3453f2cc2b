/*
 * Sends subscription, unsubscription, promo-code subscription, account enquiry and balance enquiry
 * requests, each on its own background thread, and reports each result to a listener on the main
 * thread. Every request builds an XML body (or a query string for promo codes) from its arguments
 * and the sessionData singleton, sends it through AptvHttpEngineImpl, and parses the reply with
 * AptvParserImpl. On certain response codes it then updates stored records through AptvEngineImpl.
 * A single callbackRegistered flag is set true by every request method and cleared by
 * DeRegisterCallBacks; it is rechecked before and after the network call, so a caller that
 * deregisters mid-request gets no result. Results delivered after a network call carry the HTTP
 * engine's responseCode as networkErrCode.
 */
package com.ellavik.android.engine.helper.subscription;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvSubscription;
import com.ellavik.android.engine.aidl.AptvSubscriptionListener;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvBalanceEnquiryResult;
import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;
import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.net.AptvHttpEngineImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class implements methods for subscription and unsubscriptions of services 
 * for the operator
 *
 */
public class AptvSubscriptionImpl implements AptvSubscription{


	/**
	 * Passed to the HTTP engine, the parser and the storage engine; if it is null, every request
	 * method returns without starting a thread or calling the listener.
	 */
	private Context context = null;
	/**
	 * One flag shared by all requests on this instance: starting any new request sets it back to
	 * true, which also re-enables callbacks for requests that were already running when
	 * DeRegisterCallBacks was called.
	 */
	private boolean callbackRegistered = false; 
	public AptvSubscriptionImpl(Context context){
		this.context = context;
	}


	/**
	 * Subscribes purchaseItem with purchaseData. On a 0 response it records the subscription both
	 * in storage and in the in-memory subscribedpitemlist map; on a 151 response it deletes the
	 * stored purchase data row. A null listener or context means nothing is sent and nothing is
	 * called back.
	 */
	@Override
	public void sendSubscriptionRequest(final String purchaseItem, final String purchaseData, 
			final String requestUrl,final String requestData, final AptvSubscriptionListener.SubscriptionListener listener) {
		
		if(sessionData.getInstance().enableDebugLogs);
		this.callbackRegistered = true;
		if(this.context != null && listener != null ){

			new Thread(){
				public void run(){
					// If either id is null, no request is sent and the listener receives null on
					// the main thread; this path does not check callbackRegistered.
					if( purchaseItem != null && purchaseData != null ){
		
				final String subscribeReq;
				// A caller-supplied body is sent as is; otherwise the XML is built from the two
				// ids and the session msisdn.
				if(requestData != null ){
					subscribeReq = requestData;
				}else{
					subscribeReq =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
							+ "<ServiceRequest requestID=\"10\">" + "<UserID type=\"4\">" + sessionData.getInstance().msisdn + "</UserID>" + 
							"<DeviceID type=\"1\">00000000000000</DeviceID>"
							+"<PurchaseItem globalIDRef=\""+ purchaseItem + "\"><PurchaseDataReference idRef=\"" + purchaseData + "\"></PurchaseDataReference>"
							+ "<UserConsentAnswer id=\"Test\">True</UserConsentAnswer></PurchaseItem>" +"</ServiceRequest>";
				}
				AptvHttpEngineImpl engineImpl = new AptvHttpEngineImpl(AptvSubscriptionImpl.this.context);
				HashMap<String,String> headers = new HashMap<String,String>();
				// The operator header is added only when requestUrl is null. An empty requestUrl
				// still falls back to the default URL below, but it gets no operator header.
				if(requestUrl == null){				
				    headers.put("operator", sessionData.getInstance().operator) ;
				}
				headers.put("Content-Type","text/xml");
				// The header name is the session msisdnTag and its value is the msisdn; a tag of
				// length 0 or 1 adds no header.
				if( sessionData.getInstance().msisdnTag != null && sessionData.getInstance().msisdnTag.length() > 1)
				{	headers.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
                 }
				engineImpl.setBody(subscribeReq);
				engineImpl.setHeader(headers);
				// Checked before the blocking post, so a deregistration that happens before this
				// point skips the network call entirely.
				if(AptvSubscriptionImpl.this.callbackRegistered){
				    final InputStream subscriptionInputStream;
				    String subsURL = requestUrl;

				        // For example, with mode "m" the request goes to subscriptionRequestUrl
				        // followed by "?mode=m".
				        if(subsURL == null || subsURL.length() <= 0 ){
				            subsURL = sessionData.getInstance().subscriptionRequestUrl+"?mode="+sessionData.getInstance().mode;
				        }
				        subscriptionInputStream =  engineImpl.doPost(subsURL);
					// Rechecked after doPost returns, because DeRegisterCallBacks may have run
					// while the request was in flight; if it did, the reply is neither parsed nor
					// stored.
					if(AptvSubscriptionImpl.this.callbackRegistered){						
						AptvSubscriptionEnquiryResult responseResult = null;
						AptvParserImpl parser ;
						if( subscriptionInputStream != null ){
							parser = new AptvParserImpl(AptvSubscriptionImpl.this.context);
							responseResult = parser.SubscriptionParser(subscriptionInputStream);
							if( responseResult != null ){
								// Response code 151 removes the PURCHASE_DATA row whose
								// PURCHASEDATA_ID_NAME equals the purchaseData argument; nothing
								// is added to the subscription records.
								if( responseResult.responseCode == 151){
									if(sessionData.getInstance().enableDebugLogs);
									AptvEngineImpl engineimpl = new AptvEngineImpl(AptvSubscriptionImpl.this.context);
									engineimpl.DeleteDetails("PURCHASE_DATA", "PURCHASEDATA_ID_NAME", purchaseData);
									if(sessionData.getInstance().enableDebugLogs);
									
								}else if (responseResult.responseCode == 0){
									AptvEngineImpl engineimpl = new AptvEngineImpl(AptvSubscriptionImpl.this.context);
									HashMap<String,String> map = new HashMap<String,String>();
									// The stored ref is the absolute value of the String hash, so
									// a hash of -42 is saved as "42" and a hash of 3105 as "3105";
									// the readable id is stored beside it under the _NAME key.
									int hashValue = purchaseItem.hashCode();
									map.put("PITEM_REF",String.valueOf(hashValue<0?-1*hashValue:hashValue));
									map.put("PITEM_REF_NAME", purchaseItem);
									hashValue = purchaseData.hashCode();
									map.put("PDATA_REF",String.valueOf(hashValue<0?-1*hashValue:hashValue));
									map.put("PDATA_REF_NAME", purchaseData);
									map.put( "START_TIME", responseResult.startTime+"");
									map.put( "END_TIME", responseResult.endTime+"");
									map.put( "IS3GUSER", "0");
									
									//update to list of subscribed pitems
									@SuppressWarnings("unchecked")
		                            HashMap<String,String> hash = (HashMap<String,String>)sessionData.getInstance().objectHolder.get("subscribedpitemlist");
		                            if( hash == null ){
		                                hash = new HashMap<String,String>();
		                            }
		                            hash.put(purchaseItem, purchaseData);
		                            sessionData.getInstance().objectHolder.put("subscribedpitemlist", hash);

		                            engineimpl.SaveData("SUBSCRIPTION_DETAILS" , map );

								}
							}
						}
						// A missing stream or an unparsable reply still yields a non-null result,
						// so the listener can read networkErrCode.
						if(responseResult == null){
							responseResult = new AptvSubscriptionEnquiryResult();
						}

						//send error result
						responseResult.networkErrCode = engineImpl.responseCode;

						//Send the callback
						if(AptvSubscriptionImpl.this.callbackRegistered){
							final AptvSubscriptionEnquiryResult result = responseResult;
							// Posting to the main Looper makes the listener run on the UI thread
							// rather than on this worker thread.
							new Handler(Looper.getMainLooper())
							.post(new Runnable() {

								@Override
								public void run() {
									listener.subscriptionResponse(result);

								}
							});
						}
					}
				}
					}else{
						if(sessionData.getInstance().enableDebugLogs);
						new Handler(Looper.getMainLooper())
						.post(new Runnable() {

							@Override
							public void run() {
								listener.subscriptionResponse(null);

							}
						});					}

				}
			}.start();
			if(sessionData.getInstance().enableDebugLogs);
			
		}else{
			if(sessionData.getInstance().enableDebugLogs);
		}

	}


	/**
	 * Unsubscribes purchaseItem. When the reply code is 0 or 131, it marks the item as
	 * unsubscribed in the in-memory map and deletes the matching stored subscription details.
	 */
	@Override
	public void sendUnSubscriptionRequest(final String purchaseItem,final String requestUrl,final String requestData, final AptvSubscriptionListener.UnsubcriptionListener  listener) {
		
		if(sessionData.getInstance().enableDebugLogs);
		this.callbackRegistered = true;
		
		if(this.context != null && listener != null ){
			
			new Thread(){
				public void run(){
					// A null purchaseItem gets a null result on the main thread without any
					// network call or callbackRegistered check.
					if( purchaseItem == null){
						new Handler(Looper.getMainLooper())
						.post(new Runnable() {

							@Override
							public void run() {

								listener.unsubscriptionResponse(null);
							}
						});			
					}else{
						String unsubscribeReq = null;
						if( requestData != null){
							unsubscribeReq =  requestData;
						}else{
							// Unlike the subscription body, this UserID uses type "1" and the body
							// carries only the purchase item id.
							unsubscribeReq = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
									+ "<UnsubscribeRequest requestID=\"10\" keepSubscription=\"false\">" + 
									"<UserID type=\"1\">" + sessionData.getInstance().msisdn + "</UserID><DeviceID type=\"1\">00000000000000</DeviceID>" +
									"<PurchaseItem globalIDRef=\"" + purchaseItem + "\" />"
									+ "</UnsubscribeRequest>";
						}


						AptvHttpEngineImpl engineImpl = new AptvHttpEngineImpl(AptvSubscriptionImpl.this.context);
						
						HashMap<String,String> headers = new HashMap<String,String>();
						if(requestUrl == null){	    
							headers.put("operator", sessionData.getInstance().operator) ;

						}
						headers.put("Content-Type","text/xml");
						if( sessionData.getInstance().msisdnTag != null && sessionData.getInstance().msisdnTag.length() > 1)
							headers.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);

						engineImpl.setBody(unsubscribeReq);
						engineImpl.setHeader(headers);

						if(AptvSubscriptionImpl.this.callbackRegistered){
							final InputStream unsubscriptionInputStream;
							String unsubsURL = requestUrl;
							
							// Null or empty requestUrl falls back to unSubscriptionRequestUrl with
							// the session mode appended as "?mode=".
							if(unsubsURL == null || unsubsURL.length() <= 0  ){
								unsubsURL = sessionData.getInstance().unSubscriptionRequestUrl+"?mode="+sessionData.getInstance().mode;
							}

							unsubscriptionInputStream =  engineImpl.doPost( unsubsURL);

							if(AptvSubscriptionImpl.this.callbackRegistered){

								AptvUnsubscriptionEnquiryResult responseResult = null;
								AptvParserImpl parser ;

								if( unsubscriptionInputStream != null ){
									parser = new AptvParserImpl(AptvSubscriptionImpl.this.context);
									responseResult = parser.UnSubscriptionParser(unsubscriptionInputStream);

									// Codes 0 and 131 both lead to the local cleanup below; any
									// other code leaves local data untouched, but the result is
									// still delivered.
									if((responseResult != null) &&
											((responseResult.responseCode == 0)||(responseResult.responseCode == 131))){
										if(sessionData.getInstance().enableDebugLogs);

                                        @SuppressWarnings("unchecked")
                                        HashMap<String,String> hash = (HashMap<String,String>)sessionData.getInstance().objectHolder.get("subscribedpitemlist");
                                        if( hash == null ){
                                            hash = new HashMap<String,String>();
                                        }
                                        // The item's key is kept with a null value rather than
                                        // removed, so a lookup for it returns null.
                                        hash.put(responseResult.purchaseItem, null);
                                        sessionData.getInstance().objectHolder.put("subscribedpitemlist", hash);

										//delete the subscription details
                                        AptvEngineImpl engineimpl = new AptvEngineImpl(AptvSubscriptionImpl.this.context);
										// Deletion uses the purchaseItem reported by the parser,
										// not the argument, so the reply decides which
										// subscription row is removed.
										engineimpl.DeleteDetails("SUBSCRIPTION_DETAILS","PITEM_REF_NAME",responseResult.purchaseItem );
										// Only items whose id starts with "MV_" also have their
										// PURCHASE_ITEM row deleted; this test uses the caller's
										// argument.
										if(purchaseItem.startsWith("MV_")){
										    engineimpl.DeleteDetails("PURCHASE_ITEM","PURCHASEITEM_ID_NAME",purchaseItem );
										}
										if(sessionData.getInstance().enableDebugLogs);
									}									
								}

								if(responseResult == null){
									responseResult = new AptvUnsubscriptionEnquiryResult();						

								}
								responseResult.networkErrCode = engineImpl.responseCode;
								//Send the callback
								if(AptvSubscriptionImpl.this.callbackRegistered){
									final AptvUnsubscriptionEnquiryResult result = responseResult;
									new Handler(Looper.getMainLooper())
									.post(new Runnable() {

										@Override
										public void run() {
											listener.unsubscriptionResponse(result);
										}
									});
								}
							}
						}

					}
				}
			}.start();
			if(sessionData.getInstance().enableDebugLogs);
			
		}else{
			if(sessionData.getInstance().enableDebugLogs);
		}		


	}

	/**
	 * Requests the account's subscriptions. There is no caller-supplied body and no operator
	 * header, and DeviceID is filled from the session imei.
	 */
	@Override
	public void sendAccountEnquiryRequest(final String requestUrl,final AptvSubscriptionListener.AccountEnquiryListener  listener) {
		if(sessionData.getInstance().enableDebugLogs);
		this.callbackRegistered = true;
		
		if(this.context != null && listener != null ){

			new Thread(){
				public void run(){

					String accountEnquiryReq =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
							+ "<AccountRequest requestID=\"10\">" + 
							"<UserID type=\"4\">" + sessionData.getInstance().msisdn + "</UserID>" + 
							"<DeviceID type=\"1\">"+ sessionData.getInstance().imei + "</DeviceID>" + 
							"<AccountInquiry>4</AccountInquiry>"
							+ "</AccountRequest>";

					AptvHttpEngineImpl engineImpl = new AptvHttpEngineImpl(AptvSubscriptionImpl.this.context);
					HashMap<String,String> headers = new HashMap<String,String>();
					if( sessionData.getInstance().msisdnTag != null && sessionData.getInstance().msisdnTag.length() > 1)
						headers.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
					headers.put("Content-Type","text/xml");
					engineImpl.setHeader(headers );
					engineImpl.setBody(accountEnquiryReq);

					if(AptvSubscriptionImpl.this.callbackRegistered){
					
						final InputStream unsubscriptionInputStream;
						String accountEnquiryURL = requestUrl;
						
						// As in the other requests, a null or empty requestUrl is replaced by the
						// session accountEnquiryRequestUrl plus "?mode=".
						if(accountEnquiryURL == null || accountEnquiryURL.length() <= 0 ){
							accountEnquiryURL = sessionData.getInstance().accountEnquiryRequestUrl+"?mode="+sessionData.getInstance().mode;
						}
						if(sessionData.getInstance().enableDebugLogs);
						unsubscriptionInputStream =  engineImpl.doPost( accountEnquiryURL );
						if(AptvSubscriptionImpl.this.callbackRegistered){
							String strPromoSubValue=null;
							// A response header promoSubsciption equal to "Enabled" in any letter
							// case sets headerPromoCode to 1; nothing here resets it to 0.
							if(engineImpl.headerResponse != null){
								strPromoSubValue=engineImpl.headerResponse.get("promoSubsciption");
								if((strPromoSubValue != null) && 
										(strPromoSubValue.equalsIgnoreCase("Enabled"))){
									sessionData.getInstance().headerPromoCode=1;
								}

							}
							
							final AptvAccountEnquiryResult responseResult ;
							AptvParserImpl parser ;
							
							// The result is created before parsing, so a null stream still
							// produces a result holding only networkErrCode.
							responseResult = new AptvAccountEnquiryResult();
							responseResult.networkErrCode = engineImpl.responseCode;
							if( unsubscriptionInputStream != null ){
								parser = new AptvParserImpl(AptvSubscriptionImpl.this.context);
								AptvAccountEnquiryResult parsedResult = parser.AccountEnquiryParser(unsubscriptionInputStream);

								// On status 0 or 132, all SUBSCRIPTION_DETAILS rows are cleared
								// first, and then the parsed result is saved only if it has a
								// responseItem. With no responseItem, the table is left empty.
								if((parsedResult.globalStatusCode == 0) ||
										(parsedResult.globalStatusCode == 132)){
									AptvEngineImpl engineimpl = new AptvEngineImpl(AptvSubscriptionImpl.this.context);
									//delete the subscription details
									engineimpl.DeleteData( "SUBSCRIPTION_DETAILS");
								
									if( parsedResult.responseItem != null){
										if(sessionData.getInstance().enableDebugLogs);
										List<BaseFragment > subscrpItemList = new ArrayList<BaseFragment>();
										subscrpItemList.add(parsedResult);
										engineimpl.SaveData( subscrpItemList );
										if(sessionData.getInstance().enableDebugLogs);
									}
								}
								// Only these five parsed fields are copied into the result that
								// goes to the listener.
								responseResult.fragmentType = parsedResult.fragmentType;
								responseResult.globalStatusCode = parsedResult.globalStatusCode;
								responseResult.is3GUser = parsedResult.is3GUser;
								responseResult.msisdn = parsedResult.msisdn;
								responseResult.responseItem = parsedResult.responseItem;
							}
							//Send the callback
							if(AptvSubscriptionImpl.this.callbackRegistered){
								new Handler(Looper.getMainLooper())
								.post(new Runnable() {

									@Override
									public void run() {
										listener.accountEnquiryResponse(responseResult);
									}
								});
							}
						}
					}
				}
			}.start();
			if(sessionData.getInstance().enableDebugLogs);
			
		}else{
			if(sessionData.getInstance().enableDebugLogs);
		}					
	}

	/**
	 * Asks for balances of the given purchase data ids in a single request and passes the parsed
	 * result to the listener. A null or empty list gives a null result.
	 */
	@Override
	public void balanceEnquiryRequest(final List<String> purchaseData, final AptvSubscriptionListener.BalanceEnquiryListener  listener) {
		if(sessionData.getInstance().enableDebugLogs);
		this.callbackRegistered = true;
		
		if(this.context != null && listener != null ){

			new Thread(){
				public void run(){
					// The null-or-empty check comes before any network work, and the null result
					// is posted only while callbacks are registered.
					if( purchaseData == null || (purchaseData != null && purchaseData.size() == 0) ){
						if(AptvSubscriptionImpl.this.callbackRegistered){
							new Handler(Looper.getMainLooper())
							.post(new Runnable() {

								@Override
								public void run() {
									listener.balanceEnquiryResponse(null);			
								}
							});						
						}
					}else{

						String balanceEnquiryReq =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" 
								+ "<AccountRequest requestID=\"10\">" + 
								"<UserID type=\"1\">" + sessionData.getInstance().msisdn + "</UserID>" + 
								"<DeviceID type=\"1\">"+ sessionData.getInstance().imei + "</DeviceID>" + 
								"<AccountInquiry>132</AccountInquiry>"
								+ "<BillingExt>";

						// One purchaseDataID element is added per id in list order; for example,
						// ["A","B"] adds two elements, with id "A" and id "B", inside BillingExt.
						for(int i = 0;i<purchaseData.size();i++){
							balanceEnquiryReq += "<purchaseDataID id=\"" +purchaseData.get(i) +"\"/>";	
						}

						balanceEnquiryReq += "</BillingExt>" + "</AccountRequest>";

						AptvHttpEngineImpl engineImpl = new AptvHttpEngineImpl(AptvSubscriptionImpl.this.context);
						HashMap<String,String> headers = new HashMap<String,String>();						
						headers.put("Content-Type","text/xml");
						if( sessionData.getInstance().msisdnTag != null && sessionData.getInstance().msisdnTag.length() > 1)
						{	headers.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
                         }
						engineImpl.setBody(balanceEnquiryReq);
						engineImpl.setHeader(headers);
						if(AptvSubscriptionImpl.this.callbackRegistered){
							// Unlike the other requests, there is no URL parameter: the balance
							// enquiry always posts to accountEnquiryRequestUrl with the session
							// mode.
							final InputStream balanceEnquiryInputStream =  engineImpl.doPost(sessionData.getInstance().accountEnquiryRequestUrl+"?mode="+sessionData.getInstance().mode);

							if(AptvSubscriptionImpl.this.callbackRegistered){
								AptvBalanceEnquiryResult responseResult ;
								AptvParserImpl parser ;

								if( balanceEnquiryInputStream != null ){
									parser = new AptvParserImpl(AptvSubscriptionImpl.this.context);
									responseResult = parser.BalanceEnquiryParser(balanceEnquiryInputStream);

								}else{
									responseResult = null;
								}

								// A null stream or parser result becomes an empty result, so the
								// listener always gets an object carrying networkErrCode.
								if(responseResult == null){
									responseResult = new AptvBalanceEnquiryResult();
								}
								responseResult.networkErrCode = engineImpl.responseCode;
								//Send the callback
								if(AptvSubscriptionImpl.this.callbackRegistered){
									final AptvBalanceEnquiryResult result = responseResult;
									new Handler(Looper.getMainLooper())
									.post(new Runnable() {

										@Override
										public void run() {
											listener.balanceEnquiryResponse(result);


										}
									});
								}
							}
						}
					}
				}
			}.start();
			if(sessionData.getInstance().enableDebugLogs);
			
		}else{
			if(sessionData.getInstance().enableDebugLogs);
		}

	}

	/**
	 * Clears the shared flag, so running requests skip their remaining network, storage and
	 * callback steps at their next check. Any later request call sets the flag back to true.
	 */
	@Override
	public void DeRegisterCallBacks() {
		if(sessionData.getInstance().enableDebugLogs);
		this.callbackRegistered = false;
		if(sessionData.getInstance().enableDebugLogs);
	}


	/**
	 * Redeems a promo code with an HTTP GET instead of an XML POST. The purchase item and data are
	 * read from the reply rather than from arguments, and the result is reported through a
	 * SubscriptionListener.
	 */
	@Override
	public void sendPromoSubscriptionRequest(final String promocode, final String requestData, final AptvSubscriptionListener.SubscriptionListener listener) {
		
		if(sessionData.getInstance().enableDebugLogs);
		this.callbackRegistered = true;
		
		if(this.context != null && listener != null ){

			new Thread(){
				public void run(){
					// A null promocode gets a null result on the main thread without any network
					// call.
					if( promocode == null){
						if(sessionData.getInstance().enableDebugLogs);	
						new Handler(Looper.getMainLooper())
						.post(new Runnable() {

							@Override
							public void run() {
								listener.subscriptionResponse(null);
							}
						});					
					}else{
					
				String promoReq;
				if( requestData != null){
					promoReq =  requestData;
				}else{					
					// For example, msisdn "123", code "AB" and mode "m" give the query
					// "?userId=123&promoCode=AB&mode=m". A supplied requestData is used as the
					// whole suffix in its place.
					promoReq = "?userId=" + sessionData.getInstance().msisdn + "&promoCode=" + promocode  + "&mode="+sessionData.getInstance().mode; 
				}
				// Spaces in the suffix are sent as %20, so a code "A B" becomes "A%20B"; no other
				// characters are encoded.
				promoReq = promoReq.replace(" ", "%20");
				AptvHttpEngineImpl engineImpl = new AptvHttpEngineImpl(AptvSubscriptionImpl.this.context);
				HashMap<String,String> headers = new HashMap<String,String>();
				// Every promo request carries a fixed mode header and the session operator header,
				// whatever the URL.
				headers.put("mode", "SAMAPP_CLIENT");
				headers.put("operator", sessionData.getInstance().operator) ;
				if( sessionData.getInstance().msisdnTag != null && sessionData.getInstance().msisdnTag.length() > 1)
				{	headers.put(sessionData.getInstance().msisdnTag, sessionData.getInstance().msisdn);
				}
				engineImpl.setHeader(headers);

				if(AptvSubscriptionImpl.this.callbackRegistered){
				    
					// The suffix is appended directly to promosubscritpionUrl, so that URL must
					// not already contain a query string.
					final InputStream promoInputStream =  engineImpl.doGet(sessionData.getInstance().promosubscritpionUrl+promoReq);
					if(AptvSubscriptionImpl.this.callbackRegistered){
						
						AptvSubscriptionEnquiryResult responseResult = null;
						AptvParserImpl parser ;
						if( promoInputStream != null ){
							parser = new AptvParserImpl(AptvSubscriptionImpl.this.context);
							responseResult = parser.SubscriptionParser(promoInputStream);
							if( responseResult != null ){
								// Code 151 deletes the PURCHASE_DATA row named by the reply's
								// purchasedata, because this method has no purchaseData argument.
								if( responseResult.responseCode == 151){
									if(sessionData.getInstance().enableDebugLogs);
									AptvEngineImpl engineimpl = new AptvEngineImpl(AptvSubscriptionImpl.this.context);
									engineimpl.DeleteDetails("PURCHASE_DATA", "PURCHASEDATA_ID_NAME", responseResult.purchasedata);
									if(sessionData.getInstance().enableDebugLogs);
								}else if (responseResult.responseCode == 0){
									// A successful reply is stored only if it names both the
									// purchase item and the purchase data; the hash refs are
									// derived as in sendSubscriptionRequest. The
									// subscribedpitemlist map is not updated here.
									if((responseResult.purchaseItem != null)&&(responseResult.purchasedata!= null)){
										AptvEngineImpl engineimpl = new AptvEngineImpl(AptvSubscriptionImpl.this.context);
										HashMap<String,String> map = new HashMap<String,String>();
										int hashValue = responseResult.purchaseItem.hashCode();
										map.put("PITEM_REF",String.valueOf(hashValue<0?-1*hashValue:hashValue));
										map.put("PITEM_REF_NAME", responseResult.purchaseItem);
										hashValue = responseResult.purchasedata.hashCode();
										map.put("PDATA_REF",String.valueOf(hashValue<0?-1*hashValue:hashValue));
										map.put("PDATA_REF_NAME", responseResult.purchasedata);
										map.put( "START_TIME", responseResult.startTime+"");
										map.put( "END_TIME", responseResult.endTime+"");
										map.put( "IS3GUSER", "0");
										engineimpl.SaveData("SUBSCRIPTION_DETAILS" , map );

									}else{
										// A success code without both ids is reported to the
										// listener as code 9 instead of 0, and nothing is saved.
										responseResult.responseCode = 9;
									}
								}
							}
						}
						// As in the other requests, a missing reply becomes an empty result that
						// carries only networkErrCode.
						if(responseResult == null){	
							responseResult = new AptvSubscriptionEnquiryResult();						

						}
						responseResult.networkErrCode = engineImpl.responseCode;
						//Send the callback
						if(AptvSubscriptionImpl.this.callbackRegistered){
							final AptvSubscriptionEnquiryResult result = responseResult;
							new Handler(Looper.getMainLooper())
							.post(new Runnable() {

								@Override
								public void run() {
									listener.subscriptionResponse(result);
								}
							});
						}
					}
				}
					}
				}
			}.start();
			if(sessionData.getInstance().enableDebugLogs);
			
		}else{
			if(sessionData.getInstance().enableDebugLogs);
		}		
	}


}
