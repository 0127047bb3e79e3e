package com.bellavel.model;

/**
 * Gallery albums shown on the club detail screen.
 */
public class GalleryData extends AllDataList {
}
