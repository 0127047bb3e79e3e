package com.bellavel.constants;

/**
 * Server addresses. The base address can be changed with the system property bellavel.server and
 * must end with "/".
 */
public class ApiConstants {

	public static final String BASE_URL = System.getProperty("bellavel.server", "http://localhost:8089/");

	public static final String URL_SIGN_UP = BASE_URL + "signup";
	public static final String URL_USER_LOGIN = BASE_URL + "login";
	public static final String URL_USERS = BASE_URL + "users";
	public static final String URL_CLUB = BASE_URL + "club";
	public static final String URL_MEET = BASE_URL + "meet";

}
