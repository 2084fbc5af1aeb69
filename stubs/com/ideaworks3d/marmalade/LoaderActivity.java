package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the native game engine's activity: the engine itself is not here. It only keeps
 * the running activity in m_Activity, where the engine's Java side looks for it.
 */
public class LoaderActivity extends Activity {

    public static LoaderActivity m_Activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Activity = this;
    }
}
