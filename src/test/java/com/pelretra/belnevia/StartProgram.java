/*
 * Runs as one Robolectric test method with the lock Bluetooth GATT and adapter shadows installed,
 * so the app's Bluetooth code runs against those shadows rather than real hardware. It needs no
 * assertions: the screen reached is printed for a person to read.
 */
package com.pelretra.belnevia;

import android.app.Activity;

import com.pelretra.belnevia.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.pelretra.standin.ble.ShadowLockAdapter;
import com.pelretra.standin.ble.ShadowLockGatt;

/**
 * The start command (see README): starts the stand-in server, points the app at it, launches the
 * manifest's launcher activity under Robolectric and prints what the screen then shows. Not a
 * test: the test run leaves it out (pom, surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowLockGatt.class, ShadowLockAdapter.class})
public class StartProgram {

    @Test
    public void start() {
        AppHost host = AppHost.start();
        try {
            System.out.println("== stand-in server at " + host.server.url() + ", launching the launcher activity");
            host.launch();
            // Waits, up to waitFor's 15 s, until some screen other than WelcomeActivity is on top.
            host.waitFor(() -> host.current() != null && !(host.current() instanceof WelcomeActivity));
            Activity screen = host.current();
            System.out.println("== screen: " + screen.getClass().getName());
            System.out.println(AppHost.screenText(screen));
        } finally {
            // In finally, so the screens and the server are shut down even when the launch or the
            // wait throws.
            host.stop();
        }
    }
}
