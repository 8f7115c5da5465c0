// Stand-in for the React Native container's UI page: shows the link it was opened with.
package com.bytedance.react.framework;

public class GReactNativeActivityUn extends GReactNativeActivity {
}
