/*
 * Serializable record of a failed views report, holding content, timing and event fields as public
 * mutable values.
 */
package com.obmevel.data;

import java.io.Serializable;

public class ViewsServerReqFail implements Serializable{
	/**
	 * A fixed UID keeps previously serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = -4504477033149850911L;

	public ViewsServerReqFail(){

	}
	public String videosPercentage;
	public String contentId;
	public String contentDuration;
	public long timestamp;
	public long playedTimeInseconds;
	public String contentName;
	public String contentGenre;
	public String type;
	public String value;
	public String serviceNametype;
	public String eventCategory;

}
