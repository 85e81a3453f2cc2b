/*
 * Serializable holder of public download ids and URLs; with no declared serialVersionUID, changing
 * its fields changes the computed one.
 */
package com.obmevel.data;

import java.io.Serializable;

public class AppDownLoadedData implements Serializable{

	public String downLoadRefId;
	public String downLoadContentId;
	public String downLoadUrl;
	public String videoUrl;
	public long videoRefId;
	public String audioUrl;
    public long audioRefId;
    
}
