/*
 * Declares the local data-store API: saving, updating, deleting and querying records as
 * HashMap<String,String> rows or BaseFragment objects, plus favourites, packages, services,
 * genres, schedules and notifications. Many operations come in pairs: a synchronous form that
 * returns its rows or count directly, and an asynchronous form that returns void and hands the
 * same data to a listener from AptvEngineListener. Several write methods also have an overload
 * without a listener, and a caller of those gets no completion callback. Queries, types and table
 * names are all passed as plain strings.
 */
package com.ellavik.android.engine.aidl;

import android.content.Context;

import com.ellavik.android.engine.aidl.AptvEngineListener.DeleteListener;
import com.ellavik.android.engine.aidl.AptvEngineListener.DetailListener;
import com.ellavik.android.engine.aidl.AptvEngineListener.DetailsListener;
import com.ellavik.android.engine.aidl.AptvEngineListener.FavoriteListener;
import com.ellavik.android.engine.aidl.AptvEngineListener.NotificationDetailListener;
import com.ellavik.android.engine.aidl.AptvEngineListener.ResultListener;
import com.ellavik.android.engine.aidl.AptvEngineListener.StoreListener;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;

import java.util.HashMap;
import java.util.List;

public interface AptvEngine {

	/**
	 * This SaveData stores one string map under a key, while the List<BaseFragment> overloads
	 * further down take fragment objects instead.
	 */
	public void SaveData(final String key,final HashMap<String,String> insert,final StoreListener listener);

	/**
	 * Same as the overload above but without a StoreListener, so nothing tells the caller when the
	 * save has run.
	 */
	public void SaveData(final String key,final HashMap<String,String> insert);
	
	public void GetMyPackages(final ResultListener listener);

	public void GetAvailablePackages(final ResultListener listener);
	
	public void DeleteData(final String query,final DeleteListener listener);
	
	public void DeleteData(final String query);
	
	/**
	 * UpdateData takes a query string and also a table with a where clause, and the update map
	 * supplies the values as strings.
	 */
	public void UpdateData(final String query,final HashMap<String,String> update,final String table,final String whereClause,final StoreListener listener);

	public void UpdateData(final String query,final HashMap<String,String> update,final String table,final String whereClause);
	
	/**
	 * No listener is offered here, so nothing reports when the create statement has been applied.
	 */
	public void CreateCustomDataStoreEntry(final String queryCreate, final List<String> uniqueEntry);
	
	/**
	 * Rows come back as a list of string maps through ResultListener, and GetCustomDetailsSync
	 * returns the same shape directly.
	 */
	public void GetCustomDetails(final String queryString,final String type,final String tableName,final List<String> returnArray,ResultListener listener);
	
	public List<HashMap<String, String>> GetCustomDetailsSync(final String queryString,final String type,final String tableName,final List<String> returnArray);
	
	/**
	 * GetDetail returns one BaseFragment and GetDetails a list, while their async forms deliver
	 * through DetailListener and DetailsListener.
	 */
	public BaseFragment GetDetail(String columnName, String type,String tableName,List<String> paramsArray);
	
	public void GetDetailAsync(String columnName,String type,String tableName,List<String> paramsArray,DetailListener resultListener);
	
	public List<BaseFragment> GetDetails(String columnName, String type,String tableName,List<String> paramsArray);

    /**
     * Parameter order differs from GetDetails: paramsArray comes before type and tableName here,
     * so arguments cannot be copied across unchanged.
     */
    public void GetDetailsAsync(String columnName,List<String> paramsArray,String type,String tableName,DetailsListener resultListener);

	public void SaveData(final List<BaseFragment> data);
	
	public void SaveData(final List<BaseFragment> data,final StoreListener listener);
	
	public void saveCustomData(final String queryString,final HashMap<String,String> custom);
	
	public void DeRegisterCallBacks();
	
	public void GetOrderedServicesAsync(final String query,final ResultListener listener);
	
	public void GetServiceAsync(final String query,final ResultListener listener);
	
	public List<HashMap<String, String>> GetService(final String query);

	/**
	 * searchText and mClusterValue are passed alongside the query. GetServices returns the rows,
	 * and GetServicesAsync sends them to ResultListener.
	 */
	public void GetServicesAsync(final String query,final String searchText, String mClusterValue, final ResultListener listener);

	public List<HashMap<String, String>> GetServices(final String query,final String searchText,String mClusterValue);

	public void GetFavorites(final ResultListener listener);
	
	/**
	 * GetPackDetails is overloaded with different inputs: this form takes a query and returns
	 * rows, and the two-argument form takes a packId and answers through ResultListener.
	 */
	public List<HashMap<String, String>> GetPackDetails(final String query);
	
	public void GetFreeRechargeDetails(final ResultListener listener);

	public void GetPackDetails(final String packId,final ResultListener listener);

	public void GetCircleSpecficAccessURL(final String circleId,final boolean flag,final ResultListener listener);

	public void GetDetailsToSubscribe(final String packId,final String type,final ResultListener listener);

	/**
	 * AddFavorite and RemoveFavorite report an int code through FavoriteListener, and IsFavorite
	 * answers synchronously as a boolean.
	 */
	public void AddFavorite(final String query,final FavoriteListener listener);
	
	public void AddFavorite(final String query);
	
	public void RemoveFavorite(final String query,final FavoriteListener listener);
	
	public void RemoveFavorite(final String query);
	
	public boolean IsFavorite(final String query);

	public void GetMyMovies(final ResultListener listener);
	
	public void GetSearch(final String query,final ResultListener listener);
	
	/**
	 * The int return has the same type as the rowsDeleted value that the listener overload passes
	 * to DeleteListener.Deleted.
	 */
	public int DeleteDetails(final String deleteQuery,final String deleteType,final String deleteValue);
	
	public void DeleteDetails(final String deleteQuery,final String deleteType,final String deleteValue, final DeleteListener listener);
	
	/**
	 * Each singular fragment getter takes a column name and a string list and yields one
	 * BaseFragment through DetailListener.
	 */
	public void GetAccessFragment(final String columnName,final List<String> returnArray,final DetailListener listener);

	public void GetContentFragment(final String columnName,final List<String> returnArray,final DetailListener listener);

	public void GetPreviewFragment(final String columnName,final List<String> returnArray,final DetailListener listener);

	public void GetPurchaseItemFragment(final String columnName,final List<String> returnArray,final DetailListener listener);

	public void GetPurchaseDataFragment(final String columnName,final List<String> returnArray,final DetailListener listener);
	
	public void GetServiceFragment(final String columnName,final List<String> returnArray,final DetailListener listener);

	/**
	 * The plural fragment getters take only a DetailsListener and yield a list, with no filter
	 * arguments.
	 */
	public void GetAccessFragments(final DetailsListener listener);
	
	public void GetContentFragments(final DetailsListener listener);
	
	public void GetPreviewFragments(final DetailsListener listener);

	public void GetPurchaseItemFragments(final DetailsListener listener);

	public void GetPurchaseDataFragments(final DetailsListener listener);
	
	public void GetServiceFragments(final DetailsListener listener);
	
	public void GetValidNextNotification(final NotificationDetailListener listener);
	
	/**
	 * RefreshNotificationDb is the only method here that takes an Android Context, and it takes
	 * the parsed AptvNotifications object as its data.
	 */
	public void RefreshNotificationDb(AptvNotifications data,Context context,final boolean isAutomatic,final StoreListener listener);
	
	public void GetDistinctServiceTypes(final ResultListener listener);

	public void GetSubscribedDetails(String query,String columnName, ResultListener listener);

	public void GetDistinctGenres(String queryString,final ResultListener listener);
	
	public void GetDistinctPrimaryGenre(String queryString,final ResultListener listener);
	
	public void GetDistinctSecondaryGenre(String queryString,String promoCode,final ResultListener listener);
	
	public List<HashMap<String, String>> GetDistinctGenresSync(String queryString);
	
	public void getFeedbackDetails(ResultListener listener);

	/**
	 * timeStamp is a long, and StoreListener.Saved is the only completion signal offered.
	 */
	public void removeExpiredData(long timeStamp,final StoreListener mStoreListener);

	public void GetScheduleFragments(DetailsListener listener);

	public void GetScheduleFragment(final String columnName,final List<String> returnArray,final DetailListener listener);
}
