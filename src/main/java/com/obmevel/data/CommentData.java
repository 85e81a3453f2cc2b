/*
 * Mutable holder pairing a comment's text with a user name through plain getters and setters; both
 * start null.
 */
package com.obmevel.data;

public class CommentData {

    private String commentTxt;
    private String usrName;

    public String getCommentTxt() {
        return commentTxt;
    }

    public void setCommentTxt(final String commentTxt) {
        this.commentTxt = commentTxt;
    }

    public String getUsrName() {
        return usrName;
    }

    public void setUsrName(final String usrName) {
        this.usrName = usrName;
    }
}
