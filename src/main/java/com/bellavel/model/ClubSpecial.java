package com.bellavel.model;

/**
 * Specials of the club the user is checked in at.
 */
public class ClubSpecial extends AllDataList {
}
