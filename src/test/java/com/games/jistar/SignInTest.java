/*
 * Signs the demo player in through AppHost and checks that the main screen it lands on is still
 * running, not finishing.
 */
package com.games.jistar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void theDemoPlayerSignsInWithThePinAndReachesTheMainScreen() {
        MainActivity main = AppHost.signIn();
        assertFalse(main.isFinishing());
    }
}
