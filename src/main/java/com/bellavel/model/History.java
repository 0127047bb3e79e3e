package com.bellavel.model;

/**
 * Check-in history of the user (club_name, check_in_time in seconds, historyId).
 */
public class History extends AllDataList {
}
