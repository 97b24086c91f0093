/*
 * On creation, lets the base activity set itself up first, then hands this activity to JPush's
 * init.
 */
package com.lanbevex.lylx;

import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/**
 * CommonBaseActivity that also starts JPush.
 */
public class CommonActivityWithJPush extends CommonBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JPushInterface.init(this);
	}
}
