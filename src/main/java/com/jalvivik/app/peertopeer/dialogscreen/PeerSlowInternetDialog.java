/*
 * Shows an untitled popup with a transparent background, built from the slow-connection layout,
 * which its OK button simply dismisses. The dialog is inflated once in the constructor and shown
 * again by each show call.
 */
package com.jalvivik.app.peertopeer.dialogscreen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.jalvivik.app.learnenglish.R;

public class PeerSlowInternetDialog
	{
		Context context;
		Dialog dialog;

		public PeerSlowInternetDialog(Context con)
			{
				this.context=con;
				dialog = new Dialog(context, R.style.PauseDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.peer_slow_dialog);

			}

		public void show()
			{
				if(dialog!=null)
					{
						Button	okTv		= (Button) dialog.findViewById(R.id.okTv);
		

						okTv.setOnClickListener(new OnClickListener()
															{
																
																@Override
																public void onClick(View v)
																	{
																	dialog.dismiss();
																		
																	}
															});
						// There is no isShowing check here, so each call asks the dialog to
						// display whether or not it is already visible.
						dialog.show();
					}
			
			}
		
	}
