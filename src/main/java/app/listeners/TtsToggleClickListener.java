package app.listeners;

import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.View;

import app.media.AdsManager;
import app.media.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.DetailArticleActivity;

import java.util.Objects;

/**
 * Toggles reading the article aloud. Each tap logs TTS_ON or TTS_OFF and counts one click.
 */
public final class TtsToggleClickListener implements View.OnClickListener {
    public final DetailArticleActivity activity;

    public TtsToggleClickListener(DetailArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FirebaseAnalytics firebaseAnalytics;
        String screenName;
        String eventName;
        AppUtils.vibrateNormal(this.activity.instance);
        DetailArticleActivity detailActivity = this.activity;
        // Switching off stops any speech in progress.
        if (detailActivity.ttsActive) {
            detailActivity.ttsActive = false;
            TextToSpeech textToSpeech = detailActivity.tts;
            if (textToSpeech != null && textToSpeech.isSpeaking()) {
                detailActivity.tts.stop();
            }

            detailActivity.ttsIcon.setImageResource(R.drawable.speaker_off);
            detailActivity = this.activity;
            firebaseAnalytics = detailActivity.analytics;
            screenName = detailActivity.screenName;
            eventName = "TTS_OFF";
        } else {
            // The flag and the icon switch to on before speaking starts, and they stay on even if
            // speaking fails below.
            detailActivity.ttsActive = true;
            AppUtils.showCustomToast(detailActivity.instance, detailActivity.getResources()
                    .getString(R.string.please_wait_toast), 0);
            DetailArticleActivity ttsActivity = this.activity;
            Objects.requireNonNull(ttsActivity);
            try {
                TextToSpeech textToSpeech = ttsActivity.tts;
                if (textToSpeech != null && textToSpeech.isSpeaking()) {
                    ttsActivity.tts.stop();
                }

                // Title and body are spoken as one text, separated by ";".
                String input = ttsActivity.title + ";" + ttsActivity.content;
                TextToSpeech textToSpeech1 = ttsActivity.tts;
                if (textToSpeech1 != null && textToSpeech1.isSpeaking()) {
                    ttsActivity.tts.stop();
                }

                if (input != null) {
                    // Each chunk passed to the engine must fit its per-call input limit.
                    int maxInputLength = TextToSpeech.getMaxSpeechInputLength();
                    // Above API 21 the four-argument speak is used with the engine's limit. API 21
                    // and below use the three-argument form with 3000-character chunks.
                    if (Build.VERSION.SDK_INT > 21) {
                        String[] texts = ttsActivity.splitText(input, maxInputLength);
                        if (texts.length != 0) {
                            for(int i = 0; i < texts.length; ++i) {
                                // Queue mode 1 is TextToSpeech.QUEUE_ADD, so the chunks play in
                                // order instead of replacing each other.
                                ttsActivity.tts.speak(texts[i], 1, null, null);
                            }
                        } else {
                            AppUtils.showCustomToast(ttsActivity, ttsActivity.getString(R.string.error_msg), 0);
                        }
                    } else {
                        String[] texts = ttsActivity.splitText(input, 3000);
                        if (texts != null) {
                            for(int i = 0; i < texts.length; ++i) {
                                ttsActivity.tts.speak(texts[i], 1, null);
                            }
                        } else {
                            AppUtils.showCustomToast(ttsActivity, ttsActivity.getString(R.string.error_msg), 0);
                        }
                    }
                } else {
                    AppUtils.showCustomToast(ttsActivity, ttsActivity.getString(R.string.error_msg), 0);
                    AppUtils.logAnalyticsEvent(ttsActivity.analytics, ttsActivity.screenName, "DETAIL_ARTICLE", "TTS_ERROR");
                }
            } catch (Exception e) {
                AppUtils.showCustomToast(ttsActivity, ttsActivity.getString(R.string.error_msg), 0);
                AppUtils.logException(e);
            }

            this.activity.ttsIcon.setImageResource(R.drawable.speaker_on);
            detailActivity = this.activity;
            firebaseAnalytics = detailActivity.analytics;
            screenName = detailActivity.screenName;
            eventName = "TTS_ON";
        }

        AppUtils.logAnalyticsEvent(firebaseAnalytics, screenName, "DETAIL_ARTICLE", eventName);
        AdsManager.incrementClickCount();
    }
}
