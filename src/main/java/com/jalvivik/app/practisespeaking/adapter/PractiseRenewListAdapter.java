/*
 * Drives a spoken-conversation practice list: each row shows a line of dialogue with tagged
 * phrases highlighted, and buttons to record the learner, play the recording and confirm. One
 * MediaPlayer and one MediaRecorder are shared by every row, and two outside buttons can play the
 * whole conversation in sequence. Per-row state lives in the PracticesConversationBeans flags
 * (playing, recording, recorded, expert played, ok, saved playback offset); handlers change those
 * flags and call notifyDataSetChanged, and getView redraws from them. lastPlayPosition,
 * lastRecordPosition and playType tie the handlers together, and MediaPlayer callbacks
 * (onPrepared, onCompletion) continue the play-all sequence from row to row.
 */
package com.jalvivik.app.practisespeaking.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.app.modelclasses.MyPreferences;
import com.jalvivik.app.dialogs.screen.LowVolumeDialog;
import com.jalvivik.app.learnenglish.MyApplication;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.practisespeaking.PracticeScreenRenewActivtiy;
import com.jalvivik.app.practisespeaking.bo.PracticesConversationBeans;
import com.jalvivik.app.utils.CreateSVG;
import com.jalvivik.app.utils.Logs;
import com.jalvivik.app.utils.MyAnimationManager;
import com.jalvivik.app.utils.MyFileManager;
import com.jalvivik.app.utils.MyHelpUtils;
import com.jalvivik.app.utils.MyPermissionHandler;
import com.jalvivik.app.utils.MyViewManager;
import com.showcase.app.walkthrough.ShowcaseView;

import java.io.File;
import java.util.ArrayList;

public class PractiseRenewListAdapter extends BaseAdapter implements
        View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {
    /**
     * Must be a PracticeScreenRenewActivtiy, because the constructor casts it to that type and
     * later calls into it for tutorial and ok handling.
     */
    private final Context _context;
    private MyApplication application = null;
    public PracticeScreenRenewActivtiy activity;
    ArrayList<PracticesConversationBeans> practice_data = new ArrayList<PracticesConversationBeans>();
    /**
     * playAllClicked is true while rows are played one after another. isMediaReset tells playMedia
     * that the player was reset, so a saved offset must not be resumed with seekTo. isRecording is
     * true only after MediaRecorder.start succeeded.
     */
    public boolean playAllClicked, isMediaReset, isRecording;
    /**
     * Index of the row that last used the player and of the row that last used the recorder; -1
     * means no row yet.
     */
    public int lastPlayPosition = -1, lastRecordPosition = -1;
    /**
     * Selects the audio source: 0 plays the learner's recording for one row, 1 plays expert audio
     * for every row, 2 plays every row but swaps in the learner's recording on rows with a tagged
     * phrase. Starts at 1, the expert play-all mode.
     */
    int playType = 1;
    /**
     * Position of the last rendered row that currently shows its action buttons; playNextAudio
     * uses it to point the record tutorial at that row.
     */
    int hasExpression = 0;
    AppCompatButton btn_PlayExpert, btn_PlayUser;
    MediaRecorder myRecorder;
    MediaPlayer customMediaPlayer;
    /**
     * Single file shared by all rows: the recorder always writes here, and playback types 0 and 2
     * read from here, so a new recording replaces the previous one.
     */
    String convOutputFile;
    /**
     * Folder holding expert clips; playCalled appends the bean's audio name and ".mp3".
     */
    File fileDir;
    Typeface typeface;
    int currentUserPlayPos, sdk;
    private ListView listView;
    MyPreferences authPreferences;
    private ShowcaseView showcaseView;
    LayoutInflater inflater;

    /**
     * The adapter registers itself as the click listener for both outside buttons, so onClick also
     * handles the play-all controls. Player and recorder are created here once and reused by every
     * row.
     */
    public PractiseRenewListAdapter(Context con,
                                    ArrayList<PracticesConversationBeans> practice_data,
                                    AppCompatButton btn_expert, AppCompatButton btn_user, ListView listView) {
        _context = con;
        activity = (PracticeScreenRenewActivtiy) _context;
        this.practice_data = practice_data;
        this.btn_PlayExpert = btn_expert;
        this.btn_PlayUser = btn_user;
        this.listView = listView;
        this.btn_PlayExpert.setOnClickListener(this);
        this.btn_PlayUser.setOnClickListener(this);
        convOutputFile = MyFileManager.getConversationDirectory()
                + "/Practice_User_File.mp3";
        fileDir = new File(_context.getFilesDir() + File.separator + "new_raw");
        application = (MyApplication) con.getApplicationContext();
        typeface = application.getTypeface();
        authPreferences = MyPreferences.getInstance(con);
        sdk = Build.VERSION.SDK_INT;
        inflater = (LayoutInflater) _context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        initializeMediplayerAndMediaRecorder();
    }

    /**
     * The player is set up for the music stream with no looping, and this adapter receives its
     * completion, prepared and error callbacks. The recorder is only created here; recordVoice
     * configures it each time.
     */
    public void initializeMediplayerAndMediaRecorder() {
        customMediaPlayer = new MediaPlayer();
        customMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        customMediaPlayer.setLooping(false);
        customMediaPlayer.setOnCompletionListener(this);
        customMediaPlayer.setOnPreparedListener(this);
        customMediaPlayer.setOnErrorListener(this);
        myRecorder = new MediaRecorder();
    }

    @Override
    public int getCount() {
        return practice_data.size();
    }

    @Override
    public Object getItem(int position) {
        return practice_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position itself is used.
        return position;
    }

    /**
     * Uses the ViewHolder pattern: views are looked up once per inflated row and stored in its
     * tag, then refilled from the bean on each call. Click listeners are set on every bind because
     * onClick finds the row from the clicked view's parent, not from the holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.practise_adapter_renew,
                    parent, false);
            holder.Bubble = (LinearLayout) convertView
                    .findViewById(R.id.MessageContainer);
            holder.conversation = (TextView) convertView
                    .findViewById(R.id.Message);
            holder.conversation_vernacular = (TextView) convertView
                    .findViewById(R.id.Message_hindi);
            holder.speaker_icon = (AppCompatImageView) convertView
                    .findViewById(R.id.speaker);
            holder.record = (AppCompatButton) convertView
                    .findViewById(R.id.record);
            holder.play = (AppCompatButton) convertView.findViewById(R.id.play);
            holder.done = (AppCompatButton) convertView.findViewById(R.id.done);
            holder.play_txt = (TextView) convertView.findViewById(R.id.txt_play);
            holder.record_txt = (TextView) convertView
                    .findViewById(R.id.txt_rcd);

            holder.action_layout = (RelativeLayout) convertView
                    .findViewById(R.id.action_layout);
            holder.layout_record = (LinearLayout) convertView
                    .findViewById(R.id.action_layout1);
            holder.layout_play = (LinearLayout) convertView
                    .findViewById(R.id.action_layout2);
            holder.layout_done = (LinearLayout) convertView
                    .findViewById(R.id.action_layout3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PracticesConversationBeans practise_bean = practice_data.get(position);

        // Tagged phrases inside the conversation text are shown bold and colored, with the tags
        // removed.
        holder.conversation.setText(textHighlightMaker(practise_bean.getConversation_text(), "<lang_func>", "</lang_func>", new UnderlineSpan()));
        String vernacular_text_str = Engine.peerVarnacularCheck(_context,
                practise_bean);
        holder.conversation_vernacular.setText(vernacular_text_str);
        holder.conversation_vernacular.setTypeface(typeface);
        holder.record_txt.setText(_context.getResources().getString(
                R.string.pracise_record_str));
        holder.play_txt.setText(_context.getResources().getString(
                R.string.pracise_play_str));

        holder.record.setOnClickListener(this);
        holder.play.setOnClickListener(this);
        holder.done.setOnClickListener(this);

        // Applies the drawables for the speaker icon and the three row buttons, in the order the
        // two arrays pair them.
        MyViewManager.applyViewBackgroundChanges((Activity) _context, new View[]{holder.speaker_icon, holder.record, holder.play, holder.done}, new int[]{R.drawable.ptp_new_small_orange_sound,
                R.drawable.ptp_new_record_button_svg, R.drawable.ptp_new_play_button_svg,
                R.drawable.ptp_new_ok_button_svg});

        // set bubble background and visibility
        if (playAllClicked) {
            // In play-all mode only the bubble glow and the speaker icon follow the playing flag,
            // and the action buttons are not touched.
            setChatBackgroundReceiver(practise_bean.isPlaying(), position,
                    holder);
            // hide show speaker icon
            if (practise_bean.isPlaying()) {
                holder.speaker_icon.setVisibility(View.VISIBLE);
            } else {
                holder.speaker_icon.setVisibility(View.GONE);
            }
        } else {
            // set visibility of practice view
            setViewVisibility(holder, position, practise_bean);
        }
        return convertView;
    }

    /**
     * Shows the practice controls for a row only after its expert audio has played and only if its
     * text contains a tagged phrase; otherwise the whole action layout is hidden. Within it, play
     * and done appear only once a recording exists, and the layout is hidden again after the row
     * is confirmed.
     */
    private void setViewVisibility(ViewHolder holder, int position,
                                   PracticesConversationBeans practise_bean) {
        // With English selected, the vernacular line is hidden.
        if (activity.selected_lang.equalsIgnoreCase("en"))
            holder.conversation_vernacular.setVisibility(View.GONE);
        int whiteBubble = R.drawable.ptp_new_white_bubble;
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            // The first row gets a white bubble and every other row a green-tinted one.
            holder.Bubble
                    .setBackgroundDrawable(CreateSVG.getDrawableSVG(_context, position == 0 ? whiteBubble
                            : R.drawable.ptp_new_tint_green_bubble));
        } else {
            holder.Bubble
                    .setBackground(CreateSVG.getDrawableSVG(_context, position == 0 ? whiteBubble
                            : R.drawable.ptp_new_tint_green_bubble));
        }

        holder.speaker_icon.setVisibility(View.GONE);

        // setting visibility of practice layouts depend on status of
        // conversation bean
        if (practise_bean.isExpertPlayed()
                && practise_bean.getConversation_text().contains("<lang_func>")) {
            // Records this row as the one whose record button the play-all tutorial will target.
            hasExpression = position;
            holder.action_layout.setVisibility(View.VISIBLE);
            // recording ui state
            if (practise_bean.isRecording()) {
                // While this row records, its record button shows stop and the expert button goes
                // back to its play look.
                holder.record.setBackgroundDrawable(CreateSVG
                        .getDrawableSVG(_context,
                                R.drawable.ptp_new_stop_button_svg));
                btn_PlayExpert
                        .setBackgroundDrawable(CreateSVG
                                .getDrawableSVG(_context,
                                        R.drawable.ptp_new_green_play_button_svg));
                holder.record_txt.setText(_context.getResources().getString(
                        R.string.pracise_stop_str));
            }

            if (!practise_bean.isRecorded()) {
                holder.layout_play.setVisibility(View.GONE);
                holder.layout_done.setVisibility(View.GONE);
            } else {
                holder.layout_play.setVisibility(View.VISIBLE);
                holder.layout_done.setVisibility(View.VISIBLE);
            }
            // The pause look applies only in single-row playback of the learner's recording
            // (playType 0), not in play-all modes.
            if (practise_bean.isPlaying() && playType == 0) {
                holder.play.setBackgroundDrawable(CreateSVG.getDrawableSVG(
                        _context, R.drawable.ptp_new_pause_button_svg));
                holder.play_txt.setText(_context.getResources().getString(
                        R.string.pracise_pause_str));
            }

            if (practise_bean.getOk()) {
                holder.action_layout.setVisibility(View.GONE);
            }
        } else {
            holder.action_layout.setVisibility(View.GONE);
        }
    }

    public SpannableStringBuilder textHighlightMaker(String conver_text, String tokenStart, String tokenEnd, CharacterStyle... cs) {
        StringBuilder stringBuilder = new StringBuilder();
        // A space and a newline are added after the text.
        stringBuilder.append(conver_text + " " + "\n");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(stringBuilder);
        final int tokenLen = tokenStart.length();
        int start = stringBuilder.indexOf(tokenStart) + tokenLen;
        int end = stringBuilder.indexOf(tokenEnd, start);

        // The loop stops once no closing tag is found after start.
        while (start > -1 && end > -1) {

            StyleSpan styleSpanBold = new StyleSpan(Typeface.BOLD);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(_context, R.color.light_bg_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(styleSpanBold, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Deletes exactly tokenLen + 1 characters, which matches a closing tag one character
            // longer than the opening one, as with "</lang_func>" after "<lang_func>". The end is
            // deleted before the start so that the start index is still valid;
            // SpannableStringBuilder shifts the spans to match.
            builder.delete(end, end + tokenLen + 1);
            builder.delete(start - tokenLen, start);

            // The plain copy gets the same deletions so later indexOf results line up with the
            // spannable.
            stringBuilder.delete(end, end + tokenLen + 1);
            stringBuilder.delete(start - tokenLen, start);
            start = stringBuilder.indexOf(tokenStart) + tokenLen;
            end = stringBuilder.indexOf(tokenEnd, start);
        }
        return builder;
    }

    /**
     * The first row uses the white bubble and the rest use green; each takes its glowing variant
     * while its row plays.
     */
    private void setChatBackgroundReceiver(boolean isPlaying, int position,
                                           ViewHolder holder) {
        int glowWhiteBubble = R.drawable.ptp_new_glow_white_bubble;
        int glowTintGreenBubble = R.drawable.ptp_new_glow_tint_green_bubble;
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            if (position == 0) {
                holder.Bubble
                        .setBackgroundDrawable(CreateSVG
                                .getDrawableSVG(_context,
                                        !isPlaying ? R.drawable.ptp_new_white_bubble
                                                : glowWhiteBubble));
            } else {
                holder.Bubble
                        .setBackgroundDrawable(CreateSVG
                                .getDrawableSVG(
                                        _context,
                                        isPlaying ? R.drawable.ptp_new_glow_tint_green_bubble
                                                : R.drawable.ptp_new_tint_green_bubble));
            }
        } else {
            if (position == 0) {
                holder.Bubble
                        .setBackgroundDrawable(CreateSVG
                                .getDrawableSVG(_context,
                                        !isPlaying ? R.drawable.ptp_new_white_bubble
                                                : glowWhiteBubble));
            } else {
                holder.Bubble
                        .setBackgroundDrawable(CreateSVG
                                .getDrawableSVG(_context,
                                        !isPlaying ? R.drawable.ptp_new_tint_green_bubble
                                                : glowTintGreenBubble));
            }
        }
    }

    /**
     * Every click first hides any tutorial overlay. Outside the list, getPositionForView returns
     * ListView.INVALID_POSITION (-1), so the play-all cases ignore position and use
     * lastPlayPosition instead. The handler ends with notifyDataSetChanged so the rows redraw from
     * the updated bean flags.
     */
    @Override
    public void onClick(View view) {
        hideShowCaseView();
        View parentRow = (View) view.getParent();
        int position = listView.getPositionForView(parentRow);
        int vol = Engine.checkVolumeStatus(activity);

        switch (view.getId()) {
            case R.id.record:
                // Without microphone permission the request message is shown and the method
                // returns early, so the final refresh is skipped.
                if (!MyPermissionHandler.checkPermissionsGranted((Activity) _context, Manifest.permission.RECORD_AUDIO)) {
                    MyPermissionHandler.showPermissionAccessMessageWithCancelButton((Activity) _context, new String[]{Manifest.permission.RECORD_AUDIO},
                            "TalkBright needs access to your microphone to allow you to record your voice in the speaking exercises.", "Microphone?", MyPermissionHandler.MICROPHONE_PERMISSION_REQUEST_CODE);
                    return;
                } else {
                    MyAnimationManager.clearAnimations(view);
                    recordCalled(position);
                }
                break;
            case R.id.play:
                // A volume status below 7 shows the low-volume dialog and skips playback; the same
                // check guards both play-all buttons.
                if (vol < 7) {
                    new LowVolumeDialog(_context).show(Engine.AUDIO_MSG);
                    break;
                }
                // Switching between playback types first stops the current playback and leaves
                // play-all mode, so a clip from the old mode is not resumed under the new one.
                if (playType != 0) {
                    resetPlayer();
                }
                playType = 0;
                playCalled(position);
                break;
            case R.id.done:
                MyAnimationManager.clearAnimations(view);
                okCalled(position);
                break;
            case R.id.expert_recording:
                if (vol < 7) {
                    new LowVolumeDialog(_context).show(Engine.AUDIO_MSG);
                    break;
                }
                if (playType != 1) {
                    resetPlayer();
                }
                playType = 1;
                playAllExpertVoice();
                break;
            case R.id.recording_user:
                if (vol < 7) {
                    new LowVolumeDialog(_context).show(Engine.AUDIO_MSG);
                    break;
                }
                if (playType != 2) {
                    resetPlayer();
                }
                playType = 2;
                playAllExpertVoice();
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Starts or toggles sequential playback. On the first press, the previous row's playing flag
     * and saved offset are cleared and the sequence starts at row 0. On a later press, playCalled
     * on the same row pauses or resumes it.
     */
    public void playAllExpertVoice() {
        if (!playAllClicked) {
            if (lastPlayPosition != -1) {
                practice_data.get(lastPlayPosition).setPlaying(false);
                practice_data.get(lastPlayPosition).setLastPlayPosition(0);
                notifyDataSetChanged();
            }
            lastPlayPosition = 0;
            playAllClicked = true;
        }
        playCalled(lastPlayPosition);
        listView.smoothScrollToPosition(lastPlayPosition);
    }

    /**
     * Stops playback on the last played row and leaves play-all mode. In expert mode the outside
     * button shows play again.
     */
    private void resetPlayer() {
        if (lastPlayPosition != -1) {
            practice_data.get(lastPlayPosition).setPlaying(false);
            killPlayer();
            playAllClicked = false;
            if (playType == 1) {
                btn_PlayExpert
                        .setBackgroundDrawable(CreateSVG
                                .getDrawableSVG(_context,
                                        R.drawable.ptp_new_green_play_button_svg));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Picks the file from playType and toggles the row between paused and playing. Type 0 always
     * uses the learner's recording; type 1 always uses the row's expert clip; type 2 uses the
     * recording only on rows with a tagged phrase. Any running recording is stopped first so the
     * recorder and player never run together.
     */
    private void playCalled(int position) {
        killRecoder();
        String url = "";
        if (playType == 0) {
            url = convOutputFile;
        } else if (playType == 1) {
            url = fileDir
                    .getAbsolutePath()
                    + File.separator
                    + practice_data.get(position).getConversation_audio()
                    + ".mp3";
        } else if (practice_data.get(position).getConversation_text()
                .contains("<lang_func>")) {
            url = convOutputFile;
        } else {
            url = fileDir
                    .getAbsolutePath()
                    + File.separator
                    + practice_data.get(position).getConversation_audio()
                    + ".mp3";
        }
        // Moving to another row clears the old row's playing flag and saved offset, so it restarts
        // from the beginning next time.
        if (lastPlayPosition != position && lastPlayPosition != -1) {
            practice_data.get(lastPlayPosition).setPlaying(false);
            practice_data.get(lastPlayPosition).setLastPlayPosition(0);
        }
        lastPlayPosition = position;

        // A row already marked playing is paused: the current offset is stored in the bean so
        // playMedia can seek back to it.
        if (practice_data.get(position).isPlaying()) {
            practice_data.get(position).setPlaying(false);
            if (customMediaPlayer != null && customMediaPlayer.isPlaying()) {
                currentUserPlayPos = customMediaPlayer.getCurrentPosition();
                practice_data.get(position).setLastPlayPosition(
                        currentUserPlayPos);
                customMediaPlayer.pause();
                if (playAllClicked && playType == 1) {
                    btn_PlayExpert.setBackgroundDrawable(CreateSVG
                            .getDrawableSVG(_context,
                                    R.drawable.ptp_new_green_play_button_svg));
                }
                if (playType == 0) {
                    try {
                        // getChildAt only covers visible rows, so the index is shifted by the
                        // first visible position; a row scrolled off screen gives null and the
                        // catch below skips the tutorial.
                        View layoutView = listView.getChildAt(position - listView.getFirstVisiblePosition())
                                .findViewById(R.id.action_layout);
                        if (layoutView.getVisibility() == View.VISIBLE) {
                            View v = listView.getChildAt(position - listView.getFirstVisiblePosition()).findViewById(
                                    R.id.done);
                            MyAnimationManager.applyAnimations(v,
                                    activity.shake);
                            showWalkThroughDialog(R.id.done, _context
                                            .getResources().getString(R.string.tutorial_4),
                                    v);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (playType == 2) {
                    // when user recording playback is paused
                    activity.showTutorialNextBtn();
                }
            }
        } else {
            // Starting playback sets the flag before playMedia so the redraw in onClick shows the
            // pause state.
            practice_data.get(position).setPlaying(true);
            if (playAllClicked && playType == 1) {
                btn_PlayExpert.setBackgroundDrawable(CreateSVG
                        .getDrawableSVG(_context,
                                R.drawable.ptp_new_green_pause_button_svg));
            }
            playMedia(url, position);
        }
    }

    /**
     * Toggles recording for a row. Starting a recording stops or pauses any playback and leaves
     * play-all mode; stopping marks the row as recorded, which makes its play and done buttons
     * appear.
     */
    private void recordCalled(int position) {
        playAllClicked = false;

        // If the row that played last is the row being recorded, or nothing has played yet, the
        // player is stopped. Otherwise playback on that other row is only paused with its offset
        // saved.
        if (lastPlayPosition == -1 || position == lastPlayPosition) {
            btn_PlayExpert
                    .setBackgroundDrawable(CreateSVG.getDrawableSVG(_context,
                            R.drawable.ptp_new_green_play_button_svg));
            killPlayer();
        } else {
            if (customMediaPlayer != null && customMediaPlayer.isPlaying()) {
                currentUserPlayPos = customMediaPlayer.getCurrentPosition();
                practice_data.get(lastPlayPosition).setLastPlayPosition(
                        currentUserPlayPos);
                practice_data.get(lastPlayPosition).setPlaying(false);
                customMediaPlayer.pause();
            }
        }

        // Only one row may show the recording state, so a different previous recording row is
        // cleared.
        if (lastRecordPosition != position && lastRecordPosition != -1) {
            practice_data.get(lastRecordPosition).setRecording(false);
        }
        if (practice_data.get(position).isRecording()) {
            practice_data.get(position).setRecording(false);
            practice_data.get(position).setRecorded(true);
            try {
                View layoutView = listView.getChildAt(position - listView.getFirstVisiblePosition()).findViewById(
                        R.id.action_layout);
                if (layoutView.getVisibility() == View.VISIBLE) {
                    View v = listView.getChildAt(position - listView.getFirstVisiblePosition()).findViewById(
                            R.id.play);
                    MyAnimationManager.rotateAnimation(v);
                    showWalkThroughDialog(R.id.play, _context
                                    .getResources().getString(R.string.tutorial_3),
                            v);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            killRecoder();
        } else {
            // The flag is set to true before starting, then replaced by isRecording, which stays
            // false if recordVoice failed.
            practice_data.get(position).setRecording(true);
            recordVoice();
            practice_data.get(position).setRecording(isRecording);
        }
        lastRecordPosition = position;
    }

    /**
     * The calls follow the order MediaRecorder requires: source, output format, output file,
     * encoder, prepare, start. Any failure leaves isRecording false through killRecoder.
     */
    private void recordVoice() {
        try {
            myRecorder.reset();
            myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            myRecorder
                    .setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            myRecorder.setOutputFile(convOutputFile);
            myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            myRecorder.prepare();
            myRecorder.start();
            isRecording = true;
        } catch (Exception e) {
            e.printStackTrace();
            killRecoder();
        }
    }

    /**
     * Resumes from the bean's saved offset when one exists and the player has not been reset
     * since. Otherwise it loads the file again; prepare() triggers onPrepared, which starts
     * playback. When loading fails during play-all, the sequence skips to the next row.
     */
    private void playMedia(String url, int position) {
        try {
            if (practice_data.get(position).getLastPlayPosition() > 0
                    && !isMediaReset) {
                customMediaPlayer.seekTo(practice_data.get(position)
                        .getLastPlayPosition());
                customMediaPlayer.start();
                isMediaReset = false;
            } else {
                customMediaPlayer.reset();
                customMediaPlayer.setDataSource(url);
                customMediaPlayer.prepare();
            }
        } catch (Exception e) {
            e.printStackTrace();
            killPlayer();
            if (playAllClicked) {
                playNextAudio();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Plays the next row while one exists. After the last row, the sequence ends with
     * lastPlayPosition back at 0, the expert button reset, and the record tutorial pointed at the
     * hasExpression row.
     */
    private void playNextAudio() {
        if (practice_data.size() > (lastPlayPosition + 1)) {
            playCalled(lastPlayPosition + 1);
        } else {
            if (playType == 1) {
                btn_PlayExpert
                        .setBackgroundDrawable(CreateSVG
                                .getDrawableSVG(_context,
                                        R.drawable.ptp_new_green_play_button_svg));
            }
            lastPlayPosition = 0;
            playAllClicked = false;
            try {
                View viewAnimate = listView.getChildAt(hasExpression - listView.getFirstVisiblePosition())
                        .findViewById(R.id.record);
                activity.showNextVisibility(viewAnimate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The record tutorial check runs 300 ms later on this thread's Handler, after the
            // refresh requested below.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        View Viewlay = listView.getChildAt(hasExpression - listView.getFirstVisiblePosition())
                                .findViewById(R.id.action_layout);
                        if (Viewlay.getVisibility() == View.VISIBLE) {
                            View v = listView.getChildAt(hasExpression - listView.getFirstVisiblePosition())
                                    .findViewById(R.id.record);
                            showWalkThroughDialog(R.id.record, _context
                                            .getResources().getString(R.string.tutorial_2),
                                    v);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);
            notifyDataSetChanged();

            // In the learner's play-all mode, reaching the end shows the activity's tutorial next
            // button.
            if (playType == 2) {
                activity.showTutorialNextBtn();
            }
        }
        listView.smoothScrollToPosition(lastPlayPosition);
    }

    /**
     * The player is stopped before choosing what comes next. In play-all mode playNextAudio has
     * already moved lastPlayPosition, so the expert-played flag lands on the row now starting, or
     * on row 0 after the last row. In single-row mode of type 0, the done tutorial is offered.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        killPlayer();
        if (playAllClicked) {
            playNextAudio();
            practice_data.get(lastPlayPosition).setExpertPlayed(true);
        } else {
            practice_data.get(lastPlayPosition).setPlaying(false);
            if (playType == 0) {
                try {
                    View layoutView = listView.getChildAt(lastPlayPosition - listView.getFirstVisiblePosition())
                            .findViewById(R.id.action_layout);
                    if (layoutView.getVisibility() == View.VISIBLE) {
                        View v = listView.getChildAt(lastPlayPosition - listView.getFirstVisiblePosition())
                                .findViewById(R.id.done);
                        MyAnimationManager.applyAnimations(v,
                                activity.shake);
                        showWalkThroughDialog(R.id.done, _context
                                        .getResources().getString(R.string.tutorial_4),
                                v);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false lets MediaPlayer treat the error as unhandled, and it then calls
        // onCompletion.
        Logs.print("Error Media found - " + what);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts here once loading has finished. Clearing isMediaReset allows later
        // pauses to resume with seekTo.
        mp.start();
        isMediaReset = false;
    }

    /**
     * Confirming a row stops all audio and marks it ok, which hides its action layout on redraw,
     * then hands control to the activity.
     */
    private void okCalled(int position) {
        killRecoder();
        killPlayer();
        practice_data.get(position).setOk(true);
        notifyDataSetChanged();
        activity.okCalled();
    }

    /**
     * Clears the saved offset and playing flag of the last played row. The player is reset only
     * while it is playing; a paused player is left prepared. isMediaReset is set to true after a
     * reset or a failure, so the next playMedia loads the file again instead of seeking.
     */
    public void killPlayer() {
        try {
            if (lastPlayPosition != -1) {
                practice_data.get(lastPlayPosition).setLastPlayPosition(0);
                practice_data.get(lastPlayPosition).setPlaying(false);
            }
            if (customMediaPlayer.isPlaying()) {
                customMediaPlayer.reset();
                isMediaReset = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isMediaReset = true;
        }
    }

    /**
     * Reset, release and set the field to null; after this the adapter no longer has a player.
     */
    public void destroyMediaPlayer() {
        try {
            if (customMediaPlayer != null) {
                customMediaPlayer.reset();
                customMediaPlayer.release();
                customMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reset, release and set the field to null, like destroyMediaPlayer.
     */
    public void destroyMediaRecorder() {
        try {
            if (myRecorder != null) {
                myRecorder.reset();
                myRecorder.release();
                myRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the recording flag of the last recording row. The recorder is reset only while a
     * recording is running; isRecording ends up false whether or not the reset succeeds.
     */
    public void killRecoder() {
        try {
            if (lastRecordPosition != -1) {
                practice_data.get(lastRecordPosition).setRecording(false);
            }
            if (myRecorder != null && isRecording) {
                myRecorder.reset();
                isRecording = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isRecording = false;
        }
    }

    /**
     * Each tutorial view id is shown at most once: the preference flag is checked, then set before
     * the showcase appears. The showcase is kept so the next click can hide it.
     */
    public void showWalkThroughDialog(int viewID, String msgText, View view) {
        try {
            if (!authPreferences.getp2pInstView(viewID)) {
                setTutorialViews(viewID);
                showcaseView = MyHelpUtils.showCaseInstructions(activity, view, msgText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Hide showcase views on tap
    private void hideShowCaseView() {
        // if showcase is already shown hide it
        if (showcaseView != null) {
            showcaseView.hide();
        }

        // The activity's own showcase is hidden as well, so any tap clears overlays from both
        // sources.
        if (activity.showcaseView != null) {
            activity.showcaseView.hide();
        }
    }

    // to mark showcase dialog showing status
    private void setTutorialViews(int view) {
        authPreferences.setp2pInstView(view, true);
    }

    /**
     * Caches a row's child views so getView can skip findViewById when a row view is reused.
     */
    static class ViewHolder {
        LinearLayout Bubble, layout_record, layout_play, layout_done;
        TextView conversation, conversation_vernacular, play_txt, record_txt;
        AppCompatButton play, record, done;
        RelativeLayout action_layout;
        AppCompatImageView speaker_icon;
    }

}
