/*
 * Checks where the splash screen goes after its delay: to login with nobody signed in, to main
 * with the fcm extra and a fresh redate for a signed-in user, and nowhere while it is stopped.
 */
package com.fenvotro.dooriseo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.dto.UserDTO;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {
    @Test
    public void nobodySignedInOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor(2000) advances past the splash delay so the next activity has been started.
        idleFor(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserGetsRedateAndOpensMain() {
        signedIn("kim", "남성", 3);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent().putExtra("fcm", "fcm")).setup().get();
        idleFor(2000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fcm", next.getStringExtra("fcm"));
        String redate = read("user/kim", UserDTO.class).getRedate();
        // redate is a 14-character timestamp written by the splash, not the fixed value the
        // assertion rules out.
        assertEquals(14, redate.length());
        assertEquals(false, redate.equals("20260101000000"));
    }

    @Test
    public void leavingBeforeTheDelayOpensNothingUntilTheSplashIsBack() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(1000);
        // Stopping 1 s into the delay must keep the pending start from firing; restarting runs the
        // delay again and starts login exactly once, which the final null check confirms.
        splash.pause().stop();
        idleFor(2000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.restart().resume();
        idleFor(2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
