package com.syvitia.tsnative.common.component.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the support module's activities: an androidx FragmentActivity, so screens are androidx
 * fragments.
 */
public class IGGBaseActivity extends FragmentActivity {
}
