/*
 * Shares a plain-text invite or quiz message through WhatsApp only. For the daily quiz the
 * caller's text is sent unchanged. Otherwise the text stored under "invite_whatsapp" is used, with
 * a built-in invite as the fallback when that value is null or empty. The context must be an
 * Activity, because it is cast for the preference reads and for startActivity.
 */
package com.jalvivik.app.share.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.app.modelclasses.Engine;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

public class WhatsAppInvite {
	
	private Context context;
	
	public WhatsAppInvite(Context context) {
		this.context = context;
	}
	
	public void onClickWhatsApp(String Msg, boolean isDailyQuiz) {

		PackageManager pm = context.getPackageManager();
		try {
			Intent waIntent = new Intent(Intent.ACTION_SEND);
			waIntent.setType("text/plain");
			String text ;
			if(isDailyQuiz){
				text = Msg;
			}else{

				// getSharedPrefData returns "" for a key that was never stored, so a missing key
				// also leads to the built-in text.
				if(SharedPrefrnceJalviVik.getSharedPrefData((Activity)context,"invite_whatsapp")!=null &&
				   !SharedPrefrnceJalviVik.getSharedPrefData((Activity)context,
						"invite_whatsapp").equals("")){
					text =SharedPrefrnceJalviVik.getSharedPrefData((Activity)context,
							"invite_whatsapp") ;
				}else{

					text ="Hey,"+"\n"+
							" I know how you have always wanted to improve your English. Well, here is a really cool App that helps you do just that."+" "+
							"Download it now - "+
							"download.example/app";
				}
			}
			// Throws NameNotFoundException when WhatsApp is not installed
			pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);

			waIntent.setPackage("com.whatsapp");

			waIntent.putExtra(Intent.EXTRA_TEXT, text);
			((Activity)context).startActivity(Intent.createChooser(waIntent, "Share with"));
			// Runs only when the package lookup succeeded and the chooser was started; a
			// NameNotFoundException skips it.
			Engine.checkPrefrenceCountBadge(context, "31,35");

		} catch (PackageManager.NameNotFoundException e) {
			new ToastCustom(context).show("WhatsApp is not installed on your phone");
		}
	}

}
