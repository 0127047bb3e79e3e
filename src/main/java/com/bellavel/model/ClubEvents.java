package com.bellavel.model;

/**
 * Upcoming events of a club.
 */
public class ClubEvents extends AllDataList {
}
