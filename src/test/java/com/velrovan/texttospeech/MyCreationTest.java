/*
 * Robolectric tests for Keke_MyCreation, which lists the .mp3 and .txt files of the TextToSpeech
 * folder in two tabs. write() makes each file with a chosen modified time and registers 2000 ms of
 * media info, so ShadowMediaPlayer can play it to completion. row() idles the main looper before
 * each lookup, because clicks post icon and list updates. Playback is checked through the static
 * Keke_Audio_Adapter.mp, and sharing through FileProvider URIs. A delete must be confirmed in a
 * dialog first.
 */
package com.velrovan.texttospeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvimex.adapters.Keke_Audio_Adapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    Keke_MyCreation creation;
    File folder;

    /**
     * Each file holds its own name as content. Its modified time sets the list order. MediaInfo
     * gives a 2000 ms duration and no preparation delay.
     */
    private File write(String name, long modified) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(modified);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return file;
    }

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots for the process; each test here has a new storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The activity is expected to look in this folder.
        folder = new File(Environment.getExternalStorageDirectory(), "TextToSpeech");
        folder.mkdirs();
        // old.mp3 is older than new.mp3, so the expected order is new, then old.
        write("old.mp3", 1_000_000_000_000L);
        write("new.mp3", 1_600_000_000_000L);
        write("note.txt", 1_600_000_000_000L);
        // Names with no dot, a folder among them, are passed over.
        write("notes", 1_600_000_000_000L);
        // Neither "drafts" nor "notes" has a dot, so the counts stay at two audio files and one
        // text file.
        new File(folder, "drafts").mkdir();
        creation = Robolectric.buildActivity(Keke_MyCreation.class).setup().get();
        // Idling lets both lists lay out their rows before the tests look them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) creation.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private int icon(View row) {
        // Tells which drawable resource the play button shows.
        return shadowOf(((ImageView) row.findViewById(R.id.img_play)).getDrawable()).getCreatedFromResId();
    }

    private Intent sharedIntent() {
        Intent chooser = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.velrovan.texttospeech.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        return share;
    }

    /**
     * "No" must close the dialog and keep the file. "Yes" must delete it, show the delete toast
     * and start Keke_MyCreation again.
     */
    private void deleteAfterConfirming(View row, File file) {
        row.findViewById(R.id.img_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.img_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(file.exists());

        row.findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_yes).performClick();
        assertFalse(file.exists());
        assertEquals(creation.getString(R.string.delete), ShadowToast.getTextOfLatestToast());
        assertEquals(Keke_MyCreation.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void audioTabListsTheMp3FilesNewestFirstAndPlaysOne() {
        RecyclerView audio = creation.findViewById(R.id.rcv_audio);
        assertEquals(2, audio.getAdapter().getItemCount());
        // Names are shown without their extension.
        assertEquals("new", ((TextView) row(R.id.rcv_audio, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("old", ((TextView) row(R.id.rcv_audio, 1).findViewById(R.id.tv_name)).getText().toString());

        // Playing the older file turns only that row's icon to pause.
        row(R.id.rcv_audio, 1).findViewById(R.id.img_play).performClick();
        assertTrue(Keke_Audio_Adapter.mp.isPlaying());
        assertEquals(R.drawable.pause, icon(row(R.id.rcv_audio, 1)));
        assertEquals(R.drawable.play, icon(row(R.id.rcv_audio, 0)));

        // A second tap on the same row pauses instead of restarting.
        row(R.id.rcv_audio, 1).findViewById(R.id.img_play).performClick();
        assertFalse(Keke_Audio_Adapter.mp.isPlaying());
        assertEquals(R.drawable.play, icon(row(R.id.rcv_audio, 1)));

        row(R.id.rcv_audio, 1).findViewById(R.id.img_play).performClick();
        // 2500 ms is longer than the 2000 ms track, so completion stops playback and resets the
        // icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(Keke_Audio_Adapter.mp.isPlaying());
        assertEquals(R.drawable.play, icon(row(R.id.rcv_audio, 1)));
    }

    @Test
    public void eachNewPlaybackReleasesThePlayerBeforeIt() {
        // Tapping the name starts playback just as the play button does.
        row(R.id.rcv_audio, 1).findViewById(R.id.tv_name).performClick();
        MediaPlayer first = Keke_Audio_Adapter.mp;
        row(R.id.rcv_audio, 0).findViewById(R.id.img_play).performClick();
        // Starting another file must release the previous player, which puts it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = Keke_Audio_Adapter.mp;
        // The second file plays out here, yet tapping again still releases that finished player
        // before a new one starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        row(R.id.rcv_audio, 0).findViewById(R.id.tv_name).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertTrue(Keke_Audio_Adapter.mp.isPlaying());
    }

    @Test
    public void audioIsSharedAndDeletedAfterConfirming() {
        row(R.id.rcv_audio, 0).findViewById(R.id.img_share).performClick();
        assertEquals("audio/*", sharedIntent().getType());
        deleteAfterConfirming(row(R.id.rcv_audio, 0), new File(folder, "new.mp3"));
    }

    @Test
    public void textTabListsTheTxtFilesOpensSharesAndDeletes() {
        ((TabLayout) creation.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView text = creation.findViewById(R.id.rcv_text);
        assertEquals(1, text.getAdapter().getItemCount());
        View row = row(R.id.rcv_text, 0);
        assertEquals("note", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.findViewById(R.id.tv_name).performClick();
        Intent view = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals("com.velrovan.texttospeech.provider", view.getData().getAuthority());
        // The read grant flag lets the viewing app open the provider URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        row.findViewById(R.id.img_share).performClick();
        assertEquals("text/*", sharedIntent().getType());
        deleteAfterConfirming(row, new File(folder, "note.txt"));
    }

    @Test
    public void backStopsPlaybackAndGoesHome() {
        // Playback is started first, so back has a playing player to stop.
        row(R.id.rcv_audio, 0).findViewById(R.id.img_play).performClick();
        creation.findViewById(R.id.img_back).performClick();
        assertFalse(Keke_Audio_Adapter.mp.isPlaying());
        assertEquals(Keke_Home_Screen.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
        assertTrue(creation.isFinishing());
    }
}
