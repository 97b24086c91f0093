package com.calrarex.juhe.listener;

/** Stand-in for the channel SDK's ExitListener. */
public interface ExitListener {
	void onSuccess();
	void onFail(String ret, String msg);
}
