package com.ideaworks3d.marmalade;

/**
 * Stand-in for the native game engine's Java API: gives the running activity.
 */
public class LoaderAPI {

    public static LoaderActivity getActivity() {
        return LoaderActivity.m_Activity;
    }
}
