/*
 * Asks the user to choose male or female in an untitled dialog that ignores touches outside it.
 * The choice is turned into a localized string, saved as the gender in preferences, and passed to
 * the InTheClubFragement on top of the back stack. No other path sets the gender here.
 */
package com.bellavel.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bellavel.R;
import com.bellavel.ui.fragment.InTheClubFragement;
import com.bellavel.utils.BellaVelPrefrefrence;

public class MaleFemaleDialog extends DialogFragment implements View.OnClickListener {

    private View mView;
    /**
     * Holds the localized text of the last choice, taken from R.string.male or R.string.female.
     */
    private String gender;

    public MaleFemaleDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.dialog_male_female, container, false);

        mView.findViewById(R.id.btnMale).setOnClickListener(this);
        mView.findViewById(R.id.btnFemale).setOnClickListener(this);
        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the DialogFragment sets the dialog's
        // content, which it does only after this method returns.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The dialog can be closed only by picking one of the two buttons, not by touching outside
        // it.
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    @Override
    public void onClick(View viewSource) {
        switch (viewSource.getId()) {
            case R.id.btnMale:
                gender = getString(R.string.male);
                break;
            case R.id.btnFemale:
                gender = getString(R.string.female);
                break;
        }

        // Only the two gender buttons have this listener, so gender always holds one of the two
        // strings by the time it is saved and forwarded.
        dismiss();
        BellaVelPrefrefrence.getInstance(getActivity()).setGender(gender);
        updateProfile(gender);
    }

    /**
     * Uses the name of the top back-stack entry as a fragment tag, which assumes the entry was
     * added with the same string as its tag. If the fragment found there is an InTheClubFragement,
     * the new gender is passed to it; otherwise the preference saved just before is the only
     * effect.
     */
    private void updateProfile(String inGender) {
        String backEntry = "";

        FragmentManager fragMgr = getActivity().getSupportFragmentManager();
        if (fragMgr.getBackStackEntryCount() > 0) {
            backEntry = fragMgr.getBackStackEntryAt(fragMgr.getBackStackEntryCount() - 1).getName();
        }
        // show log for back stack entry
        Log.d("top fragemnt", backEntry);

        if (getActivity().getSupportFragmentManager().findFragmentByTag(backEntry) instanceof InTheClubFragement) {
            ((InTheClubFragement) getActivity().getSupportFragmentManager().findFragmentByTag(backEntry)).updateProfile(inGender);
        }
    }


}
