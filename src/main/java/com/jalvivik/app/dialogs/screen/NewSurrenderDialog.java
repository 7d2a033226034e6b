/*
 * Asks a player to confirm surrendering a play session. The constructor stores the opponent
 * details, the opponent's score, the play type, the quiz id and the player label, and the yes
 * handler reads them later. Yes dismisses the dialog, stops sound through CommonUtils, opens
 * PlayResult with those values and a surrender flag, then finishes the current activity. No only
 * dismisses. The context must be an Activity, because it is cast for finish.
 */
package com.jalvivik.app.dialogs.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jalvivik.app.constants.CommonUtils;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.newplaysection.PlayResult;
import com.jalvivik.app.servercommunication.WebServiceDetails;

/**
 * This class represents the surrender confirmation dialog shown during a play session
 */
public class NewSurrenderDialog {
    Context context;
    Dialog dialog;
    String opponentName, opponentImg, opponentId;
    PlayerTyper playType;
    /**
     * score holds the opponent's score (the otherScore argument), not the current player's score.
     */
    int score, quizId;
    String player_label;

    public NewSurrenderDialog(Context context, int otherScore, PlayerTyper playType, String opponentName, String opponentImg, String opponentId, int quizId, String player_label) {
        this.context = context;
        this.score = otherScore;
        this.playType = playType;
        this.opponentImg = opponentImg;
        this.opponentName = opponentName;
        this.opponentId = opponentId;
        dialog = new Dialog(context);
        this.quizId = quizId;
        this.player_label = player_label;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.new_surrender_dialog);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();

            Button yesTv = (Button) dialog.findViewById(R.id.yesTv);
            yesTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    CommonUtils.stopSound(context);
                    Intent mintent = new Intent(context, PlayResult.class);
                    mintent.putExtra("opponentName", opponentName);
                    // The stored image value is appended to WebServiceDetails.Strager_Image_URL,
                    // so opponentImg is expected to be the part after that base.
                    mintent.putExtra("opponentImg", WebServiceDetails.Strager_Image_URL + opponentImg);
                    mintent.putExtra("isSurrender", true);
                    mintent.putExtra("otherScore", score);
                    // A surrender always reports the current player's score as 0, and the opponent
                    // keeps otherScore.
                    mintent.putExtra("userScore", 0);
                    // PlayerTyper is an enum and so Serializable; it travels through the
                    // Serializable overload of putExtra and has to be read back as a serializable
                    // extra.
                    mintent.putExtra("play_type", playType);
                    mintent.putExtra("opponentId", opponentId);
                    mintent.putExtra("quiz_id", quizId);
                    mintent.putExtra("player_label", player_label);
                    // The current activity is finished right after the result screen starts, so
                    // pressing back does not return to the abandoned game.
                    context.startActivity(mintent);
                    ((Activity) context).finish();

                }
            });

            Button noTv = (Button) dialog.findViewById(R.id.noTv);
            noTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
        }
    }


    /**
     * The play modes a surrender can happen in, passed to the result screen as play_type.
     */
    public enum PlayerTyper {
        STRANGER, CHALLENGE_FRIEND, ACCEPT_CHALLENGE
    }
}
