/*
 * A plain holder of nineteen nullable strings: setters fill it while results are built, getters
 * read it back, and writeToParcel with the private Parcel constructor carry it through an intent.
 * No field is checked or parsed here, so durations, dates and sizes stay strings exactly as they
 * were set.
 */
package com.obmevel.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One search (or search-like) result: a content with its service, access links and their sizes.
 * ContentHighighUrl holds the size of the high link, as the callers use it. Parcelable, as the
 * search list travels in an intent's extras.
 */
public class SearchData implements Parcelable {

    private String title;
    private String duration;
    private String validFrom;
    private String validTo;
    private String contentId;
    private String description;
    private String rating;
    private String genre;
    private String imageUrl;
    private String accesUrl;
    private String lowUrl;
    private String mediumUrl;
    private String highUrl;
    private String contentSizeLowUrl;
    private String contentSizeMediumUrl;
    private String contentHighighUrl;
    private String contentServiceIdName;
    private String contentServiceIdType;
    private String contentServiceIdTypeName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAccesUrl() {
        return accesUrl;
    }

    public void setAccesUrl(String accesUrl) {
        this.accesUrl = accesUrl;
    }

    public String getLowUrl() {
        return lowUrl;
    }

    public void setLowUrl(String lowUrl) {
        this.lowUrl = lowUrl;
    }

    public String getMediumUrl() {
        return mediumUrl;
    }

    public void setMediumUrl(String mediumUrl) {
        this.mediumUrl = mediumUrl;
    }

    public String getHighUrl() {
        return highUrl;
    }

    public void setHighUrl(String highUrl) {
        this.highUrl = highUrl;
    }

    public String getContentSizeLowUrl() {
        return contentSizeLowUrl;
    }

    public void setContentSizeLowUrl(String contentSizeLowUrl) {
        this.contentSizeLowUrl = contentSizeLowUrl;
    }

    public String getContentSizeMediumUrl() {
        return contentSizeMediumUrl;
    }

    public void setContentSizeMediumUrl(String contentSizeMediumUrl) {
        this.contentSizeMediumUrl = contentSizeMediumUrl;
    }

    public String getContentHighighUrl() {
        return contentHighighUrl;
    }

    public void setContentHighighUrl(String contentHighighUrl) {
        this.contentHighighUrl = contentHighighUrl;
    }

    public String getContentServiceIdName() {
        return contentServiceIdName;
    }

    public void setContentServiceIdName(String contentServiceIdName) {
        this.contentServiceIdName = contentServiceIdName;
    }

    public String getContentServiceIdType() {
        return contentServiceIdType;
    }

    public void setContentServiceIdType(String contentServiceIdType) {
        this.contentServiceIdType = contentServiceIdType;
    }

    public String getContentServiceIdTypeName() {
        return contentServiceIdTypeName;
    }

    public void setContentServiceIdTypeName(String contentServiceIdTypeName) {
        this.contentServiceIdTypeName = contentServiceIdTypeName;
    }

    /**
     * Lets callers build a result field by field with the setters; every field starts null.
     */
    public SearchData() {
    }

    /**
     * Reads the nineteen strings in exactly the order writeToParcel writes them; a missing or
     * extra read shifts every later field, so that title, for example, would receive the duration.
     */
    private SearchData(Parcel in) {
        title = in.readString();
        duration = in.readString();
        validFrom = in.readString();
        validTo = in.readString();
        contentId = in.readString();
        description = in.readString();
        rating = in.readString();
        genre = in.readString();
        imageUrl = in.readString();
        accesUrl = in.readString();
        lowUrl = in.readString();
        mediumUrl = in.readString();
        highUrl = in.readString();
        contentSizeLowUrl = in.readString();
        contentSizeMediumUrl = in.readString();
        contentHighighUrl = in.readString();
        contentServiceIdName = in.readString();
        contentServiceIdType = in.readString();
        contentServiceIdTypeName = in.readString();
    }

    /**
     * Android finds this object through the static field named CREATOR when it rebuilds results
     * from an intent's extras, so the field must keep that name.
     */
    public static final Parcelable.Creator<SearchData> CREATOR = new Parcelable.Creator<SearchData>() {
        @Override
        public SearchData createFromParcel(Parcel in) {
            // Delegates to the private constructor, which keeps the read order in one place
            // opposite writeToParcel.
            return new SearchData(in);
        }

        @Override
        public SearchData[] newArray(int size) {
            // Returns an array of nulls of the asked size for the platform to fill.
            return new SearchData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString also accepts null and readString gives it back as null, so unset fields
        // survive the trip; flags is not read, and adding a field means adding it here and in the
        // constructor at the same position.
        dest.writeString(title);
        dest.writeString(duration);
        dest.writeString(validFrom);
        dest.writeString(validTo);
        dest.writeString(contentId);
        dest.writeString(description);
        dest.writeString(rating);
        dest.writeString(genre);
        dest.writeString(imageUrl);
        dest.writeString(accesUrl);
        dest.writeString(lowUrl);
        dest.writeString(mediumUrl);
        dest.writeString(highUrl);
        dest.writeString(contentSizeLowUrl);
        dest.writeString(contentSizeMediumUrl);
        dest.writeString(contentHighighUrl);
        dest.writeString(contentServiceIdName);
        dest.writeString(contentServiceIdType);
        dest.writeString(contentServiceIdTypeName);
    }
}
