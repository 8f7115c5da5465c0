// Stand-in for the React Native container's page (an engine that is not rebuilt): shows the link it was opened with.
package com.bytedance.react.framework;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GReactNativeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView link = new TextView(this);
        link.setText(String.valueOf(getIntent().getData()));
        setContentView(link);
    }
}
