/*
 * Shows a centered, untitled popup with a transparent window background that displays a
 * caller-supplied message and closes when its OK button is tapped. The constructor builds the
 * dialog once, and each show call fills in the text and rebinds the button before displaying it.
 */
package com.jalvivik.app.peertopeer.dialogscreen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.jalvivik.app.learnenglish.R;

public class BlockedUserDialog
    {
    Context context;
    Dialog dialog;

    /**
     * The Dialog is created and inflated here and reused by every later show call, so the window
     * and layout settings are applied only once.
     */
    public BlockedUserDialog(Context con)
	{
	this.context=con;
	dialog = new Dialog(context, R.style.PauseDialog);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	final Window	window = dialog.getWindow();
	window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	window.setGravity(Gravity.CENTER);
	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	dialog.setContentView(R.layout.user_blocked_dialog);

	}



    public void show(String txt_msg)
	{
	if(dialog!=null)
	    {
	    TextView maintxt=(TextView)dialog.findViewById(R.id.answerTv);
	    maintxt.setText(txt_msg);
	    Button ok=(Button)dialog.findViewById(R.id.okTv);
	    ok.setOnClickListener(new OnClickListener()
		{
		@Override
		public void onClick(View v)
		    {
		    dialogDismis();
		    }
		});

	    // A dialog that is already visible is not shown again, so a repeated call only refreshes
	    // the message.
	    if(!dialog.isShowing())
		{
		this.dialog.show();
		}
	    }
	}

    public void dialogDismis()
	{
	this.dialog.dismiss();
	}

    }
