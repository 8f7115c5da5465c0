package com.bytedance.ttgame.module.privacy.ui;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import com.bytedance.ttgame.main.R;

/**
 * Hosts the privacy navigation graph: PrivacyProtectionFragment first (given the intent's extras as its
 * arguments), then PrivacyProtocolFragment. The user leaves the consent list with Agree or Disagree only:
 * Back goes up from a protocol page, and does nothing on the list, so PrivacyService always gets its answer.
 */
public class PrivacyActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        // Registered before the NavHostFragment, so the navigation's own Back (protocol page -> list) comes first.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // on the consent list the choice is made with Agree or Disagree
            }
        });

        if (savedInstanceState == null) {
            NavHostFragment navHost = NavHostFragment.create(R.xml.privacy_nav_graph, getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.privacy_nav_host, navHost)
                    .setPrimaryNavigationFragment(navHost)
                    .commitNow();
        }
    }
}
