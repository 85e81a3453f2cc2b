/*
 * Builds each navigation drawer row from a list of drawer items, choosing what to bind by the
 * item's layout: a sign-in header filled from stored profile values, a plain titled row, an app
 * notification switch, an SMS notification switch, or a storage bar. Both switches restore their
 * checked state from the package's private SharedPreferences by comparing the stored string to a
 * fixed success message. Toggling the app notification switch sends a registration request when
 * the network is up and stores the reply under the same key, so the next bind reflects it. Both
 * switches also send analytics events on every change.
 */
package com.obmevel.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.obmevel.R;
import com.obmevel.net.AptvPushNotificationImpl;
import com.obmevel.utils.AnalyticsGA;
import com.obmevel.utils.Common;
import com.obmevel.utils.NavDrawerItem;
import com.obmevel.utils.SharedPrefUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer list adapter. Each item's layoutResId field holds the layout resource to inflate. A new
 * view is inflated on every call and convertView is not reused.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavDrawerItem> drawerItems;
    /**
     * Holds the last stored app notification reply. It is also the default passed to the
     * preference read, so a missing key keeps the earlier value.
     */
    String notifyState;
    /**
     * Overwritten each time a switch row is built, so it always refers to the most recently built
     * one.
     */
    private ToggleButton appNotifToggle;
    private ToggleButton smsToggle;
    public LayoutInflater inflater;
    /**
     * smsSetting holds the last SMS preference read at bind time, and it is what the SMS listener
     * checks when toggled.
     */
    private String smsSetting, smsChoice;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> drawerItems) {
        this.context = context;
        this.drawerItems = drawerItems;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Tells the list that some rows, those rejected by isEnabled, are not selectable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Items whose rowType is 5 cannot be selected.
        boolean enabled = drawerItems.get(position).rowType != 5;
        return enabled;
    }

    @Override
    public int getCount() {
        return drawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return drawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavDrawerItem navDrawerItem = drawerItems.get(position);
        // Inflated with no parent, so this call does not apply the root element's layout
        // parameters.
        View layout = inflater.inflate(navDrawerItem.layoutResId, null);
        if (navDrawerItem.layoutResId == R.layout.nav_sign_layout) {
            TextView signtext = (TextView) layout.findViewById(R.id.signin);
            TextView earnText = (TextView) layout.findViewById(R.id.earnmorevideos);
            // The stored social network user name decides between the signed-in and signed-out
            // header; a null value means signed out.
            String earnMoreVideos = SharedPrefUtils.getString(context, context.getString(R.string.socialnetworkusername));
            if (null != earnMoreVideos) {
                String socialNetworkEmail = SharedPrefUtils.getString(context, context.getString(R.string.socialnetworkemail));
                if (socialNetworkEmail != null) {
                    signtext.setText(socialNetworkEmail);
                }
                earnText.setText(earnMoreVideos);
                // The profile picture view is made visible only when a picture address is stored.
                String userPic = SharedPrefUtils.getString(context, context.getString(R.string.userpic));
                ImageView userProfile = (ImageView) layout.findViewById(R.id.profileimg);
                if (userPic != null) {
                    userProfile.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(userPic).into(userProfile);
                }
            } else {
                signtext.setText("Sign In");
                earnText.setText("Earn More Free Videos");
            }

        } else if (navDrawerItem.layoutResId == R.layout.drawer_list_item) {
            TextView titleView = (TextView) layout.findViewById(R.id.title);
            Button add = (Button) layout.findViewById(R.id.add_btn);
            titleView.setText(navDrawerItem.title);
            // The add button is shown only on the row titled exactly "AD Downloads", but the click
            // listener is attached either way.
            if (!navDrawerItem.title.equals("AD Downloads"))
                add.setVisibility(View.GONE);

            add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Toast.makeText(context, "btn shoe", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (navDrawerItem.layoutResId == R.layout.nav_switch_layout) {
            TextView title = (TextView) layout.findViewById(R.id.nav_switch_txt);
            appNotifToggle = (ToggleButton) layout.findViewById(R.id.nav_switch);
            title.setText(navDrawerItem.title);
            // Only the row titled "App Notifications" gets a stored state and a listener; other
            // switch rows keep the layout's default state.
            if (title.getText().equals("App Notifications")) {

                SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                notifyState = prefs.getString(context.getString(R.string.SettingScreenNotificationSelection), notifyState);
                boolean checkToggleStatus = false;

                // A case-insensitive match against the literal success message decides the initial
                // checked state; any other stored reply, or none, leaves it off.
                if (notifyState != null && notifyState.equalsIgnoreCase("Registraion is Successful"))
                    checkToggleStatus = true;
                // The state is set before the listener is attached, so restoring it does not send
                // a registration request.
                if (checkToggleStatus)
                    appNotifToggle.setChecked(true);
                else
                    appNotifToggle.setChecked(false);

                appNotifToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        String regState = "Registraion is Successful";
                        // Choice 1 is sent when switched on and 2 when switched off.
                        int choice = 2;
                        // When offline, a change only shows a toast; the switch keeps its new
                        // state and nothing is stored.
                        if (Common.isNetworkConnected(context)) {
                            choice = isChecked ? 1 : 2;
                            boolean debugData = sessionData.getInstance().enableDebugLogs;
                            AptvPushNotificationImpl aptvPushNotification = new AptvPushNotificationImpl(context);
                            aptvPushNotification.sendRegistrationRequest(choice, true, new AptvEngineListener.NotificationListener() {

                                @Override
                                public void Response(String nResponse, int status) {
                                    SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                                    // The background follows the server reply, not the checked
                                    // state, so a reply other than the success message shows the
                                    // off image even when checked.
                                    if (nResponse.equalsIgnoreCase(regState)) {
                                        buttonView.setBackgroundResource(R.drawable.toggle_switch_on);
                                    } else {
                                        buttonView.setBackgroundResource(R.drawable.toggle_switch_off);
                                    }

                                    Toast.makeText(context, nResponse, Toast.LENGTH_SHORT).show();
                                    SharedPreferences.Editor editor = prefs.edit();
                                    // The raw reply is stored, so the next bind of this row checks
                                    // it again against the success message; commit writes
                                    // synchronously.
                                    editor.putString(context.getString(R.string.SettingScreenNotificationSelection), nResponse);
                                    editor.commit();
                                }
                            });

                        } else {
                            Toast.makeText(context, "Network Unavailable", Toast.LENGTH_SHORT).show();
                        }


                        // Analytics run whether or not the request was sent. The event carries 1
                        // for on and 0 for off, while trackEvent always gets 1 as its last
                        // argument.
                        if (isChecked) {
                            AnalyticsGA.getInstance().sendNavMenuEvent("Click AppNotification", 1);
                            JSONObject eventValue = new JSONObject();
                            try {
                                eventValue.put("Click AppNotification", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AnalyticsGA.getInstance().trackEvent(eventValue, AnalyticsGA.navMenuCategory, 1);
                        } else {
                            AnalyticsGA.getInstance().sendNavMenuEvent("Click AppNotification", 0);
                            JSONObject eventValue = new JSONObject();
                            try {
                                eventValue.put("Click AppNotification", 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AnalyticsGA.getInstance().trackEvent(eventValue, AnalyticsGA.navMenuCategory, 1);
                        }
                    }
                });
            }

        } else if (navDrawerItem.layoutResId == R.layout.nav_sms_layout) {
            TextView title = (TextView) layout.findViewById(R.id.nav_switch_txt_sms);
            smsToggle = (ToggleButton) layout.findViewById(R.id.nav_switch_sms);
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // The current field value is the fallback when the key is absent.
            smsSetting = prefs.getString(context.getString(R.string.sms_notification_key), smsSetting);
            boolean checkToggleStatus = false;

            if ((smsSetting != null && smsSetting.equalsIgnoreCase("Registraion is Successful")))
                checkToggleStatus = true;
            if (checkToggleStatus)
                smsToggle.setChecked(true);
            else
                smsToggle.setChecked(false);

            smsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The choice is the opposite of the stored setting: a stored success reply
                    // gives "no", anything else "yes". It is kept only in smsChoice and is based
                    // on the value read at the last bind.
                    if (Common.isNetworkConnected(context)) {
                        if (smsSetting != null && smsSetting.equalsIgnoreCase("Registraion is Successful"))
                            smsChoice = "no";
                        else
                            smsChoice = "yes";
                    } else {
                        Toast.makeText(context, "Network Unavailable", Toast.LENGTH_SHORT).show();
                    }

                    // Follows the same analytics pattern as the app notification switch, under its
                    // own event name.
                    if (isChecked) {
                        AnalyticsGA.getInstance().sendNavMenuEvent("Click SmsNotification", 1);
                        JSONObject eventValue = new JSONObject();
                        try {
                            eventValue.put("Click SmsNotification", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsGA.getInstance().trackEvent(eventValue, AnalyticsGA.navMenuCategory, 1);
                    } else {
                        AnalyticsGA.getInstance().sendNavMenuEvent("Click SmsNotification", 0);
                        JSONObject eventValue = new JSONObject();
                        try {
                            eventValue.put("Click SmsNotification", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsGA.getInstance().trackEvent(eventValue, AnalyticsGA.navMenuCategory, 1);
                    }
                }
            });
        } else if (navDrawerItem.layoutResId == R.layout.nav_disk_space_layout) {
            double total = Common.getTotalStorageMb();
            // Both sizes are truncated to whole megabytes before the ratio is taken.
            int cap = (int) total;
            Double avail = (double) Common.getAvailableStorageMb();
            int available = avail.intValue();

            // Casting to float before dividing keeps the ratio fractional; for example, 8000 of
            // 32000 MB gives 0.25. A zero total yields Infinity or NaN instead of an exception.
            float pcntg = (float) available / cap;
            LinearLayout leftSpace = (LinearLayout) layout.findViewById(R.id.desdownload);
            // The left part gets weight 1 minus the free share and the right part gets the free
            // share, so with 0.25 free they split 0.75 to 0.25.
            leftSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1 - pcntg));
            LinearLayout rightSpace = (LinearLayout) layout.findViewById(R.id.remainingspace);
            rightSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, pcntg));
            TextView fdMessage = (TextView) layout.findViewById(R.id.free_downloads_count_TV);
            // The message calls the storage helpers again and prints the values they return, not
            // the truncated ones.
            fdMessage.setText(Common.getAvailableStorageMb() + "MB of " + Common.getTotalStorageMb() + "MB remaining");


        }
        return layout;
    }


}
