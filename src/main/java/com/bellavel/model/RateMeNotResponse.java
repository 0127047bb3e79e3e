package com.bellavel.model;

/**
 * Reply to rateme (not); only the status is read.
 */
public class RateMeNotResponse extends CommonJsonResponse {
}
