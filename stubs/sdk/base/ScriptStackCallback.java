// Stand-in for the crash SDK's script-stack hook: asked for the game's script (Lua/JS) stack when a report is made.
package sdk.base;

public interface ScriptStackCallback {
    String getScriptStack();
}
