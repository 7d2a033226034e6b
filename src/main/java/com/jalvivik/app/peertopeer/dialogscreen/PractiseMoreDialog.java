/*
 * Builds a full-screen themed popup that tells the user how many free live conversations remain
 * and steers them toward subscribing, logging in or practising. The show method maps a usage count
 * to a message and a button layout. The positive button checks connectivity and login, then either
 * returns a result to the calling activity or opens the plan-picking fragment. The negative button
 * starts the practice-level screen unless the host is the live practice listing. The dialog is
 * inflated once in the constructor and reused.
 */
package com.jalvivik.app.peertopeer.dialogscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivik.app.dialogs.screen.LoginDialog;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.live_training.activities_and_fragments.LivePractiseListingActivity;
import com.jalvivik.app.live_training.activities_and_fragments.PickYourPlanFragment;
import com.jalvivik.app.practisespeaking.PracticeScreenRenewActivtiy;
import com.jalvivik.app.practisespeaking.PracticeSpeakingLevelActivity;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.sharedPrefrns.PreferenceConnector;

public class PractiseMoreDialog
	{
		private Context context;
		private Dialog dialog;

		public PractiseMoreDialog(Context con)
			{
				this.context=con;
				// Uses the platform no-title theme instead of the custom style, then shrinks the
				// window to wrap its content and centers it.
				dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				final Window	window = dialog.getWindow();
				window.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.free_live_dialog);

			}

		/**
		 * The messages treat frequency as the number of conversations already used out of five,
		 * and isFromPracticeSpeaking overrides the button layout chosen from frequency.
		 */
		public void show(int frequency, boolean isFromPracticeSpeaking)
			{

				if(dialog!=null)
					{
						String message = "";
						boolean shouldHideHeaderImg = true;
						switch (frequency)
							{
							case 0:
								message = "You have 5 conversations to practise for free.";
								break;

							case 1:
							case 2:
							case 3:
								// For frequency 2 this reads "You now have 3 free conversations
								// left."
								message =  "You now have " + (5 - frequency) + " free conversations left.";
								shouldHideHeaderImg = false;
								break;
							case 4:
								message =  "This is the last free conversation.";
								shouldHideHeaderImg = false;
								break;

							case 5:
								message = context.getString(R.string.subscription_msg);
								shouldHideHeaderImg = false;
								break;
							case 6:
								message = context.getString(R.string.subscription_over_msg);
								shouldHideHeaderImg = false;
								break;
							// Negative values and values above 6 fall through to the peer-to-peer
							// suggestion and leave the header unchanged.
							default:
								message = context.getString(R.string.try_peer_to_peer);
								break;
							}

						TextView maintxt=(TextView)dialog.findViewById(R.id.answerTv);
						maintxt.setText(message);

						ImageView cross = (ImageView) dialog.findViewById(R.id.cross);
						cross.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
									{
										dialogDismis();
										// Closing from PracticeScreenRenewActivtiy also finishes
										// that screen, while any other host stays open.
										if (context instanceof PracticeScreenRenewActivtiy)
											{
												((Activity) context).finish();
											}
									}
							});

						TextView headerSubsciption = (TextView) dialog.findViewById(R.id.headerImgSubsciption);
						Button	positivebtn		= (Button) dialog.findViewById(R.id.positivebtn);

						positivebtn.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
									{
										boolean isUserSubscribing = false;

										dialogDismis();
										// "0" is the default returned when no user id is stored,
										// and it is treated as not logged in.
										String userId = PreferenceConnector.readString(context, "userId", "0");

										// Connectivity is checked before login, so an offline user
										// sees the no-connection dialog even when not logged in.
										if (!NetworkAvailablity.chkStatus(context))
											new NoConnectionDialog(context).show();
										else if (userId.equals("0"))
											{
												new LoginDialog(context).show(1);
											}
										else
											{
												// Both activity hosts get RESULT_OK with the same
												// extra key, but the flag is false for
												// PracticeScreenRenewActivtiy and true for
												// LivePractiseListingActivity, and the host is then
												// finished.
												if (context instanceof PracticeScreenRenewActivtiy)
													{
														Intent	returnIntent	= new Intent();
														isUserSubscribing = false;
														returnIntent.putExtra("userWantsToSubscribe", isUserSubscribing);
														((FragmentActivity) context).setResult(Activity.RESULT_OK, returnIntent);
														((FragmentActivity) context).finish();
													}
												else if (context instanceof LivePractiseListingActivity)
													{
														Intent	returnIntent	= new Intent();
														isUserSubscribing = true;
														returnIntent.putExtra("userWantsToSubscribe", isUserSubscribing);
														((FragmentActivity) context).setResult(Activity.RESULT_OK, returnIntent);
														((FragmentActivity) context).finish();
													}
												else
													{

														// Any other host must be a FragmentActivity with a
														// content_frame container, because the cast and the
														// replace both depend on it.
														Bundle bundle = new Bundle(); 
														bundle.putBoolean("userWantsToSubscribe", true);
														
														final String			backStackName	= PickYourPlanFragment.class.getName();
														FragmentTransaction		ft				= ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
														Fragment				frg				= ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(backStackName);
														// An existing fragment under this tag is detached
														// and reattached, which recreates its view without
														// adding a back stack entry, and the bundle goes
														// unused.
														if (frg != null)
															{

																ft.detach(frg);
																ft.attach(frg);
																ft.commit();
															}
														else
															{
																// Otherwise a new plan fragment gets the subscribe
																// flag and replaces the container, with a back stack
																// entry named after its class so that Back returns
																// to the previous screen.
																Fragment fragment = new PickYourPlanFragment();
																fragment.setArguments(bundle);
																ft.replace(R.id.content_frame, fragment);
																ft.addToBackStack(backStackName);
																ft.commit();
															}
													}
												

											}
									}
							});

						Button	negativebtn		= (Button) dialog.findViewById(R.id.negativebtn);
						negativebtn.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
									{
										dialogDismis();
										// When the host is the live practice listing, this button
										// only closes the dialog.
										if (!(context instanceof LivePractiseListingActivity))
											{
												Intent practiseIntent = new Intent(context, PracticeSpeakingLevelActivity.class);
												practiseIntent.putExtra("from_live_practice", true);
												context.startActivity(practiseIntent);
											}

									}
							});

						negativebtn.setText(context.getResources().getString(R.string.try_live_str));
						// Every case except 0 and the default sets the header to the alert string,
						// and the practice-speaking branch below replaces it again.
						if (!shouldHideHeaderImg)
							{
								final		TextView	headerSubscriptionTxt	= (TextView) dialog	.findViewById(R.id.headerImgSubsciption);
								headerSubscriptionTxt.setText(R.string.alert);
							}
						// This branch ignores frequency: only the positive button is shown,
						// labelled for live practice.
						if (isFromPracticeSpeaking)
							{
								negativebtn.setVisibility(View.GONE);
								positivebtn.setVisibility(View.VISIBLE);
								positivebtn.setText(context.getResources().getString(R.string.try_live_str));
								headerSubsciption.setText(R.string.wantto_practise_more);

							}
						else
							{
								// Frequencies 1 to 4 show both subscribe and continue, and 5 or
								// more hide the negative button. For 0 or negative values, the
								// positive button keeps whatever visibility it already had.
								if (0 < frequency && frequency < 5)
									{
										positivebtn.setVisibility(View.VISIBLE);
										positivebtn.setText(context.getResources().getString(R.string.subscribe_live_str));
										negativebtn.setText(context.getResources().getString(R.string.continue_live_str));
									}
								if (frequency > 4)
									{
										negativebtn.setVisibility(View.GONE);
										positivebtn.setVisibility(View.VISIBLE);
										positivebtn.setText(context.getResources().getString(R.string.subscribe_live_str));
									}
							}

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
