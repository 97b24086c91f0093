package com.calrarex.juhe.listener;

/** Stand-in for the channel SDK's InitListener. */
public interface InitListener {
	void onSuccess();
	void onFail(int code, String msg);
}
