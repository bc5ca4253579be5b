/*
 * Stand-in for the TR motion-liveness SDK's face screen (com.turui.liveness.motion, not served by
 * any registry): the same face photo as MotionLivenessActivity, kept in the same RESULT_PATH.
 */
package com.turui.liveness.motion;

public class FaceMotionLivenessActivity extends MotionLivenessActivity {
}
