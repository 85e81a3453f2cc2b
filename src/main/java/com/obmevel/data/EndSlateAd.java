package com.obmevel.data;

/**
 * An end-slate image ad; the detail screens keep a list of them but read no member.
 */
public class EndSlateAd {
}
