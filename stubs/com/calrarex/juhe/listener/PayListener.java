package com.calrarex.juhe.listener;

/** Stand-in for the channel SDK's PayListener. */
public interface PayListener {
	void onSuccess();
	void onFail();
}
