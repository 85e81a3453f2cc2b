/*
 * One service as a fragment: ids, display texts, flags kept as strings, genre pairs, movie
 * metadata and price category, plus weight and Usage ints and a validity window.
 */
package com.ellavik.android.engine.data.bo;

public class ServiceFragment extends BaseFragment
{
	public String globalServiceId, serviceIdName, version, emergency, recordable, flag1, flag2,
		epgEnabled, nowPlaying, newArrivals, serviceTypeName, serviceTypeImage, serviceTypeId,
		displayName, serviceName, description, genre_type, genre, sec_genre_type, sec_genre,
		previewId1, previewId2, movieDescription, parentalRating, movieCategory, movieLanguage,
		movieDirector, movieArtist, priceCategoryId, priceCategoryValue, movieRatingValue,
		movieRatingName, movieLength, audioLanguage ;
	public int serviceId, weight, Usage ;
	public long validfrom, validto ;
}
