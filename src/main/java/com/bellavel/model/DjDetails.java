/*
 * Empty class with no fields or methods, so it serves only as a type.
 */
package com.bellavel.model;

public class DjDetails{
}
