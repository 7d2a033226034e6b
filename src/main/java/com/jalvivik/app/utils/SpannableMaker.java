/*
 * Turns a question string into styled text for a TextView. Words that the vocabulary database
 * recognises become tappable, highlighted spans, and text wrapped in <u>…</u> tags is underlined
 * with the tags removed. Tapping a span opens a popup at the last touch position. The popup looks
 * up the word's meaning and example sentence, can read the word aloud, and lets the user add it to
 * or remove it from 'My Words'. That toggle also moves a badge counter in the adaptive database
 * and may award badges.
 */
package com.jalvivik.app.utils;

import android.app.Activity;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.modelclasses.Engine;
import com.jalvivik.app.database.AdaptiveDBHelper;
import com.jalvivik.app.dialogs.screen.NoConnectionDialog;
import com.jalvivik.app.dialogs.screen.ToastCustom;
import com.jalvivik.app.leaderboard.bo.BadgesBean;
import com.jalvivik.app.learnenglish.R;
import com.jalvivik.app.servercommunication.NetworkAvailablity;
import com.jalvivik.app.vocab.beans.WordBean;
import com.jalvivik.app.vocab.database.VocabWordsDatabaseAdapter;
import com.jalvivik.app.vocab.services.SearchWordAsync;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The TextView's touch listener is this same object, so the tap position is stored before a span's
 * click runs. Each getUndrLnTxt call appends to the one builder, so a second call on the same
 * instance adds the new question after the first.
 */
public class SpannableMaker implements View.OnTouchListener {
    private Activity activity;
    private TextView textView;
    private SpannableStringBuilder builder;
    private VocabWordsDatabaseAdapter database;
    /**
     * Raw screen position of the latest touch on the TextView. onTouch fills it, and the span
     * click reads it when it opens the popup.
     */
    private Point point;
    /**
     * Lookup task for the open popup; a retry replaces it with a new task.
     */
    private SearchWordAsync wordAsync;
    /**
     * These words are never highlighted, even when the database returns them. The check is exact
     * and case-sensitive.
     */
    private ArrayList<String> blockWord = null;
    /**
     * Picks the badge root id used when a word is starred: "PlayReview" gives 29, "QuizReview"
     * gives 0, and any other value, including this empty default, gives 28.
     */
    private String fragmentName = "";

    public SpannableMaker(Activity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
        this.builder = new SpannableStringBuilder();
        this.database = new VocabWordsDatabaseAdapter(activity);
        this.point = new Point();

        // LinkMovementMethod routes taps on the text to ClickableSpan.onClick; without it the
        // highlighted words would not respond.
        this.textView.setMovementMethod(LinkMovementMethod.getInstance());
        // This touch listener runs before the span's click, so point already holds the tap
        // position when the popup opens.
        this.textView.setOnTouchListener(this);
        blockWord = new ArrayList<>();
        prepareBlockWord();

    }

    /**
     * Same setup as the other constructor, but it also stores the screen name that selects the
     * badge root id.
     */
    public SpannableMaker(Activity activity, TextView textView, String fragmentName) {
        this.activity = activity;
        this.textView = textView;
        this.fragmentName = fragmentName;
        this.builder = new SpannableStringBuilder();
        this.database = new VocabWordsDatabaseAdapter(activity);
        this.point = new Point();

        this.textView.setMovementMethod(LinkMovementMethod.getInstance());
        this.textView.setOnTouchListener(this);
        blockWord = new ArrayList<>();
        prepareBlockWord();

    }


    private void prepareBlockWord() {
        blockWord.add("correct");
        blockWord.add("sentence");
        blockWord.add("expression");
        blockWord.add("agreement");
        blockWord.add("disagreement");
        blockWord.add("indirect");
        blockWord.add("idiom");
        blockWord.add("meaning");
        blockWord.add("option");
        blockWord.add("question");
        blockWord.add("synonym");

    }

    /*Display Underline Text*/
    public SpannableStringBuilder getUndrLnTxt(String ques) {

        // Splits on single spaces, so punctuation stays attached to each word until the cleaning
        // step below.
        String[] words = ques.split(" ");

        //append all those words in stringbuffer with ,(coma)
        // and use in query
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < words.length; i++) {
            // Removes whitespace, dots, question marks and exclamation marks, and doubles single
            // quotes so the word can sit inside an SQL string literal. For "Isn't it?" the words
            // become 'Isn''t' and 'it', which gives the list 'Isn''t','it'.
            String newWord = words[i].replaceAll("[\\s.]", "").replaceAll("'", "''").replaceAll("\\?", "").replaceAll("!", "");
            sb.append("'").append(newWord).append("'");

            if ((i + 1) != words.length) {
                sb.append(",");
            }
        }

        // The database returns those of the quoted words that it holds as vocabulary; only these
        // get clickable spans.
        ArrayList<String> underLineWords = database.getUnderlineData(sb.toString());
        // Spans are placed by index into ques, so the builder has to hold the question text before
        // any span is set or tag removed.
        builder.append(ques);
        for (int i = 0; i < underLineWords.size(); i++) {
            if (!blockWord.contains(underLineWords.get(i))) {
                // Marks every whole-word occurrence of this keyword in the original question.
                findIndexesForKeyword(ques, underLineWords.get(i));
            }
        }
        // Runs after the clickable spans are set, so deleting the tags shifts those spans along
        // with the text.
        setSpanBetweenTokens(ques, "<u>", "</u>", new UnderlineSpan());
        return builder;
    }

    /**
     * Works on the builder and returns the text argument unchanged. Each pass handles the first
     * remaining start token and the nearest end token after it.
     */
    public CharSequence setSpanBetweenTokens(CharSequence text, String tokenStart, String tokenEnd, CharacterStyle... cs) {
        // Start and end refer to the points where the span will apply
        int tokenLen = tokenStart.length();
        // When no start token is left, indexOf gives -1, so start becomes tokenLen - 1 and the
        // loop condition start >= tokenLen fails.
        int start = builder.toString().indexOf(tokenStart) + tokenLen;
        int end = builder.toString().indexOf(tokenEnd, start);

        // Example with "a <u>b</u>": start is 2 + 3 = 5 and end is 6, so "b" is underlined.
        // Deleting 6 to 10 removes "</u>" (tokenLen + 1 = 4 characters), and deleting 2 to 5
        // leaves "a b" with the underline still on "b".
        while (start >= tokenLen && end > -1) {
            // A span object marks one range only, so each pair gets its own copy of the style.
            for (CharacterStyle c : cs)
                builder.setSpan(CharacterStyle.wrap(c), start, end, 0);

            // Delete the tokens before and after the span
            builder.delete(end, end + tokenLen + 1);
            // The start token is deleted second because it comes before end; deleting it first
            // would shift the end token left by tokenLen.
            builder.delete(start - tokenLen, start);
            start = builder.toString().indexOf(tokenStart) + tokenLen;
            end = builder.toString().indexOf(tokenEnd, start);
        }

        return text;
    }

    public void findIndexesForKeyword(String searchString, String keyword) {
        // The \b word boundaries stop "cat" from matching inside "category". The keyword itself is
        // used as a regex exactly as given.
        String regex = "\\b" + keyword + "\\b";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(searchString);
        while (matcher.find()) {
            int end = matcher.end();
            int start = matcher.start();
            // Each match gets its own clickable span and background span over the same range.
            setSpan(start, end, searchString);
        }
    }

    /**
     * The indices refer to quesStr, which matches the builder's text at the moment the spans are
     * set.
     */
    private void setSpan(final int start, final int end, final String quesStr) {
        builder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // Without a network connection a no-connection dialog is shown and
                                // the popup is not opened.
                                if (!NetworkAvailablity.chkStatus(activity)) {
                                    new NoConnectionDialog(activity).show();
                                } else {
                                    // The popup word is cut from the original question with the
                                    // captured indices, not from the current builder text.
                                    showPopup(activity, point, quesStr.substring(start, end));
                                }
                            }
                        }
                , start, end, 0);
        // The rounded background draws the highlight behind the same range as the clickable span.
        builder.setSpan(new RoundedBackgroundSpan(activity), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Builds the popup for one word. The lookup task fills the meaning and sentence views, retry
     * starts a new task, and the star, speaker and close buttons all act on this same word.
     */
    private void showPopup(Activity context, Point p, final String txt) {
        final MyTextToSpeech textToSpeech = new MyTextToSpeech(activity);
        int[] location = new int[2];
        final EasyDialog dialog = new EasyDialog(context);
        location[0] = p.x;
        // The popup is anchored at the last raw touch point recorded by onTouch.
        location[1] = p.y;

        View view = context.getLayoutInflater().inflate(R.layout.layout_tip_content_horizontal, null);
        final TextView selectedtxt = view.findViewById(R.id.selectedTxt);
        final TextView meaningTxt = view.findViewById(R.id.selectedTxtMeaning);
        final TextView sentenceTxt = view.findViewById(R.id.selectedTxtSentence);
        ImageView crossBtn = view.findViewById(R.id.dismissToolTip);
        LinearLayout mainMeaningLayout = view.findViewById(R.id.mainWordLayout);
        LinearLayout retryLayout = view.findViewById(R.id.retryLayout);
        Button retryBtn = view.findViewById(R.id.retryBtn);
        final LinearLayout sentLayout = view.findViewById(R.id.sentenceLayout);
        final LinearLayout meanLayout = view.findViewById(R.id.meaningLayout);
        final ProgressBar bar = view.findViewById(R.id.wordloder);
        final ImageView favImage = view.findViewById(R.id.favImage);
        final ImageView soundImg = view.findViewById(R.id.btn_speak);
        selectedtxt.setText(txt);
        sentenceTxt.setText("");
        meaningTxt.setText("");

        // The lookup starts as soon as the popup is built. The task is given the views it fills,
        // including the retry layout.
        wordAsync = new SearchWordAsync(txt, activity, meaningTxt, sentenceTxt, bar, mainMeaningLayout, meanLayout, sentLayout, retryLayout);
        wordAsync.execute();

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry shows the loader again, hides the retry row and replaces wordAsync with a
                // fresh task for the same word.
                bar.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                wordAsync = new SearchWordAsync(txt, activity, meaningTxt, sentenceTxt, bar, mainMeaningLayout, meanLayout, sentLayout, retryLayout);
                wordAsync.execute();
            }
        });

        // Sets the star before the popup is shown; words that are not in the vocabulary table get
        // no star.
        checkForMyWord(txt, favImage);

        crossBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        soundImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech is refused with a toast while the volume level reported by
                // checkVolumeStatus is below 7.
                if (Engine.checkVolumeStatus(activity) < 7) {
                    Engine.showToast(Engine.AUDIO_MSG, activity);
                } else {
                    textToSpeech.speakOut(txt);
                }
            }
        });

        favImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int badgeRootId = 0;
                if (fragmentName.equalsIgnoreCase("PlayReview")) {
                    badgeRootId = 29;
                } else if (!fragmentName.equalsIgnoreCase("QuizReview")) {
                    badgeRootId = 28;
                }
                // The popup is closed before the word is toggled.
                dialog.dismiss();
                saveNewMyWord(txt, favImage, badgeRootId);
            }
        });
        dialog.setLayout(view).setBackgroundColor(context.getResources().getColor(R.color.White)).
                setLocation(location).setGravity(EasyDialog.GRAVITY_BOTTOM).setTouchOutsideDismiss(true).show(wordAsync, textToSpeech);
    }

    /* Adds the word to 'My Words' or removes it if already there */
    private void saveNewMyWord(String word, ImageView favWordImg, int badgeRootId) {
        // Toggle: a word already in My Words is removed; any other word is added.
        if (database.chechForMyWordByWord(word)) {
            // The badge counter changes before the database write, so it is lowered or raised even
            // if the delete or insert then fails.
            updateValueForWordMajor(badgeRootId, -1);

            // A result of -1 means the delete failed; any other value counts as removed.
            int res = database.deleteUserMyWord(word);
            if (res != -1) {
                favWordImg.setImageResource(R.drawable.icon_star_rounded_disable);
                new ToastCustom(activity).show("The word '" + word + "' \n has been removed from 'My Words'.");
            } else {
                Engine.showToast("Something went wrong. Please try again later.");
            }
        } else {
            updateValueForWordMajor(badgeRootId, 1);

            // Adding needs the word's id. An id of 0 means the lookup found no row, so nothing is
            // inserted.
            WordBean wordBean = database.getWordByWord(word);
            int word_Id = wordBean.getWord_id();
            if (word_Id == 0) {
                Engine.showToast("Word not found.");
            } else {
                if (database.insertWordinMyWord(word_Id, word) != -1) {
                    new ToastCustom(activity).show("The word '" + word + "' \n has been added to 'My Words' successfully.");
                    favWordImg.setImageResource(R.drawable.icon_star_rounded);
                } else {
                    Engine.showToast("Something went wrong. Please try again later.");
                }
            }
        }
    }

    /**
     * Adds value (1 or -1) to the badge_stats_table rows for the root id, then checks whether a
     * badge is due.
     */
    private void updateValueForWordMajor(int badgeRootId, int value) {
        AdaptiveDBHelper adaptiveDBHelper = AdaptiveDBHelper.getInstance(activity);
        // For root id 28 and value -1 the query reads "update badge_stats_table set value =
        // value+-1 where badge_root_id in (28)", which SQL evaluates as subtracting 1.
        String query = "update badge_stats_table set value = value+" + value + " where " +
                "badge_root_id in (" + badgeRootId + ")";

        Log.i("badge", "query for updating badge status: " + query);

        adaptiveDBHelper.updateBadgeStatsForPlayWin(query);
        int badgeId = 0;
        // A positive id means a badge row already exists for this root, so its criteria are
        // checked against the new counter. An id of 0 means none exists yet. A negative result
        // does nothing.
        badgeId = adaptiveDBHelper.checkIfBadgeRootIdExist(badgeRootId + "");
        int badgeValue = 0;
        badgeValue = adaptiveDBHelper.getValueCount(badgeRootId);

        if (badgeId > 0) {
            adaptiveDBHelper.getBadgesCriteria(badgeId, badgeRootId, badgeValue, activity);
        } else if (badgeId == 0) {
            ArrayList<BadgesBean> badgeIds = new ArrayList<BadgesBean>();
            badgeIds.clear();
            badgeIds = adaptiveDBHelper.getBadgeId(badgeRootId);
            // Candidate badges for the root are tried in list order, and the method returns at the
            // first successful insert.
            for (int j = 0; j < badgeIds.size(); j++) {
                boolean isInserted = adaptiveDBHelper.InsertIntoUserBadge(badgeIds.get(j), badgeValue, activity);
                if (isInserted) {
                    return;
                } else {
                    badgeIds.get(j).getBadge_id();
                }
            }
        }
    }

    /* It will check the favorite */
    private void checkForMyWord(String word, ImageView favWordImg) {
        // If the word is absent from the vocabulary table the star is hidden. Otherwise it shows
        // filled for My Words entries and empty for the rest.
        boolean isWordExist = database.chechForWord(word);
        if (!isWordExist) { //word not exists
            favWordImg.setVisibility(View.GONE);
        } else {
            boolean isMyWord = database.chechForMyWordByWord(word);
            favWordImg.setVisibility(View.VISIBLE);
            if (isMyWord) {
                favWordImg.setImageResource(R.drawable.icon_star_rounded);
            } else {
                favWordImg.setImageResource(R.drawable.icon_star_rounded_disable);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are relative to the screen; 15 px is added to y so the popup sits below
        // the finger.
        point.x = (int) event.getRawX();
        point.y = (int) event.getRawY() + 15;
        // Returning false lets the TextView still handle the touch, so LinkMovementMethod goes on
        // dispatching clicks to the spans.
        return false;
    }

}
