/*
 * Common base for the app's screens, keeping process-wide state in static fields: the settings
 * store, the two typefaces, the app information bean and the label table that subclasses read. A
 * subclass calls setTypeFace and setActionBarTitle while building its screen. setActionBarTitle
 * also opens the settings store and its editor, which the saveSetting overloads rely on. Any menu
 * item closes the screen, and on the voter search screen tapping the title opens a dialog showing
 * the full title text.
 */
package com.valdenia.election;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenia.election.model.AppInfoBean;
import com.valdenia.election.model.RajyogLabels;
import com.valdenia.election.views.KTBTextView;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so the store opened by one screen's setActionBarTitle is seen by every subclass; it
     * stays null until that call.
     */
    public static SharedPreferences settings;
    static Typeface tf ;
    static Typeface tf_rajyog ;

    public static AppInfoBean appInfo ;
    /**
     * Label table shared by all screens; subclasses look up display text in it by key.
     */
    public static RajyogLabels rajyogLabels = new RajyogLabels() ;

    public static String LANG_PREF = "l";
    public static String LANG_NAME = "local";

    public static AppInfoBean getAppInfo() {
        return appInfo;
    }

    public static void setAppInfo(AppInfoBean appInfo) {
        BaseActivity.appInfo = appInfo;
    }

    /**
     * Although this is an instance method, it replaces the static table, so the change reaches
     * every screen.
     */
    public void setRajyogLabels(RajyogLabels rajyogLabels) {
        BaseActivity.rajyogLabels = rajyogLabels;
    }

    /**
     * Editor created in setActionBarTitle; the saveSetting overloads need that call to have run
     * first.
     */
    public SharedPreferences.Editor e ;

    public void setTypeFace() {
        // The language name "local" picks one regular font asset and any other name picks the
        // other; the separate label font is loaded either way.
        if(LANG_NAME.equals("local"))
            tf = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/robotoregular.ttf");
        else
            tf = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/Roboto-Regular.ttf");

        tf_rajyog = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/rajyog.ttf");
    }

    public static Typeface getTypeface() {
        return tf;
    }
    public static Typeface getRajyogTypeface() {				return tf_rajyog;				}

    /**
     * Every menu item, including the home/up arrow enabled in setActionBarTitle, just closes the
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        finish();
        return true;
    }
    public void setActionBarTitle(String txt, int layout) {

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cView = inflater.inflate(layout, null);
        ((TextView) cView.findViewById(R.id.titleview)).setText(txt);
        // The match is on the class name, so only a class whose name ends in "SearchVoterActivity"
        // gets a clickable title.
        if(getClass().getName().endsWith("SearchVoterActivity")) {

            ((TextView) cView.findViewById(R.id.titleview)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showTitle(arg0) ;
                }
            });
        }

        getSupportActionBar().setCustomView(cView);
        // Mode 0 is private access; the store and the editor are assigned again on each call.
        settings = getSharedPreferences("settings",0);
        e = settings.edit();
    }

    /**
     * The view passed in must be a KTBTextView, because its text is read through that cast; the
     * title click is the only caller here.
     */
    public void showTitle(View view) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(BaseActivity.this);
        LinearLayout ivl = new LinearLayout(BaseActivity.this);
        ivl.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ivl.setLayoutParams(lp);

        KTBTextView tv = new KTBTextView(BaseActivity.this.getApplicationContext());

        tv.setText(((KTBTextView)view).getText().toString()) ;
        // Multi-line, so a title that is cut off in the action bar shows in full.
        tv.setSingleLine(false);
        ivl.addView(tv);

        dialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    // Nothing to do here; pressing the button closes the dialog anyway.
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        // Created after the button is set, so the dialog shows its "Ok" button.
        AlertDialog alertDialog = dialog.create();
        alertDialog.setView(ivl);

        alertDialog.show();
    }

    protected void saveSetting(String key,boolean value) {

        e.putBoolean(key,value);
        // commit writes synchronously, so a read made right after this sees the new value.
        e.commit();
    }
    protected void saveSetting(String key,String value) {

        e.putString(key,value);
        e.commit();
    }
    protected void saveSetting(String key,int value) {

        e.putInt(key,value);
        e.commit();
    }

    protected void print(String string) {
        System.out.println(string);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    public void showToast(String message) {
        Toast t = Toast.makeText(getApplicationContext(),
                message,
                Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    /**
     * Reads the flag fresh from the "settings" store each time, so it works even before
     * setActionBarTitle has run; it returns false when the key was never written.
     */
    public boolean isAcharsanhita() {
        SharedPreferences s = getSharedPreferences("settings",0);
        return s.getBoolean("is_achar_sanhita",false) ;
    }
}
