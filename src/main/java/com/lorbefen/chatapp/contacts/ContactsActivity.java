/*
 * The activity hosts the contacts screen by inflating activity_contacts and setting its title on
 * creation.
 */
package com.lorbefen.chatapp.contacts;

import android.os.Bundle;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseActivity;

public class ContactsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        setTitle("\uf2d9 Contacts");
    }
}
