/*
 * Turns a push tap into a store visit: the package part of the tap's extra goes into a market
 * details URI, and the item key is not used.
 */
package com.bralerix.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralerix.plugin.manager.LocalPushManager;

public class MainActivity extends Activity {

    /**
     * A push tap carries "<pkgItemKey>#!#<pkgName>"; the theme's store page is opened for it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String value = getIntent().getStringExtra(LocalPushManager.INTENT_KEY_THEME_PKG_ITEM_KEY_TO_LAUNCH);
        if (TextUtils.isEmpty(value)) return;

        // "t_forest#!#com.theme.forest" gives two parts; any other count of parts, or an empty
        // package part, starts nothing.
        String[] keyAndPkg = value.split(LocalPushManager.INTENT_KEY_SPLITTER);
        if (keyAndPkg.length == 2 && !TextUtils.isEmpty(keyAndPkg[1])) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + keyAndPkg[1])));
        }
    }
}
