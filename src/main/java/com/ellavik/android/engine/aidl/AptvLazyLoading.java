/*
 * Contract of the lazy image loaders: requests carry AptvLazyLoadingData, one entry at a time or
 * as a list.
 */
package com.ellavik.android.engine.aidl;

import com.ellavik.android.engine.data.result.AptvLazyLoadingData;

import java.util.List;

public interface AptvLazyLoading {

	public void GetImages(List<AptvLazyLoadingData> data);

	public void GetImage(AptvLazyLoadingData data);

	public void DeRegisterCallBacks();
}
