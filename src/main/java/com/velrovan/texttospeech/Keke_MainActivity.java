/*
 * Lets the user type or load text, hear it through the Android TextToSpeech engine, and store it
 * either as a .txt file or as a synthesized audio file in a folder on external storage. Pitch,
 * speech rate and language come from the "T2S" shared preferences. They are applied to the engine
 * once it finishes initializing in onInit, and again before each audio save. Loading text starts a
 * file list screen for a result, then reads the path that screen leaves in a static field into the
 * edit box. The save button shows or hides a panel holding the text and audio save buttons, and
 * each way of leaving stops the engine. View sizes are scaled from a 1080×1920 reference layout to
 * the real screen.
 */
package com.velrovan.texttospeech;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Keke_MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    /**
     * Created in onCreate with this activity as its init listener; stopped and shut down by the
     * back arrow, the back key and onDestroy.
     */
    public TextToSpeech tts;
    EditText edtbox;
    /**
     * Real display size in pixels; it must be read before init() runs, since every scaled size
     * there is computed from it.
     */
    int screenwidth, screenheight;
    DisplayMetrics metrics;
    ImageView img_play, img_back, img_save;
    String text;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    ImageView btnupload, btnsaveaudio, btnsavefile;
    /**
     * Pitch and speech rate multipliers from preferences, where 1.0 is the engine's normal value.
     */
    float progpitch, prograte;
    RelativeLayout laytmp, laysave;
    /**
     * Absolute path of the app folder on external storage; both text and audio saves are written
     * here.
     */
    String basicPath;
    private ArrayList<String> filePaths = new ArrayList<>();
    int REQ_OPN_TXT = 10;
    /**
     * Request code for the file list; onActivityResult loads text only for this code together with
     * RESULT_OK.
     */
    int READ_TXT = 111;
    RelativeLayout relative_edit;

    @Override
    protected void onResume() {
        // Reloaded on every resume so that savefileasaudio, which reapplies rate and pitch to the
        // engine, uses values changed while this activity was paused.
        edit = getSharedPreferences("T2S", Activity.MODE_PRIVATE).edit();
        pref = getSharedPreferences("T2S", Activity.MODE_PRIVATE);
        progpitch = pref.getFloat("pitch", 1.0f);
        prograte = pref.getFloat("speechrate", 1.0f);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keke_activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Read before init(), because init() sizes the views from screenwidth and screenheight.
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        // The folder name comes from a string resource, and mkdirs also creates any missing parent
        // folders.
        File dir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.folder));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        basicPath = dir.getAbsolutePath();

        init();

        // Preferences must be loaded before the engine is created, because onInit reads pref.
        edit = getSharedPreferences("T2S", Activity.MODE_PRIVATE).edit();
        pref = getSharedPreferences("T2S", Activity.MODE_PRIVATE);
        progpitch = pref.getFloat("pitch", 1.0f);
        prograte = pref.getFloat("speechrate", 1.0f);

        // The engine initializes asynchronously and later calls onInit, where the rate and pitch
        // set here are set again along with the language.
        tts = new TextToSpeech(this, this);
        tts.setSpeechRate(prograte);
        tts.setPitch(progpitch);

        btnupload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the file list also closes the save panel and resets its icon to the
                // unpressed state.
                img_save.setImageResource(R.drawable.save_unpress);
                laysave.setVisibility(View.INVISIBLE);

                Intent i = new Intent(Keke_MainActivity.this, Keke_File_List.class);
                startActivityForResult(i, READ_TXT);
            }
        });
        img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakOut();
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tts != null) {
                    tts.stop();
                    tts.shutdown();
                }
                Intent i = new Intent(Keke_MainActivity.this, Keke_Home_Screen.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any speech in progress before the panel is shown or hidden.
                if (tts != null) {
                    tts.stop();
                }
                if (laysave.getVisibility() == View.VISIBLE) {
                    img_save.setImageResource(R.drawable.save_unpress);
                    laysave.setVisibility(View.INVISIBLE);
                } else {
                    img_save.setImageResource(R.drawable.save_press);
                    laysave.setVisibility(View.VISIBLE);
                }

            }
        });

        btnsavefile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savefileastxt();
            }
        });

        btnsaveaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edtbox.getText().toString();
                // Empty text is ignored, so no audio file is created for it.
                if (text.length() > 0) {
                    savefileasaudio(text);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        Intent i = new Intent(Keke_MainActivity.this, Keke_Home_Screen.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Runs when the engine is ready. On success it applies the stored language, rate and pitch. A
     * missing or unsupported language is only logged, so the engine keeps whatever language it
     * had.
     */
    @Override
    public void onInit(int i) {
        if (i == TextToSpeech.SUCCESS) {
            // Falls back to "en_US" when no language has been stored. The stored Locale.toString
            // form, e.g. "fr_FR", is read back as the language tag "fr-FR".
            String language = pref.getString("language", "en_US");
            Locale loc = Locale.forLanguageTag(language.replace('_', '-'));

            int result = tts.setLanguage(loc);

            tts.setSpeechRate(prograte);
            tts.setPitch(progpitch);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }
    }

    /**
     * QUEUE_FLUSH drops anything being spoken or queued, so pressing play again restarts from the
     * beginning of the current text.
     */
    private void speakOut() {
        String text = edtbox.getText().toString();
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes the path from Keke_File_List's static txtpath; a cancelled result leaves the edit
        // box unchanged.
        if (requestCode == READ_TXT && resultCode == RESULT_OK) {
            edtbox.setText(readtxtfile(Keke_File_List.txtpath));
        }
    }

    /**
     * Reads the file line by line and appends '\n' after each line, so "\r\n" endings become '\n'
     * and non-empty output ends with a newline. On an IOException it shows a toast and returns
     * whatever was read so far, which may be empty.
     */
    public StringBuffer readtxtfile(String path) {
        StringBuffer datax = new StringBuffer();

        BufferedReader reader = null;

        try {
            File file = new File(path);
            reader = new BufferedReader(new FileReader(file));
            String line;

            while ((line = reader.readLine()) != null) {
                datax.append(line);
                datax.append('\n');
            }
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(),
                    "Error reading file!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            // Close the BufferedReader
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return datax;
    }

    /**
     * Creates the folder (one level only) and the file if needed, then appends Data plus the
     * platform line separator. Saving under an existing name adds to the end of that file instead
     * of replacing it. Returns false on any IOException.
     */
    public static boolean saveToFile(String Data, String dirpath, String name) {
        try {
            File folder = new File(dirpath);
            if (!folder.exists()) {
                folder.mkdir();
            }
            File txtpath = new File(dirpath, name);
            if (!txtpath.exists()) {
                txtpath.createNewFile();
            }
            Log.e("name ",name);
            Log.e("txtpath ",txtpath.getAbsolutePath());
            FileOutputStream fOut = new FileOutputStream(txtpath, true);
            fOut.write((Data + System.getProperty("line.separator")).getBytes());
            fOut.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Does nothing for empty text. Otherwise a dialog asks for a name and ".txt" is added, so
     * "notes" is saved as basicPath/notes.txt.
     */
    void savefileastxt() {
        final String data = edtbox.getText().toString();
        if (data.length() > 0) {
            final Dialog d_save = new Dialog(Keke_MainActivity.this);
            d_save.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d_save.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            d_save.setContentView(R.layout.keke_dialog_save);

            LinearLayout main_save = d_save.findViewById(R.id.main_save);
            ImageView img_ok = d_save.findViewById(R.id.img_ok);
            ImageView img_cancel = d_save.findViewById(R.id.img_cancel);
            final EditText edttext = d_save.findViewById(R.id.edttext);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) main_save.getLayoutParams();
            // Scales from the 1080×1920 reference with integer division; on a 720×1280 screen the
            // box becomes 720*902/1080 = 601 by 1280*543/1920 = 362 pixels.
            layoutParams.width = (screenwidth * 902) / 1080;
            layoutParams.height = (screenheight * 543) / 1920;
            layoutParams.gravity = Gravity.CENTER;
            main_save.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) img_ok.getLayoutParams();
            layoutParams.width = (screenwidth * 200) / 1080;
            layoutParams.height = (screenheight * 100) / 1920;
            layoutParams.gravity = Gravity.CENTER;
            img_ok.setLayoutParams(layoutParams);
            // Cancel reuses OK's LayoutParams object, so both buttons get the same size.
            img_cancel.setLayoutParams(layoutParams);

            img_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    d_save.dismiss();
                }
            });
            img_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = edttext.getText().toString();
                    // An empty name keeps the dialog open and shows the "required" message instead
                    // of saving.
                    if (name.length() > 0) {
                        String fullname = name + ".txt";
                        if (saveToFile(data, basicPath, fullname)) {
                            Toast.makeText(Keke_MainActivity.this, getResources().getString(R.string.save_succ), 100).show();
                        } else {
                            Toast.makeText(Keke_MainActivity.this, getResources().getString(R.string.error), 100).show();
                        }
                        d_save.dismiss();
                    } else {
                        Toast.makeText(Keke_MainActivity.this, getResources().getString(R.string.requried), 100).show();
                    }
                }
            });

            d_save.show();
        }
    }

    /**
     * Reapplies rate, pitch and stored language before synthesis. If the language is missing or
     * unsupported, nothing is written and no message is shown.
     */
    void savefileasaudio(String text) {
        tts.setSpeechRate(prograte);
        tts.setPitch(progpitch);

        String language = pref.getString("language", "en_US");
        Locale loc = Locale.forLanguageTag(language.replace('_', '-'));
        int result = tts.setLanguage(loc);
        if (result == TextToSpeech.LANG_MISSING_DATA
                || result == TextToSpeech.LANG_NOT_SUPPORTED) {

        } else {

            File storeDir = new File(basicPath);
            if (!storeDir.exists()) {
                storeDir.mkdirs();
            }
            HashMap<String, String> params = new HashMap<String, String>();
            // The name is "T2S" followed by day, month, two-digit year, hour, minute and second,
            // then ".mp3". Two saves in the same second get the same name, which is why an
            // existing file is deleted first.
            String myPath = storeDir + "/T2S" + gettimestring(System.currentTimeMillis(), "ddMMyyHHmmss") + ".mp3";
            File myFile = new File(myPath);
            if (myFile.exists())
                myFile.delete();
            // The text itself is used as the utterance id.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
            int response = tts.synthesizeToFile(text, params, myPath);
            // SUCCESS means the engine accepted the request; the file itself is written
            // asynchronously.
            if (response == TextToSpeech.SUCCESS) {
                Toast.makeText(Keke_MainActivity.this, getResources().getString(R.string.save_succ), 100).show();
            } else {
                Toast.makeText(Keke_MainActivity.this, getResources().getString(R.string.error), 100).show();
            }
        }
    }

    /**
     * SimpleDateFormat here uses the device's default locale; time is epoch milliseconds.
     */
    public static String gettimestring(long time, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(time);
    }

    /**
     * Binds the views and resizes them from the 1080×1920 reference; for example, the back arrow
     * gets 88*720/1080 = 58 pixels of width on a 720-wide screen.
     */
    void init() {
        edtbox = findViewById(R.id.edtbox);
        img_play = findViewById(R.id.img_play);
        img_back = findViewById(R.id.img_back);
        img_save = findViewById(R.id.img_save);
        laysave = findViewById(R.id.laysave);
        btnupload = findViewById(R.id.btnupload);
        btnsaveaudio = findViewById(R.id.btnsaveaudio);
        btnsavefile = findViewById(R.id.btnsavefile);
        relative_edit = findViewById(R.id.relative_edit);


        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnsaveaudio.getLayoutParams();
        layoutParams.width = (screenwidth * 220) / 1080;
        layoutParams.height = (screenheight * 80) / 1920;
        layoutParams.gravity = Gravity.CENTER;
        btnsaveaudio.setLayoutParams(layoutParams);
        // The text-save button reuses the audio-save button's LayoutParams object, so both share
        // one size.
        btnsavefile.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) img_play.getLayoutParams();
        layoutParams.width = (screenwidth * 200) / 1080;
        layoutParams.height = (screenheight * 180) / 1920;
        layoutParams.gravity = Gravity.CENTER;
        img_play.setLayoutParams(layoutParams);
        // The save and upload buttons share the play button's LayoutParams, so all three change
        // together.
        img_save.setLayoutParams(layoutParams);
        btnupload.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        layoutParams.width = (screenwidth * 88) / 1080;
        layoutParams.height = (screenheight * 88) / 1920;
        layoutParams.gravity = Gravity.CENTER;
        img_back.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_edit.getLayoutParams();
        params.width = (screenwidth * 1020) / 1080;
        params.height = (screenheight * 1260) / 1920;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relative_edit.setLayoutParams(params);
    }


    /**
     * Releases the engine when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // on speech engine close
        super.onDestroy();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }
}
