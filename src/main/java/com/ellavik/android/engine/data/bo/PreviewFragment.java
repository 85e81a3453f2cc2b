/*
 * Preview image fragment: picture URL, MIME type, version and validity window.
 */
package com.ellavik.android.engine.data.bo;

public class PreviewFragment extends BaseFragment
{
	public int previewId ;
	public String previewIdName, version, pictureUrl, mimeType ;
	public long validFrom, validTo ;
}
