package com.telsavel.android.libmymichelinaccount.app;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the account screens: an AppCompat activity, so they have the support fragment manager
 * and the support action bar (the manifest gives them an AppCompat theme).
 */
public class MMABaseFragmentActivity extends AppCompatActivity {
}
