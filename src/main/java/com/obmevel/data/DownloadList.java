/*
 * Serializable record of a service download's IDs and access URL; the numeric download ID and
 * service weight start at -1 rather than 0.
 */
package com.obmevel.data;

import java.io.Serializable;

public class DownloadList implements Serializable {
    private static final long serialVersionUID = -8475605841159873373L;
    public String mServiceId;
    public String mAccessurl;
    public String mAccessId;
    public long mdownloadId = -1;
    public long mServiceWeight = -1;
}
