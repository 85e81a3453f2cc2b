/*
 * Every screen subclasses this: onCreate builds a fresh engine, DM and parser object bound to the
 * screen, and each subclass names itself through getScreenName. showClosingDialog gives any screen
 * a blocking dialog whose only button ends the app.
 */
package com.obmevel;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ellavik.android.engine.helper.aptvdmimpl.AptvDMImpl;
import com.ellavik.android.engine.helper.aptvparserimpl.AptvParserImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.utils.AptvEngineUtils;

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
        // Subclasses must call super.onCreate before using engineImpl, dmImpl or parserImpl, which
        // are null until here.
        super.onCreate(savedInstanceState);
        context = this;
        engineImpl = new AptvEngineImpl(this);
        dmImpl = new AptvDMImpl(this);
        parserImpl = new AptvParserImpl(this);
    }

    public abstract String getScreenName();

    /** A dialog whose OK, labelled okText, closes the app. */
    public void showClosingDialog(String title, String message, String okText) {
        CustomDialog dialog = new CustomDialog(this);
        // Views are looked up only after the layout is set; before that findViewById returns null.
        dialog.setContentView(R.layout.oxigen_dialog);
        ((TextView) dialog.findViewById(R.id.titletext)).setText(title);
        ((TextView) dialog.findViewById(R.id.tipText)).setText(message);
        // Cancel is hidden and the dialog cannot be cancelled, so OK, which calls closeApp, is the
        // only way out.
        dialog.findViewById(R.id.cancelButton).setVisibility(View.GONE);
        TextView ok = (TextView) dialog.findViewById(R.id.okButton);
        ok.setText(okText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AptvEngineUtils.closeApp();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }
}
