/*
 * Rewrites a time or date string for display by swapping each digit for the first character of a
 * string resource named from a common prefix plus that digit; other characters, such as
 * separators, are copied unchanged.
 */
package com.jalrovio.choghadiya.locale;

import android.content.Context;

import com.jalrovio.choghadiya.strings.ChghdyaConst;

public class DALocaleMngr {
	
	private Context mContext;
	
	public DALocaleMngr(Context context) {
		this.mContext = context;
	}	

	public String localizeDateTime(String drikAstroTime) {
		
		char[] inputCharArray = drikAstroTime.toCharArray();
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < inputCharArray.length; i++) {
			if (Character.isDigit(inputCharArray[i])) {
				String localizedNum = ChghdyaConst.NUMBER_PREFIX + inputCharArray[i];
				// A resource must exist for every digit met; a name that is not found yields id 0,
				// and getString then throws.
				int resIdForNumber = this.mContext.getResources().getIdentifier(localizedNum, ChghdyaConst.DA_STRING_FILTER, ChghdyaConst.DA_APP_PACKAGE_NAME);
				sb.append(this.mContext.getString(resIdForNumber).charAt(0));
			} else {
				sb.append(inputCharArray[i]);
			}
		}
		return sb.toString();
	}
}
