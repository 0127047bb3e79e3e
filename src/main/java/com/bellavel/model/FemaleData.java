package com.bellavel.model;

/**
 * Women checked in at the club (id and profilePic per row).
 */
public class FemaleData extends AllDataList {
}
