package com.bellavel.model;

/**
 * Event section of the search results.
 */
public class Event extends SearchResultPage {
}
