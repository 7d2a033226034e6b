/*
 * Presents a centered confirmation popup that offers to move the user into a live training
 * session. Closing it dismisses the dialog and finishes the hosting screen when that screen is a
 * bot or stranger training activity. Confirming does the same, then records category 2 in the
 * application object and opens LiveTrainingConect with the given header text and topic id. The
 * dialog is inflated once in the constructor and reused by show.
 */
package com.jalvivik.app.peertopeer.dialogscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.activities_and_fragments.LiveTrainingConect;
import com.jalvivik.app.live_training.activities_and_fragments.LiveTrainingWithBot;
import com.jalvivik.app.live_training.activities_and_fragments.LiveTrainingWithStranger;

public class ConnectingMasterDialog
    {
    Context context;
    Dialog dialog;

    public ConnectingMasterDialog(Context con)
	{
	this.context=con;
	dialog = new Dialog(context, R.style.PauseDialog);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	final Window	window = dialog.getWindow();
	window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	window.setGravity(Gravity.CENTER);
	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	dialog.setContentView(R.layout.master_connect_dialog);

	}



    /**
     * Listeners are reattached on every call, so the header text and topic id they capture always
     * come from the latest call.
     */
    public void show(final String header_text,final int topic_ID)
	{
	if(dialog!=null)
	    {

	    Button close=(Button)dialog.findViewById(R.id.negativeTv);
	    close.setOnClickListener(new OnClickListener()
		{
		@Override
		public void onClick(View v)
		    {
		    dialogDismis();
		    }
		});
	    Button ok=(Button)dialog.findViewById(R.id.okTv);
	    ok.setOnClickListener(new OnClickListener()
		{
		@Override
		public void onClick(View v)
		    {
		    // Dismissal runs first, so a hosting bot or stranger training activity is already
		    // finished when the new screen is started from its context.
		    dialogDismis();
			((MyApplication)context.getApplicationContext()).setCategory_ID(2);
		    Intent intent = new Intent(context, LiveTrainingConect.class);
		    intent.putExtra("header_text", header_text);
		    intent.putExtra("topic_id", topic_ID);
		    context.startActivity(intent);
		    }
		});

	    if(!dialog.isShowing())
		{
		this.dialog.show();
		}
	    }
	}

    public void dialogDismis()
	{
	this.dialog.dismiss();
	// Any other context type is left running and only the dialog closes.
	if(this.context instanceof LiveTrainingWithBot)
	    {
	    ((LiveTrainingWithBot)context).finish();
	    }else if(this.context instanceof LiveTrainingWithStranger)
		{
		((LiveTrainingWithStranger)context).finish();
		}
	}

    }
