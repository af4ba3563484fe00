/*
 * Toggles text-to-speech reading of the open article on DetailArticleActivity, with its ttsActive
 * flag as the state. Turning off stops any speech in progress and shows the speaker-off icon;
 * turning on stops current speech, joins title and content with a semicolon, splits the text into
 * chunks with activity.splitText and queues each chunk. The speaker-on icon and TTS_ON event
 * follow even when queuing failed and an error toast was shown. Every tap logs the resulting event
 * and counts an ad click.
 */
package app.listeners;

import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import app.media.AdsManager;
import app.media.AppUtils;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.DetailArticleActivity;

public final class TtsToggleClickListener implements View.OnClickListener {
    public final DetailArticleActivity activity;

    public TtsToggleClickListener(DetailArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String eventName;
        AppUtils.vibrateNormal(this.activity.instance);
        if (activity.ttsActive) {
            activity.ttsActive = false;
            TextToSpeech textToSpeech = activity.tts;
            // A null engine skips the stop, so turning off still works before tts is created.
            if (textToSpeech != null && textToSpeech.isSpeaking()) {
                activity.tts.stop();
            }

            activity.ttsIcon.setImageResource(R.drawable.speaker_off);
            eventName = "TTS_OFF";
        } else {
            // Set before speaking, so a failure below still leaves the toggle on.
            activity.ttsActive = true;
            AppUtils.showCustomToast(activity.instance, activity.getResources()
                    .getString(R.string.please_wait_toast), Toast.LENGTH_SHORT);
            try {
                TextToSpeech textToSpeech = activity.tts;
                if (textToSpeech != null && textToSpeech.isSpeaking()) {
                    activity.tts.stop();
                }

                // E.g. title "Rain" and content "It fell." give "Rain;It fell."; a null title or
                // content is joined as the text "null".
                String input = activity.title + ";" + activity.content;
                textToSpeech = activity.tts;
                if (textToSpeech != null && textToSpeech.isSpeaking()) {
                    activity.tts.stop();
                }

                if (input != null) {
                    // The engine's per-utterance length limit, passed to activity.splitText as the
                    // chunk size.
                    int maxInputLength = TextToSpeech.getMaxSpeechInputLength();
                    // The speak overload with a Bundle and utterance id is used only above API 21;
                    // API 21 and below take the older three-argument call with a fixed
                    // 3000-character chunk size.
                    if (Build.VERSION.SDK_INT > 21) {
                        String[] texts = activity.splitText(input, maxInputLength);
                        if (texts.length != 0) {
                            for(int i = 0; i < texts.length; ++i) {
                                // QUEUE_ADD plays the chunks in order instead of replacing each other.
                                activity.tts.speak(texts[i], TextToSpeech.QUEUE_ADD, null, null);
                            }
                        } else {
                            AppUtils.showCustomToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                        }
                    } else {
                        String[] texts = activity.splitText(input, 3000);
                        if (texts != null) {
                            for(int i = 0; i < texts.length; ++i) {
                                // The older speak takes a HashMap of parameters; null passes none,
                                // and QUEUE_ADD again keeps the chunks in order.
                                activity.tts.speak(texts[i], TextToSpeech.QUEUE_ADD, null);
                            }
                        } else {
                            AppUtils.showCustomToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    AppUtils.showCustomToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "DETAIL_ARTICLE", "TTS_ERROR");
                }
            } catch (Exception e) {
                AppUtils.showCustomToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                AppUtils.logException(e);
            }

            this.activity.ttsIcon.setImageResource(R.drawable.speaker_on);
            eventName = "TTS_ON";
        }

        AppUtils.logAnalyticsEvent(activity.analytics, activity.screenName, "DETAIL_ARTICLE", eventName);
        AdsManager.incrementClickCount();
    }
}
