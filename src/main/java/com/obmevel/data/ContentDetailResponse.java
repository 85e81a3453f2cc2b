/*
 * Read-only view of a content item's details: every field is private with a getter, and the class
 * has no setters or constructor arguments. Each value stays null unless the fields are written
 * without going through this class's methods. validFrom and validTo are strings here, while
 * ContentData keeps them as longs.
 */
package com.obmevel.data;

public class ContentDetailResponse {
    private String contentId, contentGenre, contentDescription, serviceId, serviceName, contentName,
            contentLength, contentMeta, contentDuration, contentRating,validFrom,validTo, previewURL, serviceTypeName;
    /**
     * Boxed Long, so getServiceTypeId can return null; unboxing a null result into a long throws
     * NullPointerException.
     */
    private Long serviceTypeId;

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getContentDuration() {
        return contentDuration;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public String getContentMeta() {
        return contentMeta;
    }

    public String getContentGenre() {
        return contentGenre;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getContentLength(){
        return contentLength;
    }

    public String getContentRating() {
        return contentRating;
    }

    public Long getServiceTypeId() {
        return serviceTypeId;
    }

    public String getServiceTypeName(){
        return serviceTypeName;
    }

    public String getPreviewURL() {
        return previewURL;
    }
}
