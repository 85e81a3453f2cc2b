/*
 * Serializable state for one downloaded content item: catalog metadata, three quality links with
 * their sizes, stream, video and audio URLs, download bookkeeping and view flags. Completion is
 * tracked by three package-private flags, which isDownloadComplete combines. With a fixed
 * serialVersionUID, changing field types or removing fields affects reading instances serialized
 * before the change.
 */
package com.obmevel.data;

import java.io.Serializable;

public class DownloadsConfig implements Serializable {

    private static final long serialVersionUID = 3948845242768486394L;
    public String contentId = null;
    public String contentName = null;
    public String contentDuration = null;

    public String contentPreviewUrl = null;
    public String contentviews = null;
    public String contentrating = null;
    public String contentdownloadrefid = null;
    public String contentAccessUrl = null;
    public String contentServiceIdName = null;
    public String contentDescription = null;
    public String contentServiceIdType = null;
    public String contentServiceIdTypeName = null;
    public boolean serSentReq = false;
    public String contentGenre = null;
    public String contentLength = null;
    public boolean needtoDownload = false;
    public String validFrom = null;
    public String validTo = null;

    public String contentSize = null;
    public String contentDownloadheaderTimeStamp = null;
    public String isPartnerNetwork = null;
    public String operatorNameForDownload = null;
    /**
     * No initializer, so it is null until assigned, like most of the other string fields.
     */
    public String contentDownloadStatus;
    public boolean isLiked = false;
    public boolean isRated = false;

    public String contentExpireTime = null;

    public boolean isFromMissingContents = false;

    public String highLink = null;
    public String mediumLink = null;
    public String lowLink = null;
    public String lowlinkContentSize = null;
    public String mediumlinkContentSize = null;
    public String highlinkContentSize = null;

    public String videoURL;
    public String audioURL;
    /**
     * No modifier, so only classes in com.obmevel.data can read or set this.
     */
    String prefixURL;
    public long videoReference;
    public long audioReference;
    /**
     * Raw bytes stored and serialized with the object; null until assigned.
     */
    public byte[] keysetId;

    public String eventCategory = null;
    public String contentProfile = null;
    public boolean isWatchedOnce = false;
    /**
     * These three flags are package-private, so only com.obmevel.data code can mark a download
     * complete.
     */
    boolean isStreamDownloaded = false;
    boolean isAudioDownloaded = false;
    boolean isVideoDownloaded = false;
    /**
     * The only view flag that starts true; the other booleans start false.
     */
    public boolean isFirstVideoView = true;

    /**
     * All three flags must be true: stream and video done with audio not done gives false.
     */
    public boolean isDownloadComplete() {
        return isStreamDownloaded && isAudioDownloaded && isVideoDownloaded;
    }

}
