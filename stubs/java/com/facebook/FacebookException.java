// Stand-in for the Facebook SDK's FacebookException (sign-in and sharing service, not served).
package com.facebook;

public class FacebookException extends RuntimeException {
}
