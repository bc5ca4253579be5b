package com.pelretra.belnevia.devices.nblock;

/**
 * The credential list the new lock page (NBLockRecordsNewFragment) opens: the same list, add,
 * edit and swipe delete as PasswordListActivity, with the same extras (extra_data the device,
 * extra_data2 the credential type).
 */
public class PasswordNewListActivity extends PasswordListActivity {
}
