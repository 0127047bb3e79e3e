/*
 * Asks the user to confirm a logout in an untitled dialog that ignores touches outside it. Yes
 * passes the logout to the SettingFragment on top of the back stack and then closes the dialog. No
 * only closes it.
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
import com.bellavel.ui.fragment.SettingFragment;

public class LogoutDialog extends DialogFragment implements View.OnClickListener {

    private View mView;

    public LogoutDialog() {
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
        mView = inflater.inflate(R.layout.dialog_logout, container, false);

        mView.findViewById(R.id.btnYes).setOnClickListener(this);
        mView.findViewById(R.id.btnNo).setOnClickListener(this);
        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before any content is set. The DialogFragment
        // attaches the content after this method returns, which is why the request is made here.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Only the two buttons are meant to close the dialog, so a touch outside it does nothing.
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    @Override
    public void onClick(View viewSource) {
        switch (viewSource.getId()) {
            case R.id.btnYes:
                // The logout runs while the dialog is still attached, because logout needs
                // getActivity to reach the fragment manager.
                logout();
                dismiss();
                break;
            case R.id.btnNo:
                dismiss();
                break;
        }
    }

    /**
     * Reads the name of the newest back-stack entry and looks up a fragment whose tag is that same
     * name. This works only when fragments are added with one string used as both their back-stack
     * name and their tag. If no fragment with that tag is a SettingFragment, nothing happens.
     */
    private void logout() {
        String backEntry = "";

        FragmentManager fragMgr = getActivity().getSupportFragmentManager();
        if (fragMgr.getBackStackEntryCount() > 0) {
            backEntry = fragMgr.getBackStackEntryAt(fragMgr.getBackStackEntryCount() - 1).getName();
        }
        // show log for back stack entry
        Log.d("top fragemnt", backEntry);

        if (getActivity().getSupportFragmentManager().findFragmentByTag(backEntry) instanceof SettingFragment) {
            ((SettingFragment) getActivity().getSupportFragmentManager().findFragmentByTag(backEntry)).logoutUser();
        }
    }

}
