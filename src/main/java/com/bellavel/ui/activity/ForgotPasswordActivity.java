/*
 * Takes an email address, checks it locally and, when it is valid and the device is online, posts
 * a forget-password request, then shows the server's message. onClick validates and calls
 * hitApiRequest, which opens a progress dialog, builds the parameters with getParams and queues
 * the request. updateView gets the parsed ForgotPasswordResponse under the same request code and
 * closes the progress dialog first, whatever the outcome.
 */
package com.bellavel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.utils.AlertDialogUtil;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.StringUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.model.ForgotPasswordResponse;

import java.util.HashMap;

public class ForgotPasswordActivity extends BaseActivity{

	/**
	 * Request code that hitApiRequest passes to the listener and that updateView switches on to
	 * pick the response handling.
	 */
	private static final int REQ_FORGOT_PASS = 3;

	private EditText edtEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		
		edtEmail = (EditText)findViewById(R.id.edtEmail);
		findViewById(R.id.txvRecover).setOnClickListener(this);
		findViewById(R.id.txvCancel).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txvRecover:
			
			// Blank is checked before format, so an empty field gets the blank-email error rather
			// than the invalid-email one; either error is shown on the field and nothing is sent.
			if(StringUtils.isNullOrEmpty(edtEmail.getText().toString()))
			{
				edtEmail.setError(getString(R.string.email_cant_be_blank));
			}
			else if(!StringUtils.isValidEmail(edtEmail.getText().toString(),false))
			{
				edtEmail.setError(getString(R.string.email_not_valid));
			}
			
			else
			{
				hitApiRequest(REQ_FORGOT_PASS);
			}
			break;
			
		case R.id.txvCancel:
			
			finish();
			
			break;

		default:
			break;
		}
	}
	
	private void hitApiRequest(int reqType) {
		// When offline, a toast is shown and the method returns before showProgressDialog, so no
		// dialog is left open waiting for a reply.
		if (!ConnectivityUtils.isNetworkEnabled(ForgotPasswordActivity.this))
		{
			ToastUtils.showToast(ForgotPasswordActivity.this,getString(R.string.device_is_out_of_network_coverage));
			return;
		}
		String url = "";
		Class classname = null;
		switch (reqType) {
		case REQ_FORGOT_PASS:
			url = ApiConstants.URL_USER_LOGIN;
			classname = ForgotPasswordResponse.class;
			break;
	
		}
		showProgressDialog();
		// The listener gets reqType and the class to parse into, here ForgotPasswordResponse; the
		// URL is also passed as the tag when the request is queued.
		VolleyStringRequest lRequest = VolleyStringRequest.doPost(url, new UpdateListener(ForgotPasswordActivity.this,this,reqType,classname)
		{
			
		}, getParams(reqType));
		((BaseApplication) getApplicationContext()).getVolleyManagerInstance().addToRequestQueue(lRequest, url);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateView(Object responseModel, boolean isSuccess,int reqType) {
		try
		{
			removeProgressDialog();
			if (!isSuccess) 
			{
				ToastUtils.showToast(this,	getString(R.string.some_error_occured));
			} 
			else 
			{
				switch (reqType) 
				{

				case REQ_FORGOT_PASS:
					
					ForgotPasswordResponse lForgotPasswordResponse=(ForgotPasswordResponse) responseModel;
					
					// The alert appears only when status is 1 and the sent flag is true; any other
					// successful reply just closes the progress dialog silently.
					if(lForgotPasswordResponse.getStatus()==1 && lForgotPasswordResponse.isSentStatus()) 
					{
						AlertDialogUtil.showAlertDialog(ForgotPasswordActivity.this,
								this.getString(R.string.night_advisor),
								lForgotPasswordResponse.getMessage(),
								2);
					}
					
				break;

				default:
					break;
				}
			}
		}
		catch (Exception e) 
		{
			// A failed cast or a null response ends up here and is logged and reported instead of
			// crashing the screen.
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}
	
	@SuppressWarnings("deprecation")
	private HashMap<String, String> getParams(int reqType)
	{
		HashMap<String, String> lMap = new HashMap<String, String>();
		// The address is trimmed so spaces typed around it are not sent.
		lMap.put("email",edtEmail.getText().toString().trim());
		lMap.put("option","forgetPwd");
		return lMap;
	}
	

}
