/*
 * Settings screen that keeps text-to-speech pitch, speech rate and language choice in the "T2S"
 * shared preferences. onCreate sizes the views through init, which needs the screen size first,
 * and loads the stored pitch and rate onto the seek bars. It then starts a TextToSpeech engine
 * whose init callback fills the locale list behind the language picker. Picking a row or moving a
 * seek bar commits the new value at once. Back, from the button or the system key, opens the home
 * screen and finishes this activity.
 */
package com.velrovan.texttospeech;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvimex.adapters.Keke_Adapter_Module_List;

import java.util.ArrayList;
import java.util.Locale;

public class Keke_SettingPage extends AppCompatActivity {

  RelativeLayout layspeedbox, laypitchbox;
  ImageView img_back, icn;
  RelativeLayout btnlanguage, layspeed, laylanguagelist;
  TextView setlanguage;
  TextView setpitch, setrate;
  SeekBar seekpitch, seekspeechrate;
  Context cn = this;
  ListView listlanguage;
  /**
   * allocal and allanguage are filled together in the same order, so one list position gives both
   * a locale and its display name.
   */
  public static ArrayList<Locale> allocal = new ArrayList<>();
  public static ArrayList<String> allanguage = new ArrayList<>();
  /**
   * Multipliers where 1.0 is the normal pitch or rate; seek bar progress is the value times 50.
   */
  float progpitch, prograte;
  Keke_Adapter_Module_List adapter_module_list;
  /**
   * Request code that onActivityResult checks before updating the language label.
   */
  int LANG_SEL = 10;
  TextToSpeech tts = null;
  SharedPreferences pref;
  SharedPreferences.Editor edit;
  DisplayMetrics metrics;
  int screenWidth, screenHeight;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.keke_activity_setting_page);
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // The screen size must be read before init(), because init scales every size from screenWidth
    // and screenHeight, which would still be zero otherwise.
    metrics = getResources().getDisplayMetrics();
    screenHeight = metrics.heightPixels;
    screenWidth = metrics.widthPixels;

    init();

    pref = getSharedPreferences("T2S", Context.MODE_PRIVATE);
    edit = pref.edit();
    progpitch = pref.getFloat("pitch", 1f);
    prograte = pref.getFloat("speechrate", 1f);
    // The cast truncates the value: a stored pitch of 1.0 gives progress 50, 1.5 gives 75 and 1.23
    // gives 61.
    int tpitch = (int) (progpitch * 50);
    int trate = (int) (prograte * 50);
    setrate.setText(Integer.toString(trate));
    setpitch.setText(Integer.toString(tpitch));
    // Progress is set before the seek bar listeners are attached, so loading the stored values
    // does not write them straight back.
    seekspeechrate.setProgress(trate);
    seekpitch.setProgress(tpitch);

    // Shows "English" until a language has been picked and saved.
    setlanguage.setText(pref.getString("languagedisplay", "English"));

    btnlanguage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // INVISIBLE hides the list but keeps its space in the layout.
        if (laylanguagelist.getVisibility() == View.VISIBLE)
          laylanguagelist.setVisibility(View.INVISIBLE);
        else
          laylanguagelist.setVisibility(View.VISIBLE);
      }
    });

    listlanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes both parallel lists. commit() writes to disk before the
        // label and adapter are updated.
        edit.putInt("languagenum", position);
        edit.putString("language", String.valueOf(allocal.get(position)));
        edit.putString("languagedisplay", allanguage.get(position));
        edit.commit();
        setlanguage.setText(allanguage.get(position));
        laylanguagelist.setVisibility(View.INVISIBLE);
        layspeed.setVisibility(View.VISIBLE);
        // Reads back the index just stored so the rebuilt adapter gets the current selection.
        int languagenum = pref.getInt("languagenum", -1);
        adapter_module_list = new Keke_Adapter_Module_List(cn, R.layout.keke_adapter_module_list, allanguage, languagenum);
        listlanguage.setAdapter(adapter_module_list);
      }

    });

    tts = new TextToSpeech(cn, new TextToSpeech.OnInitListener() {
      @Override
      public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
          // Both lists are cleared before refilling, so a second engine start cannot add duplicate
          // rows.
          allocal.clear();
          allanguage.clear();
          for (Locale locale : Locale.getAvailableLocales()) {
            int res = tts.isLanguageAvailable(locale);

            // Keeps only locales whose language and country are both supported. Results such as
            // LANG_AVAILABLE or LANG_COUNTRY_VAR_AVAILABLE are left out.
            if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
              allocal.add(locale);
              allanguage.add(locale.getDisplayName());
            }
          }
          // Is -1 while no language has been chosen yet.
          int languagenum = pref.getInt("languagenum", -1);
          adapter_module_list = new Keke_Adapter_Module_List(cn, R.layout.keke_adapter_module_list, allanguage, languagenum);
          listlanguage.setAdapter(adapter_module_list);
        }
      }
    });

    seekpitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setpitch.setText(Integer.toString(progress));
        // Reverses the times-50 mapping used in onCreate: progress 50 gives 1.0, 75 gives 1.5 and
        // 0 gives 0.0.
        progpitch = (float) (progress * 2) / 100;
        edit.putFloat("pitch", progpitch);
        // commit() runs on every progress step, so each drag writes the preferences many times.
        edit.commit();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    seekspeechrate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setrate.setText(Integer.toString(progress));
        // Uses the same mapping as pitch, so progress 100 stores a rate of 2.0.
        prograte = (float) (progress * 2) / 100;
        edit.putFloat("speechrate", prograte);
        edit.commit();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    img_back.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Returns by starting the home screen and finishing this one, not by popping the back
        // stack.
        Intent i = new Intent(Keke_SettingPage.this, Keke_Home_Screen.class);
        startActivity(i);
        finish();
      }
    });
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The label changes only for the LANG_SEL request with an OK result. An index that was never
    // saved falls back to 0.
    if (requestCode == LANG_SEL && resultCode == RESULT_OK) {
      int languagenum = pref.getInt("languagenum", 0);
      setlanguage.setText(allanguage.get(languagenum));
    }
  }

  /**
   * Binds the views and sizes them in proportion to the screen. It must run after screenWidth and
   * screenHeight are set.
   */
  public void init() {
    layspeedbox = findViewById(R.id.layspeedbox);
    laypitchbox = findViewById(R.id.laypitchbox);

    img_back = findViewById(R.id.img_back);
    icn = findViewById(R.id.icn);

    btnlanguage = findViewById(R.id.btnlanguage);
    setlanguage = findViewById(R.id.setlanguage);
    seekpitch = findViewById(R.id.seekpitch);
    seekspeechrate = findViewById(R.id.seekspeechrate);
    setpitch = findViewById(R.id.setpitch);
    setrate = findViewById(R.id.setspeed);
    laylanguagelist = findViewById(R.id.laylanguagelist);

    layspeed = findViewById(R.id.layspeed);
    listlanguage = findViewById(R.id.listlanguages);

    // Sizes are scaled from a 1080x1920 reference layout
    RelativeLayout.LayoutParams layoutl1 = (RelativeLayout.LayoutParams) btnlanguage.getLayoutParams();
    // Multiplying before dividing keeps integer precision: on a 720-pixel-wide screen this gives
    // 830*720/1080 = 553.
    layoutl1.width = 830 * screenWidth / 1080;
    layoutl1.height = 100 * screenHeight / 1920;
    layoutl1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    layoutl1.setMargins(0, 150 * screenHeight / 1920, 0, 0);
    btnlanguage.setLayoutParams(layoutl1);

    LinearLayout.LayoutParams layoutl2 = (LinearLayout.LayoutParams) icn.getLayoutParams();
    layoutl2.width = 70 * screenWidth / 1080;
    layoutl2.height = 70 * screenHeight / 1920;
    layoutl2.gravity = Gravity.CENTER;
    icn.setLayoutParams(layoutl2);

    layoutl2 = (LinearLayout.LayoutParams) img_back.getLayoutParams();
    layoutl2.width = 88 * screenWidth / 1080;
    layoutl2.height = 88 * screenHeight / 1920;
    layoutl2.gravity = Gravity.CENTER;
    img_back.setLayoutParams(layoutl2);


    RelativeLayout.LayoutParams layoutl10 = (RelativeLayout.LayoutParams) layspeed.getLayoutParams();
    layoutl10.width = 830 * screenWidth / 1080;
    layoutl10.height = 250 * screenHeight / 1920;
    layoutl10.setMargins(0, 80 * screenHeight / 1920, 0, 80 * screenHeight / 1920);

    layspeed.setLayoutParams(layoutl10);

    RelativeLayout.LayoutParams layoutl11 = (RelativeLayout.LayoutParams) laypitchbox.getLayoutParams();
    layoutl11.width = 830 * screenWidth / 1080;
    layoutl11.height = 250 * screenHeight / 1920;
    // Places the pitch box under the speed layout, whatever order the layout file gives them.
    layoutl11.addRule(RelativeLayout.BELOW, R.id.layspeed);
    laypitchbox.setLayoutParams(layoutl11);

    RelativeLayout.LayoutParams layoutl12 = (RelativeLayout.LayoutParams) laylanguagelist.getLayoutParams();
    layoutl12.width = 830 * screenWidth / 1080;
    layoutl12.height = 550 * screenHeight / 1920;
    laylanguagelist.setLayoutParams(layoutl12);


  }

  public void onBackPressed() {
    super.onBackPressed();
    // The system back key also leads to the home screen.
    startActivity(new Intent(Keke_SettingPage.this, Keke_Home_Screen.class));
    finish();
  }

  @Override
  public void onDestroy() {
    // Releases the engine that lists the languages.
    super.onDestroy();
    if (tts != null) {
      tts.shutdown();
    }
  }


}
