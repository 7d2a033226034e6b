/*
 * Builds an ACTION_SEND email intent with a fixed subject and an invitation message, then opens
 * the system chooser so the user picks a mail client. After that it records the share through
 * Engine's badge counter. For non-quiz invites the caller's message is replaced by the stored
 * "invite_email" preference, or by a built-in text when that preference is null or empty.
 * Daily-quiz invites send the caller's text unchanged.
 */
package com.jalvivik.app.share.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.modelclasses.Engine;
import com.jalvivik.app.sharedPrefrns.SharedPrefrnceJalviVik;

public class EmailInvite {
	
	/**
	 * Must be an Activity whenever isDailyQuiz is false, because emailInvite casts it to Activity
	 * for the preference reads.
	 */
	private Context context;
	

	public EmailInvite(Context context)
	{
		this.context=context;
	}
	
	
	public void emailInvite(String msg,boolean isDailyQuiz)
	{
		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.setType("plain/text");

		emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[] {""});

		emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Check out the JalviVik App");

		if(!isDailyQuiz)
		{
			if(SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "invite_email")!=null && !SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "invite_email").equals(""))
			{
				 msg =SharedPrefrnceJalviVik.getSharedPrefData((Activity) context, "invite_email");
			}
			else
			{
			msg= "Hey,\n I know how you have always wanted to improve your English. Well, here is a really cool App that helps you do just that!\n 1. Engaging tools that make English learning fun \n 2. Quiz format that allows you to compete with fellow App users\n 3. Improve English on all fronts : Read, Write and Speak!\n 4. Boost your confidence and improve your career growth prospects\n  Get it now \u2013goo.gl/iV5Cy0";
			}
		}
		emailIntent.putExtra(Intent.EXTRA_TEXT,msg);

		context.startActivity(Intent.createChooser(emailIntent, "Choose an Email client"));

		Engine.checkPrefrenceCountBadge(context, "31,36");
	}

}
