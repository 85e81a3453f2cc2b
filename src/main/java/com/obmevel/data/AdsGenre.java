/*
 * Plain getters and setters with no checks: the three counters keep whatever ints callers set, and
 * keeping currentPos and count within fixedCnt is left to those callers.
 */
package com.obmevel.data;

import java.io.Serializable;

/**
 * Pre-roll ad rotation state of one ad genre, saved with the others at adsGenredata: the number of
 * pre-roll ads of the genre (fixedCnt), how many remain in the current round (count) and the
 * position of the next ad to play (currentPos).
 */
public class AdsGenre implements Serializable {

    /**
     * A fixed serialVersionUID lets saved genres still be read after class changes that keep the
     * serialized form compatible.
     */
    private static final long serialVersionUID = 1L;

    private String genre;
    private int currentPos;
    private int count;
    private int fixedCnt;

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFixedCnt() {
        return fixedCnt;
    }

    public void setFixedCnt(int fixedCnt) {
        this.fixedCnt = fixedCnt;
    }
}
