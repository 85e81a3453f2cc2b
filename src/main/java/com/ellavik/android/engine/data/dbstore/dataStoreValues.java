/*
 * Holds the fixed names used for local storage: a database file name and version number, then
 * groups of table names, each followed by the column names that go with it. Every member is a
 * public static final String or int, so the class keeps no state and needs no call order; callers
 * read the constants directly. Several constants in different groups share the same text, such as
 * SERVICE_ID, VERSION, VALIDFROM and VALIDTO. That lets the same column name appear in more than
 * one table while the Java names stay distinct for each table.
 */
package com.ellavik.android.engine.data.dbstore;

/**
 * Every field is a compile-time constant, so javac copies its value into each class that reads it.
 * Editing a value here therefore only reaches code that is recompiled against this class. No
 * instance is needed to read any field.
 */
public class dataStoreValues {

	/**
	 * The .db suffix is part of the string itself, so the name is used exactly as given.
	 */
	public static final String Aptv_DATABASE = "APTV_DB.db";
	/**
	 * Held as an int constant with the value 1; like the strings, it is inlined into callers at
	 * compile time.
	 */
	public static final int Aptv_DATABASE_VERSION = 1;

	public static final String Aptv_CONTENT = "CONTENT";

	/**
	 * Configuration Table
	 */
	public static final String Aptv_CONFIGTABLE = "APPLICATIONCONFIGTABLE";
	/**
	 * Aptv_SCHEDULE sits under the configuration heading but has its own table string, SCHEDULE.
	 * The APP_SETTINGS_ strings that follow are separate names, not parts of either table name.
	 */
	public static final String Aptv_SCHEDULE = "SCHEDULE";
	public static final String APP_SETTINGS_CURRENT_VERSION = "CURRENT_VERSION";
	public static final String APP_SETTINGS_IMSI = "IMSI";
	public static final String APP_SETTINGS_MSISDN = "MSISDN";
	public static final String APP_SETTINGS_TIMESTAMP = "TIMESTAMP";
	public static final String APP_SETTINGS_APPCONFIG = "APPCONFIG";
	public static final String APP_SETTINGS_ADVFLAG = "ADVFLAG";
	public static final String APP_SETTINGS_ADVDURATION = "ADVDURATION";
	public static final String APP_SETTINGS_PADDURATION = "PADDURATION";

	/**
	 * Favorites table.
	 */
	public static final String Aptv_FAVOURITES = "FAVOURITES";
	/**
	 * These hold SERVICE_ID and SERVICE_ID_NAME, the same text as SERVICE_ID and SERVICE_IDNAME in
	 * the services group. The favourites and services groups therefore use identical column names
	 * for the service key.
	 */
	public static final String FAVORITE_CID = "SERVICE_ID";
	public static final String FAVORITE_CID_NAME = "SERVICE_ID_NAME";

	/**
	 * The survey group has no heading comment. Its SURVEY_VERSION text, VERSION, is the same
	 * string as the other VERSION constants in this class.
	 */
	public static final String Aptv_SURVEY = "SURVEY";
	public static final String SURVEY_OPTION = "OPTION";
	public static final String SURVEY_QUESTION = "QUESTION";
	public static final String SURVEY_VERSION = "VERSION";
	public static final String SURVEY_QUES_ID = "QUES_ID";
	public static final String SURVEY_SSTATIC_ID = "SSTATIC_ID";
	public static final String SURVEY_ESTATIC_ID = "ESTATIC_ID";
	/**
	 * Yes, no and none are three separate names, so each answer kind has its own column string.
	 */
	public static final String SURVEY_ANSWER_YES = "ANSWER_YES";
	public static final String SURVEY_ANSWER_NO = "ANSWER_NO";
	public static final String SURVEY_ANSWER_NONE = "ANSWER_NONE";
	public static final String SURVEY_ANSWER_ID = "ANSWER_ID";

	/**
	 * Notification table.
	 */
	public static final String Aptv_NOTIFICATION_MAINTABLE = "NOTIFICATION_MAINTABLE";
	/**
	 * This value has an underscore, NOTIFICATION_ID, while BLACKLIST_NOTIFICATION_ID below is
	 * NOTIFICATIONID. They are different names and cannot be swapped for one another.
	 */
	public static final String NOTIFICATION_NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final String NOTIFICATION_UNICODE_DESCRIPTION = "UNI_DESC";
	public static final String NOTIFICATION_PRIMARY_DESCRIPTION = "PRIMARY_DESC";
	public static final String NOTIFICATION_UNICODE_SECONDARY_DESC = "UNI_SEC_DESC";
	public static final String NOTIFICATION_SECONDARY_DESCRIPTION = "SECONDARY_DESC";
	/**
	 * This is the third constant whose value is SERVICE_ID, matching FAVORITE_CID and SERVICE_ID.
	 */
	public static final String NOTIFICATION_SERVICE_ID = "SERVICE_ID";
	public static final String NOTIFICATION_PF_NOTIFICATION = "PREFETCH";
	public static final String NOTIFICATION_IMGLINK = "IMG_LINK";
	public static final String NOTIFICATION_AUDIOLINK = "AUDIO_LINK";
	public static final String NOTIFICATION_2GLINK = "TWO_GLINK";
	public static final String NOTIFICATION_3GLINK = "THREE_GLINK";
	public static final String NOTIFICATION_WIFILINK = "WF_LINK";
	public static final String NOTIFICATION_HASHCODE = "HASHCODE";
	/**
	 * PROGRAM_KEY here has an underscore, unlike BLACKLIST_PROGRAM_KEY's PROGRAMKEY.
	 */
	public static final String NOTIFICATION_PROGRAM_KEY = "PROGRAM_KEY";

	/**
	 * These two blacklist names come before Aptv_BLACKLIST_TABLE in the source. Declaration order
	 * has no effect in Java; only the string values matter to callers.
	 */
	public static final String BLACKLIST_NOTIFICATION_ID = "NOTIFICATIONID";
	public static final String BLACKLIST_PROGRAM_KEY = "PROGRAMKEY";

	public static final String Aptv_BLACKLIST_TABLE = "BLACKLIST_TABLE";
	/**
	 * These NOTIFICATION_ constants come after the blacklist table name but keep the NOTIFICATION_
	 * prefix. As above, their place in the source changes nothing about their values.
	 */
	public static final String NOTIFICATION_ALARM_TIME_HRS = "ALARM_TIME_HRS";
	public static final String NOTIFICATION_ALARM_TIME_MINS = "ALARM_TIME_MINS";
	public static final String NOTIFICATION_DISPTYPE = "DISP_TYPE";
	public static final String NOTIFICATION_ACTION_TYPE = "ACTION_TYPE";
	/**
	 * Start, end and repeat dates are each split into three names for day, month and year. For
	 * example, a start date uses ST_DATE, ST_MONTH and ST_YEAR rather than a single column.
	 */
	public static final String NOTIFICATION_START_DATE = "ST_DATE";
	public static final String NOTIFICATION_START_MONTH = "ST_MONTH";
	public static final String NOTIFICATION_START_YEAR = "ST_YEAR";
	public static final String NOTIFICATION_END_DATE = "ED_DATE";
	public static final String NOTIFICATION_END_MONTH = "ED_MONTH";
	public static final String NOTIFICATION_END_YEAR = "ED_YEAR";
	public static final String NOTIFICATION_REPEAT_DT_DATE = "RT_DT_DATE";
	public static final String NOTIFICATION_REPEAT_DT_MONTH = "RT_DT_MONTH";
	public static final String NOTIFICATION_REPEAT_DT_YEAR = "RT_DT_YEAR";
	public static final String NOTIFICATION_REPEAT_DAYS = "RT_DAYS";
	public static final String NOTIFICATION_VODCONTENTID = "NOTIF_VOD_CONTENT_ID";
	public static final String NOTIFICATION_VODCONTENTNAME = "NOTIF_VOD_CONTENT_NAME";
	public static final String NOTIFICATION_PDATA_ID = "PDATA_ID";
	public static final String NOTIFICATION_LANGUAGE = "LANGUAGE";
	public static final String NOTIFICATION_PITEM_ID = "PITEM_ID";
	public static final String NOTIFICATION_NEXTTRIGGER_TIME = "NEXTTRIGGER_TIME";

	/**
	 * Feedback table
	 */
	public static final String Aptv_FEEDBACKTABLE = "FEEDBACKTABLE";

	/**
	 * The feedback key is N_ID, a third spelling beside NOTIFICATION_ID and NOTIFICATIONID.
	 */
	public static final String FEEDBACK_NOTIFICATION_ID = "N_ID";
	public static final String FEEDBACK_IGNORED = "IGNORED";
	public static final String FEEDBACK_FEEDBACKSENT_STATUS = "FEEDBACKSENT_STATUS";
	public static final String FEEDBACK_DONT_REMIND_STATUS = "DONT_REMIND_STATUS";

	/**
	 * Services table.
	 */
	public static final String Aptv_SERVICES = "SERVICES";
	public static final String SERVICE_ID = "SERVICE_ID";
	public static final String SERVICE_IDNAME = "SERVICE_ID_NAME";
	public static final String SERVICE_NAME = "SERVICE_NAME";
	/**
	 * The value is spelled LANGAUGE, and that exact text is the name any SQL built from it refers
	 * to. SERVICE_MOVIE_LANGAUGE further down uses the same spelling.
	 */
	public static final String SERVICE_LANGAUGE = "LANGAUGE";
	public static final String SERVICE_GENRE = "GENRE";
	public static final String SERVICE_DESC = "DESCRIPTION";
	public static final String SERVICE_USAGE = "USAGE";
	public static final String SERVICE_DISPLAYNAME = "DISPLAY_NAME";
	public static final String SERVICE_RECORDABLE = "RECORDABLE";
	public static final String SERVICE_GENRETYPE = "GENRE_TYPE";
	public static final String SERVICE_SECGENRETYPE = "SEC_GEN_TYPE";
	/**
	 * The Java name and its text differ: SERVICE_PREMIUM holds EMERGENCY. When tracing stored
	 * data, search by the string value rather than the constant name.
	 */
	public static final String SERVICE_PREMIUM = "EMERGENCY";
	public static final String SERVICE_NEWARRIVALS = "NEWARRIVALS";
	public static final String SERVICE_NOWPLAYING = "NOWPLAYING";
	public static final String SERVICE_WEIGHT = "WEIGHT";
	public static final String SERVICE_PRICECATEGORYID = "PRICECATEGORY_ID";
	public static final String SERVICE_PRICECATEGORYVALUE = "PRICECATEGORY_VALUE";
	public static final String SERVICE_SERVICETYPEID = "SERVICE_TYPE_ID";
	public static final String SERVICE_SERVICETYPEIMAGE = "SERVICE_TYPE_IMAGE";
	public static final String SERVICE_SERVICETYPE = "SERVICE_TYPE_NAME";
	public static final String SERVICE_SECONDARYGENRE = "SEC_GENRE";
	public static final String SERVICE_VERSION = "VERSION";
	/**
	 * PDR_ID1 and PDR_ID2 differ from PREVIEWDATA_PDR_ID's PDR_ID, so a service row names two
	 * preview columns of its own.
	 */
	public static final String SERVICE_PREVIEWID1 = "PDR_ID1";
	public static final String SERVICE_PREVIEWID2 = "PDR_ID2";
	public static final String SERVICE_GSID = "GLOBAL_SERVICE_ID";
	/**
	 * The content and pre-roll names map to the generic strings FLAG1 and FLAG2. Only the Java
	 * name tells them apart.
	 */
	public static final String SERVICE_CONTENTENABLED = "FLAG1";
	public static final String SERVICE_PREROLLADVENABLED = "FLAG2";
	public static final String SERVICE_VALIDFROM = "VALIDFROM";
	public static final String SERVICE_VALIDTO = "VALIDTO";
	public static final String SERVICE_EPGENABLED = "EPGENABLED";

	/**
	 * ACCESSTYPES Table.
	 */
	public static final String Aptv_ACCESSTYPES = "ACCESSTYPES";
	/**
	 * SERVICE_TYPE_ID matches SERVICE_SERVICETYPEID, and ACCESS_TYPE_ID matches ACCESS_TYPEID, so
	 * these two columns share names with the services and access groups.
	 */
	public static final String ACCESSTYPES_SERVICE_TYPE_ID = "SERVICE_TYPE_ID";
	public static final String ACCESSTYPES_ACCESS_TYPE_ID = "ACCESS_TYPE_ID";

	/**
	 * PREVIEWDATA Table.
	 */
	public static final String Aptv_PREVIEWDATA = "PREVIEW_DATA";
	public static final String PREVIEWDATA_PDR_ID = "PDR_ID";
	public static final String PREVIEWDATA_PDR_ID_NAME = "PDR_ID_NAME";
	public static final String PREVIEWDATA_PICTUREURI = "PICTUREURI";
	public static final String PREVIEWDATA_MIMETYPE = "MIMETYPE";
	/**
	 * VERSION, VALIDFROM and VALIDTO repeat the same texts used by the services, purchase and
	 * access groups.
	 */
	public static final String PREVIEWDATA_VERSION = "VERSION";
	public static final String PREVIEWDATA_VALIDFROM = "VALIDFROM";
	public static final String PREVIEWDATA_VALIDTO = "VALIDTO";

	/**
	 * PURCHASE ITEM Table.
	 */
	public static final String Aptv_PURCHASEITEM = "PURCHASE_ITEM";
	public static final String PURCHASEITEM_ID = "PURCHASEITEM_ID";
	public static final String PURCHASEITEM_ID_NAME = "PURCHASEITEM_ID_NAME";
	public static final String PURCHASEITEM_NETWORK = "NETWORK";
	public static final String PURCHASEITEM_GPID = "GLOBAL_PURCHASEITEM_ID";
	/**
	 * SERVICE_REFERENCE_ID is also the value of ACCESS_SERID.
	 */
	public static final String PURCHASEITEM_SERID = "SERVICE_REFERENCE_ID";
	public static final String PURCHASEITEM_PNAME = "PURCHASEITEM_NAME";
	/**
	 * SERVICETYPE_ID has no underscore between SERVICE and TYPE. It matches
	 * SERVICETYPE_SERVICETYPE_ID but differs from SERVICE_TYPE_ID in the services and access-types
	 * groups.
	 */
	public static final String PURCHASEITEM_SERVICETYPEID = "SERVICETYPE_ID";
	public static final String PURCHASEITEM_SERVICETYPEVALUE = "SERVICETYPE_VALUE";
	public static final String PURCHASEITEM_DESC = "DESCRIPTION";
	public static final String PURCHASEITEM_VALIDFROM = "VALIDFROM";
	public static final String PURCHASEITEM_VALIDTO = "VALIDTO";
	public static final String PURCHASEITEM_IMAGEURL = "IMAGEURL";
	public static final String PURCHASEITEM_WEIGHT = "WEIGHT";
	public static final String PURCHASEITEM_COMBO = "COMBOPACK";
	public static final String PURCHASEITEM_CLOSED = "PITEM_CLOSED";
	public static final String PURCHASEITEM_VERSION = "VERSION";
	
	

	/**
	 * PURCHASE DATA Table.
	 */
	public static final String Aptv_PURCHASEDATA = "PURCHASE_DATA";
	public static final String PURCHASEDATA_PID = "PURCHASEDATA_ID";
	public static final String PURCHASEDATA_PID_NAME = "PURCHASEDATA_ID_NAME";
	public static final String PURCHASEDATA_SUBTYPE = "SUBSCRIPTION_TYPE";
	public static final String PURCHASEDATA_PIRID = "PURCHASE_ITEM_REFERENCE_ID";
	public static final String PURCHASEDATA_SPERIOD = "SUBSCRIPTION_PERIOD";
	public static final String PURCHASEDATA_DESC = "DESCRIPTION";
	public static final String PURCHASEDATA_PRICE = "MONETARY_PRICE";
	public static final String PURCHASEDATA_CURRENCY = "CURRENCY";
	public static final String PURCHASEDATA_PCOPERATOR = "PCOPERATOR";
	public static final String PURCHASEDATA_PCINAPP = "PCINAPP";
	public static final String PURCHASEDATA_PCTHIRDPARTY = "PCTHIRDPARTY";
	public static final String PURCHASEDATA_PCTHIRDPARTYDESC = "PCTHIRDPARTYDESC";
	/**
	 * The terms-of-use names share the TOU_ prefix in their values, which keeps them apart from
	 * the purchase-data DESCRIPTION and VERSION columns.
	 */
	public static final String PURCHASEDATA_TERMSOFUSE_COUNTRY = "TOU_COUNTRY";
	public static final String PURCHASEDATA_TERMSOFUSE_ID = "TOU_ID";
	public static final String PURCHASEDATA_TERMSOFUSE_LANGUAGE = "TOU_LANGUAGE";
	public static final String PURCHASEDATA_TERMSOFUSE_TEXT = "TOU_TERMSOFUSETEXT";
	public static final String PURCHASEDATA_TERMSOFUSE_TYPE = "TOU_TYPE";
	public static final String PURCHASEDATA_TERMSOFUSE_UCR = "TOU_USERCONSENTREQUIRED";
	public static final String PURCHASEDATA_VALIDFROM = "VALIDFROM";
	public static final String PURCHASEDATA_VALIDTO = "VALIDTO";
	public static final String PURCHASEDATA_VERSION = "VERSION";

	/**
	 * SERVICE REFERENCE Table.
	 */
	public static final String Aptv_SERVICE_REFERENCE = "SERVICE_REFERENCE";
	/**
	 * SPURCHASEITEM_ID is a different string from the purchase item table's PURCHASEITEM_ID, so
	 * the two never name the same column.
	 */
	public static final String SERVICEREFERENCE_PITEMID = "SPURCHASEITEM_ID";
	public static final String SERVICEREFERENCE_PITEMID_NAME = "SPURCHASEITEM_ID_NAME";
	public static final String SERVICEREFERENCE_SERID = "SERVICE_REF_ID";
	public static final String SERVICEREFERENCE_SERID_NAME = "SERVICE_REF_ID_NAME";
	public static final String SERVICEREFERENCE_NETWORK = "NETWORK_FLAG";

	/**
	 * SERVICETYPE Table.
	 */
	public static final String Aptv_SERVICESTYPE = "SERVICETYPE";
	public static final String SERVICETYPE_SERVICETYPE_ID = "SERVICETYPE_ID";
	public static final String SERVICETYPE_SERVICETYPE_NAME = "SERVICETYPE_NAME" ;
	public static final String SERVICETYPE_SERVICETYPE_URL = "SERVICETYPE_URL" ;
	
	
	/**
	 * SUBSCRIPTION Table.
	 */
	public static final String Aptv_SUBSCRIPTION = "SUBSCRIPTION_DETAILS";
	/**
	 * Start and end times each take a single column here, unlike the split date parts used by the
	 * notification group.
	 */
	public static final String SUBSCRIPTION_START = "START_TIME";
	public static final String SUBSCRIPTION_END = "END_TIME";
	public static final String SUBSCRIPTION_PITEMREF = "PITEM_REF";
	public static final String SUBSCRIPTION_PITEMREF_NAME = "PITEM_REF_NAME";
	public static final String SUBSCRIPTION_PDATAREF = "PDATA_REF";
	public static final String SUBSCRIPTION_PDATAREF_NAME = "PDATA_REF_NAME";
	public static final String SUBSCRIPTION_IS3GUSER = "IS3GUSER";

	/**
	 * ACCESS table
	 */
	public static final String Aptv_ACCESS = "ACCESS";
	public static final String ACCESS_ID = "ACCESS_ID";
	public static final String ACCESS_ID_NAME = "ACCESS_ID_NAME";
	public static final String ACCESS_CIRCLE_NAME = "CIRCLE_NAME";
	public static final String ACCESS_CIRCLE_ID = "CIRCLE_ID";
	public static final String ACCESS_SERID = "SERVICE_REFERENCE_ID";
	public static final String ACCESS_URL = "ACCESS_SERVICEURL";
	public static final String ACCESS_TYPE = "ACCESS_TYPE";
	/**
	 * SCHEDULE_REFERENCE_ID is a column name; it is a separate string from the SCHEDULE table
	 * name.
	 */
	public static final String ACCESS_SCHID = "SCHEDULE_REFERENCE_ID";
	public static final String ACCESS_BWR = "BANDWIDTHREQUIREMENT";
	public static final String ACCESS_VALIDFROM = "VALIDFROM";
	public static final String ACCESS_VALIDTO = "VALIDTO";
	public static final String ACCESS_TYPEID = "ACCESS_TYPE_ID";
	public static final String ACCESS_VERSION = "VERSION";
	/**Recommendation Table*/
	public static final String Aptv_RECOMMENDATION = "Recommendation";
	
	/**
	 * Unlike the other table names, this one and MovieGenreData are written in mixed case.
	 */
	public static final String Aptv_GENREDATA = "GenreData";
	
	public static final String Aptv_MOVIEGENREDATA = "MovieGenreData";
	public static final String Aptv_PACK_SUBSCRIBED = "PACKSUBSCRIBED";
	/**
	 * These hold the plain texts COUNT and PACKAGETYPE.
	 */
	public static final String Aptv_RESULTSET_COUNT = "COUNT";
	public static final String Aptv_RESULTSET_PACKAGETYPE = "PACKAGETYPE";
	
	/**
	 * These keep the SERVICE_ prefix in Java while their values all start with MOVIE_.
	 */
	public static final String SERVICE_MOVIE_RATING_NAME="MOVIE_RATING_NAME";
	public static final String SERVICE_MOVIE_RATING_VALUE="MOVIE_RATING_VALUE";
	public static final String SERVICE_MOVIE_LANGAUGE="MOVIE_LANGAUGE";
	public static final String SERVICE_MOVIE_ARTISTS="MOVIE_ARTISTS";
	public static final String SERVICE_MOVIE_DIRECTOR="MOVIE_DIRECTOR";
	public static final String SERVICE_MOVIE_LENGTH="MOVIE_LENGTH";
	public static final String SERVICE_MOVIE_DESCRIPTION="MOVIE_DESCRIPTION";
	public static final String SERVICE_MOVIE_CATEGORY="MOVIE_CATEGORY";
	public static final String SERVICE_MOVIE_PARENTALRATING="MOVIE_PARENTALRATING";
}
