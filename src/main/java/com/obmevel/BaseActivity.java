package com.obmevel;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.obmevel.utils.Utils;

/**
 * Base of the app's screens: the engine's parts for the screen, and its name for analytics.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected AptvEngineImpl engineImpl;
    protected AptvDMImpl dmImpl;
    protected AptvParserImpl parserImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        engineImpl = new AptvEngineImpl(this);
        dmImpl = new AptvDMImpl(this);
        parserImpl = new AptvParserImpl(this);
    }

    public abstract String getScreenName();

    /** A dialog whose OK closes the app. */
    public void showClosingDialog(String title, String message, String okText) {
        Utils.showOxigenDialog(this, title, message, true);
    }
}
