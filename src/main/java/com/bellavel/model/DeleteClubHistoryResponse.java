/*
 * Adds nothing to CommonJsonResponse; only the class type sets it apart.
 */
package com.bellavel.model;

public class DeleteClubHistoryResponse extends CommonJsonResponse {
}
