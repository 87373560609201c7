/*
 * Robolectric tests of the daily spin wheel, reached from Home's spin shortcut. Each test signs up
 * a brand-new player through the welcome, sign-up, OTP and PIN screens, because the demo player
 * may have used today's spin. spin taps the button, lets the server's reply arrive, then drives
 * the wheel's animation to its end by hand, so the prize or the refusal shows without real time
 * passing.
 */
package com.games.jistar;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.games.jistar.auth.OtpActivity;
import com.games.jistar.auth.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Random;

import backend.StandInBackend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs on Robolectric's Android, against the back end that AppHost.start brings up on its fixed
 * port.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomSpinActivityTest {

    @Before
    public void setUp() {
        // The wheel's raw sounds: a second long each.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Signs a new player up from the app's start (the demo player may have spun today already). */
    static MainActivity signUpNewPlayer() {
        StandInBackend backend = AppHost.start();
        // Builds a ten-digit number starting with 7 from the clock, so each call signs up a new
        // mobile that passes the app's 6-to-9 check; e.g. nanoTime ending in 000000042 gives
        // 7000000042.
        String mobile = "7" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppHost.settle();
        welcome.clickSignUp(null);
        SignUpActivity signUp = AppHost.follow(welcome, SignUpActivity.class);
        ((EditText) signUp.findViewById(R.id.txtName)).setText("Spin Player");
        ((EditText) signUp.findViewById(R.id.txtMobile)).setText(mobile);
        ((EditText) signUp.findViewById(R.id.txtEmail)).setText("spin" + mobile + "@example.com");
        ((EditText) signUp.findViewById(R.id.txtPassword)).setText("spin1234");
        ((EditText) signUp.findViewById(R.id.txtConfirmPassword)).setText("spin1234");
        signUp.clickRegister(null);
        AppHost.settle();
        OtpActivity otp = AppHost.follow(signUp, OtpActivity.class);
        ((EditText) otp.findViewById(R.id.otp_view)).setText(backend.lastOtp(mobile));
        otp.clickOtpVerify(null);
        AppHost.settle();
        PasscodeActivity pin = AppHost.follow(otp, PasscodeActivity.class);
        ((EditText) pin.findViewById(R.id.otp_view)).setText("4321");
        AppHost.settle();
        ((EditText) pin.findViewById(R.id.otp_view)).setText("4321");
        AppHost.settle();
        return AppHost.follow(pin, MainActivity.class);
    }

    /** Opens the wheel from Home's spin shortcut. */
    static CustomSpinActivity openWheel(MainActivity main) {
        main.findViewById(R.id.spinLayout).performClick();
        return AppHost.follow(main, CustomSpinActivity.class);
    }

    /** Taps Spin and lets the wheel turn to its end. */
    static void spin(CustomSpinActivity wheel) {
        wheel.findViewById(R.id.btnSpin).performClick();
        AppHost.settle();
        // Takes the rotation that the click started on imgSpin.
        Animation turn = wheel.findViewById(R.id.imgSpin).getAnimation();
        Transformation t = new Transformation();
        // Animation fixes its start time on the first call, so times 0, 2001 and 60000 run from
        // the first frame to a minute later, ending any turn shorter than that and firing its end
        // listener.
        turn.getTransformation(0, t);
        turn.getTransformation(2001, t);
        turn.getTransformation(60000, t);
        // Runs the work that the end of the turn put on the main looper.
        AppHost.settle();
    }

    @Test
    public void theWheelShowsTheServersSectorsSpinsAndShowsThePrizeEvenTheFirstSector() {
        MainActivity main = signUpNewPlayer();
        CustomSpinActivity wheel = openWheel(main);
        assertTrue(AppHost.texts(wheel).contains("Spin the wheel once a day"));
        // A player who hasn't spun today sees no prize line.
        assertEquals(View.GONE, wheel.findViewById(R.id.lblDescPrize).getVisibility());

        // A draw of the last index stops the wheel on the first sector of the server's list.
        Random random = ReflectionHelpers.getStaticField(CustomSpinActivity.class, "random");
        // Finds the smallest seed whose first nextInt with bound 6 is 5; setting it on the
        // screen's static Random makes 5 its next draw.
        long seed = 0;
        while (new Random(seed).nextInt(6) != 5) {
            seed++;
        }
        random.setSeed(seed);
        spin(wheel);

        assertEquals(View.VISIBLE, wheel.findViewById(R.id.layoutMsg).getVisibility());
        assertEquals("Rs 10 bonus", ((TextView) wheel.findViewById(R.id.lblTitle)).getText().toString());
        assertEquals("You won a bonus of Rs 10", ((TextView) wheel.findViewById(R.id.lblDesc)).getText().toString());
    }

    @Test
    public void aPlayerSpinsOnceADay() {
        MainActivity main = signUpNewPlayer();
        spin(openWheel(main));

        // Opening the wheel again on the same day shows the prize already won.
        CustomSpinActivity again = openWheel(main);
        TextView prize = again.findViewById(R.id.lblDescPrize);
        assertEquals(View.VISIBLE, prize.getVisibility());
        assertTrue(prize.getText().toString().startsWith("Today's prize: "));

        again.findViewById(R.id.btnSpin).performClick();
        AppHost.settle();
        // No animation means the refusal came before any turn started.
        assertEquals(null, again.findViewById(R.id.imgSpin).getAnimation());
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have already spun the wheel today. Come back tomorrow.",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the OK button's work run on the main looper before the screen is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void aWheelThatFailsOnTheNetworkHidesItsSpinnerAndGivesTheSpinButtonBack() {
        MainActivity main = signUpNewPlayer();
        // Status 0 makes the sector load that opening the wheel sends fail on the network.
        AppHost.failNext("api/spin-wheels", 0);
        CustomSpinActivity wheel = openWheel(main);
        assertFalse(AppHost.loaderShowing());

        // Fails the spin request the same way; the loader must go and the Spin button must stay
        // usable.
        AppHost.failNext("api/spin-wheels", 0);
        wheel.findViewById(R.id.btnSpin).performClick();
        AppHost.settle();
        assertFalse(AppHost.loaderShowing());
        assertEquals(View.VISIBLE, wheel.findViewById(R.id.btnSpin).getVisibility());

        // The sectors never loaded: a spin that the server allows gives the Spin button back.
        wheel.findViewById(R.id.btnSpin).performClick();
        AppHost.settle();
        assertEquals(View.VISIBLE, wheel.findViewById(R.id.btnSpin).getVisibility());
    }
}
