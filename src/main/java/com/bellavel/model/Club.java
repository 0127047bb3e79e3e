package com.bellavel.model;

/**
 * Club section of the search results.
 */
public class Club extends SearchResultPage {
}
