/*
 * Keeps the engine's catalogue, access, purchase, subscription, favourite and notification data in
 * a local SQLite database and rebuilds session lookup maps from it. The nested helper creates the
 * tables from the SQL strings held in fields, and most database methods first call
 * getInstanceInWriteMode, which ends any open transaction and reopens the one shared connection.
 * The list form of insertData routes each BaseFragment by fragmentType into update-then-insert
 * writes inside one transaction, and readData with processedData turns rows back into fragments.
 * Many methods only build SQL text for readData(String). Most catch and print their own exceptions
 * and return null, -1 or partial results.
 */
package com.ellavik.android.engine.data.dbstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellavik.android.engine.data.bo.AccessFragment;
import com.ellavik.android.engine.data.bo.ApplicationSettings;
import com.ellavik.android.engine.data.bo.AptvNotifications;
import com.ellavik.android.engine.data.bo.BaseFragment;
import com.ellavik.android.engine.data.bo.BlacklistNotification;
import com.ellavik.android.engine.data.bo.ConfigFragment;
import com.ellavik.android.engine.data.bo.FavouriteDetails;
import com.ellavik.android.engine.data.bo.FeedBackStatus;
import com.ellavik.android.engine.data.bo.PreviewFragment;
import com.ellavik.android.engine.data.bo.PurchaseDataFragment;
import com.ellavik.android.engine.data.bo.PurchaseItemFragment;
import com.ellavik.android.engine.data.bo.ServiceFragment;
import com.ellavik.android.engine.data.bo.ServiceReferenceDetails;
import com.ellavik.android.engine.data.bo.SubscriptionDetails;
import com.ellavik.android.engine.data.result.AptvAccountEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.utils.AptvEngineUtils;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * All methods share the one dbInstance and whatever transaction is open on it; because
 * getInstanceInWriteMode ends that transaction and closes the connection, a call that starts while
 * another is between its own begin and endTransaction takes the connection away from it.
 */
public class dataStore {

	/**
	 * SERVICES declares no key, so a service appears once only because insertData updates on
	 * SERVICE_ID before it inserts; a plain insert of the same id would add a second row.
	 * VALIDFROM and VALIDTO are BIGINT, so the VALIDTO filters in readData, readCustomData and
	 * removeExpiredData compare numbers even when the value is quoted.
	 */
	String SERVICETABLE_CREATE="CREATE TABLE IF NOT EXISTS SERVICES (GLOBAL_SERVICE_ID VARCHAR ," +
			"SERVICE_ID_NAME VARCHAR,SERVICE_ID INT,VERSION VARCHAR,VALIDFROM BIGINT,VALIDTO BIGINT," +
			"WEIGHT INT,EMERGENCY VARCHAR,RECORDABLE VARCHAR," +
			"FLAG1 VARCHAR,FLAG2 VARCHAR,EPGENABLED VARCHAR,NOWPLAYING VARCHAR,NEWARRIVALS VARCHAR,SERVICE_TYPE_NAME VARCHAR," +
			"SERVICE_TYPE_IMAGE VARCHAR,SERVICE_TYPE_ID INT,DISPLAY_NAME VARCHAR," +
			"SERVICE_NAME VARCHAR,DESCRIPTION VARCHAR,GENRE_TYPE VARCHAR,SEC_GEN_TYPE VARCHAR,GENRE VARCHAR,SEC_GENRE VARCHAR," +
			"PDR_ID1 VARCHAR,PDR_ID2 VARCHAR,USAGE INT,MOVIE_DESCRIPTION VARCHAR,MOVIE_CATEGORY VARCHAR," +
			"MOVIE_LANGAUGE VARCHAR,MOVIE_DIRECTOR VARCHAR,MOVIE_ARTISTS VARCHAR,PRICECATEGORY_ID VARCHAR," +
			"PRICECATEGORY_VALUE VARCHAR,MOVIE_PARENTALRATING VARCHAR,MOVIE_RATING_VALUE VARCHAR,MOVIE_RATING_NAME VARCHAR,MOVIE_LENGTH VARCHAR,LANGAUGE VARCHAR)";

	/**
	 * One row per service type, kept unique by the update-on-SERVICETYPE_ID step in insertData.
	 * distinctServiceTypeQuery joins SERVICETYPE_URL to PREVIEW_DATA.PDR_ID_NAME, so the value
	 * stored here has to be a preview name for the type's picture to be found.
	 */
	String SERVICETYPETABLE_CREATE="CREATE TABLE IF NOT EXISTS SERVICETYPE (SERVICETYPE_ID VARCHAR ," +
			"SERVICETYPE_NAME VARCHAR,SERVICETYPE_URL VARCHAR)";

	/**
	 * PDR_ID is the primary key, so a second plain insert of the same id fails; insertData
	 * therefore updates on PDR_ID first and inserts only when nothing matched. removeExpiredData
	 * reads PICTUREURI to find the cached image file before it deletes the rows.
	 */
	String PREVIEWDATATABLE_CREATE="CREATE TABLE IF NOT EXISTS PREVIEW_DATA (PDR_ID INT PRIMARY KEY," +
			"PDR_ID_NAME VARCHAR,VERSION VARCHAR,VALIDFROM BIGINT,VALIDTO BIGINT,PICTUREURI VARCHAR," +
			"MIMETYPE VARCHAR)";

	/**
	 * Holds one row per combination of ACCESS_ID, ACCESS_TYPE_ID and BANDWIDTHREQUIREMENT, the key
	 * insertData updates on. CIRCLE_ID is matched by getAccessQuery with LIKE '%,id,%', so stored
	 * values need a comma on both sides of every id, for example ',3,7,'. checkColumn and
	 * alterTable can add columns to this table in an existing file.
	 */
	String ACCESSTABLE_CREATE="CREATE TABLE IF NOT EXISTS ACCESS (CIRCLE_NAME VARCHAR,CIRCLE_ID VARCHAR,ACCESS_ID INT," +
			"ACCESS_ID_NAME VARCHAR,VERSION INT,VALIDFROM BIGINT,VALIDTO BIGINT,ACCESS_TYPE VARCHAR," +
			"ACCESS_TYPE_ID INT,ACCESS_SERVICEURL VARCHAR, SERVICE_REFERENCE_ID VARCHAR," +
			"SCHEDULE_REFERENCE_ID VARCHAR,BANDWIDTHREQUIREMENT INT)";

	/**
	 * Price and terms data; PURCHASE_ITEM_REFERENCE_ID carries the purchase item name that
	 * subscriptionQuery and showSubscriptionOptions join to PURCHASE_ITEM.PURCHASEITEM_ID_NAME.
	 * PURCHASEDATA_ID is both the primary key and the upsert key in insertData.
	 */
	String PURCHASEDATATABLE_CREATE="CREATE TABLE IF NOT EXISTS PURCHASE_DATA (PURCHASEDATA_ID INT PRIMARY KEY," +
			"PURCHASEDATA_ID_NAME VARCHAR,VERSION VARCHAR,VALIDFROM BIGINT,VALIDTO BIGINT,DESCRIPTION VARCHAR," +
			"SUBSCRIPTION_TYPE INT,CURRENCY VARCHAR,MONETARY_PRICE FLOAT,SUBSCRIPTION_PERIOD VARCHAR," +
			"PURCHASE_ITEM_REFERENCE_ID VARCHAR,TOU_TYPE INT,TOU_ID INT,TOU_USERCONSENTREQUIRED VARCHAR," +
			"TOU_COUNTRY INT,TOU_LANGUAGE VARCHAR,TOU_TERMSOFUSETEXT VARCHAR," +
			"PCOPERATOR VARCHAR,PCINAPP VARCHAR,PCTHIRDPARTY VARCHAR,PCTHIRDPARTYDESC VARCHAR)";

	/**
	 * PURCHASEITEM_ID is the primary key and the upsert key. PITEM_CLOSED is compared with the
	 * text 'false' by the package queries, NETWORK with the i3GUser network filter, and WEIGHT
	 * sets the listing order.
	 */
	String PURCHASEITEMTABLE_CREATE="CREATE TABLE IF NOT EXISTS PURCHASE_ITEM (GLOBAL_PURCHASEITEM_ID VARCHAR," +
			"PURCHASEITEM_ID INT PRIMARY KEY,PURCHASEITEM_ID_NAME VARCHAR,PITEM_CLOSED VARCHAR,SERVICETYPE_ID VARCHAR," +
			"SERVICETYPE_VALUE VARCHAR,VERSION VARCHAR,VALIDFROM BIGINT,VALIDTO BIGINT," +
			"SERVICE_REFERENCE_ID VARCHAR,PURCHASEITEM_NAME VARCHAR,DESCRIPTION VARCHAR,NETWORK INT,WEIGHT INT," +
			"COMBOPACK VARCHAR,IMAGEURL VARCHAR)";

	/**
	 * insertData only inserts into this table, after optionally deleting every row. PITEM_REF and
	 * PDATA_REF hold the absolute hash codes of the two name columns, and removeExpiredData
	 * compares them with PURCHASEITEM_ID and PURCHASEDATA_ID before deleting expired items and
	 * prices.
	 */
	String SUBSCRIPTIONDETAILS_CREATE="CREATE TABLE IF NOT EXISTS SUBSCRIPTION_DETAILS (PITEM_REF INT," +
			"PITEM_REF_NAME VARCHAR,PDATA_REF_NAME VARCHAR,PDATA_REF INT,START_TIME BIGINT,END_TIME BIGINT," +
			"IS3GUSER INT)";

	/**
	 * SERVICE_ID names SERVICES(SERVICE_ID) with ON DELETE CASCADE; SQLite acts on that clause
	 * only on a connection with foreign keys enabled. getFavourites joins on SERVICE_ID while
	 * ServiceQuery and the listing queries count favourites by SERVICE_ID_NAME, so both columns
	 * need filling.
	 */
	String FAVOURITESTABLE_CREATE="CREATE TABLE IF NOT EXISTS FAVOURITES (SERVICE_ID_NAME VARCHAR," +
			"SERVICE_ID INT REFERENCES SERVICES(SERVICE_ID) ON DELETE CASCADE)";

	/**
	 * Maps each service name to a purchase item. SERVICE_REF_ID is the absolute String hash of
	 * SERVICE_REF_ID_NAME as set in insertData, and getPackDetails joins it to
	 * SERVICES.SERVICE_ID, so a pack lists a service only when its SERVICE_ID equals that hash.
	 */
	String SERVICEREFERENCE_CREATE="CREATE TABLE IF NOT EXISTS SERVICE_REFERENCE(SERVICE_REF_ID INT,SERVICE_REF_ID_NAME VARCHAR,SPURCHASEITEM_ID INT," +
			"SPURCHASEITEM_ID_NAME VARCHAR,NETWORK_FLAG INT)";

	/**
	 * Has no VALIDTO column, which is why readData and readCustomData leave their VALIDTO filter
	 * off for this table; adding the filter would make the query fail with an unknown column.
	 */
	String APPLICATIONSETTINGS_CREATE="CREATE TABLE IF NOT EXISTS APPLICATIONCONFIGTABLE(ADVFLAG INT,ADVDURATION INT,PADDURATION INT," +
			"IMSI BIGINT,MSISDN BIGINT,TIMESTAMP BIGINT,APPCONFIG INT,CURRENT_VERSION FLOAT)";

	/**
	 * Also lacks VALIDTO, so readData skips the validity filter for it. Rows are upserted on
	 * NOTIFICATION_ID; NEXTTRIGGER_TIME orders getSortedNotificationQuery and bounds
	 * deleteQueryForNotification.
	 */
	String NOTIFICATION_MAINTABLE_CREATE = "CREATE TABLE IF NOT EXISTS NOTIFICATION_MAINTABLE(NOTIFICATION_ID VARCHAR," +
			"PRIMARY_DESC VARCHAR,SECONDARY_DESC VARCHAR,ST_DATE INT,ST_MONTH INT,ST_YEAR INT," +
			"ED_DATE INT,ED_MONTH INT,ED_YEAR INT,ALARM_TIME_HRS INT,ALARM_TIME_MINS INT," +
			"NEXTTRIGGER_TIME BIGINT,PROGRAM_KEY VARCHAR,SERVICE_ID VARCHAR," +
			"RT_DAYS VARCHAR,RT_DT_DATE INT,RT_DT_MONTH INT,RT_DT_YEAR INT,ACTION_TYPE INT,PREFETCH INT," +
			"HASHCODE INT,IMG_LINK VARCHAR,AUDIO_LINK VARCHAR,DISP_TYPE INT,UNI_DESC VARCHAR,UNI_SEC_DESC VARCHAR,LANGUAGE INT)";

	/**
	 * FEEDBACKSENT_STATUS is VARCHAR, so the literal 200 in getFeedBackQuery and
	 * deleteQueryForFeedBackStatus is compared as the text '200' under SQLite's affinity rules.
	 */
	String FEEDBACKTABLE_CREATE="CREATE TABLE IF NOT EXISTS FEEDBACKTABLE(N_ID VARCHAR,FEEDBACKSENT_STATUS VARCHAR," +
			"DONT_REMIND_STATUS VARCHAR,IGNORED VARCHAR)";

	/**
	 * Queried by getBlackListedNotificatons on PROGRAMKEY.
	 */
	String BLACKLIST_TABLE_CREATE="CREATE TABLE IF NOT EXISTS BLACKLIST_TABLE(PROGRAMKEY VARCHAR," +
			"NOTIFICATIONID VARCHAR)";


	/**
	 * Filled by plain inserts with no key and no prior delete, so every stored batch of
	 * ACCESSTYPES fragments adds its pairs again.
	 */
	String ACCESSTYPES_TABLE_CREATE="CREATE TABLE IF NOT EXISTS ACCESSTYPES (SERVICE_TYPE_ID VARCHAR, ACCESS_TYPE_ID VARCHAR)";

	/**
	 * QUES_ID exists only in this table among those created here, and the four-argument insertData
	 * always matches rows on it.
	 */
	String SURVEY_TABLE_CREATE="CREATE TABLE IF NOT EXISTS SURVEY(VERSION VARCHAR,QUES_ID VARCHAR,QUESTION VARCHAR" +
			",OPTION VARCHAR,ANSWER_ID VARCHAR,ANSWER_YES VARCHAR,ANSWER_NO VARCHAR,SSTATIC_ID VARCHAR,ESTATIC_ID VARCHAR,ANSWER_NONE VARCHAR)";
	/**
	 * Opens APTV_DB.db; getInstanceInWriteMode asks it for the writable connection each time.
	 */
	dataStoreHelper idataStoreHelper;
	/**
	 * Used only by removeExpiredData to locate cached preview images under getFilesDir().
	 */
	Context context;
	/**
	 * Null until the first getInstanceInWriteMode. checkServiceType, checkColumn and alterTable
	 * use it without opening it, so one of the other database methods has to have run first.
	 */
	private SQLiteDatabase dbInstance=null;


	/**
	 * Builds the helper only; the database file is opened, and created through onCreate if new, on
	 * the first getInstanceInWriteMode.
	 */
	public dataStore(Context context){
		super();
		this.context=context;
		// Version 1 is compared with the version stored in the file: a new file gets onCreate, a
		// file already at 1 gets neither callback.
		idataStoreHelper=new dataStoreHelper(context,"APTV_DB.db",null,1);


	}



	/**
	 * Closes the cached connection when the object is collected. With dbInstance still null the
	 * close throws a NullPointerException, which the catch prints before super.finalize runs.
	 */
	@Override
	protected void finalize() throws Throwable {

		try{
			dbInstance.close();
			if(sessionData.getInstance().enableDebugLogs)
				;

		}catch(Exception e){
			if(sessionData.getInstance().enableDebugLogs)
				;
			e.printStackTrace();
		}
		super.finalize();
	}


	/**
	 * SQLiteOpenHelper subclass that owns the schema; being an inner class, it reads the CREATE
	 * strings straight from the enclosing dataStore.
	 */
	private class dataStoreHelper extends SQLiteOpenHelper{

		public dataStoreHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);

		}

		/**
		 * Creates the fifteen tables in a fixed order, FAVOURITES after the SERVICES table its
		 * foreign key names. Every statement uses IF NOT EXISTS, so running one against a table
		 * already present does nothing.
		 */
		@Override
		public void onCreate(SQLiteDatabase database) {

			try{


				// The parameter is typed SQLiteDatabase, so this test holds for any non-null
				// database and SQLiteInstrumentation.execSQL runs the statement; the same pattern
				// repeats for every table and across the class.
				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,SERVICETABLE_CREATE);
				}else{
					database.execSQL(SERVICETABLE_CREATE);
				}



				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,SERVICETYPETABLE_CREATE);
				}else{
					database.execSQL(SERVICETYPETABLE_CREATE);
				}


				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,PREVIEWDATATABLE_CREATE);
				}else{
					database.execSQL(PREVIEWDATATABLE_CREATE);
				}


				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,ACCESSTABLE_CREATE);
				}else{
					database.execSQL(ACCESSTABLE_CREATE);
				}

				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,PURCHASEDATATABLE_CREATE);
				}else{
					database.execSQL(PURCHASEDATATABLE_CREATE);
				}

				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,PURCHASEITEMTABLE_CREATE);
				}else{
					database.execSQL(PURCHASEITEMTABLE_CREATE);
				}


				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,SUBSCRIPTIONDETAILS_CREATE);
				}else{
					database.execSQL(SUBSCRIPTIONDETAILS_CREATE);
				}

				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,FAVOURITESTABLE_CREATE);
				}else{
					database.execSQL(FAVOURITESTABLE_CREATE);
				}

				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,SERVICEREFERENCE_CREATE);
				}else{
					database.execSQL(SERVICEREFERENCE_CREATE);
				}

				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,APPLICATIONSETTINGS_CREATE);
				}else{
					database.execSQL(APPLICATIONSETTINGS_CREATE);
				}

				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,NOTIFICATION_MAINTABLE_CREATE);
				}else{
					database.execSQL(NOTIFICATION_MAINTABLE_CREATE);
				}

				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,FEEDBACKTABLE_CREATE);
				}else{
					database.execSQL(FEEDBACKTABLE_CREATE);
				}

				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,BLACKLIST_TABLE_CREATE);
				}else{
					database.execSQL(BLACKLIST_TABLE_CREATE);
				}

				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,ACCESSTYPES_TABLE_CREATE);
				}else{
					database.execSQL(ACCESSTYPES_TABLE_CREATE);
				}

				if(database instanceof SQLiteDatabase){
					SQLiteInstrumentation.execSQL(database,SURVEY_TABLE_CREATE);
				}else{
					database.execSQL(SURVEY_TABLE_CREATE);
				}

			}catch(SQLException e){
				// A failure stops the sequence, so later tables are not created, and since the
				// exception is caught onCreate returns normally; the helper then records version 1
				// and will not call onCreate for this file again.
				new StringBuilder("Exception while creating data store").append(e.getMessage());
			}catch(Exception e){
				new StringBuilder("Exception while creating data store").append(e.getMessage());
			}

		}

		/**
		 * Empty body: with version 1 passed to the helper this callback is not reached.
		 * checkColumn and alterTable add ACCESS columns to an existing file without a version
		 * change.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

		}

	}

	/**
	 * Opens the writable connection on first use; on later calls it ends any transaction still
	 * open, closes the connection and opens it again. Ending a transaction that was never marked
	 * successful rolls it back, so calling this, directly or through another public method, in the
	 * middle of a caller's transaction discards that caller's uncommitted work.
	 */
	public void getInstanceInWriteMode(){

		if(dbInstance==null)
			dbInstance=idataStoreHelper.getWritableDatabase();
		else{
			if(dbInstance.inTransaction())
				dbInstance.endTransaction();
			dbInstance.close();
			dbInstance=idataStoreHelper.getWritableDatabase();
		}
	}



	/**
	 * Removes every row of the named table, keeping the table itself, since the where clause is
	 * null. The table name goes into the call unchanged, so it has to name an existing table;
	 * errors are printed and swallowed.
	 */
	public void delete(String table_name){

		try{
			long responsecode;
			getInstanceInWriteMode();
			// The delete runs in its own transaction, committed by setTransactionSuccessful and
			// the endTransaction in the finally block.
			dbInstance.beginTransaction();
			if(dbInstance instanceof SQLiteDatabase)
				responsecode=SQLiteInstrumentation.delete(dbInstance,table_name,null,null);
			else
				responsecode=dbInstance.delete(table_name,null,null);
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("deleted the ").append(table_name).append(" table with response code= ").append(responsecode);
			try{
				dbInstance.setTransactionSuccessful();
			}catch(Exception e){
				if(	((sessionData.getInstance()).enableDebugLogs))
					new StringBuilder("Problem while setTransactionSuccessful ").append(e.getMessage());
				e.printStackTrace();
			}finally{
				// endTransaction commits when setTransactionSuccessful succeeded above and rolls
				// back otherwise, so it sits in finally to close the transaction on both paths.
				dbInstance.endTransaction();

			}
		}catch(Exception e){
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("Problem while deleting a table").append(e.getMessage());
			e.printStackTrace();
		}

	}


	/**
	 * Creates a table whose columns are all VARCHAR, for tables outside the fixed schema. A null
	 * table name or an empty column list returns without touching the database; a null list throws
	 * inside the try and is only printed.
	 */
	public void createTable(String table_name,List<String> columns){

		try{

			if(table_name==null||columns.size()==0)
				return;

			getInstanceInWriteMode();
			String CREATE="CREATE TABLE IF NOT EXISTS "+table_name+" ("  ;

			String temp_column=null;

			// Joins the names with commas: for columns [A, B] and table T the statement becomes
			// CREATE TABLE IF NOT EXISTS T (A VARCHAR,B VARCHAR). The comma goes before every name
			// after the first.
			for(int i=0;i<columns.size();i++){

				if(temp_column!=null&&temp_column.length()>0)
					temp_column+=",";
				if(temp_column==null)
					temp_column=columns.get(i)+" VARCHAR";
				else
					temp_column+=columns.get(i)+" VARCHAR";
			}


			CREATE=CREATE+temp_column;
			CREATE=CREATE+")";

			if(	((sessionData.getInstance()).enableDebugLogs))
				;

			if(dbInstance instanceof SQLiteDatabase)
				SQLiteInstrumentation.execSQL(dbInstance,CREATE);
			else
				dbInstance.execSQL(CREATE);

		}catch(Exception e){
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("Exception while creating table").append("for the table:").append(table_name).append("of data").append(columns);
			e.printStackTrace();
		}

	}

	/**
	 * Inserts one row with no check for an existing match, so two calls with the same values store
	 * two rows wherever the table has no primary key; on a primary-key clash the insert returns -1
	 * and nothing is stored.
	 */
	public void forceInsertData(String table_name,ContentValues toinsert){

		try{

			getInstanceInWriteMode();
			if(	((sessionData.getInstance()).enableDebugLogs))
				;
			long response_code;
			if(dbInstance instanceof SQLiteDatabase)
				response_code=SQLiteInstrumentation.insert(dbInstance,table_name,null,toinsert);
			else
				response_code=dbInstance.insert(table_name,null,toinsert);
			if(	((sessionData.getInstance()).enableDebugLogs))
				;
		}catch(Exception e){
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("Exception while inserting data").append("for the table:").append(table_name).append("of data").append(toinsert);
			e.printStackTrace();
		}


	}

	/**
	 * Counts the rows of the given table whose PITEM_REF_NAME and PDATA_REF_NAME equal the two
	 * names. Returns -1 when any argument is null or the query fails, and 0 when nothing matches,
	 * so a failure can be told apart from no subscription.
	 */
	public int subscriptionDetails(String table,String pITem_ref_NAme,String pData_ref_NAme){
		int totalSubscriptions=-1;
		String query;



		if(table==null||pITem_ref_NAme==null||pData_ref_NAme==null)
			return totalSubscriptions;

		Cursor cursor;
		try{

			getInstanceInWriteMode();
			// Only the two names are bound as arguments; the table name is concatenated, so it
			// must be a table that has these two columns, such as SUBSCRIPTION_DETAILS.
			query="SELECT * FROM "+table+" WHERE PITEM_REF_NAME=? AND PDATA_REF_NAME=?";
			String[] queryArgs=new String[] {pITem_ref_NAme,pData_ref_NAme};

			if(dbInstance instanceof SQLiteDatabase)
				cursor=SQLiteInstrumentation.rawQuery((SQLiteDatabase)dbInstance,query,queryArgs);
			else
				cursor=dbInstance.rawQuery(query, queryArgs);


			if(cursor!=null){
				totalSubscriptions=cursor.getCount();
				cursor.close();
			}

		}catch(Exception e){
			if(	((sessionData.getInstance()).enableDebugLogs))
				;
			e.printStackTrace();
		}

		return totalSubscriptions;

	}


	/**
	 * Upserts one row matched on QUES_ID = whereValue: the update runs first and, when it changes
	 * no row, the same values are inserted. For whereValue q7 with no row for q7 yet, update
	 * returns 0 and a row is inserted; a second call with q7 then updates that row in place.
	 */
	public void insertData(String table_name,ContentValues toinsert,String whereField,String whereValue){

		try{

			getInstanceInWriteMode();
			if(	((sessionData.getInstance()).enableDebugLogs))
				;
			long response_code;
			if(dbInstance instanceof SQLiteDatabase)
				response_code=SQLiteInstrumentation.update(dbInstance,table_name,toinsert, "QUES_ID = ?", new String[] {whereValue});
			else
				response_code=dbInstance.update(table_name,toinsert, "QUES_ID = ?", new String[] {whereValue});

			// update reports how many rows changed, so a count of 0 means no row matched and is
			// the case that falls through to the insert.
			if(response_code==-1||response_code==0){
				if(dbInstance instanceof SQLiteDatabase)
					response_code=SQLiteInstrumentation.insert(dbInstance,table_name,null,toinsert);
				else
					response_code=dbInstance.insert(table_name,null,toinsert);
				if(	((sessionData.getInstance()).enableDebugLogs))
					;
			}
			else{
				if(	((sessionData.getInstance()).enableDebugLogs))
					;
			}
		}catch(Exception e){
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("Exception while inserting data").append("for the table:").append(table_name).append("of data").append(toinsert);
			e.printStackTrace();
		}


	}

	/**
	 * Updates every row of the table with the values, since there is no where clause, and inserts
	 * only when the table is empty. Starting empty, the first call inserts one row and each later
	 * call overwrites it, so a table written only through here holds at most one row.
	 */
	public void insertData(String table_name,ContentValues toinsert){

		try{

			getInstanceInWriteMode();
			if(	((sessionData.getInstance()).enableDebugLogs))
				;
			long response_code;
			if(dbInstance instanceof SQLiteDatabase)
				response_code=SQLiteInstrumentation.update(dbInstance,table_name,toinsert, null, null);
			else
				response_code=dbInstance.update(table_name,toinsert, null, null);

			if(response_code==-1||response_code==0){
				if(dbInstance instanceof SQLiteDatabase)
					response_code=SQLiteInstrumentation.insert(dbInstance,table_name,null,toinsert);
				else
					response_code=dbInstance.insert(table_name,null,toinsert);
				if(	((sessionData.getInstance()).enableDebugLogs))
					;
			}
			else{
				if(	((sessionData.getInstance()).enableDebugLogs))
					;
			}
		}catch(Exception e){
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("Exception while inserting data").append("for the table:").append(table_name).append("of data").append(toinsert);
			e.printStackTrace();
		}


	}

	/**
	 * Stores a batch of parsed fragments in one transaction. Each fragment is routed by its
	 * fragmentType, compared ignoring case, to a branch that maps its fields to columns and mostly
	 * writes with update-then-insert; most branches have their own try, so a bad fragment is
	 * printed and the loop goes on. A null list does nothing.
	 */
	public void insertData(List<BaseFragment> data){

		try{
			if(data!=null){

				getInstanceInWriteMode();
				// One transaction covers the whole batch, committed after the loop; besides
				// grouping the writes, it lets checkServiceType, called from the ACCESS branch on
				// the same connection, read SERVICES rows written earlier in this batch.
				dbInstance.beginTransaction();
				// Service type images seen so far in this batch; the list lives only for this
				// call, so images are not carried from one batch to the next.
				List<ServiceFragment> serviceTypesMap=new ArrayList<ServiceFragment>();
				for(int i=0;i<data.size();i++){



					// Fragments with saveData false are skipped entirely, whatever their type.
					if(!data.get(i).saveData){
						continue;
					}

					// ACCESSTYPES fragments carry a map from service type id to access type ids;
					// each entry becomes one ACCESSTYPES row.
					if(	(data.get(i).fragmentType!=null)&&(data.get(i).fragmentType.equalsIgnoreCase("ACCESSTYPES"))){

						try{
							ConfigFragment cAccess=(ConfigFragment)data.get(i);
							ContentValues ctoform=new ContentValues();
							if(cAccess.access_type_details.size()>0){
								Set<Entry<String, String>> ctypes = cAccess.access_type_details.entrySet();
								for (Map.Entry<String, String> type : ctypes) {
									String accesstypes = type.getValue().toString();
									// The key is parsed as an integer, so a non-numeric key throws
									// and the catch below abandons the rest of this fragment's
									// entries while earlier ones stay inserted. Reusing one
									// ContentValues works because both columns are overwritten on
									// each pass.
									ctoform.put("SERVICE_TYPE_ID", Integer.parseInt(type.getKey().toString()));
									ctoform.put("ACCESS_TYPE_ID", accesstypes);
									if(dbInstance instanceof SQLiteDatabase)
										SQLiteInstrumentation.insert(dbInstance,"ACCESSTYPES",null,ctoform);
									else
										dbInstance.insert("ACCESSTYPES",null,ctoform);
									if(	((sessionData.getInstance()).enableDebugLogs))
										;
								}
							}
						}catch(Exception e){

							if(	((sessionData.getInstance()).enableDebugLogs))
								new StringBuilder("exception in storing Config accesstypes data").append(e.getMessage());
							e.printStackTrace();
						}

					}

					else if(	(data.get(i).fragmentType!=null)&&(data.get(i).fragmentType.equalsIgnoreCase("SERVICES"))){

						try{


							ServiceFragment sService=(ServiceFragment)data.get(i);


							// When the service carries a type image, the SERVICETYPE row for its
							// type id is upserted with the type's name and image, so the table
							// ends up with the values from the last such service of each type.
							if(sService.serviceTypeImage!=null){

								ContentValues stoform=new ContentValues();
								long response;
								stoform.put("SERVICETYPE_ID",sService.serviceTypeId);
								stoform.put("SERVICETYPE_NAME",sService.serviceTypeName);
								stoform.put("SERVICETYPE_URL",sService.serviceTypeImage);
								if(dbInstance instanceof SQLiteDatabase)
									response=SQLiteInstrumentation.update(dbInstance,"SERVICETYPE",stoform, "SERVICETYPE_ID = ?", new String[] {""+sService.serviceTypeId});
								else
									response=(dbInstance.update("SERVICETYPE",stoform, "SERVICETYPE_ID = ?", new String[] {""+sService.serviceTypeId}));

								if(response==-1||response==0){
									if(dbInstance instanceof SQLiteDatabase)
										response=SQLiteInstrumentation.insert(dbInstance,"SERVICETYPE",null,stoform);
									else
										response=dbInstance.insert("SERVICETYPE",null,stoform);
									if(	((sessionData.getInstance()).enableDebugLogs))
										;
								}
								else{
									if(	((sessionData.getInstance()).enableDebugLogs))
										;
								}

							}

							// remember the service type image so later services of the same type reuse it
							if(sService.serviceTypeImage!=null&&(sService.serviceTypeImage.length()>0)){
								ServiceFragment sTypeMap=new ServiceFragment();
								sTypeMap.serviceTypeImage=sService.serviceTypeImage;
								sTypeMap.serviceTypeId=sService.serviceTypeId;
								serviceTypesMap.add(sTypeMap);
							}

							ContentValues soform=new ContentValues();
							long response;

							soform.put("GLOBAL_SERVICE_ID",sService.globalServiceId );
							soform.put("SERVICE_ID_NAME", sService.serviceIdName);
							soform.put("SERVICE_ID", sService.serviceId);
							soform.put("VERSION",sService.version);
							soform.put("VALIDTO", sService.validto);
							soform.put("VALIDFROM", sService.validfrom);
							soform.put("WEIGHT", sService.weight);
							soform.put("EMERGENCY", sService.emergency);
							soform.put("RECORDABLE", sService.recordable);
							soform.put("FLAG1", sService.flag1);
							// Services of type 1 are always stored with EPGENABLED '1', whatever
							// the fragment said; the fragment object itself is changed too, so
							// anything still holding it sees the new value.
							if(sService.serviceTypeId!=null&&sService.serviceTypeId.equalsIgnoreCase("1"))
								sService.epgEnabled="1";
							soform.put("EPGENABLED", sService.epgEnabled);
							soform.put("NOWPLAYING", sService.nowPlaying);
							soform.put("NEWARRIVALS", sService.newArrivals);
							soform.put("FLAG2", sService.flag2);
							soform.put("SERVICE_TYPE_NAME", sService.serviceTypeName);
							soform.put("SERVICE_TYPE_IMAGE", sService.serviceTypeImage);
							soform.put("SERVICE_TYPE_ID", sService.serviceTypeId);

							// Overrides SERVICE_TYPE_IMAGE with an image recorded for the same
							// type id in this batch. The scan runs to the end, so the last
							// matching entry wins: a first type-3 service with image a and a
							// second with no image both store a, while a third type-3 service with
							// image b stores b.
							for(int j=0;j<serviceTypesMap.size();j++){
								if(sService.serviceTypeId!=null&&sService.serviceTypeId.equalsIgnoreCase(serviceTypesMap.get(j).serviceTypeId)){
									soform.put("SERVICE_TYPE_IMAGE",serviceTypesMap.get(j).serviceTypeImage);
								}
							}

							soform.put("DISPLAY_NAME", sService.displayName);
							soform.put("SERVICE_NAME", sService.serviceName);
							soform.put("GENRE_TYPE", sService.genre_type);
							soform.put("GENRE", sService.genre);
							soform.put("SEC_GEN_TYPE", sService.sec_genre_type);
							soform.put("SEC_GENRE", sService.sec_genre);
							soform.put("PDR_ID1", sService.previewId1);
							soform.put("PDR_ID2", sService.previewId2);
							soform.put("USAGE", sService.Usage);
							soform.put("DESCRIPTION",sService.description);
							soform.put("MOVIE_DESCRIPTION",sService.movieDescription);
							soform.put("MOVIE_PARENTALRATING",sService.parentalRating);
							soform.put("MOVIE_CATEGORY",sService.movieCategory);
							soform.put("MOVIE_LANGAUGE",sService.movieLanguage);
							soform.put("MOVIE_DIRECTOR",sService.movieDirector);
							soform.put("MOVIE_ARTISTS",sService.movieArtist);
							soform.put("PRICECATEGORY_ID",sService.priceCategoryId);
							soform.put("PRICECATEGORY_VALUE",sService.priceCategoryValue);
							soform.put("MOVIE_RATING_VALUE",sService.movieRatingValue);
							soform.put("MOVIE_RATING_NAME",sService.movieRatingName);
							soform.put("MOVIE_LENGTH",sService.movieLength);
							soform.put("LANGAUGE",sService.audioLanguage);


							// Upsert on SERVICE_ID, bound as text; the column's INT affinity turns
							// the bound value into a number before comparing, so '42' matches a
							// stored 42.
							if(dbInstance instanceof SQLiteDatabase)
								response=SQLiteInstrumentation.update(dbInstance,"SERVICES",soform, "SERVICE_ID = ?", new String[] {""+sService.serviceId});
							else
								response=(dbInstance.update("SERVICES",soform, "SERVICE_ID = ?", new String[] {""+sService.serviceId}));
							if(response==-1||response==0){
								if(dbInstance instanceof SQLiteDatabase)
									response=SQLiteInstrumentation.insert(dbInstance,"SERVICES",null,soform);
								else
									response=dbInstance.insert("SERVICES",null,soform);
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}
							else{
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}
						}catch(Exception e){

							if(	((sessionData.getInstance()).enableDebugLogs))
								new StringBuilder("exception in storing service data").append(e.getMessage());
							e.printStackTrace();
						}
					}

					else if(	(data.get(i).fragmentType!=null)&&(data.get(i).fragmentType.equalsIgnoreCase("ACCESS"))){

						// Each ACCESS fragment is written as one row per entry of its
						// access_type_details map, all sharing the common fields set here.
						try{
							
							AccessFragment acservice=(AccessFragment)data.get(i);
							ContentValues Avalues=new ContentValues();
							Avalues.put("CIRCLE_ID", acservice.circleId);
							Avalues.put("CIRCLE_NAME", acservice.circleName);
							Avalues.put("ACCESS_ID", acservice.accessId);
							Avalues.put("ACCESS_ID_NAME",acservice.accessIdName);
							Avalues.put("VERSION", acservice.version);
							Avalues.put("VALIDFROM", acservice.validFrom);
							Avalues.put("VALIDTO", acservice.validTo);
							Avalues.put("ACCESS_TYPE", acservice.accessType);
							Avalues.put("SERVICE_REFERENCE_ID", acservice.serviceRefId);
							Avalues.put("SCHEDULE_REFERENCE_ID", acservice.scheduleRefId);
							Avalues.put("BANDWIDTHREQUIREMENT",acservice.bandwidth);
							
							
							// Before writing, every stored row for this ACCESS_ID with VERSION
							// less than or equal to the incoming one is deleted, so the new rows
							// replace older and same-version data while rows of a higher version
							// stay. VERSION is an INT column, so the bound text compares
							// numerically: incoming version 10 removes stored 9 and 10 but keeps
							// 11.
							long deleteCode;
							if(dbInstance instanceof SQLiteDatabase)
								deleteCode=SQLiteInstrumentation.delete(dbInstance,"ACCESS", "ACCESS_ID = ? AND VERSION <= ?", new String[] {""+acservice.accessId,""+acservice.version});
							else
								deleteCode=dbInstance.delete("ACCESS", "ACCESS_ID = ? AND VERSION <= ?", new String[] {""+acservice.accessId,""+acservice.version});
							if(	((sessionData.getInstance()).enableDebugLogs))
								new StringBuilder("access fragment deleted for access_id").append(acservice.accessId).append("  version:").append(acservice.version)
							        .append(" with response code:").append(deleteCode);
							
							// With an empty map the old rows are already deleted above and nothing
							// replaces them.
							if(acservice.access_type_details.size()>0){
								
								Set<Entry<Integer, String>> serviceUrls = acservice.access_type_details.entrySet();
								String accesstypes;
								Integer AccessTypeId;
								for (Map.Entry<Integer, String> type : serviceUrls) {
									accesstypes = type.getValue().toString();
									AccessTypeId=Integer.parseInt(type.getKey().toString());
									Avalues.put("ACCESS_TYPE_ID", AccessTypeId);
									Avalues.put("ACCESS_SERVICEURL", accesstypes);
									
									
									// An entry is stored only if its access type id is found in
									// the session's access_type_details entry for this service's
									// kind, which checkServiceType returns as live or vod from the
									// SERVICES row. When that lookup finds nothing, for example
									// for a service with no SERVICES row, the indexOf call throws
									// and this fragment ends after its old rows were already
									// deleted.
									if(sessionData.getInstance().access_type_details.get(checkServiceType(acservice.serviceRefId)).indexOf(String.valueOf(AccessTypeId))!=-1){
										long rcode;
										
										// The upsert key is ACCESS_ID, ACCESS_TYPE_ID and
										// BANDWIDTHREQUIREMENT together, so one access id may hold
										// a row per type and bandwidth.
										if(dbInstance instanceof SQLiteDatabase)
											rcode=SQLiteInstrumentation.update(dbInstance,"ACCESS",Avalues, "ACCESS_ID = ? AND ACCESS_TYPE_ID = ? AND BANDWIDTHREQUIREMENT = ? ", new String[] {""+acservice.accessId,String.valueOf(AccessTypeId),""+acservice.bandwidth});
										else
											rcode= dbInstance.update("ACCESS",Avalues, "ACCESS_ID = ? AND ACCESS_TYPE_ID = ? AND BANDWIDTHREQUIREMENT = ? ", new String[] {""+acservice.accessId,String.valueOf(AccessTypeId),""+acservice.bandwidth});
										
										if(rcode==-1||rcode==0){
											long response_code;
											if(dbInstance instanceof SQLiteDatabase)
												response_code=SQLiteInstrumentation.insert(dbInstance,"ACCESS",null,Avalues);
											else
												response_code=dbInstance.insert("ACCESS",null,Avalues);
											if(	((sessionData.getInstance()).enableDebugLogs))
												new StringBuilder("access fragment inserted response code=").append(response_code).append("  access_id:").append(acservice.accessId).append("*  access_typeid:").append(acservice.accessTypeId).append("*  bandwidth:").append(acservice.bandwidth).append("*");
										}
										else{
											if(	((sessionData.getInstance()).enableDebugLogs))
												new StringBuilder("access fragment updated response code=").append(rcode).append("  access_id:").append(acservice.accessId).append("*  access_typeid:").append(acservice.accessTypeId).append("*  bandwidth:").append(acservice.bandwidth).append("*");
										}
									}
									
								}
							}
						}catch(Exception e){

							if(	((sessionData.getInstance()).enableDebugLogs))
								new StringBuilder("exception in storing access data").append(e.getMessage());
							e.printStackTrace();
						}
					}


					else if((	data.get(i).fragmentType!=null)&&(data.get(i).fragmentType.equalsIgnoreCase("PURCHASE_ITEM"))){
						// All SERVICE_REFERENCE rows for this purchase item id are deleted first,
						// so the item's service list below replaces what was stored for it rather
						// than adding to it.
						try{
							PurchaseItemFragment pitemService=(PurchaseItemFragment)data.get(i);
							if(dbInstance instanceof SQLiteDatabase)
								SQLiteInstrumentation.delete(dbInstance,"SERVICE_REFERENCE" , "SPURCHASEITEM_ID=" + pitemService.purchaseItemId, null);
							else
								dbInstance.delete("SERVICE_REFERENCE" , "SPURCHASEITEM_ID=" + pitemService.purchaseItemId, null);

							ContentValues adATa = new ContentValues();
							long response;

							adATa.put("GLOBAL_PURCHASEITEM_ID",pitemService.globalPurchaseItemId);
							adATa.put("PITEM_CLOSED",pitemService.purchaseItemClosed);
							adATa.put("PURCHASEITEM_ID",pitemService.purchaseItemId);
							adATa.put("PURCHASEITEM_ID_NAME",pitemService.purchaseItemIdName);
							adATa.put("VERSION",pitemService.version);
							adATa.put("VALIDFROM",pitemService.validFrom);
							adATa.put("VALIDTO",pitemService.validto);
							adATa.put("SERVICE_REFERENCE_ID",pitemService.serviceRefId);
							adATa.put("PURCHASEITEM_NAME",pitemService.purchaseItemName);
							adATa.put("DESCRIPTION",pitemService.description);
							adATa.put("SERVICETYPE_ID",pitemService.serviceTypeId);
							adATa.put("SERVICETYPE_VALUE",pitemService.serviceTypeValue);
							adATa.put("NETWORK",pitemService.network);
							adATa.put("WEIGHT",pitemService.weight);
							adATa.put("COMBOPACK",pitemService.combopack);
							adATa.put("IMAGEURL",pitemService.imageurl);

							// Upsert on PURCHASEITEM_ID, the table's primary key.
							if(dbInstance instanceof SQLiteDatabase)
								response=SQLiteInstrumentation.update(dbInstance,"PURCHASE_ITEM",adATa,"PURCHASEITEM_ID = ?",new String[] {""+pitemService.purchaseItemId});
							else
								response=dbInstance.update("PURCHASE_ITEM",adATa,"PURCHASEITEM_ID = ?",new String[] {""+pitemService.purchaseItemId});

							if(response==-1||response==0){
								if(dbInstance instanceof SQLiteDatabase)
									response=SQLiteInstrumentation.insert(dbInstance,"PURCHASE_ITEM",null,adATa);
								else
									response=dbInstance.insert("PURCHASE_ITEM",null,adATa);
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}
							else{
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}

							if(pitemService.serviceRefList != null){
								for(int j = 0;j<pitemService.serviceRefList.size();j++){
									ContentValues smapObject = new ContentValues();
									// The reference id is the absolute value of the name's String
									// hash code, so a hash of -123 is stored as 123.
									// Integer.MIN_VALUE has no positive counterpart, so negating
									// it leaves it unchanged and negative.
									int serviceRefId = pitemService.serviceRefList.get(j).hashCode();
									if(serviceRefId<0) serviceRefId = serviceRefId*(-1);
									Cursor cursor;
									long responseCount = 0;
									smapObject.put("SERVICE_REF_ID", serviceRefId);
									smapObject.put("SERVICE_REF_ID_NAME",pitemService.serviceRefList.get(j));
									smapObject.put("SPURCHASEITEM_ID",pitemService.purchaseItemId);
									smapObject.put("SPURCHASEITEM_ID_NAME",pitemService.purchaseItemIdName);
									smapObject.put("NETWORK_FLAG",pitemService.network);
									// Checks whether this service is already linked to this item;
									// since the item's rows were just deleted, this only skips
									// names repeated within the same list, or names whose hashes
									// collide, so [A, B, A] stores A and B once each.
									String smapQuery = "SELECT SERVICE_REF_ID FROM SERVICE_REFERENCE WHERE SERVICE_REF_ID='"+serviceRefId+"'"
											+" AND SPURCHASEITEM_ID='"+pitemService.purchaseItemId+"'";
									if(dbInstance instanceof SQLiteDatabase)
										cursor=SQLiteInstrumentation.rawQuery(dbInstance,smapQuery,null);
									else
										cursor=dbInstance.rawQuery(smapQuery, null);
									if(cursor!=null)
									{
										responseCount = cursor.getCount();
										cursor.close();
									}
									if(responseCount==0)
									{
										if(dbInstance instanceof SQLiteDatabase)response=SQLiteInstrumentation.insert(dbInstance,"SERVICE_REFERENCE",null,smapObject);
										else response=dbInstance.insert("SERVICE_REFERENCE",null,smapObject);
										if(	((sessionData.getInstance()).enableDebugLogs))
											;
									}

								}
							}

						}catch(Exception e){

							if(	((sessionData.getInstance()).enableDebugLogs))
								new StringBuilder("exception in storing purchaseitem  data").append(e.getMessage());
							e.printStackTrace();
						}

					}


					else if((	data.get(i).fragmentType!=null)&&(data.get(i).fragmentType.equalsIgnoreCase("PURCHASE_DATA"))){
						// Upsert on PURCHASEDATA_ID; all twenty-one columns are rewritten on
						// update, so a null field in the fragment is stored as NULL over the
						// previous value.
						try{
							PurchaseDataFragment pdataService=(PurchaseDataFragment)data.get(i);
							ContentValues pdatadal = new ContentValues();
							long responsecode;

							pdatadal.put("PURCHASEDATA_ID",pdataService.purchaseDataId);
							pdatadal.put("PURCHASEDATA_ID_NAME",pdataService.purchaseIdName);
							pdatadal.put("VERSION",pdataService.version);
							pdatadal.put("VALIDFROM",pdataService.validfrom);
							pdatadal.put("VALIDTO",pdataService.validto);
							pdatadal.put("DESCRIPTION",pdataService.description);
							pdatadal.put("SUBSCRIPTION_TYPE",pdataService.subscriptionType);
							pdatadal.put("CURRENCY",pdataService.currency);
							pdatadal.put("MONETARY_PRICE",pdataService.monetaryprice);
							pdatadal.put("SUBSCRIPTION_PERIOD",pdataService.subscriptionPeriod);
							pdatadal.put("PURCHASE_ITEM_REFERENCE_ID",pdataService.purchaseItemRedId);
							pdatadal.put("TOU_TYPE",pdataService.toctype);
							pdatadal.put("TOU_ID",pdataService.tocId);
							pdatadal.put("TOU_USERCONSENTREQUIRED",pdataService.tocUserconsent);
							pdatadal.put("TOU_COUNTRY",pdataService.tocCountry);
							pdatadal.put("TOU_LANGUAGE",pdataService.tocLanguage);
							pdatadal.put("TOU_TERMSOFUSETEXT",pdataService.tocText);
							pdatadal.put("PCOPERATOR",pdataService.pcoperator);
							pdatadal.put("PCINAPP",pdataService.pcinapp);
							pdatadal.put("PCTHIRDPARTY",pdataService.pcthridparty);
							pdatadal.put("PCTHIRDPARTYDESC",pdataService.pcthridpartydesc);
							if(dbInstance instanceof SQLiteDatabase)
								responsecode=SQLiteInstrumentation.update(dbInstance,"PURCHASE_DATA",pdatadal,"PURCHASEDATA_ID = ?",new String[] {""+pdataService.purchaseDataId});
							else
								responsecode=dbInstance.update("PURCHASE_DATA",pdatadal,"PURCHASEDATA_ID = ?",new String[] {""+pdataService.purchaseDataId});

							if(responsecode==-1||responsecode==0){
								if(dbInstance instanceof SQLiteDatabase)
									responsecode=SQLiteInstrumentation.insert(dbInstance,"PURCHASE_DATA",null,pdatadal);
								else
									responsecode=dbInstance.insert("PURCHASE_DATA",null,pdatadal);
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}
							else{
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}

						}catch(Exception e){

							if(	((sessionData.getInstance()).enableDebugLogs))
								new StringBuilder("exception in storing purchasedata data").append(e.getMessage());
							e.printStackTrace();
						}

					}

					else if((	data.get(i).fragmentType!=null)&&(data.get(i).fragmentType.equalsIgnoreCase("PREVIEW_DATA"))){
						try{
							// Upsert on PDR_ID, the primary key, so a preview with a known id has
							// its name, validity and picture replaced in place.
							PreviewFragment prdataService=(PreviewFragment)data.get(i);
							ContentValues prdataObject=new ContentValues();
							long responsecode;


							prdataObject.put("PDR_ID",prdataService.previewId);
							prdataObject.put("PDR_ID_NAME",prdataService.previewIdName);
							prdataObject.put("VERSION",prdataService.version);
							prdataObject.put("VALIDFROM",prdataService.validFrom);
							prdataObject.put("VALIDTO",prdataService.validTo);
							prdataObject.put("PICTUREURI",prdataService.pictureUrl);
							prdataObject.put("MIMETYPE",prdataService.mimeType);

							if(dbInstance instanceof SQLiteDatabase)
								responsecode=SQLiteInstrumentation.update(dbInstance,"PREVIEW_DATA",prdataObject,"PDR_ID = ?",new String[] {""+prdataService.previewId});
							else
								responsecode=dbInstance.update("PREVIEW_DATA",prdataObject,"PDR_ID = ?",new String[] {""+prdataService.previewId});

							if(responsecode==-1||responsecode==0){
								if(dbInstance instanceof SQLiteDatabase)
									responsecode=SQLiteInstrumentation.insert(dbInstance,"PREVIEW_DATA",null,prdataObject);
								else
									responsecode=dbInstance.insert("PREVIEW_DATA",null,prdataObject);
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}
							else{
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}

						}catch(Exception e){

							if(	((sessionData.getInstance()).enableDebugLogs))
								new StringBuilder("exception in storing previewdata").append(e.getMessage());
							e.printStackTrace();
						}

					}


					else if((	data.get(i).fragmentType!=null)&&(data.get(i).fragmentType.equalsIgnoreCase("SUBSCRIPTION_DETAILS"))){
						// Subscription results come from an account enquiry; this branch keeps the
						// session's subscribedpitemlist map, purchase item name to purchase data
						// name, in step with the rows it inserts.
						try{

							// The map is taken from sessionData's objectHolder and changed in
							// place, so additions are visible to other holders of it before it is
							// stored back below.
							HashMap<String,String> subscribedPacks = (HashMap<String,String>)	sessionData.getInstance().objectHolder.get("subscribedpitemlist");

							if(subscribedPacks==null)
								subscribedPacks = new HashMap<String,String>();

							AptvAccountEnquiryResult subscriptionResult=(AptvAccountEnquiryResult)data.get(i);
							int subscribtionhashref;
							int subscriptionhashserv;
							// For status 0 or 0x84 the stored subscriptions are replaced: the
							// session's subscribedServices map is set to null and every
							// SUBSCRIPTION_DETAILS row is deleted before the new items go in. With
							// any other status the items below are added to the existing rows. The
							// subscribedpitemlist map is not cleared in either case.
							if(subscriptionResult.globalStatusCode==0||subscriptionResult.globalStatusCode==0x84){
								sessionData.getInstance().objectHolder.put("subscribedServices", null);
								if(dbInstance instanceof SQLiteDatabase)
									SQLiteInstrumentation.delete(dbInstance,"SUBSCRIPTION_DETAILS" ,null,null);
								else
									dbInstance.delete("SUBSCRIPTION_DETAILS" , null, null);
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}

							if(subscriptionResult.responseItem!=null){

								for(int j=0;j<subscriptionResult.responseItem.size();j++){

									ContentValues soform=new ContentValues();
									long response;
									// Items missing either reference are skipped. Both name hashes
									// are stored as absolute values, and removeExpiredData later
									// compares them with purchase item and purchase data ids.
									if(subscriptionResult.responseItem.get(j).globalIDRef!=null&&subscriptionResult.responseItem.get(j).purchaseDataidRef!=null){
										subscribtionhashref = subscriptionResult.responseItem.get(j).globalIDRef.hashCode();
										if(subscribtionhashref<0)	subscribtionhashref = subscribtionhashref*(-1);
										subscriptionhashserv = subscriptionResult.responseItem.get(j).purchaseDataidRef.hashCode();
										if(subscriptionhashserv<0)	subscriptionhashserv = subscriptionhashserv*(-1);

										// The session map keeps one purchase data name per
										// purchase item name; a later item for the same purchase
										// item replaces the earlier mapping, although both rows
										// are inserted.
										subscribedPacks.put(subscriptionResult.responseItem.get(j).globalIDRef, subscriptionResult.responseItem.get(j).purchaseDataidRef);
										soform.put("PITEM_REF",subscribtionhashref);
										soform.put("PITEM_REF_NAME", subscriptionResult.responseItem.get(j).globalIDRef);
										soform.put("PDATA_REF", subscriptionhashserv);
										soform.put("PDATA_REF_NAME", subscriptionResult.responseItem.get(j).purchaseDataidRef);
										soform.put("START_TIME",subscriptionResult.responseItem.get(j).startTime);
										soform.put("END_TIME",subscriptionResult.responseItem.get(j).endTime);
										soform.put("IS3GUSER",subscriptionResult.is3GUser);
										if(dbInstance instanceof SQLiteDatabase)
											response=SQLiteInstrumentation.insert(dbInstance,"SUBSCRIPTION_DETAILS",null,soform);
										else
											response=dbInstance.insert("SUBSCRIPTION_DETAILS",null,soform);
										if(	((sessionData.getInstance()).enableDebugLogs))
											;

									}
								}

								
								// Storing the map back matters when it was created fresh above; it
								// happens only when the result carried a response list.
								sessionData.getInstance().objectHolder.put("subscribedpitemlist", subscribedPacks);


							}


						}catch(Exception e){

							if(	((sessionData.getInstance()).enableDebugLogs))
								new StringBuilder("exception in storing subscribtion data").append(e.getMessage());
							e.printStackTrace();
						}

					}

					else if((	data.get(i).fragmentType!=null)&&(data.get(i).fragmentType.equalsIgnoreCase("NOTIFICATION_MAINTABLE"))){

						// The cast and the field copies here sit outside the try below, so a
						// failure in them is handled by the outer catch at the end of the method
						// rather than per fragment; the blacklist and feedback branches follow the
						// same pattern.
						AptvNotifications notifs=(AptvNotifications)data.get(i);
						ContentValues notifvalues=new ContentValues();

						notifvalues.put("ACTION_TYPE",notifs.mActionType);
						notifvalues.put("ALARM_TIME_HRS",notifs.mAlarmTime_Hrs);
						notifvalues.put("ALARM_TIME_MINS",notifs.mAlarmTime_Mins);
						notifvalues.put("ED_DATE",notifs.mEndDateInt);
						notifvalues.put("ED_MONTH",notifs.mEndMonthInt);
						notifvalues.put("ED_YEAR",notifs.mEndYearInt);
						notifvalues.put("NEXTTRIGGER_TIME",notifs.mNextTriggerTime);
						notifvalues.put("NOTIFICATION_ID",notifs.mNotificationId);
						notifvalues.put("PRIMARY_DESC",notifs.mPrimaryDescription);
						notifvalues.put("PROGRAM_KEY",notifs.mProgramKey);

						notifvalues.put("RT_DAYS",notifs.mRepeatDaysString);
						notifvalues.put("RT_DT_DATE",notifs.mRepeatDateDayInt);
						notifvalues.put("RT_DT_MONTH",notifs.mRepeatDateMonthInt);
						notifvalues.put("RT_DT_YEAR",notifs.mRepeatDateYearInt);


						notifvalues.put("SECONDARY_DESC",notifs.mSecondaryDescription);
						notifvalues.put("SERVICE_ID",notifs.mServiceId);
						notifvalues.put("ST_DATE",notifs.mStartDateInt);
						notifvalues.put("ST_MONTH",notifs.mStartMonthInt);
						notifvalues.put("ST_YEAR",notifs.mStartYearInt);
						notifvalues.put("PREFETCH",notifs.mPrefetchNotification);
						notifvalues.put("HASHCODE",notifs.mNotificationHashCode);
						
						notifvalues.put("IMG_LINK",notifs.mImageLink);
						notifvalues.put("AUDIO_LINK",notifs.mAudioLink);
						notifvalues.put("DISP_TYPE",notifs.mDisplayType);
						notifvalues.put("UNI_DESC",notifs.mUniDescription);
						notifvalues.put("UNI_SEC_DESC",notifs.mUniSecDescription);
						notifvalues.put("LANGUAGE",notifs.mLanguage);
						
						try{
							long responsecount ;
							// Upsert on NOTIFICATION_ID; a null id is bound as the text null and
							// so matches only a row stored with that text.
							if(dbInstance instanceof SQLiteDatabase)
								responsecount=SQLiteInstrumentation.update(dbInstance,"NOTIFICATION_MAINTABLE", notifvalues, "NOTIFICATION_ID = ?", new String[] {""+notifs.mNotificationId});
							else
								responsecount=dbInstance.update("NOTIFICATION_MAINTABLE", notifvalues, "NOTIFICATION_ID = ?", new String[] {""+notifs.mNotificationId});

							if(responsecount==-1||responsecount==0)
							{
								long responsecode;
								if(dbInstance instanceof SQLiteDatabase)
									responsecode=SQLiteInstrumentation.insert(dbInstance ,"NOTIFICATION_MAINTABLE",null,notifvalues);
								else
									responsecode=dbInstance.insert("NOTIFICATION_MAINTABLE",null,notifvalues);

								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}
							else
							{
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}

						}catch(Exception eNotifyTable)
						{
							eNotifyTable.printStackTrace();
						}

					}

					else if((	data.get(i).fragmentType!=null)&&(data.get(i).fragmentType.equalsIgnoreCase("BLACKLIST_TABLE"))){
						BlacklistNotification blk = (BlacklistNotification)data.get(i);
						ContentValues blkDetails = new ContentValues();
						blkDetails.put("PROGRAMKEY", blk.programKey);
						blkDetails.put("NOTIFICATIONID", blk.notificationID);



						try{
							long response_count ;
							// Keyed on PROGRAMKEY alone, so a second notification for the same
							// program updates the existing row instead of adding one, and its
							// notification id replaces the earlier one.
							if(dbInstance instanceof SQLiteDatabase)
								response_count=SQLiteInstrumentation.update(dbInstance,"BLACKLIST_TABLE", blkDetails, "PROGRAMKEY = ?", new String[] {""+blk.programKey});
							else
								response_count=dbInstance.update("BLACKLIST_TABLE", blkDetails, "PROGRAMKEY = ?", new String[] {""+blk.programKey});

							if(response_count==-1||response_count==0)
							{
								long response_code;
								if(dbInstance instanceof SQLiteDatabase)
									response_code=SQLiteInstrumentation.insert(dbInstance ,"BLACKLIST_TABLE",null,blkDetails);
								else
									response_code=dbInstance.insert("BLACKLIST_TABLE",null,blkDetails);
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}
							else
							{
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}

						}catch(Exception eNotifyTable)
						{
							eNotifyTable.printStackTrace();
						}

					}

					else if((	data.get(i).fragmentType!=null)&&(data.get(i).fragmentType.equalsIgnoreCase("FEEDBACKTABLE"))){
						// Feedback status is upserted on N_ID, the notification id, so each
						// notification keeps one status row that getFeedBackQuery and
						// deleteQueryForFeedBackStatus split by FEEDBACKSENT_STATUS.
						FeedBackStatus feedbackStatus = (FeedBackStatus)data.get(i);
						ContentValues feedbackTableValues = new ContentValues();
						feedbackTableValues.put("DONT_REMIND_STATUS", feedbackStatus.mDontRemindStatus);
						feedbackTableValues.put("FEEDBACKSENT_STATUS", feedbackStatus.mFeedbacksentStatus);
						feedbackTableValues.put("N_ID", feedbackStatus.mNotificationId);
						feedbackTableValues.put("IGNORED", feedbackStatus.mIgnored);
						try{
							long response_count ;
							if(dbInstance instanceof SQLiteDatabase)
								response_count=SQLiteInstrumentation.update(dbInstance,"FEEDBACKTABLE", feedbackTableValues, "N_ID = ?", new String[] {""+feedbackStatus.mNotificationId});
							else
								response_count=dbInstance.update("FEEDBACKTABLE", feedbackTableValues, "N_ID = ?", new String[] {""+feedbackStatus.mNotificationId});

							if(response_count==-1||response_count==0)
							{
								long response_code;
								if(dbInstance instanceof SQLiteDatabase)
									response_code=SQLiteInstrumentation.insert(dbInstance ,"FEEDBACKTABLE",null,feedbackTableValues);
								else
									response_code=dbInstance.insert("FEEDBACKTABLE",null,feedbackTableValues);
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}
							else
							{
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
							}

						}catch(Exception eNotifyTable)
						{
							eNotifyTable.printStackTrace();
						}

					}



				}

				// Runs after the loop, so the whole batch commits together. Errors inside
				// individual branches were already caught, so their partial writes, such as an
				// ACCESS delete without its inserts, commit too.
				try{
					dbInstance.setTransactionSuccessful();
				}catch(Exception e){
					if(	((sessionData.getInstance()).enableDebugLogs))
						new StringBuilder("Problem while setTransactionSuccessful ").append(e.getMessage());
					e.printStackTrace();
				}finally{

					dbInstance.endTransaction();

				}

			}
		}catch(Exception e){
			// Errors reaching this catch bypass setTransactionSuccessful and endTransaction, so
			// the batch stays uncommitted on an open transaction until the next
			// getInstanceInWriteMode ends it and rolls it back.
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("Problem while updating or inserting the data").append(e.getMessage());
			e.printStackTrace();
		}


	}

	/**
	 * Builds the session's freeServices map, service name to "1", for every SERVICE_REFERENCE row
	 * whose purchase item name appears in PURCHASE_ITEM. The freeServicesPrepared flag in
	 * objectHolder is set before any work, so the method runs once per flag and a failure part way
	 * through is not retried until that flag is removed.
	 */
	public void prepareFreeServiesList(){

		String freeServicesPrepared=(String)sessionData.getInstance().objectHolder.get("freeServicesPrepared");
		if(freeServicesPrepared!=null)
			return;
		else{
			sessionData.getInstance().objectHolder.put("freeServicesPrepared","1");
		}
		try{
			getInstanceInWriteMode();
			// Both reads run inside one transaction, which Android begins in exclusive mode, so no
			// other connection writes between them.
			dbInstance.beginTransaction();
			Cursor cursor;

			// Collects every purchase item name, expired or closed ones included, since this query
			// has no VALIDTO or PITEM_CLOSED filter.
			String pItems[]={"SELECT PURCHASEITEM_ID_NAME FROM PURCHASE_ITEM"};

			List<String> pItemIds=new ArrayList<String>();

			if(dbInstance instanceof SQLiteDatabase)
				cursor=SQLiteInstrumentation.rawQuery(dbInstance,pItems[0],null);
			else
				cursor=dbInstance.rawQuery(pItems[0],null);

			if(cursor!=null){

				if(cursor.moveToFirst()){
					do{
						pItemIds.add(cursor.getString(0));
					}while(cursor.moveToNext());
				}
				cursor.close();
			}

			//get the services

			String servicesFromPitems[]={"SELECT SERVICE_REF_ID_NAME,SPURCHASEITEM_ID_NAME FROM SERVICE_REFERENCE"};

			if(dbInstance instanceof SQLiteDatabase)
				cursor=SQLiteInstrumentation.rawQuery(dbInstance,servicesFromPitems[0],null);
			else
				cursor=dbInstance.rawQuery(servicesFromPitems[0],null	);

			if(cursor!=null){

				// Entries are added to any existing map, so services found on an earlier run stay
				// in it.
				HashMap<String,String> freeServices = (HashMap<String,String>) sessionData.getInstance().objectHolder.get("freeServices");
				if(freeServices==null)
					freeServices = new HashMap<String,String>();

				if(cursor.moveToFirst()){
					do{
						// A linear lookup in the list for each reference row; a reference whose
						// item name is missing from PURCHASE_ITEM is left out of the map.
						if(pItemIds.contains(cursor.getString(1))){
							freeServices.put(cursor.getString(0), "1");
						}
					}while(cursor.moveToNext());
				}

				sessionData.getInstance().objectHolder.put("freeServices", freeServices);

				cursor.close();
			}

			// Only marks success; the finally block ends the transaction on both paths.
			dbInstance.setTransactionSuccessful();
		}catch(Exception e){
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("Exception in preparefreeServiceList ").append(e.getMessage());
			e.printStackTrace();
		}finally{

			dbInstance.endTransaction();

		}

	}

	/**
	 * Builds the session's subscribedServices map, service name to purchase item name, from stored
	 * subscriptions and their SERVICE_REFERENCE rows. Like prepareFreeServiesList it runs once per
	 * flag, here subscribedServicesPrepared, which is set before any database work.
	 */
	public void prepareSubscribedServiceList(){
		boolean	IS3GUSER;

		// An i3GUser of -1 leaves the subscription query unfiltered; any other value turns on the
		// IS3GUSER condition below.
		if(sessionData.getInstance().i3GUser!= -1)
			IS3GUSER = true;
		else
			IS3GUSER = false;

		String subscribedServicesPrepared=(String)sessionData.getInstance().objectHolder.get("subscribedServicesPrepared");
		if(subscribedServicesPrepared!=null)
			return;
		else{
			sessionData.getInstance().objectHolder.put("subscribedServicesPrepared","1");
		}


		Cursor cursor;

		try{
			getInstanceInWriteMode();
			dbInstance.beginTransaction();

			String sPack="";
			// IS3GUSER is an INT column compared with quoted values, which SQLite converts to
			// numbers; with i3GUser 2 the rows kept are those with IS3GUSER 1 or 2.
			if(IS3GUSER)
				sPack = "SELECT PDATA_REF_NAME,PITEM_REF_NAME FROM SUBSCRIPTION_DETAILS WHERE (IS3GUSER='1' OR IS3GUSER='"+sessionData.getInstance().i3GUser+"') ";
			else
				sPack = "SELECT PDATA_REF_NAME,PITEM_REF_NAME FROM SUBSCRIPTION_DETAILS";

			if(dbInstance instanceof SQLiteDatabase)
				cursor=SQLiteInstrumentation.rawQuery((SQLiteDatabase)dbInstance,sPack,null);
			else
				cursor=dbInstance.rawQuery(sPack,null	);

			// AptvAccountEnquiryResult serves here only as a holder for the list of purchase data
			// and purchase item pairs read from the cursor.
			AptvAccountEnquiryResult subscriptions = new AptvAccountEnquiryResult();

			if(cursor!=null){
				if(cursor.moveToFirst()){
					do{
						if(	((sessionData.getInstance()).enableDebugLogs)){
							new StringBuilder("subscribed pData  ").append(cursor.getString(0));
							new StringBuilder("subscribed pItem  ").append(cursor.getString(1));
						}
						// AccountResponseItem is an inner class, so each item needs an outer
						// instance; ndh exists only to supply it.
						AptvAccountEnquiryResult ndh= new AptvAccountEnquiryResult();
						AptvAccountEnquiryResult.AccountResponseItem s = ndh.new AccountResponseItem();
						s.globalIDRef = cursor.getString(1);
						s.purchaseDataidRef = cursor.getString(0);
						if(subscriptions.responseItem == null)
							subscriptions.responseItem = new ArrayList<AptvAccountEnquiryResult.AccountResponseItem>();
						subscriptions.responseItem.add(s);

					}while(cursor.moveToNext());
				}
				cursor.close();
			}else{
				if(	((sessionData.getInstance()).enableDebugLogs))
					;
			}

			if(subscriptions.responseItem!=null){

				for(int i = 0;i<subscriptions.responseItem.size();i++){

					// One query per stored subscription; the purchase item name goes through
					// escapeLiteral so a quote in it stays inside the literal.
					String servicesFromPitems[]={"SELECT SERVICE_REF_ID_NAME FROM SERVICE_REFERENCE WHERE SPURCHASEITEM_ID_NAME='"+escapeLiteral(subscriptions.responseItem.get(i).globalIDRef)+"'"};
					Cursor subscribedServices;
					if(dbInstance instanceof SQLiteDatabase)
						subscribedServices=SQLiteInstrumentation.rawQuery((SQLiteDatabase)dbInstance,servicesFromPitems[0],null);
					else
						subscribedServices=dbInstance.rawQuery(servicesFromPitems[0],null	);

					if(	((sessionData.getInstance()).enableDebugLogs))
						;

					if(subscribedServices!=null){

						// Fetched per subscription and stored back below, so the map grows across
						// iterations and across runs; insertData's full-replace path sets it to
						// null, after which a new run starts a fresh map.
						HashMap<String,String> subServiceMap =(HashMap<String,String>)sessionData.getInstance().objectHolder.get("subscribedServices");
						if(subServiceMap==null)
							subServiceMap = new HashMap<String,String>();



						if(subscribedServices.moveToFirst()){
							do{

								if(	((sessionData.getInstance()).enableDebugLogs))
									new StringBuilder("subscribed services are  ").append(subscribedServices.getString(0));

								if(	((sessionData.getInstance()).enableDebugLogs))
									new StringBuilder("added services to the subscribed map ").append(subscribedServices.getString(0));
								// A service reached through several subscribed items maps to the
								// item processed last: service S listed under items P1 then P2
								// ends up mapped to P2.
								subServiceMap.put(subscribedServices.getString(0), subscriptions.responseItem.get(i).globalIDRef);
							}while(subscribedServices.moveToNext());
						}
						sessionData.getInstance().objectHolder.put("subscribedServices",subServiceMap);

						subscribedServices.close();
					}
				}

			}else{
				if(	((sessionData.getInstance()).enableDebugLogs))
					;
			}

			// Only marks success; endTransaction in finally then closes the transaction, which for
			// these reads only releases it.
			dbInstance.setTransactionSuccessful();

		}catch(Exception e){
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("Exception in prepareSubscribedServiceList ").append(e.getMessage());
			e.printStackTrace();
		}finally{

			dbInstance.endTransaction();

		}



	}


	/**
	 * Deletes rows whose VALIDTO is before d from ACCESS, PREVIEW_DATA and SERVICES, and from
	 * PURCHASE_DATA and PURCHASE_ITEM unless a stored subscription still refers to the row. It
	 * runs without a transaction, so each delete applies as it happens and an error stops the
	 * later steps while earlier deletes remain.
	 */
	public void removeExpiredData(long d){

		try {
			getInstanceInWriteMode();
			//clearing the access data

			String sqlQuery= "";
			int responseCode = 0;

			// The unquoted d compares numerically with the BIGINT column; rows with VALIDTO equal
			// to d are kept.
			if(dbInstance instanceof SQLiteDatabase)
				responseCode=SQLiteInstrumentation.delete((SQLiteDatabase)dbInstance,"ACCESS","VALIDTO<"+d,null);
			else
				responseCode=dbInstance.delete("ACCESS","VALIDTO<"+d,null);
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder().append(responseCode).append(" rows have been exipired and deleted from access data store");



			Cursor dataToclear;
			// The quoted d still compares as a number because VALIDTO has integer affinity. Each
			// expired price row is checked against subscriptions one at a time below.
			String purchaseDataTobeClared = "SELECT PURCHASEDATA_ID FROM PURCHASE_DATA WHERE VALIDTO < '"+d+"'";

			if(dbInstance instanceof SQLiteDatabase)
				dataToclear=SQLiteInstrumentation.rawQuery((SQLiteDatabase)dbInstance, purchaseDataTobeClared, null);
			else
				dataToclear=dbInstance.rawQuery(purchaseDataTobeClared, null	);

			if(dataToclear!=null){
				responseCode = dataToclear.getCount();
				if(	((sessionData.getInstance()).enableDebugLogs))
					new StringBuilder().append(responseCode).append(" rows have been exipired from purchasedata data store");

				if(dataToclear.moveToFirst()){
					do{

						if(	((sessionData.getInstance()).enableDebugLogs))
							new StringBuilder().append(responseCode).append("SELECT PDATA_REF FROM SUBSCRIPTION_DETAILS WHERE PDATA_REF = '"+dataToclear.getString(0)+"'");

						// A subscription row whose PDATA_REF equals this PURCHASEDATA_ID keeps the
						// price row; PDATA_REF holds a name hash written by insertData, so the row
						// is protected only when the two numbers agree.
						sqlQuery="SELECT PDATA_REF FROM SUBSCRIPTION_DETAILS WHERE PDATA_REF = '"+dataToclear.getString(0)+"'";

						Cursor clearableCursor;
						int responseCodeTo = 1;
						if(dbInstance instanceof SQLiteDatabase)
							clearableCursor=SQLiteInstrumentation.rawQuery((SQLiteDatabase)dbInstance, sqlQuery, null);
						else
							clearableCursor=dbInstance.rawQuery(sqlQuery,null);
						if(clearableCursor!=null)
						{
							if(clearableCursor.getCount()>0)
							{
								responseCodeTo = 0;
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
								//current purchase data is subscribed
								//so do not delete this data
							}
							clearableCursor.close();
						}
						// responseCodeTo stays 1 when no subscription matched or the cursor was
						// null, and only then is the price row deleted.
						if(responseCodeTo == 1)
						{
							if(dbInstance instanceof SQLiteDatabase)
								responseCode=SQLiteInstrumentation.delete((SQLiteDatabase)dbInstance,"PURCHASE_DATA","PURCHASEDATA_ID="+dataToclear.getString(0),null);
							else
								responseCode=dbInstance.delete("PURCHASE_DATA","PURCHASEDATA_ID="+dataToclear.getString(0),null);
							if(	((sessionData.getInstance()).enableDebugLogs))
								new StringBuilder().append(responseCode).append(" rows have been exipired and deleted from purchaseData data store");
						}
					}while(dataToclear.moveToNext());
				}

				dataToclear.close();
			}

			// remove the cached preview images of expired preview entries
			try{
				String deleteQuery ="SELECT PICTUREURI,PDR_ID_NAME FROM PREVIEW_DATA WHERE VALIDTO <'"+d+"'";

				Cursor imageTobeClearedCursor;

				if(dbInstance instanceof SQLiteDatabase)
					imageTobeClearedCursor=SQLiteInstrumentation.rawQuery((SQLiteDatabase)dbInstance,deleteQuery,null);
				else
					imageTobeClearedCursor=dbInstance.rawQuery(deleteQuery,null	);



				if(imageTobeClearedCursor!=null){
					if(imageTobeClearedCursor.moveToFirst()){
						do{
							String img_name=imageTobeClearedCursor.getString(0);
							// Cached images are named by the absolute hash of the picture URI
							// under getFilesDir(), so a hash of -99 gives the file 99. A null
							// PICTUREURI throws here; the surrounding catch then skips the
							// remaining images, but the row deletes below still run.
							int hash=img_name.hashCode();
							hash=hash<0?hash*-1:hash;
							File mFile = new File(context.getFilesDir()+"/"+hash);
							if(mFile.exists()){
								mFile.delete();
							}

							String pdata = imageTobeClearedCursor.getString(1);



							if(	((sessionData.getInstance()).enableDebugLogs))
								new StringBuilder("deleting the image for the ").append(pdata).append(" with url ").append(img_name);
						}while(imageTobeClearedCursor.moveToNext());
					}

					imageTobeClearedCursor.close();
				}
			}catch(Exception e){
				if(	((sessionData.getInstance()).enableDebugLogs))
					new StringBuilder("Exception in deleting the expired image data ").append(e.getMessage());
				e.printStackTrace();
			}



			// Preview rows are deleted only after their images, since the rows hold the only
			// record of which files to remove.
			if(dbInstance instanceof SQLiteDatabase)
				responseCode=SQLiteInstrumentation.delete((SQLiteDatabase)dbInstance,"PREVIEW_DATA","VALIDTO<"+d,null);
			else
				responseCode=dbInstance.delete("PREVIEW_DATA","VALIDTO<"+d,null);
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder().append(responseCode).append(" rows have been exipired and deleted from previewdata data store");


			// Services are deleted without any subscription check, unlike purchase data and
			// purchase items.
			if(dbInstance instanceof SQLiteDatabase)
				responseCode=SQLiteInstrumentation.delete((SQLiteDatabase)dbInstance,"SERVICES","VALIDTO<"+d,null);
			else
				responseCode=dbInstance.delete("SERVICES","VALIDTO<"+d,null);
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder().append(responseCode).append(" rows have been exipired and deleted from services data store");

			// Expired purchase items get the same subscription check, on PITEM_REF; an unprotected
			// item loses its SERVICE_REFERENCE rows and then its PURCHASE_ITEM row.
			String pitemsToClear = "SELECT PURCHASEITEM_ID FROM PURCHASE_ITEM WHERE VALIDTO < '"+d+"'";

			if(dbInstance instanceof SQLiteDatabase)
				dataToclear=SQLiteInstrumentation.rawQuery((SQLiteDatabase)dbInstance, pitemsToClear, null);
			else
				dataToclear=dbInstance.rawQuery(pitemsToClear, null	);

			if(dataToclear!=null){
				responseCode = dataToclear.getCount();
				if(	((sessionData.getInstance()).enableDebugLogs))
					new StringBuilder().append(responseCode).append(" rows have been exipired from purchaseitem data store");

				if(dataToclear.moveToFirst()){
					do{
						if(	((sessionData.getInstance()).enableDebugLogs))
							new StringBuilder().append(responseCode).append("SELECT PITEM_REF FROM SUBSCRIPTION_DETAILS WHERE PITEM_REF = '"+dataToclear.getString(0)+"'");
						sqlQuery = "SELECT PITEM_REF FROM SUBSCRIPTION_DETAILS WHERE PITEM_REF = '"+dataToclear.getString(0)+"'";
						Cursor clearableCursor;
						if(dbInstance instanceof SQLiteDatabase)
							clearableCursor=SQLiteInstrumentation.rawQuery((SQLiteDatabase)dbInstance, sqlQuery, null);
						else
							clearableCursor=dbInstance.rawQuery(sqlQuery,null	);
						int responseCodeTo = 1;
						if(clearableCursor!=null)
						{
							if(clearableCursor.getCount()>0)
							{
								if(	((sessionData.getInstance()).enableDebugLogs))
									;
								//current purchase item is subscribed
								//so do not delete this data
								responseCodeTo = 0;
							}
							clearableCursor.close();
						}
						if(responseCodeTo == 1)
						{
							if(dbInstance instanceof SQLiteDatabase)
								responseCode=SQLiteInstrumentation.delete((SQLiteDatabase)dbInstance,"SERVICE_REFERENCE","SPURCHASEITEM_ID="+dataToclear.getString(0),null);
							else
								responseCode=dbInstance.delete("SERVICE_REFERENCE","SPURCHASEITEM_ID="+dataToclear.getString(0),null);
							if(	((sessionData.getInstance()).enableDebugLogs))
								new StringBuilder().append(responseCode).append(" rows have been exipired and deleted from service reference data store::").append(dataToclear.getString(0));

							if(dbInstance instanceof SQLiteDatabase)
								responseCode=SQLiteInstrumentation.delete((SQLiteDatabase)dbInstance,"PURCHASE_ITEM","PURCHASEITEM_ID="+dataToclear.getString(0),null);
							else
								responseCode=dbInstance.delete("PURCHASE_ITEM","PURCHASEITEM_ID="+dataToclear.getString(0),null);
							if(	((sessionData.getInstance()).enableDebugLogs))
								new StringBuilder().append(responseCode).append(" rows have been exipired and deleted from purchaseItem data store");
						}
					}while(dataToclear.moveToNext());
				}

				dataToclear.close();
			}

		} catch (Exception e) {
			if(	((sessionData.getInstance()).enableDebugLogs))
				;
			e.printStackTrace();
		}
	}


	/**
	 * Updates the rows where column_name equals value, or every row when either is null. Unlike
	 * insertData it never inserts, so a key with no row changes nothing.
	 */
	public void updata(String table_name,ContentValues toinsert,String column_name,String value){

		long response_code;
		try{

			getInstanceInWriteMode();
			if(column_name!=null&&value!=null){
				if(dbInstance instanceof SQLiteDatabase)
					response_code=SQLiteInstrumentation.update(dbInstance,table_name,toinsert, column_name+" = ?", new String[] {value});
				else
					response_code=(dbInstance.update(table_name,toinsert, column_name+" = ?", new String[] {value}));

				if(response_code==-1){
					if(	((sessionData.getInstance()).enableDebugLogs))
						;
				}
			}else{
				if(dbInstance instanceof SQLiteDatabase)
					response_code=SQLiteInstrumentation.update(dbInstance,table_name,toinsert, null, null);
				else
					response_code=(dbInstance.update(table_name,toinsert, null, null));

				if(response_code==-1){
					if(	((sessionData.getInstance()).enableDebugLogs))
						;
				}
			}


		}catch(Exception e){
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("Exception while updating data").append("for the table:").append(table_name).append("of data").append(toinsert);
			e.printStackTrace();
		}

	}



	/**
	 * Runs a SELECT of the given columns and returns one map per row, column name to string value.
	 * Unless the table is APPLICATIONCONFIGTABLE or SUBSCRIPTION_DETAILS, or postpaidUserData or
	 * sync is true, rows are limited to VALIDTO above AptvEngineUtils.getElapsedTime(). Returns
	 * null for a null table or an empty column list, and the rows gathered so far when the query
	 * fails.
	 */
	public List<HashMap<String,String>> readCustomData(String table_name,List<String> columns,String whereKey,String whereValue,boolean postpaidUserData,boolean sync){

		String toformula=null;
		String Select=null;

		List<HashMap<String,String>> dataobjects=null;
		if(table_name==null)
			return dataobjects;


		dataobjects=new ArrayList<HashMap<String,String>>();
		getInstanceInWriteMode();
		// The transaction starts outside the try, so the finally below ends it on every path,
		// including the early return of null for an empty column list.
		this.dbInstance.beginTransaction();
		try{

			if(columns.size()==0)
				return null;

			// Builds the comma-separated select list: [SERVICE_NAME, GENRE] becomes
			// SERVICE_NAME,GENRE.
			for(int i=0;i<columns.size();i++){

				if(toformula!=null&&toformula.length()!=0)
					toformula+=",";
				if(toformula==null)
					toformula=columns.get(i);
				else
					toformula+=columns.get(i);
				if(	((sessionData.getInstance()).enableDebugLogs))
					;
			}



			Select="SELECT "+toformula;

			Select=Select+" FROM "+table_name;
			// Only the value is escaped; table and key names go in as given. Key SERVICE_ID_NAME
			// and value x on SERVICES give SELECT ... FROM SERVICES WHERE SERVICE_ID_NAME='x' AND
			// VALIDTO > followed by the quoted elapsed-time value.
			if(whereKey!=null&&whereValue!=null){
				Select=Select+" WHERE "+whereKey+"=" +"'"+escapeLiteral(whereValue)+"'";

				// postpaidUserData and sync each switch the validity filter off for any table,
				// with or without a where key.
				if(!(table_name.equalsIgnoreCase("APPLICATIONCONFIGTABLE")||table_name.equalsIgnoreCase("SUBSCRIPTION_DETAILS"))&&!postpaidUserData&&!sync)
					Select+=" AND VALIDTO > '"+AptvEngineUtils.getElapsedTime()+"'";
			}
			else{
				if(!(table_name.equalsIgnoreCase("APPLICATIONCONFIGTABLE")||(table_name.equalsIgnoreCase("SUBSCRIPTION_DETAILS")))&&!postpaidUserData&&!sync)
					Select+=" WHERE VALIDTO > '"+AptvEngineUtils.getElapsedTime()+"'";

			}
			// PURCHASE_ITEM results come back in ascending WEIGHT order.
			if(table_name.equalsIgnoreCase("PURCHASE_ITEM"))
				Select+=" ORDER BY WEIGHT";

			if(	((sessionData.getInstance()).enableDebugLogs))
				;

			Cursor data;
			if(dbInstance instanceof SQLiteDatabase)
				data=SQLiteInstrumentation.rawQuery(dbInstance,Select,null);
			else
				data=dbInstance.rawQuery(Select, null);
			HashMap<String,String> dataObj;
			if(data!=null){
				if(data.moveToFirst()){
					do{
						dataObj=new HashMap<String, String>();
						// Values are read by position, so result column i lands under
						// columns.get(i); getString returns numbers as their text form.
						for(int i=0;i<columns.size();i++)
							dataObj.put(columns.get(i), data.getString(i));
						dataobjects.add(dataObj);
					}while(data.moveToNext());
				}
			}
			else{
				if(	((sessionData.getInstance()).enableDebugLogs))
					;
			}
			if(data!=null)
				data.close();

			// For a read, marking success only lets endTransaction finish normally; nothing is
			// written.
			dbInstance.setTransactionSuccessful();


		}catch(Exception ex){
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("Exception while readCustomData").append("for the table:").append(table_name).append("of data").append(columns);
			ex.printStackTrace();
		}finally{

			dbInstance.endTransaction();
		}
		return dataobjects;
	}

	/**
	 * One result row as strings, in the query's column order.
	 */
	public class CustomCursor{
		public List<String> columnValues=new ArrayList<String>();
	}

	/**
	 * Runs any SQL text, such as one built by the query methods below, and returns its rows as
	 * CustomCursor objects. Returns null for a null query, a null cursor or an error, and an empty
	 * list when the query matches nothing.
	 */
	public List<CustomCursor> readData(String pQuery){
		List<CustomCursor> data=null;

		CustomCursor dCustomCursor=null;

		if(pQuery==null)
			return data;

		getInstanceInWriteMode();
		this.dbInstance.beginTransaction();
		try{
			if(	((sessionData.getInstance()).enableDebugLogs))
				;
			Cursor cursor;
			if(dbInstance instanceof SQLiteDatabase)
				cursor=SQLiteInstrumentation.rawQuery(dbInstance,pQuery,null);
			else
				cursor=dbInstance.rawQuery(pQuery, null);
			// A null cursor yields null rather than an empty list, the same value an error gives.
			if(cursor!=null){
				data=new ArrayList<CustomCursor>();
				if(cursor.moveToFirst()){
					do{
						dCustomCursor =new CustomCursor();
						for(int i=0;i<cursor.getColumnCount();i++)
							dCustomCursor.columnValues.add(cursor.getString(i));
						data.add(dCustomCursor);
					}while(cursor.moveToNext());
				}
				cursor.close();
			}else{
				data=null;
			}

			dbInstance.setTransactionSuccessful();


		}catch(Exception ex){
			if(	((sessionData.getInstance()).enableDebugLogs))
				;
			ex.printStackTrace();
			data=null;
		}finally{

			dbInstance.endTransaction();
		}

		return data;


	}
	/**
	 * SQL listing each service type except '7' once, with its service count, a name and genre
	 * taken by MAX over its services, and the picture found by following SERVICETYPE_URL to a
	 * PREVIEW_DATA name. The outer joins keep types with no SERVICETYPE row or no picture, giving
	 * a null picture.
	 */
	public String distinctServiceTypeQuery(){
		String distinctServiceTypes = "SELECT DISTINCT s.SERVICE_TYPE_ID,PREVIEW_DATA.pictureuri,MAX(s.SERVICE_TYPE_NAME) AS SERVICE_TYPE_NAME," +
				" Count(s.service_id)  as COUNT ,MAX(s.GENRE) AS GENRE " +
				" FROM SERVICES s LEFT OUTER JOIN SERVICETYPE st on s.SERVICE_TYPE_ID = st.SERVICETYPE_ID " +
				" LEFT OUTER JOIN PREVIEW_DATA on " +
				" st.SERVICETYPE_URL = PREVIEW_DATA.PDR_ID_NAME  " +
				" WHERE s.SERVICE_TYPE_ID != '7'" +
				" GROUP BY s.SERVICE_TYPE_ID";

		return distinctServiceTypes;
	}

	/**
	 * SQL counting services per main genre and service type, main meaning GENRE_TYPE 'main' or
	 * unset. A null tId covers all types; otherwise SERVICE_TYPE_ID='tId' AND is put in front of
	 * the genre condition, so the WHERE clause is valid either way.
	 */
	public String distinctGenresQuery(String tId){
		String genre_query ="SELECT DISTINCT COUNT(*) AS COUNT,SERVICE_TYPE_ID,GENRE,MAX(SEC_GENRE) AS SEC_GENRE FROM SERVICES WHERE ";

		if(tId!=null){
			genre_query+="SERVICE_TYPE_ID='"+escapeLiteral(tId)+"' AND ";
		}


		genre_query+="(GENRE_TYPE='main' OR GENRE_TYPE IS NULL) GROUP BY GENRE,SERVICE_TYPE_ID";


		if(	((sessionData.getInstance()).enableDebugLogs))
			;

		return genre_query;
	}


	/**
	 * Same counts for one service type, but the id goes through Integer.parseInt, so "07" becomes
	 * '7' and matches a stored 7, while a non-numeric or null id throws NumberFormatException to
	 * the caller.
	 */
	public String distinctPrimaryGenreQuery(String serviceTypeId){

		String returnQuery = null;

		returnQuery = "SELECT DISTINCT COUNT(*) AS COUNT,SERVICE_TYPE_ID,GENRE,MAX(SEC_GENRE) AS SEC_GENRE FROM SERVICES WHERE SERVICE_TYPE_ID='"+Integer.parseInt(serviceTypeId)+"' AND" +
				" ( GENRE_TYPE='main' OR GENRE_TYPE IS NULL) GROUP BY GENRE,SERVICE_TYPE_ID";

		if(	((sessionData.getInstance()).enableDebugLogs))
			;

		return returnQuery;
	}


	/**
	 * SQL counting services per secondary genre for one service type and, when pGenre is non-null,
	 * one genre; rows with no SEC_GENRE are left out. A null pServiceType becomes the text 'null'
	 * in the query and matches only a type stored with that text.
	 */
	public String distinctSecondaryGenreQuery(String pServiceType,String pGenre){

		String genre_query = "SELECT DISTINCT COUNT(*) AS COUNT, SEC_GENRE FROM services WHERE SERVICE_TYPE_ID='"+escapeLiteral(pServiceType)+"'";

		if(pGenre!=null){
			genre_query+=" AND GENRE='"+escapeLiteral(pGenre)+"'";
		}

		genre_query+=" AND SEC_GENRE IS NOT NULL GROUP BY SEC_GENRE";

		if(	((sessionData.getInstance()).enableDebugLogs))
			;

		return genre_query;
	}


	/**
	 * SQL for one service by SERVICE_ID_NAME with its first preview picture and FAVOURITE, the
	 * count of FAVOURITES rows with its name; the GROUP BY collapses the rows the favourites join
	 * would otherwise repeat.
	 */
	public String ServiceQuery(String sName){

		String servicequery= "select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY," +
				"services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE," +
				"services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.EPGENABLED" +
				" FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME "+
				" LEFT OUTER JOIN FAVOURITES f ON f.service_id_name = services.SERVICE_ID_NAME"+
				" WHERE services.SERVICE_ID_NAME ='"+escapeLiteral(sName)+"'"+
				" GROUP BY services.SERVICE_NAME,services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY,"+
				" services.WEIGHT ORDER BY services.WEIGHT, services.SERVICE_NAME, services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY";

		return servicequery;
	}

	/**
	 * SQL listing services with picture and favourite count, filtered by whichever of type, genre
	 * and secondary genre are non-null, combined with AND. With all three null there is no WHERE
	 * and every service is listed. Rows are ordered by WEIGHT, then name.
	 */
	public String distinctServiceQuery(String typeid,String gen,String secgen){
		String distservicequery="select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY," +
				"services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE," +
				"services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.EPGENABLED,services.LANGAUGE" +
				" FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME "+
				" LEFT OUTER JOIN FAVOURITES f ON f.service_id_name = services.SERVICE_ID_NAME";



		String querysubstring = new String();


		if(typeid!=null||gen!=null||secgen!=null){
			distservicequery="select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE," +
					" preview_data.PICTUREURI,services.EMERGENCY," +
					"services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE," +
					"services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.EPGENABLED,services.LANGAUGE "+
					"FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME "+
					" LEFT OUTER JOIN FAVOURITES f ON f.service_id_name = services.SERVICE_ID_NAME";
			distservicequery+=" WHERE ";
		}


		// Example: typeid 3, gen null and secgen News give (services.SERVICE_TYPE_ID = '3') AND
		// (services.SEC_GENRE ='News'); AND is added only when a condition is already present.
		if(typeid!=null){
			querysubstring+= "(services.SERVICE_TYPE_ID = '"+escapeLiteral(typeid)+"')";
		}
		if(gen!=null)
		{
			if(querysubstring.length()>0)
				querysubstring+=" AND ";
			querysubstring+= "(services.GENRE ='"+escapeLiteral(gen)+"')";
		}
		if(secgen!=null){
			if(querysubstring.length()>0)
				querysubstring+=" AND ";
			querysubstring += "(services.SEC_GENRE ='"+escapeLiteral(secgen)+"')";
		}

		distservicequery += querysubstring;

		distservicequery += " GROUP BY services.SERVICE_NAME,services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY,"+
				" services.WEIGHT ORDER BY services.WEIGHT, services.SERVICE_NAME, services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY";

		if(	((sessionData.getInstance()).enableDebugLogs))
			;

		return distservicequery;
	}
	/**
	 * SQL for the subscribed purchase options covering a service: items linked to serviceRef or
	 * altServiceRef through SERVICE_REFERENCE, with their prices, that also have a
	 * SUBSCRIPTION_DETAILS row whose END_TIME is after the elapsed-time value.
	 */
	public String subscriptionQuery(String serviceRef,String altServiceRef){

		String subscription_query= "SELECT DISTINCT pi.PURCHASEITEM_ID_NAME, pi.PURCHASEITEM_NAME, pd.PURCHASEDATA_ID_NAME, pd.DESCRIPTION,"+
				"pd.SUBSCRIPTION_TYPE,pd.CURRENCY,pd.MONETARY_PRICE,pd.PCOPERATOR,pd.PCINAPP,pd.PCTHIRDPARTY,pd.PCTHIRDPARTYDESC" +
				" FROM purchase_item pi INNER JOIN purchase_data pd ON pi.PURCHASEITEM_ID_NAME = pd.PURCHASE_ITEM_REFERENCE_ID" +
				" INNER JOIN SERVICE_REFERENCE sf ON pi.PURCHASEITEM_ID_NAME = sf.SPURCHASEITEM_ID_NAME" +
				" INNER JOIN SUBSCRIPTION_DETAILS sd ON pi.PURCHASEITEM_ID_NAME = sd.PITEM_REF_NAME"+
				" LEFT OUTER JOIN SERVICES ss ON sf.SERVICE_REF_ID_NAME= ss.PRICECATEGORY_VALUE"+
				" WHERE  (sf.SERVICE_REF_ID_NAME='"+escapeLiteral(serviceRef)+"'";

		// The closing parenthesis is added on both branches, so the OR sits inside it:
		// (sf.SERVICE_REF_ID_NAME='a' OR SERVICE_REF_ID_NAME='b').
		if(altServiceRef!=null)
			subscription_query+=" OR " +"SERVICE_REF_ID_NAME='"+escapeLiteral(altServiceRef)+"')";
		else
			subscription_query+=")";


		subscription_query+=" AND (sd.END_TIME > "+AptvEngineUtils.getElapsedTime()+")";




		// With i3GUser other than -1 only items with NETWORK 1 or i3GUser + 2 are kept, so i3GUser
		// 1 keeps NETWORK 1 and 3. The same filter appears in showSubscriptionOptions,
		// getAvailablePackages, getMyPackages and getAllPitems.
		if(sessionData.getInstance().i3GUser!= -1)
			subscription_query+=" AND "+ "(NETWORK='1' OR NETWORK='"+(sessionData.getInstance().i3GUser+2)+"') ";

		subscription_query+=" ORDER BY pi.WEIGHT";

		if(	((sessionData.getInstance()).enableDebugLogs))
			;

		return subscription_query;
	}

	/**
	 * SQL for the purchase options a service can be bought with: open items, PITEM_CLOSED 'false',
	 * linked to serviceRef or altServiceRef, with prices and terms-of-use text, ordered by item
	 * weight. Unlike subscriptionQuery it needs no existing subscription.
	 */
	public String showSubscriptionOptions(String serviceRef,String altServiceRef){

		String subscriptionquery= "SELECT DISTINCT pi.PURCHASEITEM_ID_NAME, pi.PURCHASEITEM_NAME, pd.PURCHASEDATA_ID_NAME, pd.DESCRIPTION," +
				"pd.SUBSCRIPTION_TYPE,pd.CURRENCY,pd.MONETARY_PRICE,pd.TOU_TERMSOFUSETEXT," +
				"pd.PCOPERATOR,pd.PCINAPP,pd.PCTHIRDPARTY,pd.PCTHIRDPARTYDESC " +
				" FROM purchase_item pi INNER JOIN purchase_data pd ON pi.PURCHASEITEM_ID_NAME = pd.PURCHASE_ITEM_REFERENCE_ID" +
				" INNER JOIN SERVICE_REFERENCE sf ON pi.PURCHASEITEM_ID_NAME = sf.SPURCHASEITEM_ID_NAME WHERE pi.PITEM_CLOSED='false' AND ( sf.SERVICE_REF_ID_NAME='"+escapeLiteral(serviceRef)+"'";


		// The OR follows the closing quote directly, giving ...='a'OR sf.SERVICE_REF_ID_NAME =
		// 'b', which SQLite still splits into tokens; the parenthesis is closed on the next line
		// in both cases.
		if(altServiceRef!=null)
			subscriptionquery+="OR sf.SERVICE_REF_ID_NAME = '"+escapeLiteral(altServiceRef)+"'";


		subscriptionquery+=" )";

		if(sessionData.getInstance().i3GUser!= -1)
			subscriptionquery+=" AND "+ "(NETWORK='1' OR NETWORK='"+(sessionData.getInstance().i3GUser+2)+"') ";

		subscriptionquery+=" ORDER BY pi.WEIGHT";


		if(	((sessionData.getInstance()).enableDebugLogs))
			;

		return subscriptionquery;
	}

	/**
	 * Every notification, earliest NEXTTRIGGER_TIME first.
	 */
	public String getSortedNotificationQuery(){
		return "SELECT * FROM NOTIFICATION_MAINTABLE "+" ORDER BY NEXTTRIGGER_TIME";
	}
	/**
	 * Feedback rows whose sent status is anything but 200; a row with a NULL status matches
	 * neither this query nor deleteQueryForFeedBackStatus.
	 */
	public String getFeedBackQuery(){
		return "SELECT * FROM FEEDBACKTABLE WHERE FEEDBACKSENT_STATUS"+"!=200";
	}

	/**
	 * SQL listing open, still-valid purchase items with one row per linked service name, or one
	 * row with a null name for an item without references, ordered by weight.
	 */
	public String getAvailablePackages(){

		String q = "select p.PURCHASEITEM_ID_NAME,PURCHASEITEM_NAME,SERVICETYPE_ID,ss.SERVICE_REF_ID_NAME from PURCHASE_ITEM p " +
				"LEFT OUTER JOIN SERVICE_REFERENCE ss ON ss.SPURCHASEITEM_ID_NAME= p.PURCHASEITEM_ID_NAME " +
				"where PITEM_CLOSED='false'AND VALIDTO > '"+AptvEngineUtils.getElapsedTime()+"'";

		if(sessionData.getInstance().i3GUser!= -1)
			q+=" AND "+ "(NETWORK='1' OR NETWORK='"+(sessionData.getInstance().i3GUser+2)+"') ";

		q+=" ORDER BY p.WEIGHT";

		if(	((sessionData.getInstance()).enableDebugLogs))
			;

		return q;

	}

	/**
	 * SQL listing purchase items that have a stored subscription, one row per subscription with
	 * its purchase data name. No END_TIME check is made, so expired subscriptions appear until
	 * their rows are removed. The network filter sits in the inner join's ON clause, where it
	 * filters as a WHERE would.
	 */
	public String getMyPackages(){
		String mysubscriptions= new String();
		if(sessionData.getInstance().i3GUser!= -1)
			mysubscriptions = "select p.PURCHASEITEM_ID_NAME,p.PURCHASEITEM_NAME,p.SERVICETYPE_ID,sd.PDATA_REF_NAME from PURCHASE_ITEM p " +
					"INNER JOIN SUBSCRIPTION_DETAILS sd ON sd.PITEM_REF_NAME = p.PURCHASEITEM_ID_NAME " +
					"AND (NETWORK='1' OR NETWORK='"+(sessionData.getInstance().i3GUser+2)+"') ";
		else
			mysubscriptions="select p.PURCHASEITEM_ID_NAME,p.PURCHASEITEM_NAME,p.SERVICETYPE_ID,sd.PDATA_REF_NAME from PURCHASE_ITEM p " +
					"INNER JOIN SUBSCRIPTION_DETAILS sd ON sd.PITEM_REF_NAME = p.PURCHASEITEM_ID_NAME";

		mysubscriptions+=" ORDER BY p.WEIGHT";

		if(((sessionData.getInstance()).enableDebugLogs))
			;
		return mysubscriptions;
	}


	/**
	 * SQL listing the services of one purchase item, joined through SERVICE_REF_ID = SERVICE_ID
	 * and sorted by service name.
	 */
	public String getPackDetails(String pId){
		String packDetails =  "SELECT a.SERVICE_REF_ID_NAME,b.SERVICE_NAME, b.SERVICE_TYPE_ID,b.SERVICE_TYPE_NAME " +
				"FROM SERVICE_REFERENCE a INNER JOIN SERVICES b ON a.SERVICE_REF_ID = b.SERVICE_ID WHERE a.SPURCHASEITEM_ID_NAME='"+
				escapeLiteral(pId)+"'"+"ORDER BY b.SERVICE_NAME";

		if((sessionData.getInstance()).enableDebugLogs)
			;

		return packDetails;
	}
	/**
	 * SQL returning the FAVOURITES rows for a service name; callers can test whether any row comes
	 * back.
	 */
	public String IsFavourite(String pName){
		String query= "SELECT * FROM FAVOURITES WHERE SERVICE_ID_NAME = '"+escapeLiteral(pName)+"'";

		if((sessionData.getInstance()).enableDebugLogs)
			;

		return query;

	}

	/**
	 * SQL listing favourite services with details and first preview picture, joined through
	 * SERVICE_ID; DISTINCT removes repeats when a service is in FAVOURITES more than once.
	 */
	public String getFavourites(){
		if((sessionData.getInstance()).enableDebugLogs)
			;

		String dfav="";

		dfav="SELECT DISTINCT services.SERVICE_ID_NAME,services.SERVICE_NAME,services.SERVICE_TYPE_ID," +
				" preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, " +
				"services.PRICECATEGORY_VALUE, services.GENRE,services.SEC_GENRE,services.EPGENABLED,services.SERVICE_TYPE_NAME" +
				" FROM SERVICES services"+
				" LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME "+
				"INNER JOIN FAVOURITES f ON f.SERVICE_ID = services.SERVICE_ID";

		return dfav;
	}

	/**
	 * SQL deleting rows where one column equals a value; the value is escaped, while table and
	 * column names are used as given.
	 */
	public String deleteQuery(String tName,String columnName,String value){
		String query= "DELETE FROM "+tName+" WHERE "+columnName+" = '"+escapeLiteral(value)+"'";

		if(	((sessionData.getInstance()).enableDebugLogs))
			;

		return query;
	}


	/**
	 * SQL deleting notifications whose NEXTTRIGGER_TIME is strictly before pTime.
	 */
	public String deleteQueryForNotification(long pTime){

		String query= "DELETE FROM NOTIFICATION_MAINTABLE WHERE NEXTTRIGGER_TIME <"+pTime;

		if(	((sessionData.getInstance()).enableDebugLogs))
			;

		return query;
	}

	/**
	 * Deletes the feedback rows with status 200, the set getFeedBackQuery leaves out.
	 */
	public String deleteQueryForFeedBackStatus(){
		if(	((sessionData.getInstance()).enableDebugLogs))
			;

		return "DELETE FROM FEEDBACKTABLE WHERE FEEDBACKSENT_STATUS"+"=200";

	}

	/**
	 * SQL for the blacklist row of one program key.
	 */
	public String getBlackListedNotificatons(String pKey){
		String query= "SELECT * FROM BLACKLIST_TABLE WHERE PROGRAMKEY ="+"'"+escapeLiteral(pKey)+"'";

		if(	((sessionData.getInstance()).enableDebugLogs))
			;

		return query;
	}

	/**
	 * SQL searching service names that contain s, leaving out service types 15 and 25, with the
	 * columns and ordering of distinctServiceQuery plus type name and service id.
	 */
	public String getSearchQuery(String s){
		// quotes in the search text are doubled so they stay inside the SQL literal
		String searchText = s!=null ? s.replace("'", "''") : s;
		// Only quotes are escaped, so % and _ in the search text act as LIKE wildcards, and a null
		// s becomes the text null. SQLite's LIKE ignores case for ASCII letters, so news finds
		// News.
		String msearchQuery= "select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY," +
				"services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE," +
				"services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.SERVICE_TYPE_NAME,services.EPGENABLED,services.SERVICE_ID,services.LANGAUGE" +
				" FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME "+
				" LEFT OUTER JOIN FAVOURITES f ON f.service_id_name = services.SERVICE_ID_NAME WHERE "+
				"(SERVICE_NAME LIKE '%"+searchText+"%')  AND (SERVICE_TYPE_ID NOT IN ('15','25') ) " +
				" GROUP BY services.SERVICE_NAME,services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY,"+
				" services.WEIGHT ORDER BY services.WEIGHT, services.SERVICE_NAME, services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY";


		if(	((sessionData.getInstance()).enableDebugLogs))
			;
		return msearchQuery;

	}

	// quotes in a value are doubled so it stays inside its SQL literal
	private static String escapeLiteral(String value){
		// Example: it's becomes it''s, which SQLite reads back as it's inside a quoted literal.
		// Null comes back as null and is then concatenated as the text null.
		return value!=null ? value.replace("'", "''") : value;
	}

	/**
	 * SQL for the stream URLs of a service: ACCESS rows for it whose CIRCLE_ID list contains the
	 * session's headerRegion or 0, lowest bandwidth first. For headerRegion 7 a CIRCLE_ID of
	 * ',3,7,' matches while a bare '7' does not.
	 */
	public String getAccessQuery(String service){
		String accessquery="SELECT ACCESS_SERVICEURL, ACCESS_TYPE_ID, BANDWIDTHREQUIREMENT FROM ACCESS WHERE "+
				"(SERVICE_REFERENCE_ID ='"+escapeLiteral(service)+"' ) AND " +
				"(CIRCLE_ID LIKE '%,"+	sessionData.getInstance().headerRegion+",%' OR" +
				" CIRCLE_ID LIKE '%,0,%') ORDER BY BANDWIDTHREQUIREMENT";
		if(	((sessionData.getInstance()).enableDebugLogs))
			;
		return accessquery;

	}

	/**
	 * SQL for the purchase item and purchase data names of subscriptions whose END_TIME is after
	 * the elapsed-time value.
	 */
	public String getSubscribedPitems(){
		String query=  "select PITEM_REF_NAME ,PDATA_REF_NAME  from SUBSCRIPTION_DETAILS WHERE END_TIME >'"
				+AptvEngineUtils.getElapsedTime()+"'";
		if(	((sessionData.getInstance()).enableDebugLogs))
			;
		return query;
	}


	/**
	 * SQL for open, still-valid purchase items, with the network filter when i3GUser is set,
	 * ordered by weight.
	 */
	public String getAllPitems(){
		String allPitemsQuery = "select PURCHASEITEM_ID_NAME,PURCHASEITEM_NAME,SERVICETYPE_ID from PURCHASE_ITEM where PITEM_CLOSED='false' AND VALIDTO > '"+AptvEngineUtils.getElapsedTime()+"'";

		if(sessionData.getInstance().i3GUser!= -1)
			allPitemsQuery+=" AND "+ "(NETWORK='1' OR NETWORK='"+(sessionData.getInstance().i3GUser+2)+"') ";

		allPitemsQuery+=" ORDER BY WEIGHT";

		if((sessionData.getInstance()).enableDebugLogs)
			;
		return allPitemsQuery;
	}

	/**
	 * SQL for each distinct pair of service name and purchase item name in SERVICE_REFERENCE.
	 */
	public String getDistinctServices(){
		return "select DISTINCT SERVICE_REF_ID_NAME,SPURCHASEITEM_ID_NAME from SERVICE_REFERENCE";
	}

	/**
	 * Reads rows of one table into fragment objects through processedData. An empty column list
	 * selects every column, a key and value add an equality condition, and a VALIDTO filter is
	 * added except for the four tables that lack that column. Returns null when nothing matches,
	 * the table is null or the query fails.
	 */
	public List<BaseFragment> readData(String table_name,List<String> columns,String whereKey,String whereValue){
		List<BaseFragment> dataobjects=null;

		if(table_name==null)
			return dataobjects;

		getInstanceInWriteMode();
		this.dbInstance.beginTransaction();
		try{

			String Select;
			// With an empty list the query selects every column, but processedData fills only
			// listed columns, so each fragment then carries just its fragmentType.
			if(columns.size()==0){
				Select="SELECT "+"*";
			}else{
				String toformula=null;
				for(int i=0;i<columns.size();i++){

					if(toformula!=null&&toformula.length()!=0)
						toformula+=",";
					if(toformula==null)
						toformula=columns.get(i);
					else
						toformula+=columns.get(i);
				}
				Select="SELECT "+toformula;
			}

			Select=Select+" FROM "+table_name;
			if(whereKey!=null&&whereValue!=null){
				Select=Select+" WHERE "+whereKey+"=" +"'"+escapeLiteral(whereValue)+"'";

				// SERVICE_REFERENCE and NOTIFICATION_MAINTABLE are excluded here as well, unlike
				// readCustomData, and no flag can switch the filter off.
				if(!(table_name.equalsIgnoreCase("APPLICATIONCONFIGTABLE")||table_name.equalsIgnoreCase("SUBSCRIPTION_DETAILS")||table_name.equalsIgnoreCase("SERVICE_REFERENCE")||(table_name.equalsIgnoreCase("NOTIFICATION_MAINTABLE"))))
					Select+=" AND VALIDTO > '"+AptvEngineUtils.getElapsedTime()+"'";
			}
			else{
				if(!(table_name.equalsIgnoreCase("APPLICATIONCONFIGTABLE")||(table_name.equalsIgnoreCase("SUBSCRIPTION_DETAILS"))||table_name.equalsIgnoreCase("SERVICE_REFERENCE")||(table_name.equalsIgnoreCase("NOTIFICATION_MAINTABLE"))))
					Select+=" WHERE VALIDTO > '"+AptvEngineUtils.getElapsedTime()+"'";

			}


			if(	((sessionData.getInstance()).enableDebugLogs))
				;

			Cursor data;
			if(dbInstance instanceof SQLiteDatabase)
				data=SQLiteInstrumentation.rawQuery(dbInstance,Select,null);
			else
				data=dbInstance.rawQuery(Select, null);
			// An empty result gives null rather than an empty list, so callers need a null check
			// to detect no rows.
			if(data!=null&&data.getCount()>0){
				dataobjects=processedData(data,table_name,columns);
				data.close();
			}
			else{
				if(	((sessionData.getInstance()).enableDebugLogs))
					;
				dataobjects=null;
			}
			if(data!=null)
				data.close();

			dbInstance.setTransactionSuccessful();


		}catch(Exception ex){
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("Exception while reading data").append("for the table:").append(table_name).append("of data").append(columns);
			ex.printStackTrace();
			dataobjects=null;
		}finally{

			dbInstance.endTransaction();
		}
		return dataobjects;
	}

	/**
	 * Turns every cursor row into the fragment class matching table_name, compared ignoring case,
	 * copying only the requested columns. A table name with no branch gives an empty list.
	 */
	List<BaseFragment> processedData(Cursor data,String table_name,List<String> columns){

		List<BaseFragment> BaseFragment=new ArrayList<BaseFragment>();
		HashMap<String,Integer> fields=new HashMap<String,Integer>();

		// Column positions are looked up once by name; a requested column missing from the result
		// gets -1, and reading it then throws, which readData turns into a null result.
		for(int i=0;i<columns.size();i++)
			fields.put(columns.get(i), data.getColumnIndex(columns.get(i)));

		// Each branch compares requested names ignoring case and uses the getter matching the
		// field's type; names with no matching field are passed over.
		if(table_name.equalsIgnoreCase("SERVICES")){
			if(data.moveToFirst()){
				do{
					ServiceFragment dServiceFragment=new ServiceFragment();
					dServiceFragment.fragmentType=table_name;
					for(int i=0;i<columns.size();i++){
						if(columns.get(i).equalsIgnoreCase("GLOBAL_SERVICE_ID"))
							dServiceFragment.globalServiceId=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SERVICE_ID_NAME"))
							dServiceFragment.serviceIdName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SERVICE_ID"))
							dServiceFragment.serviceId=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VERSION"))
							dServiceFragment.version=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VALIDFROM"))
							dServiceFragment.validfrom=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VALIDTO"))
							dServiceFragment.validto=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("WEIGHT"))
							dServiceFragment.weight=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("EMERGENCY"))
							dServiceFragment.emergency=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("RECORDABLE"))
							dServiceFragment.recordable=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("FLAG1"))
							dServiceFragment.flag1=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("EPGENABLED"))
							dServiceFragment.epgEnabled=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("FLAG2"))
							dServiceFragment.flag2=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SERVICE_TYPE_NAME"))
							dServiceFragment.serviceTypeName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SERVICE_TYPE_IMAGE"))
							dServiceFragment.serviceTypeImage=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SERVICE_TYPE_ID"))
							dServiceFragment.serviceTypeId=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("DISPLAY_NAME"))
							dServiceFragment.displayName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SERVICE_NAME"))
							dServiceFragment.serviceName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("DESCRIPTION"))
							dServiceFragment.description=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("GENRE_TYPE"))
							dServiceFragment.genre_type=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SEC_GEN_TYPE"))
							dServiceFragment.sec_genre_type=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("GENRE"))
							dServiceFragment.genre=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SEC_GENRE"))
							dServiceFragment.sec_genre=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PDR_ID1"))
							dServiceFragment.previewId1=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PDR_ID2"))
							dServiceFragment.previewId2=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("USAGE"))
							dServiceFragment.Usage=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("MOVIE_DESCRIPTION"))
							dServiceFragment.movieDescription=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("MOVIE_CATEGORY"))
							dServiceFragment.movieCategory=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("MOVIE_LANGAUGE"))
							dServiceFragment.movieLanguage=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("MOVIE_DIRECTOR"))
							dServiceFragment.movieDirector=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("MOVIE_ARTISTS"))
							dServiceFragment.movieArtist=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PRICECATEGORY_ID"))
							dServiceFragment.priceCategoryId=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PRICECATEGORY_VALUE"))
							dServiceFragment.priceCategoryValue=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("MOVIE_PARENTALRATING"))
							dServiceFragment.parentalRating=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("MOVIE_RATING_VALUE"))
							dServiceFragment.movieRatingValue=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("MOVIE_RATING_NAME"))
							dServiceFragment.movieRatingName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("MOVIE_LENGTH"))
							dServiceFragment.movieLength=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("LANGAUGE"))
							dServiceFragment.audioLanguage=data.getString(fields.get(columns.get(i)));
					}
					BaseFragment.add(dServiceFragment);
				}while(data.moveToNext());
			}
		}else if(table_name.equalsIgnoreCase("PREVIEW_DATA")){

			if(data.moveToFirst()){
				do{
					PreviewFragment adPreview =new PreviewFragment();
					adPreview.fragmentType=table_name;
					for(int i=0;i<columns.size();i++){
						if(columns.get(i).equalsIgnoreCase("PDR_ID"))
							adPreview.previewId=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PDR_ID_NAME"))
							adPreview.previewIdName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VERSION"))
							adPreview.version=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VALIDFROM"))
							adPreview.validFrom=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VALIDTO"))
							adPreview.validTo=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PICTUREURI"))
							adPreview.pictureUrl=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("MIMETYPE"))
							adPreview.mimeType=data.getString(fields.get(columns.get(i)));
					}
					BaseFragment.add(adPreview);
				}while(data.moveToNext());
			}

		}else if(table_name.equalsIgnoreCase("ACCESS")){
			if(data.moveToFirst()){
				do{
					AccessFragment dAccess =new AccessFragment();
					dAccess.fragmentType=table_name;
					for(int i=0;i<columns.size();i++){
						if(columns.get(i).equalsIgnoreCase("CIRCLE_NAME"))
							dAccess.circleName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("CIRCLE_ID"))
							dAccess.circleId=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("ACCESS_ID"))
							dAccess.accessId=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("ACCESS_ID_NAME"))
							dAccess.accessIdName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VERSION"))
							dAccess.version=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VALIDFROM"))
							dAccess.validFrom=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VALIDTO"))
							dAccess.validTo=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("ACCESS_TYPE"))
							dAccess.accessType=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("ACCESS_TYPE_ID"))
							dAccess.accessTypeId=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("ACCESS_SERVICEURL"))
							dAccess.accessServiceUrl=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SERVICE_REFERENCE_ID"))
							dAccess.serviceRefId=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SCHEDULE_REFERENCE_ID"))
							dAccess.scheduleRefId=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("BANDWIDTHREQUIREMENT"))
							dAccess.bandwidth=data.getInt(fields.get(columns.get(i)));
					}
					BaseFragment.add(dAccess);
				}while(data.moveToNext());
			}

		}else if(table_name.equalsIgnoreCase("PURCHASE_DATA")){

			if(data.moveToFirst()){
				do{
					PurchaseDataFragment dPurchaseData=new PurchaseDataFragment();
					dPurchaseData.fragmentType=table_name;
					for(int i=0;i<columns.size();i++){
						if(columns.get(i).equalsIgnoreCase("PURCHASEDATA_ID"))
							dPurchaseData.purchaseDataId=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PURCHASEDATA_ID_NAME"))
							dPurchaseData.purchaseIdName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VERSION"))
							dPurchaseData.version=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VALIDFROM"))
							dPurchaseData.validfrom=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VALIDTO"))
							dPurchaseData.validto=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("DESCRIPTION"))
							dPurchaseData.description=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SUBSCRIPTION_TYPE"))
							dPurchaseData.subscriptionType=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("CURRENCY"))
							dPurchaseData.currency=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("MONETARY_PRICE"))
							dPurchaseData.monetaryprice=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SUBSCRIPTION_PERIOD"))
							dPurchaseData.subscriptionPeriod=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PURCHASE_ITEM_REFERENCE_ID"))
							dPurchaseData.purchaseItemRedId=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("TOU_TYPE"))
							dPurchaseData.toctype=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("TOU_ID"))
							dPurchaseData.tocId=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("TOU_USERCONSENTREQUIRED"))
							dPurchaseData.tocUserconsent=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("TOU_COUNTRY"))
							dPurchaseData.tocCountry=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("TOU_LANGUAGE"))
							dPurchaseData.tocLanguage=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("TOU_TERMSOFUSETEXT"))
							dPurchaseData.tocText=data.getString(fields.get(columns.get(i)));
					}
					BaseFragment.add(dPurchaseData);
				}while(data.moveToNext());
			}

		}else if(table_name.equalsIgnoreCase("PURCHASE_ITEM")){

			if(data.moveToFirst()){
				do{
					PurchaseItemFragment dPurchaseItem=new PurchaseItemFragment();
					dPurchaseItem.fragmentType=table_name;
					for(int i=0;i<columns.size();i++){
						if(columns.get(i).equalsIgnoreCase("GLOBAL_PURCHASEITEM_ID"))
							dPurchaseItem.globalPurchaseItemId=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PURCHASEITEM_ID"))
							dPurchaseItem.purchaseItemId=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PURCHASEITEM_ID_NAME"))
							dPurchaseItem.purchaseItemIdName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PITEM_CLOSED"))
							dPurchaseItem.purchaseItemClosed=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SERVICETYPE_ID"))
							dPurchaseItem.serviceTypeId=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SERVICETYPE_VALUE"))
							dPurchaseItem.serviceTypeValue=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VERSION"))
							dPurchaseItem.version=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VALIDFROM"))
							dPurchaseItem.validFrom=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("VALIDTO"))
							dPurchaseItem.validto=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SERVICE_REFERENCE_ID"))
							dPurchaseItem.serviceRefId=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PURCHASEITEM_NAME"))
							dPurchaseItem.purchaseItemName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("DESCRIPTION"))
							dPurchaseItem.description=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("NETWORK"))
							dPurchaseItem.network=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("WEIGHT"))
							dPurchaseItem.weight=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("COMBOPACK"))
							dPurchaseItem.combopack=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("IMAGEURL"))
							dPurchaseItem.imageurl=data.getString(fields.get(columns.get(i)));
					}
					BaseFragment.add(dPurchaseItem);
				}while(data.moveToNext());
			}

		}else if(table_name.equalsIgnoreCase("SUBSCRIPTION_DETAILS")){

			if(data.moveToFirst()){
				do{
					SubscriptionDetails dSubsDetails=new SubscriptionDetails();
					dSubsDetails.fragmentType=table_name;
					for(int i=0;i<columns.size();i++){
						if(columns.get(i).equalsIgnoreCase("PITEM_REF"))
							dSubsDetails.pItemRef=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PITEM_REF_NAME"))
							dSubsDetails.pItemRefName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PDATA_REF"))
							dSubsDetails.pDataRef=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PDATA_REF_NAME"))
							dSubsDetails.pDataRefName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("START_TIME"))
							dSubsDetails.startTime=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("END_TIME"))
							dSubsDetails.endTime=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("IS3GUSER"))
							dSubsDetails.is3GUser=data.getInt(fields.get(columns.get(i)));
					}
					BaseFragment.add(dSubsDetails);
				}while(data.moveToNext());
			}

		}else if(table_name.equalsIgnoreCase("FAVOURITES")){

			if(data.moveToFirst()){
				do{
					FavouriteDetails dFav=new FavouriteDetails();
					dFav.fragmentType=table_name;
					for(int i=0;i<columns.size();i++){
						if(columns.get(i).equalsIgnoreCase("SERVICE_ID"))
							dFav.serviceId=data.getInt(fields.get(columns.get(i)));
					}
					BaseFragment.add(dFav);
				}while(data.moveToNext());
			}

		}else if(table_name.equalsIgnoreCase("SERVICE_REFERENCE")){

			if(data.moveToFirst()){
				do{
					ServiceReferenceDetails dSref=new ServiceReferenceDetails();
					dSref.fragmentType=table_name;
					for(int i=0;i<columns.size();i++){
						if(columns.get(i).equalsIgnoreCase("SERVICE_REF_ID"))
							dSref.serviceRefId=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SERVICE_REF_ID_NAME"))
							dSref.serviceRefIdName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SPURCHASEITEM_ID"))
							dSref.pItemId=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SPURCHASEITEM_ID_NAME"))
							dSref.pItemIdName=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("NETWORK_FLAG"))
							dSref.network=data.getInt(fields.get(columns.get(i)));
					}
					BaseFragment.add(dSref);
				}while(data.moveToNext());
			}

		}else if(table_name.equalsIgnoreCase("APPLICATIONCONFIGTABLE")){

			if(data.moveToFirst()){
				do{
					ApplicationSettings appSettings=new ApplicationSettings();
					appSettings.fragmentType=table_name;
					for(int i=0;i<columns.size();i++){
						if(columns.get(i).equalsIgnoreCase("ADVFLAG"))
							appSettings.advflag=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("ADVDURATION"))
							appSettings.advduration=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PADDURATION"))
							appSettings.padduration=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("IMSI"))
							appSettings.imsi=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("MSISDN"))
							appSettings.msisdn=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("TIMESTAMP"))
							appSettings.timestamp=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("APPCONFIG"))
							appSettings.appConfig=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("CURRENT_VERSION"))
							appSettings.version=data.getFloat(fields.get(columns.get(i)));

					}
					BaseFragment.add(appSettings);
				}while(data.moveToNext());
			}

		}
		else if(table_name.equalsIgnoreCase("NOTIFICATION_MAINTABLE")){

			if(data.moveToFirst()){
				do{
					AptvNotifications apvtNotification=new AptvNotifications();
					apvtNotification.fragmentType=table_name;
					for(int i=0;i<columns.size();i++){

						if(columns.get(i).equalsIgnoreCase("ACTION_TYPE"))
							apvtNotification.mActionType=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("ALARM_TIME_HRS"))
							apvtNotification.mAlarmTime_Hrs=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("ALARM_TIME_MINS"))
							apvtNotification.mAlarmTime_Mins=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("ED_DATE"))
							apvtNotification.mEndDateInt=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("ED_MONTH"))
							apvtNotification.mEndMonthInt=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("ED_YEAR"))
							apvtNotification.mEndYearInt=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("NEXTTRIGGER_TIME"))
							apvtNotification.mNextTriggerTime=data.getLong(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("NOTIFICATION_ID"))
							apvtNotification.mNotificationId=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PREFETCH"))
							apvtNotification.mPrefetchNotification=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("PRIMARY_DESC"))
							apvtNotification.mPrimaryDescription=data.getString(fields.get(columns.get(i)));

						else if(columns.get(i).equalsIgnoreCase("PROGRAM_KEY"))
							apvtNotification.mProgramKey=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("RT_DAYS"))
							apvtNotification.mRepeatDaysString=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("RT_DT_DATE"))
							apvtNotification.mRepeatDateDayInt=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("RT_DT_MONTH"))
							apvtNotification.mRepeatDateMonthInt=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("RT_DT_YEAR"))
							apvtNotification.mRepeatDateYearInt=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SECONDARY_DESC"))
							apvtNotification.mSecondaryDescription=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("SERVICE_ID"))
							apvtNotification.mServiceId=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("ST_DATE"))
							apvtNotification.mStartDateInt=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("ST_MONTH"))
							apvtNotification.mStartMonthInt=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("ST_YEAR"))
							apvtNotification.mStartYearInt=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("HASHCODE"))
							apvtNotification.mNotificationHashCode=data.getInt(fields.get(columns.get(i)));

						else if(columns.get(i).equalsIgnoreCase("IMG_LINK"))
							apvtNotification.mImageLink=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("AUDIO_LINK"))
							apvtNotification.mAudioLink=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("DISP_TYPE"))
							apvtNotification.mDisplayType=data.getInt(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("UNI_DESC"))
							apvtNotification.mUniDescription=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("UNI_SEC_DESC"))
							apvtNotification.mUniSecDescription=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("LANGUAGE"))
							apvtNotification.mLanguage=data.getInt(fields.get(columns.get(i)));
					}
					
					
					
					BaseFragment.add(apvtNotification);
				}while(data.moveToNext());
			}

		}

		else if(table_name.equalsIgnoreCase("BLACKLIST_TABLE")){

			if(data.moveToFirst()){
				do{
					BlacklistNotification blkTable=new BlacklistNotification();
					blkTable.fragmentType=table_name;
					for(int i=0;i<columns.size();i++){

						if(columns.get(i).equalsIgnoreCase("PROGRAMKEY"))
							blkTable.programKey=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("NOTIFICATIONID"))
							blkTable.notificationID=data.getString(fields.get(columns.get(i)));
					}
					BaseFragment.add(blkTable);
				}while(data.moveToNext());
			}

		}

		else if(table_name.equalsIgnoreCase("FEEDBACKTABLE")){

			if(data.moveToFirst()){
				do{
					FeedBackStatus feedbackTable = new FeedBackStatus();
					feedbackTable.fragmentType=table_name;
					for(int i=0;i<columns.size();i++){

						if(columns.get(i).equalsIgnoreCase("DONT_REMIND_STATUS"))
							feedbackTable.mDontRemindStatus=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("FEEDBACKSENT_STATUS"))
							feedbackTable.mFeedbacksentStatus=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("N_ID"))
							feedbackTable.mNotificationId=data.getString(fields.get(columns.get(i)));
						else if(columns.get(i).equalsIgnoreCase("IGNORED"))
							feedbackTable.mIgnored=data.getString(fields.get(columns.get(i)));
					}
					BaseFragment.add(feedbackTable);
				}while(data.moveToNext());
			}

		}

		return BaseFragment;
	}



	// this method is used in preparing access data..
	public String checkServiceType(String _pServiceRefId){
		// Classifies a service by name: SERVICE_TYPE_ID 1 gives live, 4 gives vod, and any other
		// type gives vod when FLAG1 is 1 and live otherwise. Null means no SERVICES row or an
		// error, such as a null SERVICE_TYPE_ID or FLAG1 making equalsIgnoreCase throw.
		String servicetype = null;

		String query="SELECT SERVICE_TYPE_ID,FLAG1 FROM SERVICES WHERE SERVICE_ID_NAME ="+"'"+escapeLiteral(_pServiceRefId)+"'";

		if(	((sessionData.getInstance()).enableDebugLogs))
			new StringBuilder("checkServiceType of AccessFragment ").append(_pServiceRefId).append(":").append(query);

		Cursor cursor=null;
		try {

			// Uses dbInstance as it is, without getInstanceInWriteMode, so when called from
			// insertData it reads inside that batch's transaction and sees SERVICES rows written
			// earlier in the batch; reopening here would roll the batch back.
			if(dbInstance instanceof SQLiteDatabase)
				cursor=SQLiteInstrumentation.rawQuery(dbInstance, query, null);
			else
				cursor=dbInstance.rawQuery(query, null);

			// moveToNext on a fresh cursor moves to the first row, so only the first matching
			// service is looked at.
			if(cursor!=null&&cursor.moveToNext())
			{

				if(cursor.getString(0).equalsIgnoreCase("1"))
					servicetype = "live";
				else if(cursor.getString(0).equalsIgnoreCase("4"))
					servicetype = "vod";
				else
				{
					if(cursor.getString(1).equalsIgnoreCase("1"))
						servicetype = "vod";
					else
						servicetype = "live";
					if(((sessionData.getInstance()).enableDebugLogs))
						;
				}


				cursor.close();
				if(((sessionData.getInstance()).enableDebugLogs))
					;
			}
			else
			{
				cursor.close();
			}
		} catch (SQLException e) {
			if(((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("checkServiceType of AccessFragment SQLException:").append(e.getMessage());
			if(cursor!=null)
				cursor.close();
			servicetype = null;
		}catch (Exception e) {
			if(((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("checkServiceType of AccessFragment Exception:").append(e.getMessage());
			if(cursor!=null)
				cursor.close();
			servicetype = null;
		}

		return servicetype;

	}

	/**
	 * Reports whether ACCESS has the named column by selecting it: SQLite rejects an unknown
	 * column and the exception gives false. Any other failure, including dbInstance not yet
	 * opened, also gives false.
	 */
	public boolean checkColumn(String columnName){
		boolean columnExists=true;
		String Select = "SELECT "+columnName+" FROM ACCESS";

		new StringBuilder("checkColumn ").append(columnName).append(":").append(Select);
		Cursor cursor = null;
		try
		{
			if(dbInstance instanceof SQLiteDatabase)
				cursor=SQLiteInstrumentation.rawQuery(dbInstance, Select, null);
			else
				cursor=dbInstance.rawQuery(Select, null);
			cursor.close();
		}catch(SQLException e)
		{
			new StringBuilder("checkColumn SQLException:").append(e.getMessage());
			columnExists = false;
		}
		catch(Exception e)
		{
			new StringBuilder("checkColumn Exception:").append(e.getMessage());
			columnExists = false;
		}
		return columnExists;
	}

	/**
	 * Adds a VARCHAR column to ACCESS and returns whether the statement ran; adding a column that
	 * already exists throws and gives false, which checkColumn lets a caller test beforehand.
	 */
	public boolean alterTable(String columnName){
		boolean added_column=true;
		String alter_query="ALTER TABLE ACCESS ADD COLUMN "+columnName+" VARCHAR";
		try{
			if(dbInstance instanceof SQLiteDatabase)
				SQLiteInstrumentation.execSQL(dbInstance,alter_query);
			else
				dbInstance.execSQL(alter_query);
		}
		catch(SQLException e){
			added_column=false;
			new StringBuilder("alterTable  SQLException:").append(e.getMessage());
			return added_column;

		}
		catch(Exception e){
			added_column=false;
			new StringBuilder("alterTable  Exception:").append(e.getMessage());
			return added_column;

		}
		try{
			// setTransactionSuccessful needs an open transaction on this connection; with none
			// open it throws, the catch prints it, and true is still returned because the column
			// was already added.
			dbInstance.setTransactionSuccessful();
		}catch(Exception e){
			if(	((sessionData.getInstance()).enableDebugLogs))
				new StringBuilder("Problem while setTransactionSuccessful ").append(e.getMessage());
			e.printStackTrace();
		}
		return added_column;

	}


}
