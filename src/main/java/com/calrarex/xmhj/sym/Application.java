/*
 * Application subclass whose startup work is only the GameApplication parent's onCreate.
 */
package com.calrarex.xmhj.sym;

import com.wangmixiaomi.GameApplication;

/**
 *@功能描述：请调用父类
 */
public class Application extends GameApplication{
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
}
