// Stand-in for the React Native container's portrait page: shows the link it was opened with.
package com.bytedance.react.framework;

public class GReactNativeActivityPortrait extends GReactNativeActivity {
}
