/*
 * Robolectric tests for Keke_SettingPage. setUp registers two voices with the fake engine, builds
 * the activity and fires the engine's init callback, which fills the static allanguage and allocal
 * lists. The tests check that a chosen language, pitch and speech rate are stored in the "T2S"
 * preferences, shown again, and read back by a new activity. They also check that back goes home
 * and releases the engine.
 */
package com.velrovan.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The controller is kept so the test can destroy the activity later.
     */
    ActivityController<Keke_SettingPage> controller;
    Keke_SettingPage settings;
    ListView list;

    @Before
    public void setUp() {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "IN", "x"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("fr", "FR", "x"));
        controller = Robolectric.buildActivity(Keke_SettingPage.class).setup();
        settings = controller.get();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        list = settings.findViewById(R.id.listlanguages);
    }

    /**
     * Asks the adapter for a fresh row view and checks whether its background is a colorAccent
     * ColorDrawable.
     */
    private boolean highlighted(int position) {
        Drawable background = list.getAdapter().getView(position, null, list).getBackground();
        return background instanceof ColorDrawable
                && ((ColorDrawable) background).getColor() == settings.getResources().getColor(R.color.colorAccent);
    }

    @Test
    public void choosingALanguageStoresItAndShowsIt() {
        // With nothing stored yet, the label reads "English" while the India row is the one
        // highlighted.
        assertEquals("English", ((TextView) settings.findViewById(R.id.setlanguage)).getText().toString());
        // allanguage holds display names and allocal holds locales at the same positions.
        int india = Keke_SettingPage.allanguage.indexOf("English (India)");
        int french = Keke_SettingPage.allanguage.indexOf("French (France)");
        // The engine's voice has an "x" variant, but the stored locale at that position has none.
        assertEquals(Locale.FRANCE, Keke_SettingPage.allocal.get(french));
        assertTrue(highlighted(india));

        settings.findViewById(R.id.btnlanguage).performClick();
        View languages = settings.findViewById(R.id.laylanguagelist);
        assertEquals(View.VISIBLE, languages.getVisibility());
        // A null view is passed, so the click handler must rely on the position alone.
        list.performItemClick(null, french, french);

        SharedPreferences pref = settings.getSharedPreferences("T2S", Context.MODE_PRIVATE);
        // The language is stored as a language_COUNTRY string alongside its display name.
        assertEquals("fr_FR", pref.getString("language", null));
        assertEquals("French (France)", pref.getString("languagedisplay", null));
        assertEquals("French (France)", ((TextView) settings.findViewById(R.id.setlanguage)).getText().toString());
        assertEquals(View.INVISIBLE, languages.getVisibility());
        assertTrue(highlighted(french));
        assertTrue(!highlighted(india));
    }

    @Test
    public void seekBarsStorePitchAndRateAndShowThemAgain() {
        ((SeekBar) settings.findViewById(R.id.seekpitch)).setProgress(75);
        ((SeekBar) settings.findViewById(R.id.seekspeechrate)).setProgress(25);
        SharedPreferences pref = settings.getSharedPreferences("T2S", Context.MODE_PRIVATE);
        // A progress of 75 gives a pitch of 1.5 and 25 gives a rate of 0.5, so each value is
        // progress divided by 50.
        assertEquals(1.5f, pref.getFloat("pitch", 0), 0f);
        assertEquals(0.5f, pref.getFloat("speechrate", 0), 0f);
        // The label shows the raw progress, not the derived pitch.
        assertEquals("75", ((TextView) settings.findViewById(R.id.setpitch)).getText().toString());

        // The new activity reads both values back into its seek bars.
        settings = Robolectric.buildActivity(Keke_SettingPage.class).setup().get();
        assertEquals(75, ((SeekBar) settings.findViewById(R.id.seekpitch)).getProgress());
        assertEquals(25, ((SeekBar) settings.findViewById(R.id.seekspeechrate)).getProgress());
        assertEquals("25", ((TextView) settings.findViewById(R.id.setspeed)).getText().toString());
    }

    @Test
    public void backGoesHomeAndReleasesTheEngine() {
        settings.findViewById(R.id.img_back).performClick();
        assertEquals(Keke_Home_Screen.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // Shutdown is checked only after destroy, not straight after the back click.
        controller.destroy();
        assertTrue(shadowOf(settings.tts).isShutdown());
    }
}
