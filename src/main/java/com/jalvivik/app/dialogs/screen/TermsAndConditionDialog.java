/*
 * Shows a blocking terms dialog whose message text turns each parenthesised phrase into an
 * underlined, coloured link. Tapping a link closes the dialog and opens the privacy-policy or
 * terms URL in a browser. Agree stores acceptance in MyPreferences and resumes the host activity,
 * and Disagree finishes it. The dialog field also acts as a guard: while it is non-null, further
 * calls do nothing, and every exit path sets it back to null so the next call rebuilds it.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.homesections.NewHomeScreen;
import com.jalvivik.app.learnenglish.HomeScreen;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.learnenglish.SplashScreen;

public class TermsAndConditionDialog {
    /**
     * Working index for setSpanBetweenTokens, kept as a field and overwritten on each call.
     */
    int start = 0;
    Dialog dialog = null;

    public void showTermsAndConditionDialog(final Activity context) {
        if (dialog == null) {
            dialog = new Dialog(context);
            // no title in popup
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // popup background transparent
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // popup layout
            dialog.setContentView(R.layout.dialog_terms_condition);
            // Back presses and outside taps cannot close it, so a button or a link is the only way
            // out.
            dialog.setCancelable(false);
            // ANd initialize the controls
            TextView terms_String = (TextView) dialog.findViewById(R.id.terms_string);
            Button agree_btn = (Button) dialog.findViewById(R.id.terms_agree);
            Button disagree_btn = (Button) dialog.findViewById(R.id.terms_disagree);

            SpannableStringBuilder stringBuilder = setSpanBetweenTokens("(", ")", context);
            terms_String.setText(stringBuilder);
            // Without LinkMovementMethod the ClickableSpans receive no taps.
            terms_String.setMovementMethod(LinkMovementMethod.getInstance());
            terms_String.setLinksClickable(true);

            agree_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyPreferences authPreferences = MyPreferences.getInstance(context);
                    // Acceptance is saved before the dialog closes and the host continues.
                    authPreferences.setTermsConditionAccepted(true);
                    dialog.dismiss();
                    dialog = null;
                    // Any host other than SplashScreen or NewHomeScreen is cast to HomeScreen, so
                    // only these three activities may call this.
                    if (context instanceof SplashScreen) {
                        ((SplashScreen) context).initializeSplashScreen();
                    } else if (context instanceof NewHomeScreen) {
                        ((NewHomeScreen) context).doOnResumeTask();
                    } else {
                        ((HomeScreen) context).doOnResumeTask();
                    }
                }
            });
            disagree_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                    // Declining closes the host activity without storing any preference.
                    context.finish();
                }
            });

            dialog.show();
        }
    }


    private SpannableStringBuilder setSpanBetweenTokens(String tokenStart, String tokenEnd, final Context aContext) {
        SpannableStringBuilder builder = new SpannableStringBuilder(aContext.getString(R.string.terms_condition_txt));
        StringBuilder stringBuilder = new StringBuilder(aContext.getString(R.string.terms_condition_txt));
        int tokenLen = tokenStart.length();
        start = stringBuilder.indexOf(tokenStart) + tokenLen;
        int end = stringBuilder.indexOf(tokenEnd, start);
        while (start > -1 && end > -1) {

            final String clickString = stringBuilder.substring(start, end);
            // to set clickable span to specific character
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A phrase equal to "privacy policy", ignoring case and outer spaces, opens
                    // the privacy URL, and any other phrase opens the terms URL.
                    if (clickString.trim().equalsIgnoreCase("privacy policy")) {
                        openAndroidBrowser(Engine.PRIVACY_POLICY_URL, aContext);
                    } else {
                        openAndroidBrowser(Engine.TERMS_CONDITION_URL, aContext);
                    }
                }
            }, start, end, 0);
            // to set underline for specific character
            builder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // to change text color for specific character
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(aContext, R.color.underline_txt_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // to remove extra brackets
            builder.delete(end, end + tokenLen);
            // The closing token goes first so that start and end still point at the right
            // characters when the opening token is removed.
            builder.delete(start - tokenLen, start);
            stringBuilder.delete(end, end + tokenLen);
            stringBuilder.delete(start - tokenLen, start);

            // The search restarts from the beginning of the shortened copy, because pairs already
            // handled no longer contain tokens.
            start = stringBuilder.indexOf(tokenStart) + tokenLen;
            end = stringBuilder.indexOf(tokenEnd, start);
        }
        return builder;
    }

    /**
     * Closes and clears the dialog before leaving, so following a link does not accept the terms.
     * If no activity can open the URL, the exception is only printed.
     */
    private void openAndroidBrowser(String url, Context aContext) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            aContext.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
