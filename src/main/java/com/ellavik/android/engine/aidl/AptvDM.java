/*
 * Declares the request side of on-demand content fetching. Each method takes a URL or query values
 * plus a listener and returns void, so results reach the caller only through that listener.
 * Catalogue and search queries deliver BaseFragment lists through OnDemandFetchListener, and raw
 * requests use AptvHttpEngineListener. Provisioning uses ProvisioningListener, and the newer
 * timestamp check uses newTimeStampListener.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.aidl.AptvDMListener.OnDemandFetchListener;
import com.ellavik.android.engine.aidl.AptvDMListener.newTimeStampListener;
import com.ellavik.android.engine.aidl.AptvParserListener.ProvisioningListener;

import java.util.List;

public interface AptvDM {

	public void feedBackRequest(String url, final AptvHttpEngineListener result);

	public void movieDetais(String url, final OnDemandFetchListener imCallback);

	/**
	 * fetchVOD, fetchMovieAll and the special and basic searches take sortBy with pageNumber and
	 * language, while new arrivals and most popular take only pageNumber and language.
	 */
	public void fetchVOD(String url,final String sortBy,final int pageNumber,final String language,final OnDemandFetchListener imVODCallback);

	public void fetchMovieNewArrivals(String url,final int pageNumber,final String language,final OnDemandFetchListener imMovieNewArrivalsCallback);

	public void fetchMovieMostPopular(String url,final int pageNumber,final String language,final OnDemandFetchListener imMovieMostPopularCallback);

	public void fetchMovieSplSearch(String url,final String sortBy,final String searchKey,final int pageNumber,final String language,final OnDemandFetchListener imMovieSplCallback);

	public void fetchMovieBasicSearch(String url,final String sortBy,final int pageNumber,final String language,final OnDemandFetchListener imMovieBasicSearchCallback);

	/**
	 * title, genre, actor and director are separate String parameters in that order, and swapping
	 * any two still compiles, so call sites must keep the order.
	 */
	public void fetchMovieAdvanceSearch(String url,final String sortBy,final String title,final String genre,final String actor,final String director,final int pageNumber,final String language,final OnDemandFetchListener imMovieAdvSearchCallback);

	public void fetchOneContentPerService(String url, final OnDemandFetchListener imothers);

	public void fetchMovieAll(String url,final String sortBy,final int pageNumber,final String language,final OnDemandFetchListener imMovieAllCallback);

	public void myMovies(String url, final OnDemandFetchListener imBasicCallback);

	/**
	 * movieGenre and timeStampRequest take no URL, unlike the fetch methods, so the caller does
	 * not pass the address for them.
	 */
	public void movieGenre(final AptvHttpEngineListener result);
	
	public void timeStampRequest(final AptvHttpEngineListener result);
	
	public void movieMissingPurchaseItems(final List<String> idsArray,final AptvHttpEngineListener result);

	public void provisioningRequest(String url, final ProvisioningListener imData);
	
	public void newTimeStampRequest(final newTimeStampListener result);
	
	public void DeRegisterCallBacks();
}
