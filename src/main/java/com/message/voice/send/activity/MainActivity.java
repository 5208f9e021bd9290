/*
 * Turns speech captured while a button is held into message text, then hands that text to a share
 * dialog. Pressing the speak button starts the shared SpeechRecognizer (asking for the microphone
 * first if needed) and a Timer that cycles status hints. Releasing it stops both, and the
 * recognizer's final results are appended to the message field. The send card opens the share
 * dialog once contact permissions are held, otherwise it requests them, and
 * onRequestPermissionsResult routes each answer through showPermissionMessage to retry the
 * original action. Views, recognizer and intent are all set up in onCreate before any listener is
 * attached.
 */
package com.message.voice.send.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.os.LocaleListCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.message.voice.send.R;
import com.message.voice.send.i.FontUtils;
import com.message.voice.send.i.PermissionFilter;
import com.message.voice.send.i.ShareDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    private Toolbar toolbar;
    private ImageView speakButton;
    private EditText messageInput;
    private LinearLayout statusLayout;
    private CardView deleteCard;
    private CardView sendCard;
    private TextView pointView;
    private TextView constructionText;
    private TextView listeningText;
    private TextView titleView;
    private TextView deleteText;
    private TextView sendText;
    private ImageView headerIcon;
    private Intent recognizerIntent;
    private SpeechRecognizer recognizer;
    /**
     * Background Timer that drives the hint rotation while the speak button is held; it is null
     * when no rotation is running.
     */
    private Timer hintTimer;
    /**
     * Hint strings from R.array.status_listening; the rotation reads indexes 0 to 2, so the array
     * needs at least three entries.
     */
    private String[] statusMessages;
    /**
     * Index of the hint shown in pointView; each press sets it to -1 so that the first tick lands
     * on 0.
     */
    private int statusIndex = 0;

    /**
     * Runs on the Timer's own background thread, so the text change is posted to the UI thread
     * with runOnUiThread; views must not be touched from the timer thread.
     */
    private class HintRotateTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cycles 0, 1, 2, 0 and so on: starting from the -1 set on press, the ticks
                    // give 0, 1, 2, then wrap back to 0.
                    statusIndex = statusIndex < 2 ? statusIndex + 1 : 0;
                    pointView.setText(statusMessages[statusIndex]);
                }
            });
        }
    }

    //region LifeCycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Version checker
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag only exists from API 23 (M), hence the version check; it
            // switches the status bar icons to a dark colour.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_main);

        // Views must be found first because every later step reads them, and initState must run
        // before setTouchListeners so the recognizer exists before a press can reach
        // startRecognition.
        initViews();
        initState();
        setupUi();
        setClickListeners();
        setTouchListeners();
    }

    @Override
    protected void onDestroy() {
        // Releases the recognizer's connection to the recognition service before the activity goes
        // away.
        if (recognizer != null) recognizer.destroy();
        // A hint timer still running would go on touching the views.
        stopHintTimer();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both cases tally the same two flags. A denied permission for which
        // shouldShowRequestPermissionRationale returns false was refused with "don't ask again";
        // any other denial may be asked again.
        switch(requestCode) {
            // Contacts request, sent from openShareDialog.
            case 2:
                if (grantResults.length >= 0) {
                    boolean deniedNotShowAgain = false;
                    boolean deniedAndShowAgain = false;
                    // Example: READ_CONTACTS granted and WRITE_CONTACTS refused with rationale
                    // still allowed sets only deniedAndShowAgain, so the plain refusal toast is
                    // shown.
                    for(int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                            if (showRationale) {
                                deniedAndShowAgain = true;
                            } else {
                                deniedNotShowAgain = true;
                            }
                        }
                    }
                    showPermissionMessage(2, deniedAndShowAgain, deniedNotShowAgain);
                }
                break;

            // The same tally, applied to the single RECORD_AUDIO request sent from
            // startRecognitionIfPermitted.
            case 1:
                if (grantResults.length >= 0) {
                    boolean deniedNotShowAgain = false;
                    boolean deniedAndShowAgain = false;
                    for(int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                            if (showRationale) {
                                deniedAndShowAgain = true;
                            } else {
                                deniedNotShowAgain = true;
                            }
                        }
                    }
                    showPermissionMessage(1, deniedAndShowAgain, deniedNotShowAgain);
                }
                break;
        }
    }

    // Request code 1 is the microphone, 2 the contacts
    private void showPermissionMessage(int requestCode, boolean deniedAndShowAgain, boolean deniedNotShowAgain) {
        // A permanent denial takes precedence: if any permission was refused with "don't ask
        // again", the settings hint is shown even when another was only refused once. The original
        // action is retried only when nothing was denied.
        switch(requestCode) {
            case 2:
                if (deniedNotShowAgain) {
                    Toast.makeText(this, "Izinkan aplikasi untuk membaca kontak pada setting", Toast.LENGTH_SHORT).show();
                } else if (deniedAndShowAgain) {
                    Toast.makeText(this, "Aplikasi tidak diizinkan untuk membaca kontak", Toast.LENGTH_SHORT).show();
                } else {
                    // openShareDialog checks the permissions again before opening the dialog.
                    openShareDialog();
                }
                break;

            case 1:
                if (deniedNotShowAgain) {
                    Toast.makeText(this, "Izinkan aplikasi untuk merekam suara pada setting", Toast.LENGTH_SHORT).show();
                } else if (deniedAndShowAgain) {
                    Toast.makeText(this, "Aplikasi tidak diizinkan untuk merekam suara", Toast.LENGTH_SHORT).show();
                } else {
                    // The microphone has just been granted, so listening starts as the press that
                    // triggered the request would have done.
                    startRecognition();
                }
                break;
        }
    }
    //endregion

    //region Initializations
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.titleBar);
        speakButton = findViewById(R.id.speak);
        pointView = findViewById(R.id.point);
        messageInput = findViewById(R.id.textMessage);
        statusLayout = findViewById(R.id.status);
        deleteCard = findViewById(R.id.hapusPesan);
        sendCard = findViewById(R.id.kirimPesan);
        constructionText = findViewById(R.id.construction);
        listeningText = findViewById(R.id.listening);
        deleteText = findViewById(R.id.txtHapusPesan);
        sendText = findViewById(R.id.txtKirimPesan);
        headerIcon = findViewById(R.id.iconHeader);
    }

    /**
     * Builds the recognizer intent and the single SpeechRecognizer that every press reuses, and
     * loads the hint strings that HintRotateTask reads.
     */
    private void initState() {
        recognizerIntent = createRecognizerIntent();
        recognizer = createRecognizer();
        statusMessages = getResources().getStringArray(R.array.status_listening);
    }

    private void setClickListeners() {
        deleteCard.setOnClickListener(this);
        sendCard.setOnClickListener(this);
    }

    private void setTouchListeners() {
        speakButton.setOnTouchListener(this);
    }

    private void setupUi() {
        FontUtils.applyMuliSemiBoldEditFont(this, messageInput);
        FontUtils.applyMuliSemiBoldFont(this, constructionText, listeningText, deleteText, sendText);
        FontUtils.applyMontserratFont(this, titleView);

        // The toolbar becomes the action bar, and its own title is blanked so that only the text
        // set on titleView shows.
        setSupportActionBar(toolbar);

        setTitle("");
        titleView.setText(R.string.title_main_activity);
        headerIcon.setImageResource(R.mipmap.header_icon);
    }
    //endregion

    //region Timer
    private void startHintTimer() {
        // A fresh Timer is needed for each press, because a cancelled Timer cannot schedule again.
        // One left by a press whose release never came is stopped first.
        stopHintTimer();
        hintTimer = new Timer();
        // The first tick comes after 100 ms and the next ones every 1000 ms, so a press held for
        // 2.5 s shows hints 0, 1 and 2.
        hintTimer.scheduleAtFixedRate(new HintRotateTask(), 100, 1000);
    }

    private void stopHintTimer() {
        if (hintTimer != null) {
            hintTimer.cancel();
            hintTimer = null;
        }
        // Blanking the label on every stop means no hint stays visible after a release or after
        // onDestroy.
        pointView.setText("");
    }
    //endregion

    //region Permissions
    private boolean hasRecordPermission() {
        // The permission counts as held only when filterUngranted returns an empty array.
        String[] permissions = PermissionFilter.filterUngranted(this,
                Manifest.permission.RECORD_AUDIO);

        return permissions.length <= 0;
    }

    private boolean hasContactPermission() {
        // Both contact permissions are checked together, and openShareDialog requests the same
        // pair.
        String[] permissions = PermissionFilter.filterUngranted(this,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        return permissions.length <= 0;
    }
    //endregion

    //region Speech/Intent/Recognizer
    private void openShareDialog() {
        if (hasContactPermission()) {
            // The dialog receives the message text as it stands at this moment.
            ShareDialog.show(this, messageInput.getText().toString());
        } else {
            // Code 2 sends the result back to openShareDialog through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
            }, 2);
        }
    }

    /**
     * Request code 1 brings the answer back through showPermissionMessage, which calls
     * startRecognition on a grant.
     */
    private void startRecognitionIfPermitted() {
        if (hasRecordPermission()) {
            startRecognition();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.RECORD_AUDIO
            }, 1);
        }
    }

    private void stopRecognition() {
        // stopListening ends audio capture, but the speech heard so far is still recognized and
        // delivered to onResults.
        recognizer.stopListening();
    }

    /**
     * Both callers reach this method only after RECORD_AUDIO is known to be granted, which the
     * lint permission check cannot follow.
     */
    @SuppressLint("MissingPermission")
    private void startRecognition() {
        recognizer.startListening(recognizerIntent);
    }

    private SpeechRecognizer createRecognizer() {
        SpeechRecognizer rec = SpeechRecognizer.createSpeechRecognizer(this);

        // Only onResults acts; errors, partial results and audio levels are ignored, so a failed
        // recognition leaves the message unchanged.
        rec.setRecognitionListener(new RecognitionListener() {
            public void onReadyForSpeech(Bundle params) {}

            public void onBeginningOfSpeech() {}

            public void onRmsChanged(float rmsdB) {}

            public void onBufferReceived(byte[] buffer) {}

            public void onEndOfSpeech() {}

            public void onError(int error) {}

            public void onResults(Bundle resultsBundle) {
                ArrayList<String> results = resultsBundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // Only the first candidate, which is the recognizer's top-ranked one, is used.
                if (results != null && results.size() > 0) {
                    // A space is added only when the field already holds text: "halo" followed by
                    // "apa kabar" gives "halo apa kabar", while an empty field just takes "apa
                    // kabar".
                    if (!TextUtils.isEmpty(messageInput.getText()) && !messageInput.getText().toString().equals(""))
                        messageInput.append(" " + results.get(0));
                    else messageInput.append(results.get(0));
                }
            }

            public void onPartialResults(Bundle partialResults) {}

            public void onEvent(int eventType, Bundle newParams) {}
        });

        return rec;
    }

    /**
     * Free-form dictation in the device's default locale, given as its language tag.
     */
    private Intent createRecognizerIntent() {
        // Example: a default locale of id-ID is sent as the language tag "id-ID".
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, LocaleListCompat.create(Locale.getDefault()).toLanguageTags());
    }
    //endregion

    //region ClickListeners
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hapusPesan:
                // Once the field is cleared, the next dictation is added without a leading space,
                // because onResults finds the field empty.
                messageInput.setText("");
                break;
            case R.id.kirimPesan:
                // The share dialog opens only when there is text; an empty field shows a toast
                // instead.
                if (!TextUtils.isEmpty(messageInput.getText())) {
                    openShareDialog();
                } else Toast.makeText(this, "Pesan harus diisi", Toast.LENGTH_SHORT).show();
                break;
        }
    }
    //endregion

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Press and release drive the whole listening cycle: down shows the status layout and
        // starts recognition and hints, up reverses each step, and the final text arrives later
        // through onResults.
        if (view.getId() == R.id.speak) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The first timer tick advances this to the first status message
                    statusIndex = -1;
                    statusLayout.setVisibility(View.VISIBLE);
                    startRecognitionIfPermitted();
                    startHintTimer();
                    // The microphone image shows while the button is held and the mute image after
                    // release.
                    speakButton.setImageResource(R.mipmap.microphone);
                    break;
                case MotionEvent.ACTION_UP:
                    statusLayout.setVisibility(View.INVISIBLE);
                    stopRecognition();
                    stopHintTimer();
                    speakButton.setImageResource(R.mipmap.mute_microphone);
                    break;
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
