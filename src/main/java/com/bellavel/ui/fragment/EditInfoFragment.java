/*
 * Lets the user edit their name, gender, birth date and status note, prefilled from the fragment
 * arguments, and posts the edits as a profile update. Birth dates arrive as year-month-day text
 * and are shown as day.month.year; when the request is built, getDob turns them back into
 * year-month-day text with a midnight time. Tapping the birth-date field opens a date picker, and
 * tapping the gender field offers a two-item chooser. updateUserProfile starts the request. On a
 * status of 1, updateView stores the returned values in preferences, broadcasts them under a local
 * action and pops this fragment off the back stack.
 */
package com.bellavel.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.garterex.application.BaseApplication;
import com.garterex.listener.UpdateListener;
import com.garterex.network.VolleyStringRequest;
import com.garterex.ui.BaseActivity;
import com.garterex.ui.BaseFragment;
import com.garterex.utils.ConnectivityUtils;
import com.garterex.utils.ToastUtils;
import com.bellavel.R;
import com.bellavel.constants.ApiConstants;
import com.bellavel.system.db.model.UpdateInfoResponse;
import com.bellavel.ui.activity.DashboardActivity;
import com.bellavel.utils.BellaVelPrefrefrence;

import java.util.Calendar;
import java.util.HashMap;

public class EditInfoFragment extends BaseFragment {

	private View mView;
	private EditText edtStatus;
	private EditText edtBirthdate;
	private EditText edtGender;
	private EditText edtName;
	/**
	 * These hold the date being edited. month is 1-based after the arguments are parsed or a date
	 * is picked, but 0-based while showDatePickerDialog sets up the picker.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Set to true only when a date is picked in the dialog.
	 */
	protected boolean isDobModified = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.fragment_edit_info, null);
		Bundle bundle = getArguments();
		edtStatus = (EditText) mView.findViewById(R.id.edtStatus);
		edtName = (EditText) mView.findViewById(R.id.edtName);
		edtBirthdate = (EditText) mView.findViewById(R.id.edtBirthdate);
		edtGender = (EditText) mView.findViewById(R.id.edtGender);
		String birthDate = "";
		if (bundle != null) {
			edtStatus.setText(bundle
					.getString("extra_status"));
			edtName.setText(bundle.getString("extra_name"));
			edtGender.setText(bundle.getString("extra_gender"));
			birthDate = bundle.getString("extra_dob");
			// A missing date, or one containing 0000-00-00, leaves the field empty, so getDob
			// later sends an empty dob. For example, 1990-05-07 00:00:00 splits into year 1990,
			// month 5 and day 7 (the day part is cut at the space) and is shown as 7.5.1990
			// without zero padding.
			if (birthDate != null && !birthDate.contains("0000-00-00")) {
				month = Integer.valueOf(birthDate.split("-")[1]);
				day = Integer.valueOf(birthDate.split("-")[2].split(" ")[0]);
				year = Integer.valueOf(birthDate.split("-")[0]);
				String dateString = day + "." + month + "." + year;
				edtBirthdate.setText(dateString);
			}
		}

		edtBirthdate.setOnClickListener(this);
		edtGender.setOnClickListener(this);
		// Clicks on the root layout also reach onClick, where they fall into the default case.
		mView.findViewById(R.id.rltRoot).setOnClickListener(this);

		return mView;
	}

	/**
	 * Converts the shown day.month.year text back to year-month-day plus a midnight time; for
	 * example, 7.5.1990 becomes 1990-5-7 00:00:00, with no leading zeros. An empty field, or text
	 * that fails to split or parse, yields an empty string because the exception is caught.
	 */
	private String getDob() {
		String formattedDate = "";
		try {
			if (!edtBirthdate.getText().toString().equals("")) {
				String[] date = edtBirthdate.getText().toString()
						.split("\\.");
				formattedDate = Integer.parseInt(date[2]) + "-"
						+ Integer.parseInt(date[1]) + "-"
						+ Integer.parseInt(date[0]) + " 00:00:00";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return formattedDate;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Opens the picker on the date already in the field, or on today when the field is empty, and
	 * writes the chosen date back in day.month.year form.
	 */
	private void showDatePickerDialog() {
		// To show current date in the datepicker
		Calendar mcurrentDate = Calendar.getInstance();
		day = mcurrentDate.get(Calendar.DAY_OF_MONTH);
		month = mcurrentDate.get(Calendar.MONTH);
		year = mcurrentDate.get(Calendar.YEAR);
		DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
			private String dateString;

			@Override
			public void onDateSet(DatePicker view, int selectedYear,
					int monthOfYear, int dayOfMonth) {
				// DatePicker months are 0-based, so adding 1 keeps the shown text 1-based; for
				// example, May arrives as 4 and is shown as 5.
				month = monthOfYear + 1;
				day = dayOfMonth;
				year = selectedYear;
				dateString = day + "." + month + "." + year;
				edtBirthdate.setText(dateString);
				isDobModified = true;
			}
		};
		if (!edtBirthdate.getText().toString().trim().equals("")) {
			String[] date = edtBirthdate.getText().toString().split("\\.");
			day = Integer.parseInt(date[0]);
			// Converts the shown 1-based month to the picker's 0-based month. An empty or
			// whitespace-only field skips this step and keeps today's date from above.
			month = (Integer.parseInt(date[1])) - 1;
			year = Integer.parseInt(date[2]);
		}
		DatePickerDialog datePickerDialog;
		// setMaxDate, which stops a future date from being picked, is applied only on the
		// Honeycomb-and-later branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			datePickerDialog = new DatePickerDialog(mActivity,
					android.R.style.Theme_Holo_Light_Dialog, callBack, year,
					month, day);
			datePickerDialog.getDatePicker().setMaxDate(
					System.currentTimeMillis());
		} else {
			datePickerDialog = new DatePickerDialog(mActivity, callBack, year,
					month, day);
		}

		datePickerDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		datePickerDialog.show();
		// Set after show, so a tap outside the dialog does not dismiss it.
		datePickerDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edtBirthdate:
			showDatePickerDialog();
			break;

		case R.id.edtGender: {
			// The labels come from string resources. The chosen label is stored upper-cased, and
			// the field text is what gets sent as gender.
			final CharSequence[] items = {
					getActivity().getString(R.string.male),
					getActivity().getString(R.string.female) };
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Select Gender").setItems(items,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							edtGender.setText(items[which].toString()
									.toUpperCase());

						}
					});

			builder.show();

			break;
		}
		default:
			break;
		}

	}

	/**
	 * Only reqType 13 is handled; it posts to the users URL and expects an UpdateInfoResponse.
	 * When offline, a toast is shown and no progress dialog opens.
	 */
	private void hitApiRequest(final int reqType) {
		if (!ConnectivityUtils.isNetworkEnabled(getActivity())) {
			ToastUtils
					.showToast(
							getActivity(),
							getString(R.string.device_is_out_of_network_coverage));
		} else {
			String url = "";
			Class className = null;
			switch (reqType) {
			case 13:
				url = ApiConstants.URL_USERS;
				className = UpdateInfoResponse.class;
				break;

			default:
				break;
			}
			((DashboardActivity) getActivity()).showProgressDialog();
			VolleyStringRequest stringRequest = VolleyStringRequest.doPost(url,
					new UpdateListener(mActivity, this, reqType, className) {
					}, getParams(reqType));
			((BaseApplication) getActivity().getApplicationContext())
					.getVolleyManagerInstance().addToRequestQueue(stringRequest,
							url);

		}
	}

	@Override
	public void updateView(Object responseObject, boolean isSuccess, int reqType) {
		try {
			((DashboardActivity) getActivity()).removeProgressDialog();
			if (!isSuccess) {
				ToastUtils.showToast(getActivity(),
						getString(R.string.some_error_occured));
			} else {
				switch (reqType) {
				case 13:
					UpdateInfoResponse updateInfoResponse = (UpdateInfoResponse) responseObject;
					// Only status 1 updates anything. Any other status closes the dialog but
					// leaves the form and preferences as they are, and shows no message.
					if (updateInfoResponse.getStatus() == 1) {
						BellaVelPrefrefrence.getInstance(getActivity())
								.setUserName(
										updateInfoResponse.getAllData()
												.getFirstName());
						BellaVelPrefrefrence.getInstance(getActivity())
								.setGender(
										updateInfoResponse.getAllData()
												.getGender());
						BellaVelPrefrefrence.getInstance(getActivity())
								.setDob(
										updateInfoResponse.getAllData().getDob());
						BellaVelPrefrefrence.getInstance(getActivity())
								.setStatusNote(
										updateInfoResponse.getAllData()
												.getStatusNote());
						// Broadcasts the server's returned values, not the form's, under
						// local_update_user_profile, using the same extra keys this fragment reads
						// from its arguments.
						Intent intent = new Intent("local_update_user_profile");
						intent.putExtra("extra_status",
								updateInfoResponse.getAllData().getStatusNote());
						intent.putExtra("extra_name",
								updateInfoResponse.getAllData().getFirstName());
						intent.putExtra("extra_gender",
								updateInfoResponse.getAllData().getGender());
						intent.putExtra("extra_dob",
								updateInfoResponse.getAllData().getDob());
						LocalBroadcastManager.getInstance(getActivity())
								.sendBroadcast(intent);

						// Returns to the previous screen only after the preferences are saved and
						// the broadcast is sent.
						getFragmentManager().popBackStack();
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception ex) {
			// Any exception thrown while handling the response is printed and reported to
			// Crashlytics instead of propagating.
			ex.printStackTrace();
			Crashlytics.logException(ex);
		}
	}

	private HashMap<String, String> getParams(int reqType) {
		HashMap<String, String> params = new HashMap<String, String>();
		Gson gson = new Gson();
		switch (reqType) {
		case 13:
			params.put("deviceId",
					((DashboardActivity) getActivity()).getDeviceId_2());
			params.put("option", "updateProfileInfo");
			params.put("sessionToken", BellaVelPrefrefrence
					.getInstance(mActivity).getSessionToken());
			params.put("userId", BellaVelPrefrefrence
					.getInstance(mActivity).getUserId());
			// Field text is sent as typed, without trimming.
			params.put("firstName", edtName.getText()
					.toString());
			params.put("gender", edtGender.getText()
					.toString());
			// dob is built from the shown date by getDob, so it is empty when no date is shown.
			params.put("dob", getDob());
			params.put("statusNote", edtStatus.getText()
					.toString());

			break;

		default:
			break;
		}
		return params;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Not called from within this fragment; it sends the current form contents as request 13.
	 */
	public void updateUserProfile() {
		hitApiRequest(13);
	}

	@Override
	public void setHeader() {
		((DashboardActivity) getActivity()).setHeader(
				BaseActivity.HEADER_MODE.BOTH_SIDE_TEXT, getActivity().getString(R.string.info));
	}
}
