/*
 * Activity class that inherits all of its behavior from JNIActivity.
 */
package com.zaldaren.bubble_birds2_free.noads;

import com.zaldaren.bbjni.JNIActivity;

public class Main extends JNIActivity
{
}
