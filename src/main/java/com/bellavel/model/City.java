package com.bellavel.model;

/**
 * City section of the search results.
 */
public class City extends SearchResultPage {
}
