// Stand-in for AgentWeb's WebLifeCycle: resumes the WebView and, at the end, takes it out of its parent and destroys it.
package com.just.agentweb;

public interface WebLifeCycle {

    void onResume();

    void onDestroy();
}
