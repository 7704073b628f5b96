/*
 * Shows the account screen by setting its layout on creation and leaves all other behaviour to
 * BaseActivity.
 */
package com.lorbefen.chatapp.settings;

import android.os.Bundle;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseActivity;

public class MyAccountActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_account);

    }

}
