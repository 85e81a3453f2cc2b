/*
 * Tests mobile-number registration and login, from the AptvNew launch screen through the form and
 * OTP screen to the welcome dialog, against a local BackendServer. The form works in two steps: a
 * tap with only the number asks the server about it, and a number it does not know reveals the
 * name, birth date, email and gender fields, whose second tap sends the sign-up and opens the OTP
 * screen. The OTP is then typed in or arrives as a broadcast SMS. Success is checked from the
 * welcome dialog, the next screen it starts and the is_logged_in flag in the default shared
 * preferences.
 */
package com.obmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsMessage;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obmevel.utils.OtpReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppHost;
import standin.BackendServer;
import standin.UserApi;

/** Register or log in with a mobile number and verify the OTP, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private static final String MOBILE = "9876543210";
    /**
     * JUnit 4 builds a new test instance for every test method, so each test gets its own server
     * and users, and stop() shuts that server down.
     */
    private final BackendServer server = AppHost.startServer();
    private final UserApi users = UserApi.of(server);
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aNewNumberRegistersAndTheTypedOtpLogsIn() {
        Activity otp = signUp();
        // Waits the OTP screen's full timeout, after which it shows "OTP not received", before
        // typing the code.
        AppHost.pass(OTPActivity.timeoutMillis);
        // The code typed is the one the server issued for this number.
        type(otp, R.id.otp_edittext, users.otpFor(MOBILE));
        click(otp, R.id.submit_button);

        assertEquals(SplashActivty.class.getName(), welcomeThenNext(otp));
        assertTrue(loggedIn());
        assertEquals("Asha Rao", users.user(MOBILE).name);
    }

    @Test
    public void anSmsWithTheOtpIsReadAndVerified() {
        Activity otp = signUp();
        smsTheOtp();

        assertEquals(SplashActivty.class.getName(), welcomeThenNext(otp));
        assertTrue(loggedIn());
    }

    @Test
    public void aKnownNumberLogsIn() {
        Activity otp = signUp();
        smsTheOtp();
        welcomeThenNext(otp);
        // The app installed afresh on the same phone: the number is known there.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit();

        Activity form = form();
        type(form, R.id.login_mobile, MOBILE);
        // Only the number is given: the server knows it, so a single tap finishes the login
        // without the second step of the form.
        click(form, R.id.register_button);
        assertEquals(SplashActivty.class.getName(), welcomeThenNext(form));
        assertTrue(loggedIn());
    }

    @Test
    public void aWrongOtpShowsTheServersMessageAndStays() {
        Activity otp = signUp();
        AppHost.pass(OTPActivity.timeoutMillis);
        // Picks a code that surely differs from the issued one: "111111" if the issued one is
        // "000000", otherwise "000000".
        type(otp, R.id.otp_edittext, users.otpFor(MOBILE).equals("000000") ? "111111" : "000000");
        click(otp, R.id.submit_button);

        // The message shown must be the server's own text.
        AppHost.await(() -> AppHost.dialogTexts().contains("The OTP is not correct. Please try again."), 3000);
        assertFalse(otp.isFinishing());
        assertFalse(loggedIn());
    }

    @Test
    public void resendAfterTheTimeoutSendsTheOtpAgain() {
        Activity otp = signUp();
        AppHost.pass(OTPActivity.timeoutMillis);
        assertEquals("OTP not received", ShadowToast.getTextOfLatestToast());
        String sent = users.otpFor(MOBILE);

        click(otp, R.id.resend_otp);
        AppHost.await(() -> !AppHost.dialogTexts().contains("Resending..."), 3000);
        // An empty dialogTexts() means no dialog text remains once "Resending..." is gone.
        assertEquals("", AppHost.dialogTexts()); // no failure shown
        // The resend must leave the same code on the server as the first send.
        assertEquals(sent, users.otpFor(MOBILE));
    }

    @Test
    public void theFormChecksItsInputBeforeSending() {
        Activity form = form();
        click(form, R.id.register_button);
        assertEquals("Mobile No is mandatory", ShadowToast.getTextOfLatestToast());
        type(form, R.id.login_mobile, "98765");
        click(form, R.id.register_button);
        assertEquals(app.getString(R.string.message_valid_phone), ShadowToast.getTextOfLatestToast());

        type(form, R.id.login_mobile, MOBILE);
        click(form, R.id.register_button);
        // A valid number that the server does not know reveals the name field, the second step of
        // the form.
        AppHost.await(() -> form.findViewById(R.id.login_name).isShown(), 3000);
        click(form, R.id.register_button);
        // One tap raises both toasts, so showedToast is needed, because the latest toast holds
        // only the last of them.
        assertTrue(ShadowToast.showedToast("Name is mandatory"));
        assertTrue(ShadowToast.showedToast("Date of Birth is mandatory"));
        type(form, R.id.login_name, "Asha R2");
        pickBirthDate(form);
        click(form, R.id.register_button);
        assertEquals("Only characters and single space allowed!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.login_name, "Asha Rao");
        click(form, R.id.register_button);
        assertEquals(app.getString(R.string.message_valid_gender), ShadowToast.getTextOfLatestToast());
        AppHost.pass(500);
        // The server must never have issued an OTP, so none of the failed checks reached it.
        assertNull(users.otpFor(MOBILE));
    }

    @Test
    public void aSignUpTheServerRefusesShowsItsMessage() {
        Activity form = form();
        // An unknown referral code together with a bad email, so the refusal text is the server's
        // reply, and the referral field is emptied afterwards.
        type(form, R.id.login_referral_code, "OBMNOPE1");
        fillForm(form, "Asha Rao", "asha@");

        AppHost.await(() -> AppHost.dialogTexts().contains("Please enter a valid e-mail address."), 3000);
        assertEquals("", ((TextView) form.findViewById(R.id.login_referral_code)).getText().toString());
        // A refused sign-up must open no screen.
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    @Test
    public void aServerErrorOnTheLookupClosesTheWaitAndSaysSo() {
        Activity form = form();
        // HTTP 200 with an error code of 500 in the body: the app must read the body's code and
        // take its failure path.
        server.route(UserApi.LOGIN, r -> BackendServer.Response.text(200, "{\"message\":\"Internal error\",\"code\":500}"));
        type(form, R.id.login_mobile, MOBILE);
        click(form, R.id.register_button);

        AppHost.await(() -> AppHost.dialogTexts().contains("Registration failed"), 3000);
        // No progress dialog may still be showing once the failure is reported.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void theTermsLinkOpensTheTerms() {
        Activity form = form();
        click(form, R.id.txtTc);
        assertTrue(AppHost.next(form, 1000) instanceof TermsConditions);
    }

    /** The registration form, reached through AptvNew (which registers the device). */
    private static Activity form() {
        // Launches AptvNew and takes the screen it starts within 5000 ms.
        return AppHost.next(AppHost.launch(AptvNew.class), 5000);
    }

    /** Signs the number up on the form and returns the OTP screen it opens. */
    private static Activity signUp() {
        Activity form = form();
        fillForm(form, "Asha Rao", "asha@example.com");
        // The sign-up tap must lead to the OTP screen within 3000 ms.
        Activity otp = AppHost.next(form, 3000);
        assertTrue(otp instanceof OTPActivity);
        return otp;
    }

    private static void fillForm(Activity form, String name, String email) {
        type(form, R.id.login_mobile, MOBILE);
        click(form, R.id.register_button);
        AppHost.await(() -> form.findViewById(R.id.login_name).isShown(), 3000);
        type(form, R.id.login_name, name);
        pickBirthDate(form);
        type(form, R.id.edtEmail, email);
        click(form, R.id.rdFemale);
        click(form, R.id.register_button);
    }

    /** Taps the date of birth and picks 17 May 1990 in the picker. */
    private static void pickBirthDate(Activity form) {
        // Sends a bare ACTION_UP touch at (0,0), not a click, to the birth date field, and then
        // expects a DatePickerDialog to be the latest dialog.
        form.findViewById(R.id.login_dob).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AppHost.pass(100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        AppHost.pass(100);
    }

    /** The SMS with the OTP arrives on the phone. */
    private void smsTheOtp() {
        SmsMessage.SubmitPdu sms = SmsMessage.getSubmitPdu(null, "5556", "Your OTP is " + users.otpFor(MOBILE), false);
        // getSubmitPdu leaves out the service centre address, so a leading zero byte, a length of
        // zero, is put in front to make a complete PDU.
        byte[] pdu = new byte[sms.encodedMessage.length + 1]; // no service centre address
        System.arraycopy(sms.encodedMessage, 0, pdu, 1, sms.encodedMessage.length);
        // The PDU is broadcast as the SMS-received action, in 3gpp format, with an empty address
        // and the code in its text.
        app.sendBroadcast(new Intent(OtpReader.SMS_RECEIVED).putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
    }

    /** Continues from the welcome dialog; the name of the screen the app goes to. */
    private static String welcomeThenNext(Activity from) {
        // The latest dialog can be another kind, such as a progress dialog, so the wait lasts
        // until it is an AlertDialog with the welcome text.
        AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && AppHost.dialogTexts().contains("Welcome to Obmevel!"), 3000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The next screen may be started after the click returns, so the wait is for it to appear
        // before it is taken.
        AppHost.await(() -> shadowOf(from).peekNextStartedActivity() != null, 1000);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private boolean loggedIn() {
        // False when the flag was never written, as after the preferences are cleared.
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.is_logged_in), false);
    }

    /** Taps the field (it takes the focus) and types. */
    private static void type(Activity a, int id, String text) {
        TextView field = a.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // Tapping is refused for a view that is not shown, since performClick alone would still
        // work on a hidden view.
        assertTrue(v.isShown());
        v.performClick();
        // Lets the work posted by the tap run for 100 ms before the test goes on.
        AppHost.pass(100);
    }
}
