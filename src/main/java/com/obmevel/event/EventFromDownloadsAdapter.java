/*
 * Carries only the finished content's id, public and set once in the constructor, for receivers to
 * compare with the content they show.
 */
package com.obmevel.event;

/**
 * Posted on the EventBus by the downloads list when a download has finished; the detail screens
 * refresh their list and start the content when it is the one they show.
 */
public class EventFromDownloadsAdapter {

    public String contentId;

    public EventFromDownloadsAdapter(String contentId) {
        this.contentId = contentId;
    }
}
