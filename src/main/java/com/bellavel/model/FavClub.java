package com.bellavel.model;

/**
 * The user's favourite clubs; same shape as ClubData.
 */
public class FavClub extends ClubData {
}
