/*
 * Declares a single callback for a delete button click.
 */
package com.bellavel.listener;

public interface DeleteButtonListner
{
	public void onDeleteButonClick();
}
