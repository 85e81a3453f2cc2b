package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.obmevel.MainActivityNav;
import com.obmevel.R;
import com.obmevel.view.StartupScreen;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import standin.UserApi;

/**
 * The home screen as a new user reaches it from the launcher: the user goes on with a mobile
 * number, the app registers the device, the user signs up on the sign-up screen and types the OTP
 * the stand-in sent, and the app goes on through its start sync to the home screen.
 */
public final class SignedInHome {

    private SignedInHome() {
    }

    public static MainActivityNav signUp(BackendServer server, String mobile) {
        // Each mobile number gets its own device id, so two users in one run have different
        // ANDROID_IDs.
        Application app = AppHost.prepareDevice("device-" + mobile);
        // Marks the walkthrough as seen in the preferences named after the package; commit writes
        // it synchronously, before the launch reads it.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("isWalkThroughShown", true).commit();
        // The screen StartupScreen opens within 5 s is the sign-in choice the second overload
        // starts from.
        return signUp(server, mobile, AppHost.next(AppHost.launch(StartupScreen.class), 5000));
    }

    /** The same from the sign-in choice (SocialLogin) on. */
    public static MainActivityNav signUp(BackendServer server, String mobile, Activity social) {
        social.findViewById(R.id.btnLoginMobile).performClick();
        // Two screens open in turn after the mobile button; the second, given up to 10 s, is the
        // registration form.
        Activity reg = AppHost.next(AppHost.next(social, 5000), 10000);
        ((EditText) reg.findViewById(R.id.login_mobile)).setText(mobile);
        reg.findViewById(R.id.register_button).performClick();
        // The first tap of register only leads to the name field; the test waits until it is
        // visible before filling in the details.
        AppHost.await(() -> reg.findViewById(R.id.login_name).getVisibility() == View.VISIBLE, 10000);
        ((EditText) reg.findViewById(R.id.login_name)).setText("Asha Rao");
        ((EditText) reg.findViewById(R.id.login_dob)).setText("01/02/1990");
        ((RadioButton) reg.findViewById(R.id.rdMale)).setChecked(true);
        // The second tap of the same button sends the details, and the OTP screen follows.
        reg.findViewById(R.id.register_button).performClick();
        Activity otp = AppHost.next(reg, 10000);
        // Idles the main looper directly rather than through pass, so during these 31 s no
        // services start and threads get no real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));   // the OTP screen offers Submit after its wait
        ((EditText) otp.findViewById(R.id.otp_edittext)).setText(UserApi.of(server).otpFor(mobile));
        otp.findViewById(R.id.submit_button).performClick();
        // Any showing support AlertDialog ends the wait, so it is taken to be the one the submit
        // led to.
        AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // "Continue"
        // After Continue one screen opens (the start sync), then the home screen within 30 s; the
        // cast fails if the app ends anywhere else.
        return (MainActivityNav) AppHost.next(AppHost.next(otp, 5000), 30000);
    }

    /** Taps a toolbar item of a screen and gives the screen it opens. */
    public static Activity tap(Activity screen, int item) {
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        return AppHost.next(screen, 5000);
    }

    /** Opens the home's settings popup, taps one of its entries and gives the screen it opens. */
    public static Activity popup(MainActivityNav home, int entry) {
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // The latest popup window is the settings popup just opened; entry is an id inside its
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return AppHost.next(home, 5000);
    }
}
