package com.obmevel.event;

/**
 * Posted on the EventBus when the detail screens have refreshed the views-left (cashback) label;
 * it carries nothing.
 */
public class EventViewCounter {
}
