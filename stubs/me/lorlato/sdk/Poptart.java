package me.lorlato.sdk;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the rewards service's reward notice: shown as a toast with its message.
 */
public class Poptart {

    private final String message;

    public Poptart(String message) {
        this.message = message;
    }

    public void show(Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
