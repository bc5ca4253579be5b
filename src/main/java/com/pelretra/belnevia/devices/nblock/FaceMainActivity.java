/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.pelretra.belnevia.devices.nblock;

public class FaceMainActivity {
}
