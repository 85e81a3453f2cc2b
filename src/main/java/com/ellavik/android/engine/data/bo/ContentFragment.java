/*
 * Content record stored as a BaseFragment: identifiers, service reference, name, language,
 * validity window, timing, rating, genre and a service reference weight, all public fields filled
 * by callers.
 */
package com.ellavik.android.engine.data.bo;

import java.util.List;

public class ContentFragment extends BaseFragment 
{
	public String contentIdName = null ;
	public int contentId ;
	public int version ;
	public String emergency = null ;
	public String globalContentId = null ;
	public String serviceIdRef = null ;
	public String contentName = null ;
	public String audioLanguage = null ;
	public String length = null ;	
	/**
	 * Validity bounds are kept as long values, while startTime and endTime below are strings.
	 */
	public long validFrom ;
	public long validTo ;
	public String preIdRef = null ;
	public int preUsage ;
	public String description = null ;
	public String partentalRating = null ;
	public String startTime = null ;
	public String endTime = null ;
	public String recordable = null ;
	public String genre = null ;
	/**
	 * Holds several genres as a list next to the single genre string above.
	 */
	public List<String> genreList = null ;
	public int serviceRefWeight ;
	
	public String contentlength = null ;
	public String rating = null ;
}
