package com.calrarex.juhe.listener;

import com.wangmixiaomi.entity.UserInfo;

/** Stand-in for the channel SDK's LoginListener. */
public interface LoginListener {
	void onSuccess(UserInfo userInfo);
	void onFail(int code, String msg);
}
