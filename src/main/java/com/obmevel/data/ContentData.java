/*
 * Public-field record of one content item: IDs, description, image URL, three quality links with
 * their sizes, and display metadata, mostly null until assigned.
 */
package com.obmevel.data;

import java.util.List;

public class ContentData {
    public String serviceID = null;
    public String ContentID = null;
    public String ContentDesc = null;
    public String imageUrl = null;
    /**
     * The one string field with a non-null default, so a record never given an access type still
     * carries "4".
     */
    public String accessType = "4";
    public String lowlink = null;
    public String mediumlink = null;
    public String highlink = null;
    public String lowlinkContentSize = null;
    public String mediumlinkContentSize = null;
    public String highlinkContentSize = null;
    public String langauge = null;
    public String contentName = null;
    public String length = null;
    public String genre = null;
    public String contentlength = null;
    public String rating = null;
    /**
     * Longs here, unlike the string validFrom and validTo of ContentDetailResponse; 0 when unset.
     */
    public long validFrom = 0l;
    public long validTo = 0l;
    public List<String> genreList;
}
