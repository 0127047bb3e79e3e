package com.bellavel.model;

/**
 * Men checked in at the club (id and profilePic per row).
 */
public class MaleData extends AllDataList {
}
