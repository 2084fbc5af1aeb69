package com.ansca.corona;

/**
 * Stand-in for the Lua engine's task, run with the runtime.
 */
public interface CoronaRuntimeTask {

    void executeUsing(CoronaRuntime runtime);
}
