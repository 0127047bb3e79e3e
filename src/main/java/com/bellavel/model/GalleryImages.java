package com.bellavel.model;

/**
 * One page of the images of a gallery album.
 */
public class GalleryImages extends AllDataPage {
}
