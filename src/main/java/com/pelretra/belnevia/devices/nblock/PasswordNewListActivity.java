/*
 * Reuses the whole inherited credential list and only changes which add screen opens, by rewriting
 * the target of outgoing intents.
 */
package com.pelretra.belnevia.devices.nblock;

import android.content.Intent;

/**
 * The credential list the new lock page (NBLockRecordsNewFragment) opens: the same list, add,
 * edit and swipe delete as PasswordListActivity, with the same extras (extra_data the device,
 * extra_data2 the credential type); a card, fingerprint or face is named on the new add screen,
 * AddOtherPasswordNewActivity.
 */
public class PasswordNewListActivity extends PasswordListActivity {

    @Override
    public void startActivity(Intent intent) {
        // Only an explicit intent for AddOtherPasswordActivity is retargeted, keeping its extras;
        // implicit intents and launches not routed through startActivity(Intent) pass unchanged.
        if (intent.getComponent() != null && AddOtherPasswordActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent.setClass(this, AddOtherPasswordNewActivity.class);
        }
        super.startActivity(intent);
    }
}
