/*
 * Acts as the engine's data-access layer over a dataStore database. It answers provisioning,
 * navigation, storage, favourite, package and notification requests. Methods that return a value
 * run their query on the caller's thread. The listener-taking methods start a new Thread for the
 * work and post the outcome to the listener through a Handler on the main Looper. Every method
 * lazily creates the one shared dataStore field, and all worker threads share one
 * callbackRegistered flag that gates delivery. Query rows arrive as dataStore.CustomCursor objects
 * whose columnValues are read by position and copied into HashMaps keyed by column name, and
 * several results plus the favourite and subscribed-service maps are kept in the process-wide
 * sessionData objectHolder.
 */
package com.ellavik.android.engine.helper.aptvsgduengineimpl;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.aidl.AptvEngine;
import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.bo.ServiceReferenceDetails;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements AptvEngine as one stateful object: an instance holds one dataStore, one delivery flag
 * and the latest search text, so every caller that shares an instance also shares these three.
 * Every listener-taking method returns without doing any work, starting no thread and posting no
 * callback, when its listener is null.
 */
public class AptvEngineImpl implements AptvEngine {

	/**
	 * Created on demand by whichever method first needs it, from the stored context, and then
	 * reused by every later call and worker thread. Each method checks it for null before use,
	 * which is why the constructor does no database work.
	 */
	dataStore datastoreobject = null;
	/**
	 * One delivery gate shared by all pending requests. Each async call sets it to true and
	 * DeRegisterCallBacks sets it to false. Workers test it before they query and again before
	 * they post. Because there is only one flag, any async call made after DeRegisterCallBacks
	 * turns delivery back on for earlier workers that are still running as well.
	 */
	boolean callbackRegistered = false;
	/**
	 * Android Context handed to every dataStore built here. RefreshNotificationDb uses its own
	 * context argument instead when it has to create the store.
	 */
	Context context;
	/**
	 * Text of the most recent GetSearch call. A search worker posts its list only if this field
	 * still matches its own text, so a newer search causes the results of older ones to be
	 * dropped.
	 */
	String searchString = new String();

	// Constructor of AptvEngineImpl
	public AptvEngineImpl(Context context) {
		// Only the context is kept here. The database is opened lazily by the first call that
		// needs it.
		this.context = context;
	}

	// Getting list of details for the correspond paramaters
	public void GetDetailsAsync(final String entryName,
			final List<String> columnNames, final String columnName,
			final String value, final AptvEngineListener.DetailsListener listener) {
		// Passes entryName, columnNames and the optional columnName/value pair to readData on a
		// worker thread and posts the whole list to listener.Details on the main thread. The list
		// wrappers further down pass null for columnName and value to read a whole entry.
		if (listener != null) {
			// Setting the shared flag here re-enables delivery even after an earlier
			// DeRegisterCallBacks, for this request and for any other worker still pending.
			callbackRegistered = true;
			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			// The read runs off the caller's thread. Results return only through a Handler bound
			// to the main Looper, so Details is invoked on the main thread here.
			new Thread() {
				public void run() {
					try {
						// Tested before the read, so a request deregistered before the thread
						// starts does no database work. It is tested again before posting, so a
						// deregistration during the read suppresses the callback.
						if (callbackRegistered == true) {
							// readData hands back a raw List. Its element type depends on the
							// entry and is not checked here.
							final List list = datastoreobject.readData(
									entryName, columnNames, columnName, value);
							if (callbackRegistered == true)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.Details(list);
									}
								});
						}
					} catch (Exception e) {
						if (sessionData.getInstance().enableDebugLogs)
							new StringBuilder(
									"Exception GetDetailsAsync ")
									.append(e.getMessage())
									.append(" EntryName ").append(entryName)
									.append(" columnNames ")
									.append(columnNames);
						// Any exception from the read is reported as Details(null), so the
						// listener receives null for a failure rather than an exception.
						if (callbackRegistered == true)
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									listener.Details(null);
								}
							});
					}
				}
			}.start();
		}
	}

	// Getting details for the correspond parameters
	public void GetDetailAsync(final String entryName,
			final String columnName, final String value,
			final List<String> columnNames, final AptvEngineListener.DetailListener listener) {
		// Runs the same read as GetDetailsAsync but hands only the first row, cast to
		// BaseFragment, to listener.Detail. A null or empty result and any exception all arrive as
		// Detail(null), so the listener cannot tell a miss from a failure.
		if (listener != null) {
			callbackRegistered = true;
			if (datastoreobject == null)
				datastoreobject = new dataStore(context);
			new Thread() {
				public void run() {
					try {
						if (callbackRegistered == true) {
							final List list = datastoreobject.readData(
									entryName, columnNames, columnName, value);
							// Example: three matching rows deliver only row 0, while zero rows or
							// a null list deliver null.
							if (list == null || list.size() == 0) {
								// [ Callback ]
								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {// [ Callback ]
											listener.Detail(null);
										}
									});
							} else if (callbackRegistered == true)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.Detail((BaseFragment) list
												.get(0));// [ Callback ]
									}
								});
						}
					}

					catch (Exception e) {
						if (sessionData.getInstance().enableDebugLogs)
							new StringBuilder(
									"Exception GetDetailAsync ")
									.append(e.getMessage())
									.append(" EntryName ").append(entryName)
									.append(" columnNames ")
									.append(columnNames);
						if (callbackRegistered == true)
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									listener.Detail(null);// [ Callback ]
								}
							});
					}
				}
			}.start();
		}
	}

	// Getting list of details for the corespond parameters synchronously
	public List<BaseFragment> GetDetails(String entryName, String columnName,
			String value, List<String> columnNames) {
		// Runs the same readData query on the caller's thread and returns its list unchanged. An
		// exception leaves Details at null, so a null return can also mean that the read failed.
		List Details = null;
		if (datastoreobject == null) {
			datastoreobject = new dataStore(context);
		}
		try {
			Details = datastoreobject.readData(entryName, columnNames,
					columnName, value);

		} catch (Exception e) {
			if (sessionData.getInstance().enableDebugLogs)
				new StringBuilder("Exception GetDetails ")
						.append(e.getMessage()).append(" EntryName ")
						.append(entryName).append(" columnNames ")
						.append(columnNames);
		}
		return Details;

	}

	// Getting list of details for the corespond parameters
	public BaseFragment GetDetail(String entryName, String columnName,
			String value, List<String> columnNames) {
		// Returns the first row of the readData result as a BaseFragment, or null when the list is
		// empty or anything in the read throws. Exceptions are caught and printed rather than
		// passed to the caller.
		BaseFragment Detail = null;
		if (datastoreobject == null) {
			datastoreobject = new dataStore(context);
		}
		try {
			List list = datastoreobject.readData(entryName, columnNames,
					columnName, value);
			if (list.size() != 0)
				Detail = (BaseFragment) list.get(0);
		} catch (Exception e) {
			if (sessionData.getInstance().enableDebugLogs)
				new StringBuilder("Exception GetDetail ")
						.append(e.getMessage()).append(" EntryName ")
						.append(entryName).append(" columnNames ")
						.append(columnNames);
			e.printStackTrace();
		}
		return Detail;
	}

	// Deleting list of details for the corespond parameters synchronously
	@SuppressWarnings("unchecked")
	public int DeleteDetails(String entryName, String whereClause,
			String values) {
		// Returns -1 only when entryName, whereClause and values are all null. In every other case
		// it returns 0 once the deletes have run, without checking what they removed.
		int success = 0;
		if (entryName == null && whereClause == null && values == null)
			success = -1;
		else {
			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			// The DELETE statement built by deleteQuery is executed through readData. The list it
			// returns is reassigned further down but never inspected.
			List list = datastoreobject
					.readData(datastoreobject.deleteQuery(entryName, whereClause,
							values));
			// A delete from SUBSCRIPTION_DETAILS also clears the session subscribedServices map.
			// Each service whose mapped purchase item equals values, ignoring case, is set to null
			// rather than removed, so its key stays present. Example: {S1=P1, S2=P2} with values
			// P1 becomes {S1=null, S2=P2}.
			if (entryName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")) {
				try {
					boolean enableDebugLogs = sessionData.getInstance().enableDebugLogs;
					String serviceName;
					HashMap hashtable = (HashMap) sessionData.getInstance().objectHolder
									.get("subscribedServices");
					if (hashtable != null) {
						Set keys = hashtable.keySet();
						// The keys are copied to an array first, so the loop walks a fixed set of
						// keys while the map's values are rewritten.
						Object[] iter = keys.toArray();
						for (int i = 0; i < iter.length; i++) {
							serviceName = (String) iter[i];
							if (values
									.equalsIgnoreCase((String) hashtable.get(serviceName))) {
								if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder("removing ")
											.append(values)
											.append(" maping for the services")
											.append(serviceName);
								hashtable.put(serviceName, null);
							}
						}
					}
					// The map is written back under the same key even when the session had none,
					// in which case null is stored.
					sessionData.getInstance().objectHolder.put("subscribedServices",
							hashtable);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// A PURCHASE_ITEM delete by PURCHASEITEM_ID_NAME whose value starts with MV_ also
			// deletes the SERVICE_REFERENCE rows whose SPURCHASEITEM_ID_NAME carries the same
			// value. The match on the table and column names ignores case, but the MV_ prefix
			// check is case-sensitive.
			if (entryName.equalsIgnoreCase("PURCHASE_ITEM")
					&& whereClause.equalsIgnoreCase("PURCHASEITEM_ID_NAME")
					&& values.startsWith("MV_") == true) {
				list = datastoreobject.readData(datastoreobject.deleteQuery(
						"SERVICE_REFERENCE", "SPURCHASEITEM_ID_NAME", values));
			}

		}
		return success;
	}

	// Deleting list of details for the corespond paramaters and response
	// through callback
	public void DeleteDetails(final String entryName, final String whereClause,
			final String values, final AptvEngineListener.DeleteListener listener) {
		// Runs only with a listener and at least one non-null argument; otherwise nothing happens
		// and no callback is posted. Unlike the synchronous overload, it does not touch the
		// session subscribedServices map, but it applies the same MV_ cascade to
		// SERVICE_REFERENCE.
		if (listener != null && (entryName != null || whereClause != null
				|| values != null)) {
			callbackRegistered = true;
			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					try {
						if (callbackRegistered == true) {
							List list = datastoreobject
									.readData(datastoreobject.deleteQuery(
											entryName, whereClause,
											values));
							if (entryName.equalsIgnoreCase("PURCHASE_ITEM")
									&& whereClause
											.equalsIgnoreCase("PURCHASEITEM_ID_NAME")
									&& values.startsWith("MV_") == true) {
								list = datastoreobject
										.readData(datastoreobject
												.deleteQuery(
														"SERVICE_REFERENCE",
														"SPURCHASEITEM_ID_NAME",
														values));
							}
							// Deleted(0) means the statements ran without an exception. The catch
							// below reports Deleted(-1) for any failure, including a null
							// entryName, whereClause or values reaching the string comparisons.
							if (callbackRegistered == true)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.Deleted(0);// [ Callback ]
									}
								});
						}
					}

					catch (Exception e) {
						if (callbackRegistered == true)
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									listener.Deleted(-1); // Callback
								}
							});
					}
				}
			}.start();
		}
	}

	// Delete or drop the TABLE
	public void DeleteData(final String entryName, final AptvEngineListener.DeleteListener listener) {
		// Hands entryName to dataStore.delete on a worker thread. It reports Deleted(0) on
		// completion or Deleted(-1) on any exception, both on the main thread.
		if (listener != null) {
			callbackRegistered = true;
			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					try {
						if (callbackRegistered == true) {
							datastoreobject.delete(entryName);
							if (callbackRegistered == true)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.Deleted(0);// [ Callback ]
									}
								});
						}
					} catch (Exception e) {
						if (callbackRegistered == true)
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									listener.Deleted(-1); // Callback
								}
							});
					}
				}
			}.start();
		}
	}

	// Retrieving provisioned feedback details
	public void getFeedbackDetails(final AptvEngineListener.ResultListener listener) {
		// Runs the feedback query and turns each cursor row into a map of N_ID,
		// FEEDBACKSENT_STATUS, DONT_REMIND_STATUS and IGNORED, taken from columns 0 to 3 in that
		// order. The query's column order must therefore match these positions.
		if (listener != null) {
			callbackRegistered = true;
			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					try {
						if (callbackRegistered == true) {
							List list = datastoreobject
									.readData(datastoreobject
											.getFeedBackQuery());
							// A null read result is reported as ResultSet(null). A list with no
							// rows maps to an empty list, which is delivered as an empty list.
							if (list == null) {
								// [ Callback ]
								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {// [ Callback ]
											listener.ResultSet(null);
										}
									});
								return;
							} else {
								List myList = new ArrayList();
								HashMap hmap;
								for (int i = 0; i < list.size(); i++) {
									hmap = new HashMap();
									hmap.put(
											"N_ID",
											((dataStore.CustomCursor) list.get(i)).columnValues
													.get(0));
									hmap.put(
											"FEEDBACKSENT_STATUS",
											((dataStore.CustomCursor) list.get(i)).columnValues
													.get(1));
									hmap.put(
											"DONT_REMIND_STATUS",
											((dataStore.CustomCursor) list.get(i)).columnValues
													.get(2));
									hmap.put(
											"IGNORED",
											((dataStore.CustomCursor) list.get(i)).columnValues
													.get(3));
									myList.add(hmap);
								}
								final List final_list = myList;
								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(final_list);
											// [ Callback ]
										}
									});
							}
						}
					} catch (Exception e) {
						if (callbackRegistered == true)
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									listener.ResultSet(null); // Callback
								}
							});
					}
				}

			}.start();
		}

	}

	// Saving List of BaseFragment in database
	public void SaveData(final List<BaseFragment> fragments,
			final AptvEngineListener.StoreListener listener) {

		// Stores the fragments through insertData on a worker thread. Saved is posted both after
		// success and after an exception, so the listener only learns that the attempt finished.
		if (listener != null) {
			callbackRegistered = true;

			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					try {

						if (callbackRegistered == true) {
							datastoreobject.insertData(fragments);
							if (callbackRegistered == true)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.Saved();
										// [ Callback ]
									}
								});
						}
					} catch (Exception e) {
						if (callbackRegistered == true)
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									listener.Saved(); // Callback
								}
							});

					}
				}

			}.start();
		}

	}

	// Saving List of BaseFragment in database synchronously
	public void SaveData(List<BaseFragment> fragments) {
		// A null list is ignored. Otherwise insertData runs on the caller's thread, and because
		// nothing here catches, any exception reaches the caller.
		if (fragments != null) {
			if (datastoreobject == null)
				datastoreobject = new dataStore(context);
			datastoreobject.insertData(fragments);
		}
	}

	// Update initialized column name and corresponding columnvalues for the
	// entry in database
	public void UpdateData(final String entryName,
			final HashMap<String, String> columnname_value,
			final String DataName, final String DataValue,
			final AptvEngineListener.StoreListener listener) {
		// Requires a listener, a column map and an entry name. The map entries become
		// ContentValues and are passed with DataName and DataValue to updata. Saved is posted
		// after success and after failure alike, so it carries no status.
		if (listener != null && columnname_value != null && entryName != null) {
			callbackRegistered = true;
			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					try {
						if (callbackRegistered == true) {
							ContentValues contentValues = new ContentValues();

							// Keys and values are copied one by one into ContentValues. An empty
							// map skips the updata call but still reports Saved.
							Iterator iter_columnname = columnname_value
									.keySet().iterator();
							Object columnname;
							while (iter_columnname.hasNext()) {
								columnname = iter_columnname.next();
								contentValues
										.put((String) columnname,
												columnname_value
														.get(columnname));
							}
							// Delivery is checked again before writing, so a deregistration while
							// the values were being copied also prevents the update itself.
							if (callbackRegistered == true) {
								if (contentValues.size() != 0) {

									datastoreobject
											.updata(entryName, contentValues,
													DataName, DataValue);
								}

								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.Saved(); // Callback
										}
									});
							}

						}
					} catch (Exception e) {
						if (sessionData.getInstance().enableDebugLogs)
							new StringBuilder(
									"Problem while UpdateData ")
									.append(e.getMessage())
									.append(" EntryName ").append(entryName);
						if (callbackRegistered == true)
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									listener.Saved();
								}
							});
					}
				}

			}.start();

		}
	}

	// Update initialized column name and corresponding columnvalues for the
	// entry in database synchronously
	public void UpdateData(String entryName,
			HashMap<String, String> columnname_value, String DataName,
			String DataValue) {
		// Does the same conversion and updata call as the listener overload, on the caller's
		// thread. A null map or entry name makes it a no-op, and exceptions are swallowed after
		// the debug check.
		if (columnname_value != null && entryName != null) {

			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}

			try {
				ContentValues contentValues = new ContentValues();

				Iterator iter_columnname = columnname_value.keySet()
						.iterator();
				Object columnname;
				while (iter_columnname.hasNext()) {
					columnname = iter_columnname.next();
					contentValues.put((String) columnname,
							columnname_value.get(columnname));
				}
				if (contentValues.size() != 0) {

					datastoreobject.updata(entryName, contentValues, DataName,
							DataValue);
				}

			} catch (Exception e) {
				if (sessionData.getInstance().enableDebugLogs)
					new StringBuilder(
							"Problem while UpdateData ").append(
							e.getMessage()).append(" EntryName ").append(
							entryName);
			}
		}

	}

	/*
	 * [Provisioning api] [ return list of all service fragments ]
	 */
	public void GetServiceFragments(AptvEngineListener.DetailsListener listener) {

		// Lists every SERVICES row with this fixed column set by delegating to GetDetailsAsync
		// with no filter column or value. Adding or removing a name here changes only which
		// columns readData is asked for.
		String entryName = "SERVICES";
		List<String> columnNames = new ArrayList<String>();
		columnNames.add("GLOBAL_SERVICE_ID");
		columnNames.add("SERVICE_ID_NAME");
		columnNames.add("SERVICE_ID");
		columnNames.add("VERSION");
		columnNames.add("VALIDTO");
		columnNames.add("VALIDFROM");
		columnNames.add("WEIGHT");
		columnNames.add("EMERGENCY");
		columnNames.add("RECORDABLE");
		columnNames.add("FLAG1");
		columnNames.add("FLAG2");
		columnNames.add("SERVICE_TYPE_NAME");
		columnNames.add("SERVICE_TYPE_IMAGE");
		columnNames.add("SERVICE_TYPE_ID");
		columnNames.add("DISPLAY_NAME");
		columnNames.add("SERVICE_NAME");
		columnNames.add("DESCRIPTION");
		columnNames.add("GENRE_TYPE");
		columnNames.add("GENRE");
		columnNames.add("SEC_GEN_TYPE");
		columnNames.add("SEC_GENRE");
		columnNames.add("PDR_ID1");
		columnNames.add("PDR_ID2");
		columnNames.add("USAGE");
		columnNames.add("MOVIE_DESCRIPTION");
		columnNames.add("MOVIE_PARENTALRATING");
		columnNames.add("MOVIE_CATEGORY");
		columnNames.add("MOVIE_LANGAUGE");
		columnNames.add("MOVIE_DIRECTOR");
		columnNames.add("MOVIE_ARTISTS");
		columnNames.add("PRICECATEGORY_ID");
		columnNames.add("PRICECATEGORY_VALUE");
		columnNames.add("MOVIE_RATING_VALUE");
		columnNames.add("MOVIE_RATING_NAME");
		columnNames.add("MOVIE_LENGTH");
		columnNames.add("NOWPLAYING");
		columnNames.add("NEWARRIVALS");
		GetDetailsAsync(entryName, columnNames, null, null, listener);
	}

	/*
	 * [Provisioning api] [ return service fragments ]
	 */
	public void GetServiceFragment(String ServiceIdName,
			List<String> columnNames, AptvEngineListener.DetailListener listener) {
		// Reads the SERVICES rows whose SERVICE_ID_NAME equals the given id and delivers only the
		// first through GetDetailAsync. An id with no row arrives as Detail(null).
		String entryName = "SERVICES";
		String columnName = "SERVICE_ID_NAME";
		String value = ServiceIdName;
		GetDetailAsync(entryName, columnName, value, columnNames, listener);
	}

	/*
	 * [Provisioning api] [ return list of all Preview fragments ]
	 */
	public void GetPreviewFragments(AptvEngineListener.DetailsListener listener) {
		// Lists all PREVIEW_DATA rows with the preview columns below, through GetDetailsAsync with
		// no filter.
		String entryName = "PREVIEW_DATA";
		List<String> columnNames = new ArrayList<String>();
		columnNames.add("PDR_ID");
		columnNames.add("PDR_ID_NAME");

		columnNames.add("VERSION");
		columnNames.add("VALIDFROM");
		columnNames.add("VALIDTO");
		columnNames.add("PICTUREURI");
		columnNames.add("MIMETYPE");
		GetDetailsAsync(entryName, columnNames, null, null, listener);
	}

	/*
	 * [Provisioning api] [ return Preview fragments ]
	 */
	public void GetPreviewFragment(String pdrIdName, List<String> columnNames,
			AptvEngineListener.DetailListener listener) {
		// Reads a single PREVIEW_DATA row keyed by PDR_ID_NAME. Only the first match is delivered,
		// and no match gives null.
		String entryName = "PREVIEW_DATA";
		String columnName = "PDR_ID_NAME";
		String value = pdrIdName;
		GetDetailAsync(entryName, columnName, value, columnNames, listener);
	}

	/*
	 * [Provisioning api] [ return list of all PurchaseData fragments ]
	 */
	public void GetPurchaseDataFragments(AptvEngineListener.DetailsListener listener) {
		// Lists all PURCHASE_DATA rows with the price, subscription and terms-of-use columns
		// below, through GetDetailsAsync with no filter.
		String entryName = "PURCHASE_DATA";
		List<String> columnNames = new ArrayList<String>();
		columnNames.add("PURCHASEDATA_ID");
		columnNames.add("PURCHASEDATA_ID_NAME");
		columnNames.add("VERSION");
		columnNames.add("VALIDFROM");
		columnNames.add("VALIDTO");
		columnNames.add("DESCRIPTION");
		columnNames.add("SUBSCRIPTION_TYPE");
		columnNames.add("CURRENCY");
		columnNames.add("MONETARY_PRICE");
		columnNames.add("SUBSCRIPTION_PERIOD");
		columnNames.add("PURCHASE_ITEM_REFERENCE_ID");
		columnNames.add("TOU_TYPE");
		columnNames.add("TOU_ID");
		columnNames.add("TOU_USERCONSENTREQUIRED");
		columnNames.add("TOU_COUNTRY");
		columnNames.add("TOU_LANGUAGE");
		columnNames.add("TOU_TERMSOFUSETEXT");
		GetDetailsAsync(entryName, columnNames, null, null, listener);
	}

	/*
	 * [Provisioning api] [ return PurchaseData fragments ]
	 */
	public void GetPurchaseDataFragment(String purchaseDataIdName,
			List<String> columnNames, AptvEngineListener.DetailListener listener) {
		// Reads a single PURCHASE_DATA row keyed by PURCHASEDATA_ID_NAME. The caller chooses the
		// columns, and only the first match is delivered.
		String entryName = "PURCHASE_DATA";
		String columnName = "PURCHASEDATA_ID_NAME";
		String value = purchaseDataIdName;
		GetDetailAsync(entryName, columnName, value, columnNames, listener);
	}

	/*
	 * [Provisioning api] [ return list of all PurchaseItem fragments ]
	 */
	public void GetPurchaseItemFragments(AptvEngineListener.DetailsListener listener) {
		// Lists all PURCHASE_ITEM rows with the item and service-type columns below, through
		// GetDetailsAsync with no filter.
		String entryName = "PURCHASE_ITEM";
		List<String> columnNames = new ArrayList<String>();
		columnNames.add("GLOBAL_PURCHASEITEM_ID");
		columnNames.add("PITEM_CLOSED");
		columnNames.add("PURCHASEITEM_ID");
		columnNames.add("PURCHASEITEM_ID_NAME");
		columnNames.add("VERSION");
		columnNames.add("VALIDFROM");
		columnNames.add("VALIDTO");
		columnNames.add("SERVICE_REFERENCE_ID");
		columnNames.add("PURCHASEITEM_NAME");
		columnNames.add("DESCRIPTION");

		columnNames.add("SERVICETYPE_ID");
		columnNames.add("SERVICETYPE_VALUE");
		columnNames.add("NETWORK");
		GetDetailsAsync(entryName, columnNames, null, null, listener);
	}

	/*
	 * [Provisioning api] [ return PurchaseItem fragments for particular Id ]
	 */
	public void GetPurchaseItemFragment(String purchaseItemIdName,
			List<String> columnNames, AptvEngineListener.DetailListener listener) {
		// Reads a single PURCHASE_ITEM row keyed by PURCHASEITEM_ID_NAME. The caller chooses the
		// columns, and only the first match is delivered.
		String entryName = "PURCHASE_ITEM";
		String columnName = "PURCHASEITEM_ID_NAME";
		String value = purchaseItemIdName;
		GetDetailAsync(entryName, columnName, value, columnNames, listener);
	}

	/*
	 * [Provisioning api] [ return list of all Content fragments ]
	 */
	public void GetContentFragments(AptvEngineListener.DetailsListener listener) {

	}

	/*
	 * [Provisioning api] [ return Content fragments for particular Id ]
	 */
	public void GetContentFragment(String contentIdName,
			List<String> columnNames, AptvEngineListener.DetailListener listener) {

	}

	/*
	 * [Provisioning api] [ return list of all Access fragments ]
	 */
	public void GetAccessFragments(AptvEngineListener.DetailsListener listener) {
		// Lists all ACCESS rows with the circle, URL, reference and bandwidth columns below,
		// through GetDetailsAsync with no filter.
		String entryName = "ACCESS";
		List<String> columnNames = new ArrayList<String>();
		columnNames.add("CIRCLE_ID");
		columnNames.add("CIRCLE_NAME");
		columnNames.add("ACCESS_ID");
		columnNames.add("ACCESS_ID_NAME");
		columnNames.add("VERSION");
		columnNames.add("VALIDFROM");
		columnNames.add("VALIDTO");
		columnNames.add("ACCESS_TYPE");

		columnNames.add("ACCESS_TYPE_ID");
		columnNames.add("ACCESS_SERVICEURL");
		columnNames.add("SERVICE_REFERENCE_ID");
		columnNames.add("SCHEDULE_REFERENCE_ID");
		columnNames.add("BANDWIDTHREQUIREMENT");
		GetDetailsAsync(entryName, columnNames, null, null, listener);
	}

	/*
	 * [Provisioning api] [ return Access fragments for particular Id ]
	 */
	public void GetAccessFragment(String accessIdName,
			List<String> columnNames, AptvEngineListener.DetailListener listener) {

		// Reads a single ACCESS row keyed by ACCESS_ID_NAME. The caller chooses the columns, and
		// only the first match is delivered.
		String entryName = "ACCESS";
		String columnName = "ACCESS_ID_NAME";
		String value = accessIdName;
		GetDetailAsync(entryName, columnName, value, columnNames, listener);
	}

	/*
	 * [Provisioning api] [ return list of all Schedule fragments ]
	 */
	public void GetScheduleFragments(AptvEngineListener.DetailsListener listener) {

	}

	/*
	 * [Provisioning api] [ return Schedule fragments for particular Id ]
	 */
	public void GetScheduleFragment(String ScheduleIdName,
			List<String> columnNames, AptvEngineListener.DetailListener listener) {

	}

	/*
	 * [callback api] [ clear callbackRegistered so pending results are no
	 * longer delivered ]
	 */
	public void DeRegisterCallBacks() {
		// Clearing the shared flag stops every worker from starting its query or posting its
		// result from this point on, but the next async call sets it true again. Cache hits in
		// GetDistinctServiceTypes and GetOrderedServicesAsync, and some early null-argument posts,
		// are not checked against it.
		callbackRegistered = false;
	}

	/*
	 * [Storage api] [ create entry in database for the given entryName ]
	 */
	public void CreateCustomDataStoreEntry(String entryName,
			List<String> columnNames) {
		// Creates the entry synchronously through dataStore.createTable with the given column
		// names. Any exception from it reaches the caller.
		if (datastoreobject == null)
			datastoreobject = new dataStore(context);
		datastoreobject.createTable(entryName, columnNames);

	}

	/*
	 * [Storage api] [ save data in database for the given paramaters and return
	 * status through callback ]
	 */
	public void SaveData(final String entryName,
			final HashMap<String, String> columnname_columnvalue,
			final AptvEngineListener.StoreListener listener) {
		// Converts the column map into ContentValues and inserts it with insertData on a worker
		// thread. An empty map inserts nothing, and Saved is still posted, just as it is after any
		// exception.
		if (listener != null) {
			callbackRegistered = true;

			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					try {
						if (callbackRegistered == true) {
							if (sessionData.getInstance().enableDebugLogs)
								new StringBuilder("Saving data in ")
										.append(entryName)
										.append("with values")
										.append(columnname_columnvalue);
							ContentValues contentValues = new ContentValues();
							// An exception while copying entries is caught locally, and whatever
							// entries were copied before it are still inserted below.
							if (columnname_columnvalue.isEmpty() == false)
								try {
									Iterator iter = columnname_columnvalue
											.keySet().iterator();
									Object obj1;
									while (iter.hasNext()) {
										obj1 = iter.next();
										contentValues
												.put((String) obj1,
														columnname_columnvalue
																.get(obj1));
									}
								} catch (Exception e) {
									if (sessionData.getInstance().enableDebugLogs)
										new StringBuilder(
												"Problem while Saving CustomData ")
												.append(e.getMessage());
								}
							// The flag is checked once more before the insert, so a request
							// deregistered while copying writes nothing.
							if (callbackRegistered == true) {
								if (contentValues.size() != 0)
									datastoreobject.insertData(entryName,
											contentValues);
								else {
									if (sessionData.getInstance().enableDebugLogs)
										new StringBuilder(
												"no Data to save for the entryName ")
												.append(entryName)
												.append(" for columnvalue ")
												.append(columnname_columnvalue);
								}
								contentValues.clear();
								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.Saved();
											// [ Callback ]
										}
									});
							}
						}
					} catch (Exception e) {

						if (sessionData.getInstance().enableDebugLogs)
							new StringBuilder(
									"Problem while Saving CustomData ")
									.append(e.getMessage())
									.append(" EntryName ").append(entryName);
						if (callbackRegistered == true)
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									listener.Saved(); // Callback
								}
							});
					}
				}

			}.start();
		}

	}

	/*
	 * [Storage api] [ fetch data from database for the given paramaters
	 * ]KEYPOINT:value,KEYNAME(optional) are optional which means if those will
	 * be null all details will be pulled if it is defined then details related
	 * to that particular value will be pulled
	 */
	public void GetCustomDetails(final String entryName, final String value,
			final String KeyName, final List<String> columnNames,
			final AptvEngineListener.ResultListener listener) {
		// Sets isCustom to true unless entryName is one of the built-in tables listed below,
		// matched ignoring case, and passes it with the other arguments to readCustomData.
		// Example: entryName "favourites" gives isCustom false, while any name outside the list
		// gives true.
		if (listener != null) {
			callbackRegistered = true;

			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					try {
						if (callbackRegistered == true) {
							// Each step ANDs in one more excluded name, so isCustom stays true
							// only when entryName matches none of the eleven names.
							boolean isCustom = (entryName
									.equalsIgnoreCase("ACCESS") ? false : true);
							isCustom = isCustom
									&& (entryName
											.equalsIgnoreCase("APPLICATIONCONFIGTABLE") ? false
											: true);
							isCustom = isCustom
									&& (entryName
											.equalsIgnoreCase("CONTENT") ? false
											: true);
							isCustom = isCustom
									&& (entryName
											.equalsIgnoreCase("FAVOURITES") ? false
											: true);
							isCustom = isCustom
									&& (entryName
											.equalsIgnoreCase("PREVIEW_DATA") ? false
											: true);
							isCustom = isCustom
									&& (entryName
											.equalsIgnoreCase("PURCHASE_DATA") ? false
											: true);
							isCustom = isCustom
									&& (entryName
											.equalsIgnoreCase("PURCHASE_ITEM") ? false
											: true);
							isCustom = isCustom
									&& (entryName
											.equalsIgnoreCase("SCHEDULE") ? false
											: true);
							isCustom = isCustom
									&& (entryName
											.equalsIgnoreCase("SERVICE_REFERENCE") ? false
											: true);
							isCustom = isCustom
									&& (entryName
											.equalsIgnoreCase("SERVICES") ? false
											: true);
							isCustom = isCustom
									&& (entryName
											.equalsIgnoreCase("SUBSCRIPTION_DETAILS") ? false
											: true);
							// The last argument is false here. Among the readCustomData calls in
							// this class, only GetMyPackages passes true.
							final List result = datastoreobject
									.readCustomData(entryName, columnNames,
											KeyName, value, isCustom, false);
							// An empty result is delivered as ResultSet(null) rather than an empty
							// list, so null means either no rows or a failure.
							if (result.isEmpty() == true) {
								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]
										}
									});
							} else if (callbackRegistered == true)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.ResultSet(result);// [ Callback
																	// ]
									}
								});
						}
					} catch (Exception e) {
						if (sessionData.getInstance().enableDebugLogs)
							new StringBuilder(
									"Problem while Saving CustomData ")
									.append(e.getMessage())
									.append(" EntryName ").append(entryName);
						if (callbackRegistered == true)
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									listener.ResultSet(null);
								}
							});
					}
				}

			}.start();
		}
	}

	/*
	 * [Storage api] [ fetch data from database for the given paramaters
	 * {SYNCHRONOUS}]KEYPOINT:value,KEYNAME(optional) are optional which means
	 * if those will be null all details will be pulled if it is defined then
	 * details related to that particular value will be pulled
	 */
	public List<HashMap<String, String>> GetCustomDetailsSync(String entryName,
			String value, String KeyName, List<String> columnNames) {
		// Applies the same isCustom rule and readCustomData call on the caller's thread and
		// returns the list as read, or null after an exception. Unlike the async variant,
		// SERVICE_REFERENCE is absent from the excluded names here, so it is read with isCustom
		// true.
		List Details = null;
		if (datastoreobject == null) {
			datastoreobject = new dataStore(context);
		}
		try {
			boolean isCustom = (entryName.equalsIgnoreCase("ACCESS") ? false
					: true);
			isCustom = isCustom
					&& (entryName.equalsIgnoreCase("APPLICATIONCONFIGTABLE") ? false
							: true);
			isCustom = isCustom
					&& (entryName.equalsIgnoreCase("CONTENT") ? false : true);
			isCustom = isCustom
					&& (entryName.equalsIgnoreCase("FAVOURITES") ? false : true);
			isCustom = isCustom
					&& (entryName.equalsIgnoreCase("PREVIEW_DATA") ? false
							: true);
			isCustom = isCustom
					&& (entryName.equalsIgnoreCase("PURCHASE_DATA") ? false
							: true);
			isCustom = isCustom
					&& (entryName.equalsIgnoreCase("PURCHASE_ITEM") ? false
							: true);
			isCustom = isCustom
					&& (entryName.equalsIgnoreCase("SCHEDULE") ? false : true);

			isCustom = isCustom
					&& (entryName.equalsIgnoreCase("SERVICES") ? false : true);
			isCustom = isCustom
					&& (entryName.equalsIgnoreCase("SUBSCRIPTION_DETAILS") ? false
							: true);
			// An empty result is returned as it is here, unlike the listener variant, which turns
			// it into null.
			Details = datastoreobject.readCustomData(entryName, columnNames,
					KeyName, value, isCustom, false);
		}

		catch (Exception e) {
			if (sessionData.getInstance().enableDebugLogs)
				new StringBuilder("Problem while Saving CustomData ")
						.append(e.getMessage()).append(" EntryName ")
						.append(entryName);
		}
		return Details;
	}

	/*
	 * [Navigation api] [ fetch distinct service types from database as
	 * [SERVICE_TYPE_ID, PICTUREURI, SERVICE_TYPE_NAME, COUNT, GENRE] ]
	 */
	public void GetDistinctServiceTypes(final AptvEngineListener.ResultListener listener) {
		// Serves a session-cached list when one exists under GetDistinctServiceTypes. Otherwise it
		// refreshes the subscribed-service list, runs the distinct service type query and maps
		// columns 0 to 4 to SERVICE_TYPE_ID, PICTUREURI, SERVICE_TYPE_NAME, COUNT and GENRE.
		if (listener != null) {
			callbackRegistered = true;

			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			// Nothing in this class clears this cache entry. Once it is filled, every later call
			// gets the same list object until other code replaces or removes the entry.
			final List dataList = (List) sessionData.getInstance().objectHolder
					.get("GetDistinctServiceTypes");
			// A cache hit is posted directly from the calling thread, with no worker started and
			// no check of callbackRegistered.
			if (dataList != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.ResultSet(dataList);// [ Callback ]
					}
				});
			} else {
				new Thread() {
					public void run() {
						if (callbackRegistered == true)
							try {
								// Called first on the same worker, so its work is finished before
								// the distinct-type query runs.
								datastoreobject.prepareSubscribedServiceList();
								List list = datastoreobject
										.readData(datastoreobject
												.distinctServiceTypeQuery());
								if (list == null) {
									// [ Callback ]
									if (callbackRegistered == true)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(null); // Callback
											}
										});
									return;
								} else {
									// One map per cursor row, with keys assigned strictly by
									// column position. A row with fewer than five values throws,
									// and the request is then answered with null.
									List myList = new ArrayList();
									HashMap hmap;
									for (int i = 0; i < list.size(); i++) {
										hmap = new HashMap();
										hmap.put(
												"SERVICE_TYPE_ID",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(0));
										hmap.put(
												"PICTUREURI",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(1));
										hmap.put(
												"SERVICE_TYPE_NAME",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(2));
										hmap.put(
												"COUNT",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(3));
										hmap.put(
												"GENRE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(4));
										myList.add(hmap);
									}
									final List final_list = myList;
									if (callbackRegistered == true)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												// The cache is written on the main thread just
												// before delivery, and only when delivery is
												// allowed. A deregistered or failed request leaves
												// the cache empty, so the next call queries again.
												sessionData.getInstance().objectHolder.put(
																"GetDistinctServiceTypes",
																final_list);
												listener.ResultSet(final_list);// [
																				// Callback
																				// ]
											}
										});
								}
							} catch (Exception e) {
								if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder(
											"Exception in GetDistinctServiceTypes ")
											.append(e.getMessage());
								e.printStackTrace();
								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null); // Callback
										}
									});
							}
					}

				}.start();
			}
		}

	}

	/*
	 * [Navigation api] [ fetch distinct Primary Genres from database for the
	 * given type as [COUNT, SERVICE_TYPE_ID, GENRE, SEC_GENRE] ]
	 */
	public void GetDistinctPrimaryGenre(final String type,
			final AptvEngineListener.ResultListener listener) {
		// Rows from distinctPrimaryGenreQuery(type) become maps of COUNT, SERVICE_TYPE_ID, GENRE
		// and SEC_GENRE, read from columns 0 to 3.
		if (listener != null) {
			callbackRegistered = true;
			// A null type is answered at once with ResultSet(null) on the main thread, and no
			// worker is started.
			if (type == null && callbackRegistered == true) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.ResultSet(null);// [ Callback ]
					}
				});
				return;
			}
			if (datastoreobject == null)
				datastoreobject = new dataStore(context);
			new Thread() {
				public void run() {
					if (callbackRegistered == true)
						try {
							List list = datastoreobject
									.readData(datastoreobject
											.distinctPrimaryGenreQuery(type));
							if (list == null) {
								// [ Callback ]
								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null); // Callback
										}
									});
								return;
							} else {
								List myList = new ArrayList();
								HashMap hmap;
								for (int i = 0; i < list.size(); i++) {
									hmap = new HashMap();
									hmap.put(
											"COUNT",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(0));
									hmap.put(
											"SERVICE_TYPE_ID",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(1));
									hmap.put(
											"GENRE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(2));
									hmap.put(
											"SEC_GENRE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(3));
									myList.add(hmap);
								}
								final List final_list = myList;
								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(final_list);// [
																			// Callback
																			// ]
										}
									});
							}
						} catch (Exception e) {
							if (sessionData.getInstance().enableDebugLogs)
								new StringBuilder(
										"Exception in GetDistinctPrimaryGenre ")
										.append(e.getMessage());
							e.printStackTrace();
							if (callbackRegistered == true)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.ResultSet(null); // Callback
									}
								});
						}
				}

			}.start();
		}

	}

	/*
	 * [Navigation api] [ fetch distinct genres from database for the given
	 * type as [COUNT, SERVICE_TYPE_ID, GENRE, SEC_GENRE] ]
	 */
	public void GetDistinctGenres(final String type,
			final AptvEngineListener.ResultListener listener) {
		// Uses the same four-column mapping as GetDistinctPrimaryGenre, over
		// distinctGenresQuery(type). There is no null check, so type goes to the query builder as
		// given.
		if (listener != null) {
			callbackRegistered = true;

			if (datastoreobject == null)
				datastoreobject = new dataStore(context);
			new Thread() {
				public void run() {
					if (callbackRegistered == true)
						try {
							List list = datastoreobject
									.readData(datastoreobject
											.distinctGenresQuery(type));
							if (list == null) {
								// [ Callback ]
								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null); // Callback
										}
									});
								return;
							} else {
								List myList = new ArrayList();
								HashMap hmap;
								for (int i = 0; i < list.size(); i++) {
									hmap = new HashMap();
									hmap.put(
											"COUNT",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(0));
									hmap.put(
											"SERVICE_TYPE_ID",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(1));
									hmap.put(
											"GENRE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(2));
									hmap.put(
											"SEC_GENRE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(3));
									myList.add(hmap);
								}
								final List final_list = myList;
								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(final_list);// [
																			// Callback
																			// ]
										}
									});
							}
						} catch (Exception e) {
							if (sessionData.getInstance().enableDebugLogs)
								new StringBuilder(
										"Exception in GetDistinctGenres ")
										.append(e.getMessage());
							e.printStackTrace();
							if (callbackRegistered == true)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.ResultSet(null); // Callback
									}
								});
						}
				}

			}.start();
		}

	}

	/*
	 * [Navigation api] [ fetch distinct SecondaryGenres from database for the
	 * given type and primary genre as [COUNT, SEC_GENRE] ]
	 */
	public void GetDistinctSecondaryGenre(final String type,
			final String pri_genre, final AptvEngineListener.ResultListener listener) {
		// A null type is answered with null at once. Otherwise the query takes both type and
		// pri_genre, and only COUNT and SEC_GENRE, from columns 0 and 1, are kept per row.
		// pri_genre itself is not checked.
		if (listener != null) {
			callbackRegistered = true;

			if (type == null && callbackRegistered == true)
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.ResultSet(null);// [ Callback ]
					}
				});
			else {
				if (datastoreobject == null) {
					datastoreobject = new dataStore(context);
				}
				new Thread() {
					public void run() {
						if (callbackRegistered == true)
							try {
								List list = datastoreobject
										.readData(datastoreobject
												.distinctSecondaryGenreQuery(
														type, pri_genre));
								if (list == null) {
									// [ Callback ]
									if (callbackRegistered == true)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(null); // Callback
											}
										});
									return;
								} else {
									List myList = new ArrayList();
									HashMap hmap;
									for (int i = 0; i < list.size(); i++) {
										hmap = new HashMap();
										hmap.put(
												"COUNT",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(0));

										hmap.put(
												"SEC_GENRE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(1));
										myList.add(hmap);
									}
									final List final_list = myList;
									if (callbackRegistered == true)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(final_list);// [
																				// Callback
																				// ]

											}
										});
								}
							} catch (Exception e) {
								if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder(
											"Exception in GetDistinctSecondaryGenre ")
											.append(e.getMessage());
								e.printStackTrace();
								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null); // Callback
										}
									});
							}
					}

				}.start();
			}

		}

	}

	/*
	 * [Navigation api] [ fetch Services from database for the given type and
	 * genres as [SERVICE_NAME, SERVICE_TYPE_ID, SERVICE_ID_NAME, GENRE,
	 * SEC_GENRE, PICTUREURI, EMERGENCY, RECORDABLE, FLAG1, FLAG2,
	 * PRICECATEGORY_VALUE, COUNT, DESCRIPTION, NOWPLAYING, NEWARRIVALS,
	 * EPGENABLED] ]
	 */
	public List<HashMap<String, String>> GetServices(String type,
			String pri_genre, String sec_genre) {
		// Synchronous service listing: it runs distinctServiceQuery with the type and both genres
		// and maps sixteen positional columns per row. It returns null when the read returns null
		// or throws.
		List myList = null;
		if (datastoreobject == null) {
			datastoreobject = new dataStore(context);
		}
		try {
			// Runs before the query on the caller's thread, so the listing is built after the
			// subscribed-service list has been prepared.
			datastoreobject.prepareSubscribedServiceList();
			List list = datastoreobject.readData(datastoreobject
					.distinctServiceQuery(type, pri_genre, sec_genre));
			if (list == null)
				return null;
			else {
				myList = new ArrayList();
				for (int i = 0; i < list.size(); i++) {
					HashMap hmap = new HashMap();
					hmap.put("SERVICE_NAME",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(0));
					hmap.put("SERVICE_TYPE_ID",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(1));
					// Column 1, the service type id, is kept aside because it decides FLAG1 below.
					String service_type = ((dataStore.CustomCursor) list.get(i)).columnValues
							.get(1);
					hmap.put("SERVICE_ID_NAME",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(2));
					hmap.put("GENRE",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(3));
					hmap.put("SEC_GENRE",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(4));
					hmap.put("PICTUREURI",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(5));
					hmap.put("EMERGENCY",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(6));
					hmap.put("RECORDABLE",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(7));
					// When the service type id equals "4", ignoring case, FLAG1 is forced to "1"
					// whatever column 8 holds. For any other type id, or a null one, column 8 is
					// copied. Example: type "4" with column 8 "0" yields FLAG1 "1".
					if (service_type != null
							&& service_type.equalsIgnoreCase("4"))
						hmap.put("FLAG1", "1");
					else
						hmap.put("FLAG1",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(8));
					hmap.put("FLAG2",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(9));
					hmap.put(
							"PRICECATEGORY_VALUE",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(10));
					hmap.put("COUNT",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(11));
					hmap.put("DESCRIPTION",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(12));
					hmap.put("NOWPLAYING",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(13));
					hmap.put("NEWARRIVALS",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(14));
					hmap.put("EPGENABLED",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(15));
					myList.add(hmap);
				}

			}
		} catch (Exception e) {
			if (sessionData.getInstance().enableDebugLogs)
				new StringBuilder("Exception GetServices ::")
						.append(e.getMessage());
			e.printStackTrace();
			myList = null;
		}
		return myList;
	}

	/*
	 * [Navigation api] [ fetch distinct genres from database {SYNCHRONOUS} for
	 * the given type as [COUNT, SERVICE_TYPE_ID, GENRE, SEC_GENRE] ]
	 */
	public List<HashMap<String, String>> GetDistinctGenresSync(String type) {
		// Synchronous counterpart of GetDistinctGenres. Unlike the async one, it refreshes the
		// subscribed-service list first. It returns the four-column maps, or null when the read
		// returns null or an exception occurs.
		List myList = null;
		if (datastoreobject == null) {
			datastoreobject = new dataStore(context);
		}

		try {
			// This refresh step is what distinguishes the synchronous path from the listener form,
			// which goes straight to the query.
			datastoreobject.prepareSubscribedServiceList();
			List list = datastoreobject.readData(datastoreobject
					.distinctGenresQuery(type));
			if (list == null)
				return null;
			else {
				myList = new ArrayList();
				for (int i = 0; i < list.size(); i++) {
					HashMap hmap = new HashMap();
					hmap.put(
							"COUNT",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(0));
					hmap.put(
							"SERVICE_TYPE_ID",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(1));
					hmap.put(
							"GENRE",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(2));
					hmap.put(
							"SEC_GENRE",
							((dataStore.CustomCursor) list.get(i)).columnValues
									.get(3));

					myList.add(hmap);

				}

			}
		} catch (Exception e) {
			if (sessionData.getInstance().enableDebugLogs)
				new StringBuilder("Exception GetServices ::")
						.append(e.getMessage());
			e.printStackTrace();
			myList = null;
		}
		return myList;
	}

	/*
	 * [Navigation api] [ fetch Service from database for the given service id
	 * as [SERVICE_NAME, SERVICE_TYPE_ID, SERVICE_ID_NAME, GENRE, SEC_GENRE,
	 * PICTUREURI, EMERGENCY, RECORDABLE, FLAG1, FLAG2, PRICECATEGORY_VALUE,
	 * COUNT, DESCRIPTION, NOWPLAYING, NEWARRIVALS, EPGENABLED] ]
	 */
	public List<HashMap<String, String>> GetService(String Value) {
		// Looks up one service id through ServiceQuery and maps the same sixteen columns as
		// GetServices, including the FLAG1 override for type "4". A null id returns null without
		// touching the database, and no subscribed-service refresh runs first.
		List myList = null;
		if (Value == null)
			return null;
		else {
			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			try {
				List list = datastoreobject.readData(datastoreobject
						.ServiceQuery(Value));
				if (list == null)
					return null;
				else {
					myList = new ArrayList();
					for (int i = 0; i < list.size(); i++) {
						HashMap hmap = new HashMap();
						hmap.put(
								"SERVICE_NAME",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(0));
						hmap.put(
								"SERVICE_TYPE_ID",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(1));
						String service_type = ((dataStore.CustomCursor) list
								.get(i)).columnValues.get(1);
						hmap.put(
								"SERVICE_ID_NAME",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(2));
						hmap.put(
								"GENRE",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(3));
						hmap.put(
								"SEC_GENRE",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(4));
						hmap.put(
								"PICTUREURI",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(5));
						hmap.put(
								"EMERGENCY",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(6));
						hmap.put(
								"RECORDABLE",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(7));
						if (service_type != null
								&& service_type.equalsIgnoreCase("4") == true)
							hmap.put("FLAG1", "1");
						else
							hmap.put(
									"FLAG1",
									((dataStore.CustomCursor) list.get(i)).columnValues
											.get(8));
						hmap.put(
								"FLAG2",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(9));
						hmap.put(
								"PRICECATEGORY_VALUE",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(10));
						hmap.put(
								"COUNT",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(11));
						hmap.put(
								"DESCRIPTION",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(12));
						hmap.put(
								"NOWPLAYING",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(13));
						hmap.put(
								"NEWARRIVALS",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(14));
						hmap.put(
								"EPGENABLED",
								((dataStore.CustomCursor) list.get(i)).columnValues
										.get(15));
						myList.add(hmap);
					}

				}
			} catch (Exception e) {
				if (sessionData.getInstance().enableDebugLogs)
					new StringBuilder("Exception GetService for ServiceId =")
							.append(Value).append(" Exception::")
							.append(e.getMessage());
				myList = null;
			}
			return myList;

		}

	}

	/*
	 * [Navigation api] [ fetch Service from database for the given service id
	 * and return it through callback with the same columns as GetService ]
	 */
	public void GetServiceAsync(final String Value,
			final AptvEngineListener.ResultListener listener) {
		// Worker-thread form of GetService, with the same mapping and no subscribed-service
		// refresh.
		if (listener != null) {
			if (Value == null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.ResultSet(null);// [ Callback ]
					}
				});
			} else {
				// The flag is set only for a non-null id. The null-id answer above is posted
				// without touching the flag.
				callbackRegistered = true;

				if (datastoreobject == null) {
					datastoreobject = new dataStore(context);
				}
				new Thread() {
					public void run() {
						if (callbackRegistered == true)
							try {
								List list = datastoreobject
										.readData(datastoreobject
												.ServiceQuery(Value));
								if (list == null) {
									// [ Callback ]
									if (callbackRegistered == true)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(null);// [
																			// Callback
																			// ]
											}
										});
									return;
								} else {
									List myList = new ArrayList();
									for (int i = 0; i < list.size(); i++) {
										HashMap hmap = new HashMap();
										hmap.put(
												"SERVICE_NAME",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(0));
										hmap.put(
												"SERVICE_TYPE_ID",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(1));
										String service_type = ((dataStore.CustomCursor) list
												.get(i)).columnValues.get(1);
										hmap.put(
												"SERVICE_ID_NAME",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(2));
										hmap.put(
												"GENRE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(3));
										hmap.put(
												"SEC_GENRE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(4));
										hmap.put(
												"PICTUREURI",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(5));
										hmap.put(
												"EMERGENCY",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(6));
										hmap.put(
												"RECORDABLE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(7));
										if (service_type != null
												&& service_type
														.equalsIgnoreCase("4") == true)
											hmap.put("FLAG1", "1");
										else
											hmap.put(
													"FLAG1",
													((dataStore.CustomCursor) list
															.get(i)).columnValues
															.get(8));
										hmap.put(
												"FLAG2",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(9));
										hmap.put(
												"PRICECATEGORY_VALUE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(10));
										hmap.put(
												"COUNT",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(11));
										hmap.put(
												"DESCRIPTION",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(12));
										hmap.put(
												"NOWPLAYING",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(13));
										hmap.put(
												"NEWARRIVALS",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(14));
										hmap.put(
												"EPGENABLED",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(15));
										myList.add(hmap);
									}
									final List final_list = myList;
									if (callbackRegistered == true)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(final_list);// [
																				// Callback
																				// ]
											}
										});
								}
							} catch (Exception e) {
								if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder(
											"Exception GetServiceAsync for ServiceId =")
											.append(Value)
											.append(" Exception::")
											.append(e.getMessage());
								e.printStackTrace();
								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]
										}
									});
							}
					}

				}.start();
			}
		}

	}

	/*
	 * [Navigation api] [ fetch Services from database for the given type and
	 * genres and return them through callback with the same columns as
	 * GetServices ]
	 */
	public void GetServicesAsync(final String type, final String pri_genre,
			final String sec_genre, final AptvEngineListener.ResultListener listener) {
		// Worker-thread form of GetServices, with identical mapping and the same
		// subscribed-service refresh before the query.
		if (listener != null) {
			callbackRegistered = true;

			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					if (callbackRegistered == true)
						try {

							datastoreobject.prepareSubscribedServiceList();
							List list = datastoreobject
									.readData(datastoreobject
											.distinctServiceQuery(type,
													pri_genre, sec_genre));

							if (list == null) {
								// [ Callback ]
								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]
										}
									});
								return;
							} else {
								List myList = new ArrayList();
								for (int i = 0; i < list.size(); i++) {

									HashMap hmap = new HashMap();
									hmap.put(
											"SERVICE_NAME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(0));
									hmap.put(
											"SERVICE_TYPE_ID",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(1));
									String service_type = ((dataStore.CustomCursor) list
											.get(i)).columnValues.get(1);
									hmap.put(
											"SERVICE_ID_NAME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(2));
									hmap.put(
											"GENRE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(3));
									hmap.put(
											"SEC_GENRE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(4));
									hmap.put(
											"PICTUREURI",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(5));
									hmap.put(
											"EMERGENCY",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(6));
									hmap.put(
											"RECORDABLE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(7));
									if (service_type != null
											&& service_type
													.equalsIgnoreCase("4") == true)
										hmap.put("FLAG1", "1");
									else
										hmap.put(
												"FLAG1",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(8));
									hmap.put("FLAG2",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(9));
									hmap.put(
											"PRICECATEGORY_VALUE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(10));
									hmap.put("COUNT",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(11));
									hmap.put(
											"DESCRIPTION",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(12));
									hmap.put(
											"NOWPLAYING",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(13));
									hmap.put(
											"NEWARRIVALS",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(14));
									hmap.put(
											"EPGENABLED",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(15));
									myList.add(hmap);
								}

								final List final_list = myList;
								if (callbackRegistered == true)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(final_list);// [
																			// Callback
																			// ]

										}
									});
							}

						} catch (Exception e) {
							if (sessionData.getInstance().enableDebugLogs)
								new StringBuilder(
										"Exception GetServicesAsync ::")
										.append(e.getMessage());
							e.printStackTrace();
							if (callbackRegistered == true)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.ResultSet(null);// [ Callback
																	// ]

									}
								});
						}

				}

			}.start();
		}

	}

	/**
	 * Prepares the subscribed and free service lists synchronously on the caller's thread. These
	 * are the same two calls that GetOrderedServicesAsync makes before its query.
	 */
	public void preCookInfo() {
		if (datastoreobject == null) {
			datastoreobject = new dataStore(context);
		}
		datastoreobject.prepareSubscribedServiceList();
		datastoreobject.prepareFreeServiesList();
	}

	/*
	 * [Navigation api] [ fetch Services from database for the given type with
	 * the same columns as GetServices plus LANGAUGE ] Ordered the services
	 * accordning to the genre
	 */
	public void GetOrderedServicesAsync(final String type,
			final AptvEngineListener.ResultListener listener) {
		// Returns a cached list for this type when one is present. Otherwise it reads all services
		// of the type, records each service's favourite state in the session, optionally regroups
		// the rows by genre, caches the result per type and delivers it. The cache key is the
		// literal prefix plus type, so a null type uses the key ending in null.
		if (listener != null) {
			final List dataList = (List) sessionData.getInstance().objectHolder
					.get("GetOrderedServicesAsync" + type);
			if (dataList != null) {
				// The cached list is posted without setting or checking callbackRegistered, and it
				// is the same list object that an earlier call delivered.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.ResultSet(dataList);// [ Callback ]
					}
				});
			} else {
				callbackRegistered = true;

				if (datastoreobject == null) {
					datastoreobject = new dataStore(context);
				}
				new Thread() {
					@SuppressWarnings({ "unchecked" })
					public void run() {
						if (callbackRegistered)
							try {
								// Both prepare calls run before the query. The other service
								// listings prepare at most the subscribed list.
								datastoreobject.prepareSubscribedServiceList();
								datastoreobject.prepareFreeServiesList();
								List list = datastoreobject
										.readData(datastoreobject
												.distinctServiceQuery(type,
														null, null));
								if (list == null) {
									// [ Callback ]
									if (callbackRegistered)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(null);// [
																			// Callback
																			// ]

											}
										});
									return;
								} else {
									// The session favourite map is reused when present and created
									// otherwise. Entries for services not returned by this query
									// keep whatever value they already had.
									HashMap<String, String> favourites = (HashMap<String, String>) sessionData
											.getInstance().objectHolder
											.get("favouritelist");
									if (favourites == null)
										favourites = new HashMap<String, String>();
									List myList = new ArrayList();
									// Maps each row map to its GENRE value, in row order. The keys
									// are the row HashMaps themselves, so two rows with identical
									// contents collapse into one entry.
									LinkedHashMap<HashMap, String> sortingMap = new LinkedHashMap<HashMap, String>();

									// Stays true only if every row has a GENRE longer than one
									// character. A single null, empty or one-character genre keeps
									// the query order and skips regrouping.
									boolean completegenres = true;
									for (int i = 0; i < list.size(); i++) {

										HashMap hmap = new HashMap();
										hmap.put(
												"SERVICE_NAME",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(0));

										hmap.put(
												"SERVICE_TYPE_ID",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(1));
										String service_type = ((dataStore.CustomCursor) list
												.get(i)).columnValues.get(1);
										hmap.put(
												"SERVICE_ID_NAME",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(2));

										hmap.put(
												"GENRE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(3));
										hmap.put(
												"SEC_GENRE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(4));
										hmap.put(
												"PICTUREURI",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(5));
										hmap.put(
												"EMERGENCY",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(6));
										hmap.put(
												"RECORDABLE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(7));
										if (service_type != null
												&& service_type
														.equalsIgnoreCase("4") == true)
											hmap.put("FLAG1", "1");
										else
											hmap.put(
													"FLAG1",
													((dataStore.CustomCursor) list
															.get(i)).columnValues
															.get(8));
										hmap.put(
												"FLAG2",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(9));
										hmap.put(
												"PRICECATEGORY_VALUE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(10));

										hmap.put(
												"COUNT",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(11));
										// COUNT "1" marks the service in the session favourite list
										if (((dataStore.CustomCursor) list
												.get(i)).columnValues.get(11) != null
												&& ((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(11)
														.equalsIgnoreCase("1") == true)
											favourites
													.put(((dataStore.CustomCursor) list
															.get(i)).columnValues
															.get(2), "1");
										else
											favourites
													.put(((dataStore.CustomCursor) list
															.get(i)).columnValues
															.get(2), "0");
										hmap.put(
												"DESCRIPTION",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(12));
										hmap.put(
												"NOWPLAYING",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(13));
										hmap.put(
												"NEWARRIVALS",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(14));
										hmap.put(
												"EPGENABLED",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(15));
										// This listing adds column 16 under the LANGAUGE key, so a
										// query row shorter than seventeen values throws, and the
										// whole request is answered with null.
										hmap.put(
												"LANGAUGE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(16));
										myList.add(hmap);
										if (((dataStore.CustomCursor) list
												.get(i)).columnValues.get(3) == null
												|| ((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(3).length() <= 1)
											completegenres = false;
										sortingMap
												.put(hmap,
														((dataStore.CustomCursor) list
																.get(i)).columnValues
																.get(3));
									}

									// The favourite map is written back before any regrouping or
									// delivery check, so it is updated even if the later delivery
									// is suppressed.
									sessionData
											.getInstance().objectHolder.put(
													"favouritelist", favourites);

									if (sessionData.getInstance().enableDebugLogs)
										new StringBuilder(
												"number of items=")
												.append(myList.size());
									// Regrouping clears the list and rebuilds it from sortingMap,
									// so rows that collapsed as duplicates appear only once.
									if (completegenres) {
										myList.clear();
										List values = null;
										Collection c = sortingMap.values();
										List arrList = null;
										// Type "1" takes the session getLiveGenre order and type
										// "4" the getVodGenre order. Any other type, or a null
										// list from the session, falls back to the alphabetical
										// order of the genres present.
										if (type.equalsIgnoreCase("1") == true)
											arrList = sessionData.getInstance()
													.getLiveGenre();
										else if (type.equalsIgnoreCase("4") == true)
											arrList = sessionData.getInstance()
													.getVodGenre();
										// Fallback path: the distinct genres are sorted with
										// Collections.sort, in case-sensitive natural String
										// order, and then the rows are appended genre by genre in
										// their original order. Example: rows A:News, B:Movies,
										// C:News give genres [Movies, News] and the output B, A,
										// C.
										if (arrList == null) {
											values = new ArrayList();
											Iterator itr = c.iterator();
											while (itr.hasNext()) {
												Object obj = itr.next();
												if (!values.contains(obj))
													values.add((String) obj);
											}
											// Every genre was checked non-null above, so the
											// natural-order sort sees only non-null strings.
											Collections.sort(values);
											for (int i = 0; i < values.size(); i++) {
												Collection entry_col = sortingMap
														.entrySet();
												Iterator itr_entry = entry_col
														.iterator();
												while (itr_entry.hasNext()) {
													Map.Entry<HashMap, String> entry = (Map.Entry<HashMap, String>) itr_entry
															.next();
													if (((String) values.get(i))
															.equals(entry.getValue()))
														myList.add(entry
																.getKey());
												}

											}
										} else {
											// Session-order path: rows are appended genre by genre
											// following arrList, using exact String equality. A
											// row whose genre is not in arrList does not appear in
											// the result, and a genre listed twice appends its
											// rows twice. Example: arrList [News] with rows A:News
											// and B:Movies yields only A.
											for (int i = 0; i < arrList.size(); i++) {
												Collection entry_col = sortingMap
														.entrySet();
												Iterator itr_entry = entry_col
														.iterator();
												while (itr_entry.hasNext()) {
													Map.Entry<HashMap, String> entry = (Map.Entry<HashMap, String>) itr_entry
															.next();
													if (((String) arrList.get(i))
															.equals(entry.getValue()))
														myList.add(entry
																.getKey());
												}

											}
										}

									}
									final List final_list = myList;
									if (callbackRegistered == true)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												// Cached per type only when delivery is allowed, on
												// the main thread and before the listener runs.
												sessionData.getInstance().objectHolder
														.put("GetOrderedServicesAsync"
																+ type,
																final_list);
												listener.ResultSet(final_list);// [
																				// Callback
																				// ]

											}
										});

								}
							} catch (Exception e) {
								if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder(
											"Exception GetServicesAsync ::")
											.append(e.getMessage());
								e.printStackTrace();
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]

										}
									});
							}

					}

				}.start();
			}
		}

	}

	/*
	 * [navigation api] [ Mark this favorite in db {SYNCHRONOUS} and update the
	 * session maintained favoritelist. ]
	 */
	@SuppressWarnings("unchecked")
	public void AddFavorite(String Value) {
		// Marks Value as "1" in the session favourite map first, then inserts a FAVOURITES row
		// only when IsFavourite finds none, so repeat calls do not add duplicate rows. A null
		// Value is ignored.
		if (Value != null) {
			try {
				HashMap<String, String> fav_list = (HashMap<String, String>) sessionData
						.getInstance().objectHolder.get("favouritelist");
				if (fav_list == null)
					fav_list = new HashMap<String, String>();
				// The session map is updated before the database step, so it reads "1" even if the
				// insert later fails.
				fav_list.put(Value, "1");
				sessionData.getInstance().objectHolder.put(
						"favouritelist", fav_list);
				if (datastoreobject == null)
					datastoreobject = new dataStore(context);
				List list = datastoreobject.readData(datastoreobject
						.IsFavourite(Value));
				// The row is inserted only when the IsFavourite query returns null or no rows.
				if (list == null || list.size() <= 0) {
					// SERVICE_ID is the absolute value of the String hashCode. Example: a hashCode
					// of -123 is stored as 123. Integer.MIN_VALUE stays negative, because negating
					// it overflows back to itself. Distinct ids can share a hashCode and therefore
					// a SERVICE_ID.
					int id = Value.hashCode();
					if (id < 0)
						id = id * -1;
					ContentValues cv = new ContentValues();
					cv.put("SERVICE_ID_NAME", Value);
					cv.put("SERVICE_ID", id);
					datastoreobject.forceInsertData("FAVOURITES", cv);
				}
			} catch (Exception e) {
				if (sessionData.getInstance().enableDebugLogs)
					new StringBuilder("Exception AddFavorite ::")
							.append(e.getMessage());
				e.printStackTrace();
			}
		}

	}

	/*
	 * [navigation api] [ Remove this from favorite in db {SYNCHRONOUS} and
	 * update the session maintained favoritelist. ]
	 */
	@SuppressWarnings("unchecked")
	public void RemoveFavorite(String Value) {
		// Marks Value as "0" in the session map and deletes its FAVOURITES row. The session entry
		// is kept with "0" rather than removed, so the map holds an explicit non-favourite value
		// for it. Exceptions are caught and printed.
		if (Value != null) {
			try {
				HashMap<String, String> fav_list = (HashMap<String, String>) sessionData
						.getInstance().objectHolder.get("favouritelist");
				if (fav_list == null)
					fav_list = new HashMap<String, String>();
				fav_list.put(Value, "0");
				sessionData.getInstance().objectHolder.put(
						"favouritelist", fav_list);
				if (datastoreobject == null) {
					datastoreobject = new dataStore(context);
				}
				List list = datastoreobject.readData(datastoreobject
						.deleteQuery("FAVOURITES", "SERVICE_ID_NAME", Value));
				if (list != null) {
					boolean enableDebugLogs = sessionData.getInstance().enableDebugLogs;
				}
			} catch (Exception e) {
				if (sessionData.getInstance().enableDebugLogs)
					new StringBuilder("Exception RemoveFavorite ::")
							.append(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/*
	 * [navigation api] [ Mark this favorite in db {Asynchronous} and update the
	 * session maintained favoritelist. ]
	 */
	public void AddFavorite(final String Value, final AptvEngineListener.FavoriteListener listener2) {
		// Responses: -1 for a null Value, -1 when the service is already a favourite, 1 after
		// inserting the row, and -1 on an exception. The session map is set to "1" even when the
		// row already exists.
		if (listener2 != null) {
			callbackRegistered = true;

			// The null-Value answer is posted after the flag has been set to true, without
			// starting a worker.
			if (Value == null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener2.Response(-1);
					}
				});
				return;
			}
			if (datastoreobject == null)
				datastoreobject = new dataStore(context);
			new Thread() {
				@SuppressWarnings("unchecked")
				public void run() {
					if (callbackRegistered)
						try {
							HashMap<String, String> fav_list = ((HashMap<String, String>) sessionData
									.getInstance().objectHolder
									.get("favouritelist"));
							if (fav_list == null)
								fav_list = new HashMap<String, String>();
							fav_list.put(Value, "1");
							sessionData.getInstance().objectHolder.put(
									"favouritelist", fav_list);
							List list = datastoreobject.readData(datastoreobject
									.IsFavourite(Value));
							// The already-favourite response is posted without checking
							// callbackRegistered, unlike the success and error paths.
							if (list != null && list.size() > 0)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener2.Response(-1);
									}
								});
							else {
								int id = Value.hashCode();
								if (id < 0)
									id = id * -1;
								ContentValues cv = new ContentValues();
								cv.put("SERVICE_ID_NAME", Value);
								cv.put("SERVICE_ID", id);
								datastoreobject.forceInsertData(
										"FAVOURITES", cv);
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener2.Response(1);
										}
									});
							}
						} catch (Exception e) {
							if (sessionData.getInstance().enableDebugLogs)
								new StringBuilder(
										"Exception AddFavorite async::")
										.append(e.getMessage());
							e.printStackTrace();
							if (callbackRegistered)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener2.Response(-1);
									}
								});
						}
				}

			}.start();
		}

	}

	/*
	 * [navigation api] [ Remove this from favorite in db {Asynchronous} and
	 * update the session maintained favoritelist. and return the status
	 * (-1,0,1)]
	 */
	@SuppressWarnings("unchecked")
	public void RemoveFavorite(final String Value,
			final AptvEngineListener.FavoriteListener listener2) {
		// Responses: -1 for a null Value or an exception, 0 when readData returns null for the
		// delete, and 1 when it returns a list. The session map is set to "0" before the delete
		// runs.
		if (listener2 != null) {
			callbackRegistered = true;
			if (Value == null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener2.Response(-1);
					}

				});
			} else {
				if (datastoreobject == null) {
					datastoreobject = new dataStore(context);
				}
				new Thread() {
					public void run() {
						if (callbackRegistered)
							try {
								HashMap<String, String> fav_list = (HashMap<String, String>) sessionData
										.getInstance().objectHolder
										.get("favouritelist");
								if (fav_list == null)
									fav_list = new HashMap<String, String>();
								fav_list.put(Value, "0");
								sessionData.getInstance().objectHolder.put(
										"favouritelist", fav_list);
								List list = datastoreobject
										.readData(datastoreobject.deleteQuery(
												"FAVOURITES",
												"SERVICE_ID_NAME", Value));
								// The response reflects only whether readData returned a list, not
								// how many rows the delete removed.
								if (list == null) {

									if (callbackRegistered)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener2.Response(0);
											}

										});
								} else {
									if (callbackRegistered)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener2.Response(1);
											}
										});
								}
							} catch (Exception e) {
								if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder(
											"Exception RemoveFavorite async::")
											.append(e.getMessage());
								e.printStackTrace();
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener2.Response(-1);
										}
									});
							}
					}

				}.start();
			}
		}

	}

	/*
	 * [navigation api] [ return true if favorite for argumented serviceId
	 * status]
	 */
	public boolean IsFavorite(String Value) {
		// Returns true only when the IsFavourite query returns at least one row. A null Value, no
		// rows or any exception all give false, so false does not distinguish a failure from an
		// absent favourite.
		try {
			if (Value == null)
				return false;
			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			List list = datastoreobject.readData(datastoreobject
					.IsFavourite(Value));
			if (list != null && list.size() > 0)
				return true;
		} catch (Exception e) {
			if (sessionData.getInstance().enableDebugLogs)
				new StringBuilder("Exception RemoveFavorite ::")
						.append(e.getMessage());
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * [Navigation api] [ fetch Favorites(List)] Returning columns sevicesIdName
	 * ,Name ,ServiceTypeId
	 */
	public void GetFavorites(final AptvEngineListener.ResultListener listener) {
		// Refreshes the subscribed-service list, reads the favourites query and maps thirteen
		// positional columns. The positions differ from the service listings: SERVICE_ID_NAME is
		// column 0 and the type id is column 2 here.
		if (listener != null) {
			callbackRegistered = true;

			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					if (callbackRegistered)
						try {
							datastoreobject.prepareSubscribedServiceList();
							List list = datastoreobject
									.readData(datastoreobject
											.getFavourites());

							if (list == null) {
								// [ Callback ]
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]

										}
									});
								return;
							} else {
								List myList = new ArrayList();
								for (int i = 0; i < list.size(); i++) {
									HashMap hmap = new HashMap();
									hmap.put(
											"SERVICE_ID_NAME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(0));
									hmap.put(
											"SERVICE_NAME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(1));
									// The FLAG1 rule for type "4" is the same as in the service
									// listings, but here the type is read from column 2 and the
									// fallback flag from column 6.
									String service_type = (((dataStore.CustomCursor) list
											.get(i)).columnValues.get(2));
									hmap.put(
											"SERVICE_TYPE_ID",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(2));
									hmap.put(
											"PICTUREURI",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(3));
									hmap.put(
											"EMERGENCY",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(4));
									hmap.put(
											"RECORDABLE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(5));
									if (service_type != null
											&& service_type
													.equalsIgnoreCase("4") == true)
										hmap.put("FLAG1", "1");
									else
										hmap.put(
												"FLAG1",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(6));
									hmap.put(
											"FLAG2",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(7));
									hmap.put(
											"PRICECATEGORY_VALUE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(8));
									hmap.put(
											"GENRE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(9));
									hmap.put(
											"SEC_GENRE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(10));
									hmap.put(
											"EPGENABLED",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(11));
									hmap.put(
											"SERVICE_TYPE_NAME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(12));

									myList.add(hmap);
								}

								final List final_list = myList;
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(final_list);// [
																			// Callback
																			// ]

										}
									});
							}
						} catch (Exception e) {
							if (sessionData.getInstance().enableDebugLogs)
								new StringBuilder("Exception GetFavorites ::")
										.append(e.getMessage());
							e.printStackTrace();
							if (callbackRegistered)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.ResultSet(null);// [ Callback ]
									}
								});
						}

				}

			}.start();
		}

	}

	/*
	 * [Storage api] [ remove expired data from database for the given
	 * timeStamp ]
	 */
	public void removeExpiredData(final long timeStamp,
			final AptvEngineListener.StoreListener listener) {
		// Passes timeStamp unchanged to dataStore.removeExpiredData on a worker thread. Saved is
		// posted on success and after an exception alike.
		if (listener != null) {
			callbackRegistered = true;
			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					try {
						if (callbackRegistered) {
							datastoreobject.removeExpiredData(timeStamp);
							if (callbackRegistered)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.Saved();// [ Callback ]
									}
								});
						}
					} catch (Exception e) {
						if (sessionData.getInstance().enableDebugLogs)
							new StringBuilder(
									"Exception removeExpiredData ::")
									.append(e.getMessage());
						e.printStackTrace();
						if (callbackRegistered)
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									listener.Saved();// [ Callback ]
								}
							});
					}
				}

			}.start();
		}

	}

	/*
	 * [Navigation api] [ query from database * FROM SURVEY]
	 */
	public void GetFreeRechargeDetails(final AptvEngineListener.ResultListener listener) {
		// Reads every SURVEY row with a literal SELECT * and maps columns 0 to 9 by position. The
		// keys are right only while the table's column order is VERSION, QUES_ID, QUESTION,
		// OPTION, ANSWER_ID, ANSWER_YES, ANSWER_NO, SSTATIC_ID, ESTATIC_ID, ANSWER_NONE.
		if (listener != null) {
			callbackRegistered = true;

			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					if (callbackRegistered)
						try {
							List list = datastoreobject.readData("SELECT * FROM SURVEY;");
							if (list == null) {
								// [ Callback ]
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]
										}
									});
								return;
							} else {
								List myList = new ArrayList();
								for (int i = 0; i < list.size(); i++) {
									HashMap<String, String> hmap = new HashMap<String, String>();
									hmap.put(
											"VERSION",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(0));
									hmap.put(
											"QUES_ID",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(1));
									hmap.put(
											"QUESTION",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(2));
									hmap.put(
											"OPTION",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(3));
									hmap.put(
											"ANSWER_ID",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(4));
									hmap.put(
											"ANSWER_YES",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(5));
									hmap.put(
											"ANSWER_NO",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(6));
									hmap.put(
											"SSTATIC_ID",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(7));
									hmap.put(
											"ESTATIC_ID",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(8));
									hmap.put(
											"ANSWER_NONE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(9));
									myList.add(hmap);
								}
								final List final_list = myList;
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(final_list);// [
																			// Callback
																			// ]
										}
									});
							}

						} catch (Exception e) {
							if (sessionData.getInstance().enableDebugLogs)
								new StringBuilder(
										"Exception Getfreerechargedetails ::")
										.append(e.getMessage());
							e.printStackTrace();
							if (callbackRegistered)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.ResultSet(null);// [ Callback ]
									}
								});
						}
				}

			}.start();
		}

	}

	/*
	 * [Navigation api] [ fetch details related to subscribed item/ subscribed
	 * service with the help of serviceID]
	 */
	public void GetSubscribedDetails(final String serviceId,
			final String priceCategory, final AptvEngineListener.ResultListener listener) {
		// A null serviceId is answered with ResultSet(null) at once. Otherwise the
		// subscriptionQuery(serviceId, priceCategory) rows become eleven-key maps. priceCategory
		// is not checked and is passed through as given.
		if (listener != null) {
			callbackRegistered = true;
			if (serviceId == null)
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.ResultSet(null);// [ Callback ]
					}
				});
			else {
				if (datastoreobject == null) {
					datastoreobject = new dataStore(context);
				}
				new Thread() {
					public void run() {
						if (callbackRegistered)
							try {
								// Columns 0 to 10 map to the item, data, price and payment-channel
								// keys in the order written below, so the query must return them
								// in that order.
								List list = datastoreobject
										.readData(datastoreobject
												.subscriptionQuery(serviceId,
														priceCategory));
								if (list == null){
									if (callbackRegistered)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(null);// [
																			// Callback
																			// ]
											}
										});

								}else {
									List myList = new ArrayList();
									for (int i = 0; i < list.size(); i++) {
										HashMap hmap = new HashMap();
										hmap.put(
												"PURCHASEITEM_ID_NAME",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(0));
										hmap.put(
												"PURCHASEITEM_NAME",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(1));
										hmap.put(
												"PURCHASEDATA_ID_NAME",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(2));
										hmap.put(
												"DESCRIPTION",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(3));
										hmap.put(
												"SUBSCRIPTION_TYPE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(4));
										hmap.put(
												"CURRENCY",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(5));
										hmap.put(
												"MONETARY_PRICE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(6));
										hmap.put(
												"PCOPERATOR",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(7));
										hmap.put(
												"PCINAPP",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(8));
										hmap.put(
												"PCTHIRDPARTY",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(9));
										hmap.put(
												"PCTHIRDPARTYDESC",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(10));

										myList.add(hmap);
									}

									final List final_list = myList;
									if (callbackRegistered)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(final_list);// [
																				// Callback
																				// ]
											}
										});
								}
							} catch (Exception e) {
								if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder(
											"Exception GetSubscribedDetails ::")
											.append(e.getMessage());
								e.printStackTrace();
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]
										}
									});
							}
					}

				}.start();
			}

		}

	}

	/*
	 * [Navigation api] [ fetch details related for subscription with the help
	 * of serviceID]
	 */
	public void GetDetailsToSubscribe(final String serviceId,
			final String priceCategory, final AptvEngineListener.ResultListener listener) {
		// Has the same shape as GetSubscribedDetails, over showSubscriptionOptions, but with
		// TOU_TERMSOFUSETEXT inserted at column 7. That moves PCOPERATOR through PCTHIRDPARTYDESC
		// to columns 8 to 11.
		if (listener != null) {
			callbackRegistered = true;

			if (serviceId == null)
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.ResultSet(null);// [ Callback ]
					}
				});
			else {
				if (datastoreobject == null) {
					datastoreobject = new dataStore(context);
				}
				new Thread() {
					public void run() {
						if (callbackRegistered)
							try {
								List list = datastoreobject
										.readData(datastoreobject
												.showSubscriptionOptions(
														serviceId,
														priceCategory));
								if (list == null) {
									// [ Callback ]
									if (callbackRegistered)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(null);// [
																			// Callback
																			// ]
											}
										});
									return;
								} else {
									List myList = new ArrayList();
									for (int i = 0; i < list.size(); i++) {
										HashMap hmap = new HashMap();
										hmap.put(
												"PURCHASEITEM_ID_NAME",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(0));
										hmap.put(
												"PURCHASEITEM_NAME",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(1));
										hmap.put(
												"PURCHASEDATA_ID_NAME",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(2));
										hmap.put(
												"DESCRIPTION",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(3));
										hmap.put(
												"SUBSCRIPTION_TYPE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(4));
										hmap.put(
												"CURRENCY",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(5));
										hmap.put(
												"MONETARY_PRICE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(6));
										// This is the column that GetSubscribedDetails does not
										// read, and it is the reason every later key here sits one
										// position further on.
										hmap.put(
												"TOU_TERMSOFUSETEXT",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(7));
										hmap.put(
												"PCOPERATOR",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(8));
										hmap.put(
												"PCINAPP",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(9));
										hmap.put(
												"PCTHIRDPARTY",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(10));
										hmap.put(
												"PCTHIRDPARTYDESC",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(11));

										myList.add(hmap);
									}

									final List final_list = myList;
									if (callbackRegistered)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(final_list);// [
																				// Callback
																				// ]
											}
										});
								}
							} catch (Exception e) {
								if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder(
											"Exception GetDetailsToSubscribe ::")
											.append(e.getMessage());
								e.printStackTrace();
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]
										}
									});
							}
					}

				}.start();
			}

		}

	}

	/*
	 * [Storage api] [ save data in database for the given paramaters value
	 * {synchronous}]
	 */
	@SuppressWarnings("unchecked")
	public void SaveData(String entryName,
			HashMap<String, String> columnname_columnvalue) {
		if (datastoreobject == null) {
			datastoreobject = new dataStore(context);
		}
		try {
			ContentValues contentValues = new ContentValues();
			// An exception while copying is caught locally, and the entries copied before it are
			// still saved below.
			if (columnname_columnvalue.isEmpty() == false)
				try {
					Iterator iter = columnname_columnvalue.keySet().iterator();
					Object obj1;
					while (iter.hasNext()) {
						obj1 = iter.next();
						contentValues
								.put((String) obj1,
										columnname_columnvalue
												.get(obj1));
					}
				} catch (Exception e) {
					if (sessionData.getInstance().enableDebugLogs)
						new StringBuilder(
								"Problem while Saving CustomData ").append(
								e.getMessage());
				}
			if (contentValues.size() != 0) {
				// entryName is compared with equalsIgnoreCase, so the subscription path is taken
				// for any casing of SUBSCRIPTION_DETAILS.
				if (entryName.equalsIgnoreCase("SUBSCRIPTION_DETAILS") == true) {
					String PITEM_ID = columnname_columnvalue.get("PITEM_REF_NAME");
					String START = columnname_columnvalue.get("START_TIME");
					String END = columnname_columnvalue.get("END_TIME");
					// subscriptionDetails receives the purchase item and purchase data reference
					// names. A positive return sends the save down the delete-and-reinsert path
					// below, while zero or less force-inserts the row directly.
					int updatesubs = datastoreobject.subscriptionDetails(entryName,
									columnname_columnvalue.get("PITEM_REF_NAME"),
									columnname_columnvalue.get("PDATA_REF_NAME"));

					try {
						List<String> column = new ArrayList<String>();
						column.add("SERVICE_REF_ID_NAME");
						// The services of this purchase item come from the SERVICE_REFERENCE rows
						// whose SPURCHASEITEM_ID_NAME equals PITEM_ID. They are read through
						// GetDetails and cast to ServiceReferenceDetails.
						List list = GetDetails("SERVICE_REFERENCE",
								"SPURCHASEITEM_ID_NAME", PITEM_ID, column);
						String itemlist;
						HashMap hashtable;
						ServiceReferenceDetails serviceDetails;
						hashtable = (HashMap) sessionData.getInstance().objectHolder
								.get("subscribedServices");
						if (hashtable == null)
							hashtable = new HashMap();
						if (list != null)
							for (int i = 0; i < list.size(); i++) {
								serviceDetails = (ServiceReferenceDetails) list.get(i);
								itemlist = (PITEM_ID);
								if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder("Mapping ")
											.append(itemlist).append(" for the service ")
											.append(serviceDetails.serviceRefIdName);
								// A service is mapped to the item only when START_TIME is longer
								// than three characters. A null or shorter START_TIME leaves that
								// service's entry unchanged. Example: a START_TIME of "0" maps
								// nothing, while a value of four or more characters maps every
								// service of the item.
								if (START != null && START.length() > 3)
									hashtable.put(serviceDetails.serviceRefIdName, itemlist);
								else if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder("Mapping ")
											.append(itemlist).append(" for the service ")
											.append(serviceDetails.serviceRefIdName)
											.append(" is free trail");

							}
						// The map is created if absent and always stored back, so after this step
						// the session holds a non-null subscribedServices map.
						sessionData.getInstance().objectHolder.put("subscribedServices",
								hashtable);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Order matters in this sequence. First the old row for the same item and data
					// pair is deleted. Next, every service mapped to PITEM_ID, including those
					// mapped just above, is set to null. Then the new row is force-inserted, and
					// only after that are the services mapped again, so the map ends up reflecting
					// the new row's START_TIME.
					if (updatesubs > 0) {
						String pitemRefName = columnname_columnvalue
								.get("PITEM_REF_NAME");
						String pdataRefName = columnname_columnvalue
								.get("PDATA_REF_NAME");
						// single quotes are doubled so the values stay inside the SQL literals
						String query = "DELETE FROM SUBSCRIPTION_DETAILS WHERE PITEM_REF_NAME='"
								+ (pitemRefName == null ? null : pitemRefName
										.replace("'", "''"))
								+ "' AND PDATA_REF_NAME='"
								+ (pdataRefName == null ? null : pdataRefName
										.replace("'", "''")) + "'";
						datastoreobject.readData(query);

						try {
							HashMap hashtable;
							hashtable = (HashMap) sessionData.getInstance().objectHolder
									.get("subscribedServices");
							if (hashtable != null) {
								Set keys = hashtable.keySet();
								Object[] iter = keys.toArray();
								String serviceName;
								for (int i = 0; i < iter.length; i++) {
									serviceName = (String) iter[i];
									// Entries are set to null, not removed, the same way
									// DeleteDetails clears them.
									if (PITEM_ID.equalsIgnoreCase((String) hashtable
											.get(serviceName))) {
										if (sessionData.getInstance().enableDebugLogs)
											new StringBuilder("removing service ")
													.append(serviceName)
													.append(" which is mapped with ")
													.append(PITEM_ID);
										hashtable.put(serviceName, null);
									}

								}
							}
							sessionData.getInstance().objectHolder.put("subscribedServices",
									hashtable);

						} catch (Exception e) {
							e.printStackTrace();
						}

						// The replacement row is written only after the old pair has been deleted,
						// so the table holds one row for this item and data pair afterwards.
						datastoreobject.forceInsertData(entryName, contentValues);

						try {
							List<String> column = new ArrayList<String>();
							column.add("SERVICE_REF_ID_NAME");
							List list = GetDetails(
									"SERVICE_REFERENCE",
									"SPURCHASEITEM_ID_NAME", PITEM_ID,
									column);
							String itemlist;
							HashMap hashtable;
							ServiceReferenceDetails serviceDetails;
							hashtable = (HashMap) sessionData.getInstance().objectHolder
									.get("subscribedServices");
							if (hashtable == null)
								hashtable = new HashMap();
							if (list != null)
								for (int i = 0; i < list.size(); i++) {
									serviceDetails = (ServiceReferenceDetails) list
											.get(i);
									itemlist = (PITEM_ID);
									if (sessionData.getInstance().enableDebugLogs)
										new StringBuilder("Mapping ")
												.append(itemlist)
												.append(" for the service ")
												.append(serviceDetails.serviceRefIdName);
									if (START != null && START.length() > 3)
										hashtable.put(serviceDetails.serviceRefIdName, itemlist);
									else if (sessionData.getInstance().enableDebugLogs)
										new StringBuilder("Mapping ")
												.append(itemlist)
												.append(" for the service ")
												.append(serviceDetails.serviceRefIdName)
												.append(" is free trail");

								}
							sessionData.getInstance().objectHolder.put("subscribedServices",
									hashtable);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// When subscriptionDetails reports nothing to replace, the new row is
						// force-inserted, and the mapping done above stays as it is.
						datastoreobject.forceInsertData(entryName, contentValues);

					}
				} else
					datastoreobject.insertData(entryName, contentValues);
			}
			contentValues.clear();
		} catch (Exception e) {
			if (sessionData.getInstance().enableDebugLogs)
				new StringBuilder("Problem while Saving CustomData ")
						.append(e.getMessage()).append(" EntryName ")
						.append(entryName);
		}
	}

	/**
	 * Synchronous form of the listener DeleteData. Exceptions from dataStore.delete reach the
	 * caller.
	 */
	public void DeleteData(String entryName) {
		if (datastoreobject == null) {
			datastoreobject = new dataStore(context);
		}
		datastoreobject.delete(entryName);

	}

	/*
	 * [Navigation api] [ fetch available purchase items of valid services
	 * joined with their purchase data as PACKAGETYPE, PURCHASEITEM_ID_NAME,
	 * PURCHASEITEM_NAME, SERVICETYPE_ID, PURCHASEDATA_ID_NAME, DESCRIPTION,
	 * SUBSCRIPTION_TYPE, CURRENCY, SUBSCRIPTION_PERIOD, MONETARY_PRICE,
	 * TOU_TERMSOFUSETEXT ]
	 */
	public void GetAvailablePackages(final AptvEngineListener.ResultListener listener) {
		// Builds the package list in three passes on a worker thread. The first keeps purchase
		// item rows whose referenced service is valid. The second marks item ids occurring in more
		// than one kept row with PACKAGETYPE "1". The third joins each kept item with the
		// PURCHASE_DATA rows that reference it.
		if (listener != null) {
			callbackRegistered = true;

			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					if (callbackRegistered)
						try {
							List list = datastoreobject.readData(datastoreobject
									.getAvailablePackages());
							if (list == null) {
								// [ Callback ]
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]
										}
									});
								return;
							} else {
								List myList = new ArrayList();
								List serviceList = null;
								HashMap serviceHashTable = null;
								for (int i = 0; i < list.size(); i++) {
									HashMap<String, String> hmap = new HashMap<String, String>();
									// Every row starts as PACKAGETYPE "0", and the pack pass below
									// may raise it to "1".
									hmap.put("PACKAGETYPE", "0");
									hmap.put(
											"PURCHASEITEM_ID_NAME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(0));
									hmap.put(
											"PURCHASEITEM_NAME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(1));
									hmap.put(
											"SERVICETYPE_ID",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(2));
									// The valid-service lookup is built once, on the first row,
									// from all SERVICES rows: each SERVICE_ID_NAME and each
									// PRICECATEGORY_VALUE longer than one character becomes a key.
									// If SERVICES yields no rows, the table stays null, the build
									// is retried on each row, and every row is dropped.
									if (serviceHashTable == null) {
										ServiceFragment serviceObj;
										List<String> columnNames = new ArrayList<String>();
										columnNames.add("SERVICE_ID_NAME");
										columnNames.add("PRICECATEGORY_VALUE");
										serviceList = datastoreobject
												.readData(
														"SERVICES",
														columnNames,
														null,
														null);
										if (serviceList != null) {
											for (int j = 0; j < serviceList
													.size(); j++) {
												serviceObj = (ServiceFragment) serviceList
														.get(j);
												if (serviceHashTable == null)
													serviceHashTable = new HashMap();
												serviceHashTable.put(
														serviceObj.serviceIdName,
														"1");
												if (serviceObj.priceCategoryValue != null
														&& serviceObj.priceCategoryValue
																.length() > 1)
													serviceHashTable
															.put(serviceObj.priceCategoryValue,
																	"1");
											}
										}

									}

									// Column 3 of the package row is looked up in that table. A
									// row whose value is neither a known service id nor a known
									// price category is dropped.
									if (serviceHashTable != null
											&& serviceHashTable
													.containsKey(((dataStore.CustomCursor) list
															.get(i)).columnValues
															.get(3)))
										myList.add(hmap);
									else if (sessionData.getInstance().enableDebugLogs)
										new StringBuilder(
												"Invalid Service ")
												.append(((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(3));
								}
								// Packtype logic
								HashMap packIdHashTable = new HashMap();
								// Marks each PURCHASEITEM_ID_NAME 0 the first time it is seen and
								// 1 if any later kept row has the same id, ignoring case. Ids
								// already marked 1 are skipped. Example: ids [P1, P2, P1] give
								// P1=1 and P2=0.
								for (int i = 0, size = myList.size(); i < size; i++) {
									if (packIdHashTable.get(((HashMap) myList
											.get(i)).get("PURCHASEITEM_ID_NAME")) != null)
										if (((Integer) packIdHashTable
												.get(((HashMap) myList.get(i))
														.get("PURCHASEITEM_ID_NAME"))) == 1)
											continue;
									packIdHashTable.put(
											((HashMap) myList.get(i))
													.get("PURCHASEITEM_ID_NAME"), 0);
									for (int j = i + 1; j < size; j++)
										if (((String) ((HashMap) myList.get(i))
												.get("PURCHASEITEM_ID_NAME"))
												.equalsIgnoreCase((String) ((HashMap) myList
														.get(j))
														.get("PURCHASEITEM_ID_NAME"))) {
											packIdHashTable
													.put(((HashMap) myList.get(i))
															.get("PURCHASEITEM_ID_NAME"),
															1);
											break;
										}
								}
								// Every row whose id is marked 1 gets PACKAGETYPE "1". Example:
								// both P1 rows from the example above become "1", and P2 stays
								// "0".
								for (int i = 0, size = myList.size(); i < size; i++)
									if (((Integer) packIdHashTable
											.get(((HashMap<String, String>) myList
													.get(i))
													.get("PURCHASEITEM_ID_NAME")))
											.intValue() == 1)
										((HashMap<String, String>) myList.get(i))
												.put("PACKAGETYPE", "1");

								// An empty kept list is reported as null while delivery is
								// allowed.
								if (myList.size() == 0 && callbackRegistered) {
									// [ Callback ]
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]
										}
									});
									return;
								} else {
									// get all purchase data
									List list1;
									List<String> columnNames = new ArrayList<String>();
									columnNames.add("PURCHASEDATA_ID_NAME");
									columnNames.add("DESCRIPTION");
									columnNames.add("SUBSCRIPTION_TYPE");
									columnNames.add("CURRENCY");
									columnNames.add("SUBSCRIPTION_PERIOD");
									columnNames.add("MONETARY_PRICE");
									columnNames.add("PURCHASE_ITEM_REFERENCE_ID");
									columnNames.add("TOU_TERMSOFUSETEXT");
									// PURCHASE_DATA is read by column name, so list1 entries are
									// HashMaps keyed by these names rather than cursor rows.
									list1 = datastoreobject.readCustomData(
											"PURCHASE_DATA", columnNames, null, null,
											false, false);
									if (list1.size() == 0 && callbackRegistered) {
										// [ Callback ]
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(null);// [
																			// Callback
																			// ]
											}
										});
										return;
									} else {
										List myList1 = new ArrayList();
										// For each kept item and each purchase data row, a pair
										// already in myList1 (same item id and data id, ignoring
										// case) stops the scan of the rest of that item's purchase
										// data. Otherwise a joined row is added when the item id
										// equals the data row's PURCHASE_ITEM_REFERENCE_ID.
										// Example: kept items P1, P1 and data D1, D2 both
										// referencing P1 give (P1,D1) and (P1,D2).
										for (int i = 0; i < myList.size(); i++) {
											for (int j = 0; j < list1.size(); j++) {
												boolean alreadyAdded = false;
												for (int k = 0; k < myList1.size(); k++) {
													if (((String) ((HashMap<String, String>) myList1
															.get(k))
															.get("PURCHASEITEM_ID_NAME"))
															.equalsIgnoreCase((String) ((HashMap<String, String>) myList
																	.get(i))
																	.get("PURCHASEITEM_ID_NAME"))
															&& ((String) ((HashMap<String, String>) myList1
																	.get(k))
																	.get("PURCHASEDATA_ID_NAME"))
																	.equalsIgnoreCase((String) ((HashMap<String, String>) list1
																			.get(j))
																			.get("PURCHASEDATA_ID_NAME"))) {
														alreadyAdded = true;
														break;
													}
												}
												if (!alreadyAdded) {

													HashMap<String, String> hmap1 = new HashMap<String, String>();
													if (((String) ((HashMap<String, String>) myList
															.get(i))
															.get("PURCHASEITEM_ID_NAME"))
															.equalsIgnoreCase((String) ((HashMap<String, String>) list1
																	.get(j))
																	.get("PURCHASE_ITEM_REFERENCE_ID"))) {
														hmap1.put("PACKAGETYPE",
																(String) ((HashMap<String, String>) myList
																		.get(i))
																		.get("PACKAGETYPE"));
														hmap1.put(
																"PURCHASEITEM_ID_NAME",
																(String) ((HashMap<String, String>) myList
																		.get(i))
																		.get("PURCHASEITEM_ID_NAME"));
														hmap1.put(
																"PURCHASEITEM_NAME",
																(String) ((HashMap<String, String>) myList
																		.get(i))
																		.get("PURCHASEITEM_NAME"));
														hmap1.put(
																"SERVICETYPE_ID",
																(String) ((HashMap<String, String>) myList
																		.get(i))
																		.get("SERVICETYPE_ID"));
														hmap1.put(
																"PURCHASEDATA_ID_NAME",
																(String) ((HashMap<String, String>) list1
																		.get(j))
																		.get("PURCHASEDATA_ID_NAME"));
														hmap1.put(
																"DESCRIPTION",
																(String) ((HashMap<String, String>) list1
																		.get(j))
																		.get("DESCRIPTION"));
														hmap1.put(
																"SUBSCRIPTION_TYPE",
																(String) ((HashMap<String, String>) list1
																		.get(j))
																		.get("SUBSCRIPTION_TYPE"));
														hmap1.put(
																"CURRENCY",
																(String) ((HashMap<String, String>) list1
																		.get(j))
																		.get("CURRENCY"));
														hmap1.put(
																"SUBSCRIPTION_PERIOD",
																(String) ((HashMap<String, String>) list1
																		.get(j))
																		.get("SUBSCRIPTION_PERIOD"));
														hmap1.put(
																"MONETARY_PRICE",
																(String) ((HashMap<String, String>) list1
																		.get(j))
																		.get("MONETARY_PRICE"));
														hmap1.put(
																"TOU_TERMSOFUSETEXT",
																(String) ((HashMap<String, String>) list1
																		.get(j))
																		.get("TOU_TERMSOFUSETEXT"));
														myList1.add(hmap1);
													}
												} else
													break;
											}
										}
										// An item with no matching purchase data contributes
										// nothing. If no item matches, an empty list, not null, is
										// delivered.
										final List final_list = myList1;

										if (callbackRegistered)
											new Handler(Looper.getMainLooper()).post(new Runnable() {
												public void run() {
													listener.ResultSet(final_list);// [
																					// Callback
																					// ]
												}
											});
									}
								}
							}
						} catch (Exception e) {
							if (sessionData.getInstance().enableDebugLogs)
								new StringBuilder(
										"Exception GetAvailablePackages ::")
										.append(e.getMessage());
							e.printStackTrace();
							if (callbackRegistered)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.ResultSet(null);// [ Callback ]
									}
								});
						}
				}

			}.start();
		}

	}

	/*
	 * [Navigation api] [ fetch the services of the given purchase item as
	 * PACKSUBSCRIBED, SERVICE_REF_ID_NAME, SERVICE_NAME, SERVICE_TYPE_ID,
	 * SERVICE_TYPE_NAME ]
	 */
	public void GetPackDetails(final String purchaseItemId,
			final AptvEngineListener.ResultListener listener) {
		// PACKSUBSCRIBED is "1" when SUBSCRIPTION_DETAILS holds a row for this purchase item id
		// and "0" otherwise, and it is copied onto every service row of the pack. The raw pack
		// rows are cached per item id in the session.
		if (listener != null) {
			callbackRegistered = true;
			if (purchaseItemId == null)
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.ResultSet(null);// [ Callback ]
					}
				});
			else {
				if (datastoreobject == null) {
					datastoreobject = new dataStore(context);
				}
				new Thread() {
					public void run() {
						if (callbackRegistered)
							try {
								List packList;
								List<String> columnNames = new ArrayList<String>();
								columnNames.add("PITEM_REF_NAME");
								List<HashMap<String, String>> list = datastoreobject
										.readCustomData("SUBSCRIPTION_DETAILS",
												columnNames, "PITEM_REF_NAME",
												purchaseItemId, false, false);
								String Subscribe;
								// A null or empty subscription read counts as not subscribed.
								if (list == null || list.size() == 0)
									Subscribe = "0";
								else
									Subscribe = "1";

								// Cached rows are reused with no expiry, while the subscribed flag
								// is recomputed on every call. A later change to the pack's
								// services is therefore not seen until the cache entry is
								// replaced.
								packList = (List) sessionData.getInstance().objectHolder
										.get("getPackDetails" + purchaseItemId);
								if (packList == null)
									packList = datastoreobject
											.readData(datastoreobject
													.getPackDetails(purchaseItemId));
								if (packList == null) {
									if (callbackRegistered)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(null);// [
																			// Callback
																			// ]
											}
										});
								} else {
									// The rows are stored again under the same key even when they
									// came from the cache.
									sessionData.getInstance().objectHolder.put(
											"getPackDetails" + purchaseItemId,
											packList);
									List myList = new ArrayList();
									for (int i = 0; i < packList.size(); i++) {
										HashMap hmap = new HashMap();
										hmap.put("PACKSUBSCRIBED", Subscribe);
										hmap.put(
												"SERVICE_REF_ID_NAME",
												((dataStore.CustomCursor) packList
														.get(i)).columnValues
														.get(0));
										hmap.put(
												"SERVICE_NAME",
												((dataStore.CustomCursor) packList
														.get(i)).columnValues
														.get(1));
										hmap.put(
												"SERVICE_TYPE_ID",
												((dataStore.CustomCursor) packList
														.get(i)).columnValues
														.get(2));
										hmap.put(
												"SERVICE_TYPE_NAME",
												((dataStore.CustomCursor) packList
														.get(i)).columnValues
														.get(3));
										myList.add(hmap);
									}
									final List final_list = myList;
									if (callbackRegistered)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(final_list);// [
																				// Callback
																				// ]
											}
										});
								}
							} catch (Exception e) {
								if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder(
											"Exception GetPackDetails ::")
											.append(e.getMessage());
								e.printStackTrace();
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]
										}
									});
							}

					}

				}.start();
			}

		}

	}

	/*
	 * [Navigation api] [ fetch the subscribed purchase items joined with their
	 * purchase data ]
	 */
	public void GetMyPackages(final AptvEngineListener.ResultListener listener) {
		// Joins the subscribed purchase items from getMyPackages with PURCHASE_DATA. Unlike
		// GetAvailablePackages, a data row joins only when it references the item and its
		// PURCHASEDATA_ID_NAME equals the item row's PDATA_REF_NAME, so each subscription row
		// yields only the purchase data named in it.
		if (listener != null) {
			callbackRegistered = true;

			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					if (callbackRegistered)
						try {
							// Columns 0 to 3 of each row become the item id, item name, service
							// type id and PDATA_REF_NAME used by the join below.
							List list = datastoreobject.readData(datastoreobject
									.getMyPackages());
							if (list == null) {
								// [ Callback ]
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]
										}
									});
								return;
							} else {
								List myList = new ArrayList();
								for (int i = 0; i < list.size(); i++) {
									HashMap<String, String> hmap = new HashMap<String, String>();
									hmap.put(
											"PURCHASEITEM_ID_NAME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(0));
									hmap.put(
											"PURCHASEITEM_NAME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(1));
									hmap.put(
											"SERVICETYPE_ID",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(2));
									hmap.put(
											"PDATA_REF_NAME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(3));
									myList.add(hmap);
								}
								// Here an empty mapped list means getMyPackages returned no rows,
								// and it is reported as null.
								if (myList.size() == 0 && callbackRegistered) {
									// [ Callback ]
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]
										}
									});
									return;
								} else {
									// get all purchase data
									List list1;
									List<String> columnNames = new ArrayList<String>();
									columnNames.add("PURCHASEDATA_ID_NAME");
									columnNames.add("DESCRIPTION");
									columnNames.add("SUBSCRIPTION_TYPE");
									columnNames.add("CURRENCY");
									columnNames.add("SUBSCRIPTION_PERIOD");
									columnNames.add("MONETARY_PRICE");
									columnNames.add("PURCHASE_ITEM_REFERENCE_ID");
									columnNames.add("TOU_TERMSOFUSETEXT");
									// This read passes true as the last readCustomData argument,
									// where the PURCHASE_DATA read in GetAvailablePackages passes
									// false.
									list1 = datastoreobject.readCustomData(
											"PURCHASE_DATA", columnNames, null,
											null, false, true);
									if (list1.size() == 0 && callbackRegistered) {
										// [ Callback ]
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(null);// [
																			// Callback
																			// ]
											}
										});
										return;
									} else {
										List myList1 = new ArrayList();
										for (int i = 0; i < myList.size(); i++) {
											for (int j = 0; j < list1.size(); j++) {
												boolean alreadyAdded = false;

												for (int k = 0; k < myList1
														.size(); k++) {
													if (((String) ((HashMap<String, String>) myList1
															.get(k))
															.get("PURCHASEITEM_ID_NAME"))
															.equalsIgnoreCase((String) ((HashMap<String, String>) myList
																	.get(i))
																	.get("PURCHASEITEM_ID_NAME"))
															&& ((String) ((HashMap<String, String>) myList1
																	.get(k))
																	.get("PURCHASEDATA_ID_NAME"))
																	.equalsIgnoreCase((String) ((HashMap<String, String>) list1
																			.get(j))
																			.get("PURCHASEDATA_ID_NAME"))) {
														alreadyAdded = true;
														break;
													}
												}
												if (!alreadyAdded) {

													HashMap<String, String> hmap1 = new HashMap<String, String>();
													// Both the item reference and the purchase data name
													// must match, ignoring case. Example: item P1 with
													// PDATA_REF_NAME D2, against data rows D1 and D2
													// that both reference P1, yields only (P1,D2).
													if (((String) ((HashMap<String, String>) myList
															.get(i))
															.get("PURCHASEITEM_ID_NAME"))
															.equalsIgnoreCase((String) ((HashMap<String, String>) list1
																	.get(j))
																	.get("PURCHASE_ITEM_REFERENCE_ID"))
															&& ((String) ((HashMap<String, String>) myList
																	.get(i))
																	.get("PDATA_REF_NAME"))
																	.equalsIgnoreCase((String) ((HashMap<String, String>) list1
																			.get(j))
																			.get("PURCHASEDATA_ID_NAME"))) {
														hmap1.put(
																"PURCHASEITEM_ID_NAME",
																(String) ((HashMap<String, String>) myList
																		.get(i))
																		.get("PURCHASEITEM_ID_NAME"));
														hmap1.put(
																"PURCHASEITEM_NAME",
																(String) ((HashMap<String, String>) myList
																		.get(i))
																		.get("PURCHASEITEM_NAME"));
														hmap1.put(
																"SERVICETYPE_ID",
																(String) ((HashMap<String, String>) myList
																		.get(i))
																		.get("SERVICETYPE_ID"));
														hmap1.put(
																"PURCHASEDATA_ID_NAME",
																(String) ((HashMap<String, String>) list1
																		.get(j))
																		.get("PURCHASEDATA_ID_NAME"));
														hmap1.put(
																"DESCRIPTION",
																(String) ((HashMap<String, String>) list1
																		.get(j))
																		.get("DESCRIPTION"));
														hmap1.put(
																"SUBSCRIPTION_TYPE",
																(String) ((HashMap<String, String>) list1
																		.get(j))
																		.get("SUBSCRIPTION_TYPE"));
														hmap1.put(
																"CURRENCY",
																(String) ((HashMap<String, String>) list1
																		.get(j))
																		.get("CURRENCY"));
														hmap1.put(
																"SUBSCRIPTION_PERIOD",
																(String) ((HashMap<String, String>) list1
																		.get(j))
																		.get("SUBSCRIPTION_PERIOD"));
														hmap1.put(
																"MONETARY_PRICE",
																(String) ((HashMap<String, String>) list1
																		.get(j))
																		.get("MONETARY_PRICE"));
														hmap1.put(
																"TOU_TERMSOFUSETEXT",
																(String) ((HashMap<String, String>) list1
																		.get(j))
																		.get("TOU_TERMSOFUSETEXT"));
														myList1.add(hmap1);
													}
												} else
													break;
											}
										}
										final List final_list = myList1;

										if (callbackRegistered)
											new Handler(Looper.getMainLooper()).post(new Runnable() {
												public void run() {
													listener.ResultSet(final_list);// [
																					// Callback
																					// ]
												}
											});
									}
								}
							}
						} catch (Exception e) {
							if (sessionData.getInstance().enableDebugLogs)
								new StringBuilder(
										"Exception GetMyPackages ::")
										.append(e.getMessage());
							e.printStackTrace();
							if (callbackRegistered)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.ResultSet(null);// [ Callback ]
									}
								});
						}

				}

			}.start();
		}

	}

	/*
	 * [Navigation api] [ fetch services matching the search string; only the
	 * result of the latest search is delivered ]
	 */
	public void GetSearch(final String searchString,
			final AptvEngineListener.ResultListener listener) {
		// Stores the search text in the field before anything else, so a later call supersedes
		// this one. Results map nineteen columns, with SERVICE_TYPE_NAME, EPGENABLED, SERVICE_ID
		// and LANGAUGE at positions 15 to 18.
		if (listener != null) {
			this.searchString = searchString;
			callbackRegistered = true;
			// Null or empty text is answered with ResultSet(null) at once, and no query runs.
			if (searchString == null || (searchString != null && searchString.length() == 0))
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.ResultSet(null);// [ Callback ]
					}
				});
			else {
				if (datastoreobject == null) {
					datastoreobject = new dataStore(context);
				}
				new Thread() {
					public void run() {
						if (callbackRegistered)
							try {
								// The subscribed-service list is prepared before the search query,
								// just as the other filtered service listings do.
								datastoreobject.prepareSubscribedServiceList();
								List list = datastoreobject
										.readData(datastoreobject
												.getSearchQuery(searchString));
								if (list == null) {
									if (callbackRegistered)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(null);// [
																			// Callback
																			// ]
											}
										});
								} else {
									List myList = new ArrayList();
									for (int i = 0; i < list.size(); i++) {
										HashMap hmap = new HashMap();
										hmap.put(
												"SERVICE_NAME",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(0));
										hmap.put(
												"SERVICE_TYPE_ID",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(1));
										String service_type = ((dataStore.CustomCursor) list
												.get(i)).columnValues.get(1);
										hmap.put(
												"SERVICE_ID_NAME",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(2));
										hmap.put(
												"GENRE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(3));
										hmap.put(
												"SEC_GENRE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(4));
										hmap.put(
												"PICTUREURI",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(5));
										hmap.put(
												"EMERGENCY",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(6));
										hmap.put(
												"RECORDABLE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(7));
										if (service_type != null
												&& service_type
														.equalsIgnoreCase("4") == true)
											hmap.put("FLAG1", "1");
										else
											hmap.put(
													"FLAG1",
													((dataStore.CustomCursor) list
															.get(i)).columnValues
															.get(8));
										hmap.put(
												"FLAG2",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(9));
										hmap.put(
												"PRICECATEGORY_VALUE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(10));
										hmap.put(
												"COUNT",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(11));
										hmap.put(
												"DESCRIPTION",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(12));
										hmap.put(
												"NOWPLAYING",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(13));
										hmap.put(
												"NEWARRIVALS",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(14));

										hmap.put(
												"SERVICE_TYPE_NAME",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(15));

										hmap.put(
												"EPGENABLED",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(16));
										hmap.put(
												"SERVICE_ID",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(17));
										hmap.put(
												"LANGAUGE",
												((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(18));

										myList.add(hmap);
									}

									final List final_list = myList;
									// Delivery requires the field to still equal this call's text,
									// ignoring case. If another GetSearch changed it in the
									// meantime, the list is dropped. Null results and errors are
									// posted without this check.
									if (callbackRegistered && AptvEngineImpl.this.searchString.equalsIgnoreCase(searchString))
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(final_list);// [
																				// Callback
																				// ]
											}
										});
								}
							} catch (Exception e) {
								if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder("Exception GetSearch ::")
											.append(e.getMessage());
								e.printStackTrace();
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]
										}
									});
							}

					}

				}.start();
			}

		}

	}

	/*
	 * [Navigation api] [ fetch access urls of the service for the device
	 * capability as [ACCESS_SERVICEURL,ACCESS_TYPE_ID,BANDWIDTHREQUIREMENT] ]
	 */
	public void GetCircleSpecficAccessURL(final String serviceRefId,final boolean isAudio,
			final AptvEngineListener.ResultListener listener) {
		// Picks at most one access URL per bandwidth for serviceRefId. Rows are grouped by
		// bandwidth, and then the first access type in the device's preference list that exists at
		// that bandwidth wins. Each result map holds the decrypted URL, the chosen type id and the
		// bandwidth, all as strings.
		if (listener != null) {
			callbackRegistered = true;

			if (serviceRefId == null)
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						listener.ResultSet(null);// [ Callback ]
					}
				});
			else {
				if (datastoreobject == null) {
					datastoreobject = new dataStore(context);
				}
				new Thread() {
					@SuppressWarnings("unchecked")
					public void run() {
						if (callbackRegistered)
							try {
								List list = datastoreobject
										.readData(datastoreobject
												.getAccessQuery(serviceRefId));
								if (list == null) {
									// [ Callback ]
									if (callbackRegistered)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(null);// [
																			// Callback
																			// ]
											}
										});
									return;
								} else {
									// Maps bandwidth (column 2 as an int) to a map of access type
									// (column 1 as an int) to the stored URL (column 0). A
									// non-numeric bandwidth or type throws, and the request is
									// then answered with null.
									HashMap allBandwidthURLs = new HashMap();
									for (int i = 0; i < list.size(); i++) {
										// Each bandwidth is grouped once, on its first row. All
										// rows whose column 2 text equals it, ignoring case, are
										// added, and a later row with the same type replaces an
										// earlier one.
										if (allBandwidthURLs.get(Integer
												.parseInt(((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(2))) == null) {
											HashMap<Integer, String> alltypes = new HashMap<Integer, String>();
											for (int j = 0; j < list.size(); j++)
												if (((dataStore.CustomCursor) list
														.get(i)).columnValues
														.get(2)
														.equalsIgnoreCase(
																((dataStore.CustomCursor) list
																		.get(j)).columnValues
																		.get(2))) {
													alltypes.put(
															Integer.parseInt(((dataStore.CustomCursor) list
																	.get(j)).columnValues
																	.get(1)),
															((dataStore.CustomCursor) list
																	.get(j)).columnValues
																	.get(0));
													if (sessionData.getInstance().enableDebugLogs)
														new StringBuilder(
																"All records bandwidth:")
																.append(((dataStore.CustomCursor) list
																		.get(i)).columnValues
																		.get(2))
																.append("  accessType:")
																.append(((dataStore.CustomCursor) list
																		.get(j)).columnValues
																		.get(1))
																.append("  service_url:")
																.append(AptvEngineUtils
																		.doDecrypt(((dataStore.CustomCursor) list
																				.get(j)).columnValues
																				.get(0)));
												}

											allBandwidthURLs
													.put(
															Integer.parseInt(((dataStore.CustomCursor) list
																	.get(i)).columnValues
																	.get(2)),
															alltypes);
										}

									}

									// Output order follows HashMap iteration over the bandwidth
									// keys.
									Object itr = allBandwidthURLs.keySet()
											.iterator();
									HashMap<String, String> out_map = null;
									List myList = new ArrayList();
									while (((Iterator) itr).hasNext()) {
										Integer sortedOrderedBandwidth = (Integer) ((Iterator) itr)
												.next();

										if (sessionData.getInstance().enableDebugLogs)
											new StringBuilder(
													"fetching urls of serviceType:")
													.append(sessionData
															.getInstance().serviceType)
													.append("*");
										String serviceType;
										// The device capability is fetched for every bandwidth,
										// using the session serviceType and "live". Without a
										// "live" entry, that bandwidth produces no row.
										HashMap<String, String> hashtable = AptvEngineUtils
												.getDeviceCapability(
														sessionData.getInstance().serviceType,
														"live");
										if (hashtable != null
												&& hashtable.get("live") != null) {
											serviceType = hashtable.get("live");
											// For audio, the preference list is replaced by the
											// fixed list "181,180" instead of the device's live
											// list.
											if(isAudio)
												serviceType="181,180";
											// Types are tried in list order, and the first one
											// present at this bandwidth is used before the loop
											// stops. Example: list "3,5" with types {5, 3} at
											// bandwidth 300 yields type "3" and bandwidth "300".
											// Empty tokens, as in "3,,5", are skipped.
											String arrString[] = serviceType.split(",");
											for (int i = 0; i < arrString.length; i++) {
												if (arrString[i].length() > 0
														&& ((HashMap) allBandwidthURLs
																.get(sortedOrderedBandwidth))
																.get(Integer.parseInt(arrString[i])) != null) {
													out_map = new HashMap<String, String>();
													out_map.put(
															"ACCESS_SERVICEURL",
															AptvEngineUtils
																	.doDecrypt((String) ((HashMap) allBandwidthURLs
																			.get(sortedOrderedBandwidth))
																			.get(Integer.parseInt(arrString[i]))));
													out_map.put(
															"ACCESS_TYPE_ID",
															"" + Integer
																	.parseInt(arrString[i]));
													out_map.put(
															"BANDWIDTHREQUIREMENT",
															String.valueOf(sortedOrderedBandwidth));
													myList.add(out_map);
													if (sessionData.getInstance().enableDebugLogs)
														new StringBuilder(
																"Sort ordered Bandwidth:")
																.append(sortedOrderedBandwidth)
																.append(" accesstype:")
																.append(arrString[i])
																.append("  url:")
																.append(
																		AptvEngineUtils.doDecrypt((String) ((HashMap) allBandwidthURLs
																				.get(sortedOrderedBandwidth))
																				.get(Integer
																						.valueOf(Integer.parseInt(arrString[i])))));
													break;
												}
											}
										}

									}

									final List final_list = myList;

									if (callbackRegistered)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(final_list);// [
																				// Callback
																				// ]
											}
										});

								}
							} catch (Exception e) {
								if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder(
											"Exception GetCircleSpecficAccessURL ::")
											.append(e.getMessage());
								e.printStackTrace();
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]
										}
									});
							}
					}

				}.start();
			}

		}

	}

	/*
	 * [Navigation api] [ fetch the subscribed purchase items of service type
	 * 15 or 25 as [PURCHASEITEM_ID_NAME, PURCHASEITEM_NAME, SERVICETYPE_ID,
	 * COUNT], where COUNT holds the comma separated service reference ids of
	 * the item that do not start with "SER_" ]
	 */
	public void GetMyMovies(final AptvEngineListener.ResultListener listener) {
		// Lists the subscribed purchase items whose SERVICETYPE_ID list contains 15 or 25. COUNT
		// is set to the comma-joined service reference ids of the item that do not start with
		// SER_. Three reads feed it (getMyPackages, getAllPitems and getDistinctServices), and a
		// null from any of them answers ResultSet(null).
		if (listener != null) {
			callbackRegistered = true;

			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					if (callbackRegistered)
						try {
							List<String> pitemlist = new ArrayList<String>();
							List<String> servicetypelist = new ArrayList<String>();
							List list;

							List<HashMap<String, String>> list1 = new ArrayList<HashMap<String, String>>();
							List<HashMap<String, String>> list3 = new ArrayList<HashMap<String, String>>();
							List<String> serviceReferenceIds;
							List<HashMap<String, String>> myList = new ArrayList<HashMap<String, String>>();
							List<HashMap<String, String>> myMovies = new ArrayList<HashMap<String, String>>();
							List<String> idlist = new ArrayList<String>();

							Boolean itemexist = false;
							List movieCountLst = new ArrayList();

							list = datastoreobject.readData(datastoreobject
									.getMyPackages());
							if (list == null) {
								// [ Callback ]
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(null);// [
																		// Callback
																		// ]
										}
									});
								return;
							} else {
								// Column 0 of each subscription row, the purchase item id, drives
								// which items are considered.
								for (int i = 0; i < list.size(); i++) {
									String pitemRef = ((dataStore.CustomCursor) list
											.get(i)).columnValues.get(0);
									String servicetypeid = ((dataStore.CustomCursor) list
											.get(i)).columnValues.get(1);
									pitemlist.add(pitemRef);
									servicetypelist.add(servicetypeid);
								}

								// Every purchase item is loaded so that the subscribed ids can be
								// matched against their service type lists.
								list = datastoreobject.readData(datastoreobject
										.getAllPitems());
								if (list == null) {
									// [ Callback ]
									if (callbackRegistered)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(null);// [
																			// Callback
																			// ]
											}
										});
									return;

								}

								for (int i = 0; i < list.size(); i++) {
									HashMap<String, String> hmap1 = new HashMap<String, String>();
									hmap1.put("PACKAGETYPE", "0");
									hmap1.put(
											"PURCHASEITEM_ID_NAME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(0));
									hmap1.put(
											"PURCHASEITEM_NAME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(1));
									hmap1.put(
											"SERVICETYPE_ID",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(2));
									list3.add(hmap1);
								}

								itemexist = false;
								// Each subscribed id is compared, ignoring case, against every
								// item row, and each "15" or "25" token in that row's comma list
								// appends the id once. Example: an item with "3,15" is added once,
								// while one with "15,25" is added twice and so appears twice in
								// the result.
								for (int i = 0; i < pitemlist.size(); i++)

									for (int j = 0; j < list3.size(); j++) {
										if (((String) ((HashMap<String, String>) list3
												.get(j))
												.get("PURCHASEITEM_ID_NAME"))
												.equalsIgnoreCase(pitemlist
														.get(i))) {

											String tempServiceType = ((HashMap<String, String>) list3
													.get(j))
													.get("SERVICETYPE_ID");
											if (tempServiceType != null) {
												String[] arrString = tempServiceType
														.split(",");

												for (int k = 0; k < arrString.length; k++) {

													if (arrString[k]
															.equals("15")
															|| arrString[k]
																	.equals("25")) {
														itemexist = true;
														idlist.add((pitemlist
																.get(i))
																.toString());

													}
												}
											}
										}
									}

								// Rows of service reference id and purchase item id are read here
								// to find each selected item's services.
								list = datastoreobject.readData(datastoreobject
										.getDistinctServices());
								if (list == null) {
									// [ Callback ]
									if (callbackRegistered)
										new Handler(Looper.getMainLooper()).post(new Runnable() {
											public void run() {
												listener.ResultSet(null);// [
																			// Callback
																			// ]
											}
										});
									return;
								}

								for (int i = 0; i < list.size(); i++) {
									HashMap<String, String> hmap1 = new HashMap<String, String>();
									hmap1.put(
											"SERVICE_REF_ID_NAME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(0));
									hmap1.put(
											"SPURCHASEITEM_ID_NAME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(1));
									list1.add(hmap1);
								}

								// myList receives the first item row matching each idlist entry.
								// Because idlist was built from those same matches, myList and
								// movieCountLst stay index-aligned with idlist, which the final
								// pairing loop relies on.
								for (int i = 0; i < idlist.size(); i++) {
									serviceReferenceIds = new ArrayList<String>();
									Boolean alreadyunit = false;

									for (int j = 0; j < list3.size(); j++) {
										if (((String) ((HashMap<String, String>) list3
												.get(j))
												.get("PURCHASEITEM_ID_NAME"))
												.equalsIgnoreCase(((String) idlist
														.get(i))) == true)
											if (alreadyunit == false) {
												HashMap<String, String> hmap1 = new HashMap<String, String>();
												hmap1.put(
														"PURCHASEITEM_ID_NAME",
														((HashMap<String, String>) list3
																.get(j))
																.get("PURCHASEITEM_ID_NAME"));
												hmap1.put(
														"PURCHASEITEM_NAME",
														((HashMap<String, String>) list3
																.get(j))
																.get("PURCHASEITEM_NAME"));
												hmap1.put(
														"SERVICETYPE_ID",
														((HashMap<String, String>) list3
																.get(j))
																.get("SERVICETYPE_ID"));
												myList.add(hmap1);
												alreadyunit = true;

											}
									}

									// Service reference ids linked to the item are collected
									// without repeats, with duplicates judged ignoring case
									// through hasDuplicate.
									for (int j = 0; j < list1.size(); j++) {
										if (((String) ((HashMap<String, String>) list1
												.get(j))
												.get("SPURCHASEITEM_ID_NAME"))
												.equalsIgnoreCase(((String) idlist
														.get(i))) == true) {
											String sIdName = (String) ((HashMap<String, String>) list1
													.get(j))
													.get("SERVICE_REF_ID_NAME");
											boolean iHasDuplicate = hasDuplicate(
													sIdName,
													serviceReferenceIds);
											if (!iHasDuplicate)
												serviceReferenceIds
														.add(sIdName);

										}
									}

									// Ids starting with SER_ are skipped, and a comma is added
									// before an id only once Refids holds at least two characters.
									// Example: [M1, SER_9, M2] gives "M1,M2".
									String Refids = "";
									for (int k = 0; k < serviceReferenceIds
											.size(); k++) {
										if (!serviceReferenceIds.get(k)
												.startsWith("SER_")) {

											if (Refids.length() >= 2)
												Refids += ",";
											Refids += (String) serviceReferenceIds
													.get(k);
										}
									}
									movieCountLst.add(Refids);
								}

								// Pairs the i-th item row with the i-th COUNT string to form each
								// result entry.
								for (int i = 0; i < idlist.size(); i++) {
									HashMap<String, String> hmap1 = new HashMap<String, String>();
									hmap1.put(
											"PURCHASEITEM_ID_NAME",
											(String) ((HashMap<String, String>) myList
													.get(i))
													.get("PURCHASEITEM_ID_NAME"));
									hmap1.put(
											"PURCHASEITEM_NAME",
											(String) ((HashMap<String, String>) myList
													.get(i))
													.get("PURCHASEITEM_NAME"));
									hmap1.put(
											"SERVICETYPE_ID",
											(String) ((HashMap<String, String>) myList
													.get(i))
													.get("SERVICETYPE_ID"));
									hmap1.put("COUNT", (String) movieCountLst
											.get(i));
									myMovies.add(hmap1);

								}

								final List final_list = myMovies;
								if (callbackRegistered)
									new Handler(Looper.getMainLooper()).post(new Runnable() {
										public void run() {
											listener.ResultSet(final_list);// [
																			// Callback
																			// ]

										}
									});
							}

						} catch (Exception e) {
							if (sessionData.getInstance().enableDebugLogs)
								new StringBuilder("Exception GetMyMovies ::")
										.append(e.getMessage());
							e.printStackTrace();
							if (callbackRegistered)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.ResultSet(null);// [ Callback
																	// ]
									}
								});
						}

				}

			}.start();
		}

	}

	/**
	 * Linear, case-insensitive test of whether sIdName is already in the list. An empty list gives
	 * false.
	 */
	private boolean hasDuplicate(String sIdName, List<String> serviceReferenceIds) {
		boolean iHasDuplicate = false;
		for (int k = 0; k < serviceReferenceIds.size(); k++) {
			if (sIdName
					.equalsIgnoreCase(serviceReferenceIds.get(k))) {
				iHasDuplicate = true;
				break;
			}
		}

		return iHasDuplicate;
	}

	/*
	 * [Storage api] [ save data in database for the given paramaters value
	 * {synchronous} ]
	 */
	public void saveCustomData(String entryName,
			HashMap<String, String> columnValues) {
		// Synchronous insert of one row built from the column map through forceInsertData. The
		// listener SaveData uses insertData instead. Null arguments or an empty map do nothing,
		// and exceptions are swallowed.
		if (columnValues != null && entryName != null) {
			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			try {
				ContentValues contentValues = new ContentValues();

				Iterator iter_columnname = columnValues.keySet().iterator();
				Object columnname;
				while (iter_columnname.hasNext()) {
					columnname = iter_columnname.next();
					contentValues.put((String) columnname,
							columnValues.get(columnname));
				}
				if (contentValues.size() != 0) {

					datastoreobject.forceInsertData(entryName, contentValues);
				}

			} catch (Exception e) {
				if (sessionData.getInstance().enableDebugLogs)
					new StringBuilder(
							"Problem while UpdateData ").append(
							e.getMessage()).append(" EntryName ").append(
							entryName);
			}
		}
	}

	/*
	 * [Notification api] [ return next notification on the basis of
	 * nexttriggertime order fetched from database ]
	 */
	public void GetValidNextNotification(final AptvEngineListener.NotificationDetailListener listener) {
		// Reads notifications in the order of getSortedNotificationQuery and maps twenty-seven
		// positional columns per row. It delivers the first notification whose PROGRAM_KEY is null
		// or not blacklisted, or null when none qualifies. On an exception no callback is posted.
		if (listener != null) {
			callbackRegistered = true;

			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					if (callbackRegistered)
						try {
							List list = datastoreobject
									.readData(datastoreobject
											.getSortedNotificationQuery());
							// A null read leaves this list empty, so the listener then receives a
							// null map.
							List nextNotificationList = new ArrayList();
							if (list != null)
								for (int i = 0; i < list.size(); i++) {
									HashMap hmap = new HashMap();

									hmap.put(
											"NOTIFICATION_ID",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(0));
									hmap.put(
											"PRIMARY_DESC",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(1));
									hmap.put(
											"SECONDARY_DESC",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(2));
									hmap.put(
											"ST_DATE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(3));
									hmap.put(
											"ST_MONTH",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(4));
									hmap.put(
											"ST_YEAR",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(5));
									hmap.put(
											"ED_DATE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(6));
									hmap.put(
											"ED_MONTH",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(7));
									hmap.put(
											"ED_YEAR",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(8));
									hmap.put(
											"ALARM_TIME_HRS",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(9));
									hmap.put(
											"ALARM_TIME_MINS",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(10));
									hmap.put(
											"NEXTTRIGGER_TIME",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(11));
									hmap.put(
											"PROGRAM_KEY",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(12));
									hmap.put(
											"SERVICE_ID",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(13));
									hmap.put(
											"RT_DAYS",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(14));
									hmap.put(
											"RT_DT_DATE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(15));
									hmap.put(
											"RT_DT_MONTH",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(16));
									hmap.put(
											"RT_DT_YEAR",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(17));
									hmap.put(
											"ACTION_TYPE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(18));
									hmap.put(
											"PREFETCH",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(19));
									hmap.put(
											"HASHCODE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(20));
									hmap.put(
											"IMG_LINK",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(21));
									hmap.put(
											"AUDIO_LINK",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(22));
									hmap.put(
											"DISP_TYPE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(23));
									hmap.put(
											"UNI_DESC",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(24));
									hmap.put(
											"UNI_SEC_DESC",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(25));
									hmap.put(
											"LANGUAGE",
											((dataStore.CustomCursor) list
													.get(i)).columnValues
													.get(26));

									nextNotificationList.add(hmap);
								}

							HashMap returnMap = null;
							// Each candidate with a program key costs one blacklist query. The
							// scan stops at the first allowed notification, so rows after it are
							// not checked.
							for (int k = 0; nextNotificationList != null
									&& k < nextNotificationList.size(); k++) {
								boolean allow = true;
								String ProgramKey = (String) ((HashMap) nextNotificationList
										.get(k)).get("PROGRAM_KEY");
								if (ProgramKey != null) {
									list = datastoreobject
											.readData(datastoreobject
													.getBlackListedNotificatons(ProgramKey));
									if (list != null && list.size() > 0)
										allow = false;
								}
								if (allow) {
									returnMap = (HashMap) nextNotificationList
											.get(k);
									break;
								} else if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder(
											"AptvEngineImpl notification is blacklisted id::")
											.append((String) ((HashMap) nextNotificationList
													.get(k))
													.get("NOTIFICATION_ID"))
											.append(" with program key as ")
											.append(ProgramKey);

							}

							final HashMap final_map = returnMap;
							if (callbackRegistered)
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										listener.NotificationDetails(final_map);
									}

								});
						} catch (Exception e) {
							if (sessionData.getInstance().enableDebugLogs)
								new StringBuilder(
										"AptvEngineImpl Exception in GetValidNextNotification ::")
										.append(e.getMessage());
							e.printStackTrace();
						}
				}

			}.start();
		}

	}

	/*
	 * [notification api] [ refresh the notification thread will also caluculate
	 * nexttriggertime ]
	 */
	public void RefreshNotificationDb(final AptvNotifications aptvNotification,
			final Context context, final boolean recalculate,
			final AptvEngineListener.StoreListener listener) {
		// With recalculate true, every stored notification is re-evaluated through
		// doNotificationRefresh; otherwise only the given one is. Expired notification and
		// feedback rows are then deleted.
		if (listener != null && context != null) {
			callbackRegistered = true;

			if (datastoreobject == null) {
				// The context argument, not the field, builds the store when none exists yet.
				datastoreobject = new dataStore(context);
			}
			new Thread() {
				public void run() {
					if (callbackRegistered) {
						try {

							if (recalculate == true) {
								List<String> columnNames = new ArrayList<String>();

								columnNames.add("ACTION_TYPE");
								columnNames.add("ALARM_TIME_HRS");
								columnNames.add("ALARM_TIME_MINS");
								columnNames.add("PRIMARY_DESC");
								columnNames.add("SECONDARY_DESC");
								columnNames.add("SERVICE_ID");
								columnNames.add("NEXTTRIGGER_TIME");
								columnNames.add("NOTIFICATION_ID");
								columnNames.add("PREFETCH");
								columnNames.add("PROGRAM_KEY");
								columnNames.add("RT_DAYS");
								columnNames.add("ST_DATE");
								columnNames.add("ST_MONTH");
								columnNames.add("ST_YEAR");
								columnNames.add("ED_DATE");
								columnNames.add("ED_MONTH");
								columnNames.add("ED_YEAR");
								columnNames.add("RT_DT_MONTH");
								columnNames.add("RT_DT_YEAR");
								columnNames.add("RT_DT_DATE");
								columnNames.add("HASHCODE");

								columnNames.add("IMG_LINK");
								columnNames.add("AUDIO_LINK");
								columnNames.add("DISP_TYPE");
								columnNames.add("UNI_DESC");
								columnNames.add("UNI_SEC_DESC");
								columnNames.add("LANGUAGE");

								// The full table is read through a separate AptvEngineImpl created
								// with the given context, so that read uses its own dataStore.
								// Each row is cast to AptvNotifications.
								List allNotification = new AptvEngineImpl(
										context).GetDetails(
										"NOTIFICATION_MAINTABLE", null, null,
										columnNames);
								if (allNotification != null) {
									BaseFragment element;
									if (sessionData.getInstance().enableDebugLogs)
										new StringBuilder(
												"AptvEngineImpl Reassesing notification count")
												.append(allNotification
														.size());
									for (int i = 0; i < allNotification.size(); i++) {
										element = (BaseFragment) allNotification
												.get(i);
										if (sessionData.getInstance().enableDebugLogs && element != null)
											new StringBuilder(
													"AptvEngineImpl Reassesing notification ")
													.append(((AptvNotifications) element).mNotificationId);
										doNotificationRefresh(((AptvNotifications) element));
									}
								}
							} else
								doNotificationRefresh(aptvNotification);

							// remove expired aptvNotification entries
							if (datastoreobject == null) {
								datastoreobject = new dataStore(context);
							}
							// Deletes the notifications judged expired against the current
							// wall-clock time in milliseconds, then the expired feedback status
							// rows.
							List list = datastoreobject
									.readData(datastoreobject
											.deleteQueryForNotification(System
													.currentTimeMillis()));
							if (list != null)
								if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder(
											"AptvEngineImpl expired notification entries count ")
											.append(list.size());
							// removing feedback notification expired entries
							list = datastoreobject
									.readData(datastoreobject
											.deleteQueryForFeedBackStatus());
							if (list != null)
								if (sessionData.getInstance().enableDebugLogs)
									new StringBuilder(
											"AptvEngineImpl expired feedback entries count ")
											.append(list.size());
						} catch (Exception e) {
							if (sessionData.getInstance().enableDebugLogs)
								new StringBuilder(
										"AptvEngineImpl exception while refreshing notification db ")
										.append(e.getMessage());
							e.printStackTrace();
						}
						// Saved is posted after the try block, so it arrives whether or not the
						// refresh threw, provided delivery is allowed.
						if (callbackRegistered)
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									listener.Saved();
								}

							});
					}
				}

			}.start();
		}

	}

	/**
	 * Recomputes the notification's next trigger time and then acts on it. An mRecall of 1 deletes
	 * its row by id. Otherwise a non-zero trigger time stores it through insertData unless its
	 * program key is blacklisted, and a zero trigger time stores nothing. Exceptions are
	 * swallowed.
	 */
	public void doNotificationRefresh(
			AptvNotifications aptvNotificationDetailSch) {
		try {

			if (datastoreobject == null)
				datastoreobject = new dataStore(context);

			// Called before the null check, so the utility receives a null notification as well.
			AptvEngineUtils.prepareNextTriggerTime(aptvNotificationDetailSch);

			if (aptvNotificationDetailSch != null) {

				// A recall removes the stored row whatever its trigger time, and no blacklist
				// check is made.
				if (aptvNotificationDetailSch.mRecall == 1) {
					datastoreobject.readData(datastoreobject.deleteQuery(
									"NOTIFICATION_MAINTABLE",
									"NOTIFICATION_ID",
									aptvNotificationDetailSch.mNotificationId));
				} else if (aptvNotificationDetailSch.mNextTriggerTime != 0) {
					// Only a non-null program key can block the save; a notification without one
					// is always stored.
					boolean allow = true;
					String ProgramKey = aptvNotificationDetailSch.mProgramKey;
					if (ProgramKey != null) {
						List list = datastoreobject
								.readData(datastoreobject
										.getBlackListedNotificatons(ProgramKey));
						if (list != null && list.size() > 0)
							allow = false;
					}

					if (allow) {
						List list = new ArrayList();
						list.add(aptvNotificationDetailSch);
						datastoreobject.insertData(list);
						if (sessionData.getInstance().enableDebugLogs) {
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(aptvNotificationDetailSch.mNextTriggerTime);
							new StringBuilder(
									"AptvEngineImpl saved or updated notification:")
									.append(aptvNotificationDetailSch.mNotificationId)
									.append(" with nexttiggertime at: ")
									.append(cal.getTime().toString());
						}
					}
				} else {
					if (sessionData.getInstance().enableDebugLogs)
						new StringBuilder(
								"AptvEngineImpl NextTriggerTime value is zero for  ")
								.append(aptvNotificationDetailSch.mNextTriggerTime);
				}
			}

		} catch (Exception E) {
			if (sessionData.getInstance().enableDebugLogs) {
				new StringBuilder(
						"AptvEngineImpl exception while doNotificationRefresh ")
						.append(E.getMessage());
				E.printStackTrace();
			}

		}
	}

	/**
	 * Synchronous GetPackDetails without the session cache. It queries the pack rows on every call
	 * and marks each with the same PACKSUBSCRIBED flag. It returns null for a null id, a null read
	 * or an exception.
	 */
	public List<HashMap<String, String>> GetPackDetails(String purchaseItemId) {
		List myList = null;
		if (purchaseItemId == null)
			return null;
		else {
			if (datastoreobject == null) {
				datastoreobject = new dataStore(context);
			}
			try {
				List<String> columnNames = new ArrayList<String>();

				columnNames.add("PITEM_REF_NAME");

				List<HashMap<String, String>> list = datastoreobject
						.readCustomData("SUBSCRIPTION_DETAILS", columnNames,
								"PITEM_REF_NAME", purchaseItemId, false, false);
				String Subscribe;
				// As in the async form, a null or empty subscription read gives "0" and any row
				// gives "1".
				if (list == null || list.size() == 0)

					Subscribe = "0";

				else

					Subscribe = "1";
				// The pack rows are read directly and are neither taken from nor written to the
				// session cache used by the listener form.
				List packList = datastoreobject.readData(datastoreobject
						.getPackDetails(purchaseItemId));

				if (packList == null)

					return null;
				else {
					myList = new ArrayList();
					for (int i = 0; i < packList.size(); i++) {
						HashMap hmap = new HashMap();
						hmap.put("PACKSUBSCRIBED", Subscribe);
						hmap.put(
								"SERVICE_REF_ID_NAME",
								((dataStore.CustomCursor) packList.get(i)).columnValues
										.get(0));
						hmap.put(
								"SERVICE_NAME",
								((dataStore.CustomCursor) packList.get(i)).columnValues
										.get(1));
						hmap.put(
								"SERVICE_TYPE_ID",
								((dataStore.CustomCursor) packList.get(i)).columnValues
										.get(2));
						hmap.put(
								"SERVICE_TYPE_NAME",
								((dataStore.CustomCursor) packList.get(i)).columnValues
										.get(3));
						myList.add(hmap);
					}

				}
			} catch (Exception e) {
				if (sessionData.getInstance().enableDebugLogs)
					new StringBuilder("Exception GetPackDetails ::")
							.append(e.getMessage());
				e.printStackTrace();
				myList = null;
			}
			return myList;

		}

	}
}
