package com.bellavel.model;

/**
 * One page of a club's gallery albums.
 */
public class ClubGallery extends AllDataPage {
}
