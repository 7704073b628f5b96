/*
 * Account settings screen that shows the current user's email and opens dialogs to change the
 * email, change the password or close the account. Each dialog is built on first use and kept in a
 * field, so later taps reuse the same instance. Closing the account takes two steps: a yes/no
 * confirmation first, then the password dialog if the user confirms. On every resume the fragment
 * sets up its hosting activity's action bar with a back button and this screen's title.
 */
package com.lorbefen.chatapp.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseFragment;
import com.lorbefen.chatapp.base.ConfirmationMaterialDialogBuilder;
import com.lorbefen.chatapp.contacts.ChangeEmailEditorDialog;
import com.lorbefen.chatapp.contacts.ChangePasswordEditorDialog;
import com.lorbefen.chatapp.contacts.CloseAccountConfirmPasswordDialog;
import com.lorbefen.chatapp.ui.KeyValueButton;

public class MyAccountFragment extends BaseFragment {

    private ChangePasswordEditorDialog changePasswordEditorDialog;
    private ChangeEmailEditorDialog changeEmailEditorDialog;
    /**
     * Built lazily, and only after the user confirms the close-account question.
     */
    private CloseAccountConfirmPasswordDialog closeAccountConfirmPasswordDialog;

    private KeyValueButton kvEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // kvEmail must be bound here before populate runs, because populate dereferences it.
        kvEmail = (KeyValueButton) getView().findViewById(R.id.kvEmail);

        populate();
    }

    /**
     * Reads the email from the app's current user on every call, so calling it again after the
     * user changes shows the new value. It depends on onViewCreated having bound kvEmail first.
     */
    public void populate()
    {
        kvEmail.setValue(ChatApp.getApp().getCurrentUser().getEmail());
    }

    private void openChangePassword()
    {
        // Created once with this fragment as its owner and shown again on later taps.
        if(changePasswordEditorDialog == null)
        {
            changePasswordEditorDialog = new ChangePasswordEditorDialog(getThisFragment());
        }

        changePasswordEditorDialog.show();
    }

    private void openChangeEmail()
    {
        if(changeEmailEditorDialog == null)
        {
            changeEmailEditorDialog = new ChangeEmailEditorDialog(getThisFragment());
        }

        changeEmailEditorDialog.show();
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // All four slots are assigned, with null for the unused ones, because the action bar
        // belongs to the hosting activity and is set up again each time this fragment resumes.
        getBaseActivity().setActionBarLeft1(getString(R.string.icon_back));
        getBaseActivity().setActionBarLeft2(null);
        getBaseActivity().setActionBarRight1(null);
        getBaseActivity().setActionBarRight2(null);

        getBaseActivity().setTitle(getString(R.string.title_my_account));

    }

    @Override
    public void onClick(View view)
    {

        switch (view.getId())
        {
            case R.id.actionBtnLeft1:
                // The back icon placed in onResume is handled by forwarding to the activity's
                // normal back behaviour.
                getBaseActivity().onBackPressed();
                break;

            case R.id.kvEmail:
                openChangeEmail();
                break;

            case R.id.kvPassword:
                openChangePassword();
                break;

            case R.id.kvCloseAccount:
                closeAccount();
                break;
        }
    }

    public void closeAccount()
    {

        // Nothing is deleted here; answering yes only opens the password dialog, and any other
        // answer does nothing.
        ConfirmationMaterialDialogBuilder confirmationDialogBuilder = new ConfirmationMaterialDialogBuilder(getBaseActivity());
        confirmationDialogBuilder.title(String.format("%s Delete My Account", getBaseActivity().getString(R.string.icon_warning)));
        confirmationDialogBuilder.content("Are you sure you want to delete your account?");
        confirmationDialogBuilder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog)
            {

                // Reused on later confirmations, like the other lazily created dialogs.
                if(closeAccountConfirmPasswordDialog == null)
                    closeAccountConfirmPasswordDialog = new CloseAccountConfirmPasswordDialog(getThisFragment());

                closeAccountConfirmPasswordDialog.show();
            }
        });

        MaterialDialog confirmationDialog = confirmationDialogBuilder.build();
        confirmationDialog.show();
    }

}
