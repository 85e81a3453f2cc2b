/*
 * Defines the callbacks AptvParser uses for its listener-form parsers. There is one nested
 * interface per result type, and each has a parsingDone method receiving the parsed result.
 * GzListener and EpgRecordListener add parsingError with an int code, and only GzListener adds
 * parsingStatus.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.result.AptvAppConfigData;
import com.ellavik.android.engine.data.result.AptvBalanceEnquiryResult;
import com.ellavik.android.engine.data.result.AptvEpgRecordResult;
import com.ellavik.android.engine.data.result.AptvMovieGenreData;
import com.ellavik.android.engine.data.result.AptvProvisioningData;
import com.ellavik.android.engine.data.result.AptvSubscriptionEnquiryResult;
import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;

import java.util.List;

public interface AptvParserListener {
    
	/**
	 * An implementer must write all three methods, even one that only needs the final list.
	 */
	public interface GzListener{
		public void parsingDone(List<BaseFragment> data);
		public void parsingError(int code);
		public void parsingStatus(int lines,int bytes);
    }
    public interface MovieGenreListener{
        public void parsingDone(List<AptvMovieGenreData> data);
    }
    public interface ProvisioningListener{
        public void parsingDone(AptvProvisioningData data);
    }
    
    /**
     * Shares its name with AptvSubscriptionListener.SubscriptionListener, so the import decides
     * which type a file uses.
     */
    public interface SubscriptionListener{
    	public void parsingDone(AptvSubscriptionEnquiryResult result);
    }
    
    public interface UnsubscriptionListener{
    	public void parsingDone(AptvUnsubscriptionEnquiryResult result);
    }

    public interface EpgRecordListener{
    	public void parsingDone(List<AptvEpgRecordResult> result);
    	public void parsingError(int errorCode);
    }
    
    /**
     * Receives an AptvNotifications object, the same type AptvEngine.RefreshNotificationDb takes
     * as its data.
     */
    public interface NotificationListener{
    	public void parsingDone(AptvNotifications result);
    }
    
    public interface AccountEnquiryListener{
    	public void parsingDone(AptvAccountEnquiryResult result);
    }
    
    public interface BalanceEnquiryListener{
    	public void parsingDone(AptvBalanceEnquiryResult result);
    }
    
    public interface AppConfigListener{
    	public void parsingDone(AptvAppConfigData result);
    }
    
}
