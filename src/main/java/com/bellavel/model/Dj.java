package com.bellavel.model;

/**
 * DJ section of the search results.
 */
public class Dj extends SearchResultPage {
}
