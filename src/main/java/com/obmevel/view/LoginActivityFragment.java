/*
 * Runs Google and Facebook sign-in from a fragment. onCreate initialises the Facebook SDK, builds
 * a Google API client auto-managed by the host activity, and registers this fragment with a
 * Facebook callback manager; the two buttons start the two flows. Results return through
 * onActivityResult, which hands every result to the Facebook manager and handles the Google
 * request code itself. Facebook results also arrive through onSuccess, which asks the Graph API
 * for name and e-mail. Both paths end in signedIn.
 */
package com.obmevel.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.obmevel.R;
import com.obmevel.utils.SharedPrefUtils;

import java.util.Arrays;

/**
 * LoginActivity's content: sign in with Google or Facebook. The profile signed in with (name,
 * e-mail, picture) is kept for the navigation drawer, and the screen closes.
 */
public class LoginActivityFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener, FacebookCallback<LoginResult> {

    /**
     * Pairs startActivityForResult for the Google sign-in intent with its result in
     * onActivityResult.
     */
    static final int RC_GOOGLE_SIGN_IN = 9001;

    GoogleApiClient googleApiClient;
    CallbackManager callbackManager;

    public LoginActivityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the callback manager and login manager below are used.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage ties the client's connection to the host activity's lifecycle;
        // connection failures reach onConnectionFailed, which ignores them.
        googleApiClient = new GoogleApiClient.Builder(getActivity()).enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions).build();
        callbackManager = CallbackManager.Factory.create();
        // Facebook results reach this callback only because onActivityResult forwards them to
        // callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        view.findViewById(R.id.login_google).setOnClickListener(
                v -> startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), RC_GOOGLE_SIGN_IN));
        view.findViewById(R.id.login_facebook).setOnClickListener(
                v -> LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email")));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook manager first; the Google branch below acts only on
        // its own request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A cancelled or failed Google sign-in stores nothing and leaves the screen open.
            if (signInResult != null && signInResult.isSuccess()) {
                GoogleSignInAccount account = signInResult.getSignInAccount();
                // An account without a photo passes null, so no picture is stored.
                signedIn(account.getDisplayName(), account.getEmail(),
                        account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null);
            }
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The user id is taken now so the asynchronous callback can build the profile picture
        // address from it.
        final String userId = loginResult.getAccessToken().getUserId();
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
            // A failed Graph request gives a null object, so nothing is stored and the screen
            // stays open.
            if (object != null) {
                // optString falls back to null, so a missing name or e-mail is skipped by signedIn
                // instead of being stored as text.
                signedIn(object.optString("name", null), object.optString("email", null),
                        "https://graph.facebook.com/" + userId + "/picture?type=large");
            }
        });
        Bundle parameters = new Bundle();
        // Restricts the Graph reply to id, name and email.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /** Keeps the profile for the drawer (a name marks the user as signed in) and closes. */
    void signedIn(String name, String email, String pictureUrl) {
        // The Graph reply arrives asynchronously and may come after the fragment has left its
        // activity; nothing is stored then.
        if (getActivity() == null) {
            return;
        }
        // Each value is written only when present, so an absent one leaves any earlier stored
        // value in place.
        if (name != null) {
            SharedPrefUtils.putString(getActivity(), getString(R.string.socialnetworkusername), name);
        }
        if (email != null) {
            SharedPrefUtils.putString(getActivity(), getString(R.string.socialnetworkemail), email);
        }
        if (pictureUrl != null) {
            SharedPrefUtils.putString(getActivity(), getString(R.string.userpic), pictureUrl);
        }
        getActivity().finish();
    }
}
