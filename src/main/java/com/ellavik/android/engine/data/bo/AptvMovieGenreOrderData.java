/*
 * Fragment holding the ordered movie genre list; data stays null until filled.
 */
package com.ellavik.android.engine.data.bo;

import com.ellavik.android.engine.data.result.AptvMovieGenreData;

import java.util.List;

public class AptvMovieGenreOrderData extends BaseFragment
{
	public List<AptvMovieGenreData> data = null ;
}
