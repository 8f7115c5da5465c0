package com.bytedance.ttgame.module.gallery.widget;

import androidx.fragment.app.FragmentActivity;

/**
 * The gallery's base activity: a FragmentActivity.
 */
public class FixCrashFragmentActivity extends FragmentActivity {
}
