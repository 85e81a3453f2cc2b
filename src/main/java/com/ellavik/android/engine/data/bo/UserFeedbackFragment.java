/*
 * Feedback question record: an id, the question text and a list of answer options, each a value
 * with an image URL.
 */
package com.ellavik.android.engine.data.bo;

import java.util.List;

public class UserFeedbackFragment extends BaseFragment
{
	public String id ;
	public String question ;
    public List<Options> optionslist = null ;
    public class Options
    {
        public String value ;
        public String imageurl ;
    }
}
