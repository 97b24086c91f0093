package com.wangmixiaomi;

import android.app.Application;

/**
 * Stand-in for the channel SDK's Application: a plain Android Application.
 */
public class GameApplication extends Application {
}
