/*
 * Robolectric tests that drive Keke_MainActivity through its editor. open() can write a language
 * and pitch into the "T2S" preferences before the activity is built, so the activity reads them at
 * start. It then fires the fake engine's init callback, so actions run on a ready engine whose
 * spoken text, language and synthesized file ShadowTextToSpeech records. The tests cover speaking,
 * saving text and audio into the app folder on external storage, and picking a scanned file
 * through Keke_File_List with the result handed back. They also cover the back button.
 */
package com.velrovan.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvimex.async.Keke_Load_TextFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    Keke_MainActivity editor;
    EditText edtbox;
    File folder;

    @Before
    public void setUp() {
        // The engine's voices: a variant each, as engines name them.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "US", "x"));
        // Each voice carries an "x" variant, yet the tests expect plain Locale.FRANCE as the
        // current language.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("fr", "FR", "x"));
    }

    private void open(String language, float pitch) {
        // With null, nothing is written and the activity keeps its own defaults.
        if (language != null) {
            // As Keke_SettingPage stores them.
            RuntimeEnvironment.getApplication().getSharedPreferences("T2S", Context.MODE_PRIVATE).edit()
                    .putString("language", language).putFloat("pitch", pitch).commit();
        }
        editor = Robolectric.buildActivity(Keke_MainActivity.class).setup().get();
        // The test calls the engine's init listener itself with SUCCESS, so the activity finishes
        // its engine setup before any button is pressed.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        edtbox = editor.findViewById(R.id.edtbox);
        // Saved text and audio are expected in this folder, named by the folder string resource.
        folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.folder));
    }

    private ShadowTextToSpeech engine() {
        return shadowOf(editor.tts);
    }

    @Test
    public void speaksTheTypedTextWithTheStoredLanguageAndPitch() {
        open("fr_FR", 1.5f);
        edtbox.setText("Bonjour");
        editor.findViewById(R.id.img_play).performClick();
        assertEquals("Bonjour", engine().getLastSpokenText());
        assertEquals(Locale.FRANCE, engine().getCurrentLanguage());
        // The delta of 0 means the stored 1.5 must come through exactly.
        assertEquals(1.5f, editor.progpitch, 0f);
    }

    @Test
    public void savesTheTextAsANamedTxtFile() throws Exception {
        open(null, 1f);
        edtbox.setText("hello");
        ImageView save = editor.findViewById(R.id.img_save);
        save.performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.laysave).getVisibility());
        assertEquals(R.drawable.save_press, shadowOf(save.getDrawable()).getCreatedFromResId());
        editor.findViewById(R.id.btnsavefile).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name must raise the "requried" toast and leave the dialog open for a retry.
        dialog.findViewById(R.id.img_ok).performClick();
        assertEquals(editor.getString(R.string.requried), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edttext)).setText("note");
        dialog.findViewById(R.id.img_ok).performClick();
        // The file holds "hello" plus a line separator, so each line is written with a separator
        // after it.
        assertEquals("hello" + System.lineSeparator(), new String(Files.readAllBytes(new File(folder, "note.txt").toPath())));
        assertEquals(editor.getString(R.string.save_succ), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savesTheTextAsAudioThroughTheEngineInTheChosenLanguage() {
        open("fr_FR", 1f);
        edtbox.setText("Bonjour");
        editor.findViewById(R.id.img_save).performClick();
        editor.findViewById(R.id.btnsaveaudio).performClick();

        File audio = engine().getLastSynthesizeToFile();
        assertNotNull(audio);
        // The name is "T2S", then twelve digits, then ".mp3".
        assertTrue(audio.getName().matches("T2S\\d{12}\\.mp3"));
        assertEquals(folder, audio.getParentFile());
        assertTrue(audio.exists());
        assertEquals(Locale.FRANCE, engine().getCurrentLanguage());
        assertEquals(editor.getString(R.string.save_succ), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openListsTheScannedFilesAndThePickedOneFillsTheEditor() throws Exception {
        // AsyncTask work runs on the calling thread, so the scan below has filled its lists when
        // execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File storage = Environment.getExternalStorageDirectory();
        // The CRLF in a.txt, set against the expected "first\nsecond\n", shows lines are read one
        // at a time and each is joined with "\n".
        Files.write(new File(storage, "a.txt").toPath(), "first\r\nsecond".getBytes());
        Files.write(new File(storage, "b.txt").toPath(), "other".getBytes());
        // The scan fills the static Keke_Utill lists that Keke_File_List shows.
        new Keke_Load_TextFile().execute();
        open(null, 1f);
        edtbox.setText("typed");

        editor.findViewById(R.id.btnupload).performClick();
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(Keke_File_List.class.getName(), started.getComponent().getClassName());

        Keke_File_List list = Robolectric.buildActivity(Keke_File_List.class, started).setup().get();
        // Idling the main looper lets the RecyclerView lay out, so view holders exist.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.rcv_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The row is found by name because the scan order is not fixed.
        int a = Keke_Utill.file_name.indexOf("a.txt");
        View row = rows.findViewHolderForAdapterPosition(a).itemView;
        assertEquals("a.txt", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(Keke_Utill.file_date.get(a), ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        // a.txt holds 13 bytes and shows "0 KB", so the size is in whole kilobytes, rounded down.
        assertEquals("0 KB", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());

        // Back first: the editor keeps its text.
        list.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        // The result is handed to the editor here, which checks how the editor treats a cancelled
        // pick.
        shadowOf(editor).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("typed", edtbox.getText().toString());

        // The first list has finished, so a new one is built from the same intent.
        list = Robolectric.buildActivity(Keke_File_List.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) list.findViewById(R.id.rcv_list)).findViewHolderForAdapterPosition(a).itemView.performClick();
        // The row tap reaches setPath, which finishes the list with RESULT_OK.
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, null);
        // The picked file's lines replace the "typed" text.
        assertEquals("first\nsecond\n", edtbox.getText().toString());
    }

    @Test
    public void backShutsTheEngineAndGoesHome() {
        open(null, 1f);
        editor.findViewById(R.id.img_back).performClick();
        // Back must shut the engine before the editor leaves for the home screen and finishes.
        assertTrue(engine().isShutdown());
        assertEquals(Keke_Home_Screen.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }
}
