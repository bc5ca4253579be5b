package com.pelretra.belnevia.devices.nblock;

/**
 * Adds a face from the phone's camera (the settings row, once the camera permission is held):
 * the remote face flow of RemoteAddFacePasswordActivity, extra_data the device.
 */
public class AddFaceActivity extends RemoteAddFacePasswordActivity {
}
