/*
 * Announces a newly earned badge with its diamond count, a two-colour HTML message followed by the
 * badge name, and its image loaded by URL with a default icon as placeholder. The constructor
 * builds the dialog once in the PauseDialog style. Each show call rebinds the views and listeners
 * from the given bean. The dialog appears only when the context is an Activity that is not
 * finishing.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.lazyloader.ImageLoader;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.WebServiceDetails;

public class BadgeNotifyDialog {
	Context context;
	Dialog dialog;
	/**
	 * This ImageLoader is created once per dialog and reused on every show.
	 */
	private ImageLoader imageLoader;
	
	public BadgeNotifyDialog(Context context) {
		this.context = context;
		
		dialog=new Dialog(context,R.style.PauseDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.badge_notify_dialog);
        imageLoader = new ImageLoader(context);
	}

	public void show(BadgesBean beanshow) {
		if (dialog != null) {
			
			TextView diamondTxt=(TextView) dialog.findViewById(R.id.diamondTV);
			TextView badge_msg=(TextView) dialog.findViewById(R.id.badge_name);
			ImageView badge_image=(ImageView) dialog.findViewById(R.id.badgeImage);
			ImageView close = (ImageView) dialog.findViewById(R.id.cross);
			close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogDismis();
				}
			});
			// The done button and the close icon both only dismiss the dialog.
			Button done = (Button) dialog.findViewById(R.id.doneBtn);
			done.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogDismis();
				}
			});
			
			// Concatenating with an empty string passes text to setText; an int passed on its own
			// would be read as a string resource id.
			diamondTxt.setText(""+beanshow.getDiamonds());
			String badgeMessageHtml = "<font color='"
				      + Color.parseColor("#7C8585") + "'>" +beanshow.getMessage()+ " </font>"

				+"<font color='"
					      + Color.parseColor("#667171") + "'>" +beanshow.getBadge_name()+"</font>";
			badge_msg.setText(Html.fromHtml(badgeMessageHtml));

			// The image URL is the global image base followed by the bean's enabled-image path.
			String url=WebServiceDetails.Global_Image_URL+beanshow.getImage_enable();
			
			imageLoader.DisplayImage(url, badge_image,R.drawable.default_badge_icon);
			// A dialog shown on a finishing activity's window can fail, so the dialog is skipped
			// then; it is also never shown for a context that is not an Activity.
			if ((context instanceof Activity) && (!((Activity) context).isFinishing())) {
				dialog.show();
			}
		}
	}

	public void dialogDismis() {
		dialog.dismiss();
	}

}
