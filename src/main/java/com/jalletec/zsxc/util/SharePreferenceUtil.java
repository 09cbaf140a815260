/*
 * Persists login data and user profile fields in one private SharedPreferences file chosen by the
 * constructor, through one editor created there and reused by every setter. Each setter commits
 * immediately, so values are on disk before it returns, and getters fall back to defaults for keys
 * never written.
 */
package com.jalletec.zsxc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalletec.zsxc.model.UserInfo;

//用于保存token、用户信息等
public class SharePreferenceUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	public static final String ZSXC="ZSXC";
	
	public SharePreferenceUtil(Context context, String sharedPreferenceName) {
		sp = context.getSharedPreferences(sharedPreferenceName,
				Context.MODE_PRIVATE);
		// Kept for the object's lifetime; each setter puts its values and then commits on this
		// same editor.
		editor = sp.edit();
	}
	
	public void setToken(String token){
		editor.putString("token", token);
		editor.commit();
	}
	public String getToken(){
		return sp.getString("token", "");
	}
	
	public void setUserId(int userId){
		editor.putInt("userId", userId);
		editor.commit();
	}

	
	public void setUserInfo(UserInfo userInfo){
		// A null argument leaves the stored profile untouched rather than clearing it.
		if(userInfo!=null){
			editor.putLong("id",userInfo.getId());
			editor.putString("name", userInfo.getName());
			editor.putString("phone", userInfo.getPhone());
			editor.putString("image", userInfo.getImage());
			editor.putString("email", userInfo.getEmail());
			editor.putString("IDcard", userInfo.getIDCard());
			editor.putInt("gender", userInfo.getGender());
			editor.putInt("state", userInfo.getState());
			editor.putInt("flag", userInfo.getFlag());
			editor.commit();
		}
	}
	
	public UserInfo getUserInfo(){
		// -1 means no profile was saved; setUserId writes "userId", not "id", so calling it alone
		// never makes this return non-null.
		Long id=sp.getLong("id", -1);
		String name=sp.getString("name", null);
		String phone=sp.getString("phone", null);
		String image=sp.getString("image", null);
		String email=sp.getString("email", null);
		String IDcard=sp.getString("IDcard", null);
		int gender=sp.getInt("gender", 0);
		int state=sp.getInt("state", 0);
		int flag=sp.getInt("flag", 0);
		return id==-1?null:(new UserInfo(id,name, phone, image, email, IDcard, gender, state, flag));
	}
	
	/**
	 * 是否第一次登录此界面
	 * @param isFirstStart
	 */
	public void setFirstStart(boolean isFirstStart){
		editor.putBoolean("isFirstStart",isFirstStart);
		editor.commit();
	}
	public boolean isFirstStart(){
		// Defaults to true until setFirstStart(false) has been committed.
		return sp.getBoolean("isFirstStart", true);
	}
}
