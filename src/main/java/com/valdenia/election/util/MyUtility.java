/*
 * Reports whether the app's package name ends in "blank", and treats any failure to read it as
 * true.
 */
package com.valdenia.election.util;

import android.content.Context;

public class MyUtility {
	public static boolean isBlankApk(Context context){
		try{
			String packageName = context.getApplicationContext().getPackageName();
			boolean returnVal =  packageName.endsWith("blank");
			if(returnVal)
				return true;
		}catch(Exception e){
			return true;
		}
		return false;
	}	
}
