package com.calrarex.juhe.listener;

/** Stand-in for the channel SDK's LogoutListener. */
public interface LogoutListener {
	void onSuccess();
	void onFail();
}
