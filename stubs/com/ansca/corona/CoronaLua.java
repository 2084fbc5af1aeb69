package com.ansca.corona;

/**
 * Stand-in for the Lua engine's helpers: the reference that stands for no value.
 */
public class CoronaLua {

    public static final int REFNIL = -1;
}
