/*
 * Sign-in screen with Google, Facebook and mobile options. Google sign-in comes back through an
 * activity result. Facebook sign-in comes back through the SDK's callback manager, followed by a
 * Graph "me" request for the user's name and email. A successful sign-in with either provider
 * removes the other provider's profile keys from the package-named shared preferences and writes
 * its own keys and login flag. It then starts AptvNew and finishes this screen, while the mobile
 * button goes straight there without storing anything. onCreate must build googleApiClient and
 * callbackManager before any click or result arrives, because both are used in those paths.
 */
package com.obmevel.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.obmevel.AptvNew;
import com.obmevel.BaseActivity;
import com.obmevel.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SocialLogin
  extends BaseActivity
  implements GoogleApiClient.OnConnectionFailedListener
{
  /**
   * Receives Facebook login results; it is created in onCreate and is passed every activity result
   * from onActivityResult.
   */
  private CallbackManager callbackManager;
  private LinearLayout facebookLoginButton;
  /**
   * Built in onCreate with auto-manage on this activity; used to start Google sign-in and to sign
   * out after a failed attempt.
   */
  GoogleApiClient googleApiClient;
  private Button mobileLoginButton;
  /**
   * Shown while the Facebook Graph request runs and dismissed once its response is parsed.
   */
  ProgressDialog progressDialog;
  private LinearLayout signInButton;
  private Toolbar toolbar;
  
  /**
   * Starts AptvNew and finishes this activity, so pressing Back from the launcher does not come
   * back to sign-in.
   */
  final void restartLauncher()
  {
    Intent intent = new Intent(this, AptvNew.class);
    startActivity(intent);
    finish();
  }
  
  @Override
  public final String getScreenName()
  {
    return "Social Login Screen";
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to the Facebook callback manager first, so a Facebook login completes
    // through the registered FacebookCallback even though its request code is not checked here.
    callbackManager.onActivityResult(requestCode, resultCode, data);
    // Only results carrying the request code used to launch the Google sign-in intent are handled
    // as Google sign-in.
    if (requestCode == MyAccount.RC_GOOGLE_SIGN_IN)
    {
      GoogleSignInResult signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      if (signInResult.isSuccess())
      {
        GoogleSignInAccount account = signInResult.getSignInAccount();
        String displayName = account.getDisplayName();
        String id = account.getId();
        // The profile URL is the fixed Google+ prefix followed by the account id.
        String profileUrl = "https://plus.google.com/" + account.getId();
        String email = account.getEmail();
        SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
        // Facebook keys are removed first, so only one provider's profile stays stored.
        editor.remove("fbProfUrl").commit();
        editor.remove("fbProfName").commit();
        editor.remove("fbEmail").commit();
        editor.remove("fbProfID").commit();
        editor.remove("fbLogin").commit();
        editor.apply();
        // A fresh editor on the same preferences file writes the Google profile and sets
        // GplusLogin to true.
        editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
        editor.putString("gPlusProfUrl", profileUrl);
        editor.putString("gPlusProfName", displayName);
        editor.putString("gPlusEmail", email);
        editor.putString("gPlusProfID", id);
        editor.putBoolean("GplusLogin", true);
        editor.commit();
        restartLauncher();
        new StringBuilder("Gmail Login ").append(account.getDisplayName()).append(",").append(account.getEmail()).append(",id ").append(account.getId());
        new StringBuilder("Welcome Google User : ").append(account.getDisplayName()).append(" (email) ").append(account.getEmail());
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("user", account.getDisplayName());
        userInfo.put("email", account.getEmail());
      }
      else
      {
        // A failed or cancelled Google sign-in signs the client out and leaves the user on this
        // screen.
        Auth.GoogleSignInApi.signOut(googleApiClient);
      }
    }
  }
  
  public void onConnectionFailed(ConnectionResult connectionResult)
  {
    new StringBuilder("onConnectionFailed:").append(connectionResult);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The Facebook SDK is initialized before the layout is set and before LoginManager and
    // CallbackManager are used below.
    FacebookSdk.sdkInitialize(getApplicationContext());
    setContentView(R.layout.activity_social_login);
    // Status bar colouring needs API level 21 or later; older devices keep the default colour.
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
    }
    toolbar = ((Toolbar)findViewById(R.id.tbSocial));
    toolbar.setTitle("Sign in");
    // -1 is the packed ARGB int for opaque white.
    toolbar.setTitleTextColor(-1);
    setSupportActionBar(toolbar);
    mobileLoginButton = ((Button)findViewById(R.id.btnLoginMobile));
    facebookLoginButton = ((LinearLayout)findViewById(R.id.login_button));
    signInButton = ((LinearLayout)findViewById(R.id.sign_in_button));
    signInButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // Opens Google's account chooser; its outcome returns through onActivityResult with this
        // request code.
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), MyAccount.RC_GOOGLE_SIGN_IN);
      }
    });
    mobileLoginButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        restartLauncher();
      }
    });
    facebookLoginButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // With no current access token, a login starts with the listed read permissions; an
        // existing token skips login and opens the launcher without updating the stored profile.
        if (AccessToken.getCurrentAccessToken() == null)
        {
          LoginManager.getInstance().logInWithReadPermissions(SocialLogin.this, Arrays.asList(new String[] { "public_profile", "user_birthday", "email", "user_actions.music", "user_actions.video", "user_likes", "user_hometown", "user_location" }));
          return;
        }
        restartLauncher();
      }
    });
    // Asks for the email scope on top of default sign-in, so the account's email can be read
    // later.
    GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
    googleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions).build();
    callbackManager = CallbackManager.Factory.create();
    // Facebook login outcomes reach this callback only through callbackManager.onActivityResult.
    LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
    {
      // Cancel and error both leave the user on this screen with nothing stored.
      public void onCancel() {}
      
      public void onError(FacebookException exception)
      {
        String message = "onError: " + exception.getMessage();
      }
      
      public void onSuccess(final LoginResult result)
      {
        // The dialog is cancelable, so the user can close it while the Graph request is still
        // running.
        progressDialog = new ProgressDialog(SocialLogin.this);
        if (progressDialog != null)
        {
          progressDialog.setMessage("Retriving details");
          progressDialog.setIndeterminate(false);
          progressDialog.setProgressStyle(0);
          progressDialog.setCancelable(true);
          progressDialog.show();
        }
        if ((result != null) && (result.getAccessToken() != null))
        {
          GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
          {
            public void onCompleted(JSONObject object, GraphResponse response)
            {
              try
              {
                String name = object.getString("name");
                // Email defaults to an empty string when the response lacks it; name has no
                // default, so a missing name throws JSONException and nothing is stored.
                String email = "";
                if (object.has("email")) {
                  email = object.getString("email");
                }
                if ((progressDialog != null) && (progressDialog.isShowing())) {
                  progressDialog.dismiss();
                }
                // Replace any stored Google profile with the Facebook one
                SharedPreferences.Editor editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
                editor.remove("gPlusProfUrl").commit();
                editor.remove("gPlusProfName").commit();
                editor.remove("gPlusEmail").commit();
                editor.remove("gPlusProfID").commit();
                editor.remove("GplusLogin").commit();
                editor.apply();
                editor = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
                // Both the profile URL and the stored id come from the access token's user id
                // rather than from the Graph response.
                editor.putString("fbProfUrl", "facebook.com/" + result.getAccessToken().getUserId());
                editor.putString("fbProfName", name);
                editor.putString("fbEmail", email);
                editor.putString("fbProfID", result.getAccessToken().getUserId());
                editor.putBoolean("fbLogin", true);
                editor.commit();
                restartLauncher();
                return;
              }
              catch (JSONException e)
              {
                // On a parse failure the exception is only printed, the dialog stays open and the
                // user remains on this screen.
                e.printStackTrace();
              }
            }
          });
          new StringBuilder("Access Token: ").append(result.getAccessToken().getToken());
          Bundle parameters = new Bundle();
          // Of the requested fields, only name and email are read in onCompleted.
          parameters.putString("fields", "id,name,email,gender,birthday");
          request.setParameters(parameters);
          // Runs asynchronously; onCompleted fires when the response arrives, after onSuccess has
          // returned.
          request.executeAsync();
        }
      }
    });
  }
  
  /**
   * This override, like onResume and onStart below, only defers to the base activity.
   */
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
  }
  
  protected void onResume()
  {
    super.onResume();
  }
  
  public void onStart()
  {
    super.onStart();
  }
}
