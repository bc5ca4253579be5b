package com.pelretra.belnevia.devices.nblock;

/**
 * The remote face add the credential list opens (extra_data the device): a liveness photo from
 * the phone, sent to the server as operate remoteaddfacepassword, as RemoteAddFacePasswordActivity
 * does.
 */
public class RemoteAddFacePasswordNewActivity extends RemoteAddFacePasswordActivity {
}
