/*
 * Lists the .mp3 files in the app's folder on external storage, newest first, in a RecyclerView.
 * get_Audio_FromSd fills two index-aligned lists, absolute paths and names without their
 * extension, and these are handed to Keke_Audio_Adapter. onCreateView runs the scan directly and
 * attaches an adapter only when something was found. LF_Load_Audio creates the folder in its
 * constructor, repeats the scan in doInBackground and attaches a new adapter in onPostExecute.
 */
package com.solvimex.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvimex.adapters.Keke_Audio_Adapter;
import com.velrovan.texttospeech.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class Keke_Frag_Audio extends Fragment {

    View view;
    RecyclerView rcv_audio;

    Keke_Audio_Adapter adapter;
    /**
     * Kept parallel with filename: index i in both lists refers to the same file, because
     * get_Audio_FromSd clears and appends to both together.
     */
    public ArrayList<String> arr_lst1 = new ArrayList<>();
    public ArrayList<String> filename = new ArrayList<>();


    File appFolder;
    String AppFolder;
    public Keke_Frag_Audio() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.keke_frag_audio, container, false);

        rcv_audio = view.findViewById(R.id.rcv_audio);

        // onCreateView runs on the main thread, so the folder listing happens there before the
        // view is returned.
        get_Audio_FromSd();


        // With no matching files, neither an adapter nor a layout manager is set, so the list
        // shows nothing.
        if (arr_lst1.size() > 0) {
            adapter = new Keke_Audio_Adapter(getActivity(), arr_lst1, filename);
            rcv_audio.setAdapter(adapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rcv_audio.setLayoutManager(mLayoutManager);
        }

        return view;
    }

    public ArrayList<String> get_Audio_FromSd() {
        // The folder is the external storage root joined with the name held in R.string.folder.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder));
        Log.e("imagepath", file.getAbsolutePath());

        // Clearing before the directory check means a missing folder leaves empty lists rather
        // than results from an earlier scan.
        arr_lst1.clear();
        filename.clear();
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            // listFiles gives null when the folder can't be read, e.g. without storage permission.
            if (list == null) {
                return arr_lst1;
            }

            // LASTMODIFIED_REVERSE puts the most recently modified file first; sorting before
            // filtering keeps both lists in that order.
            Arrays.sort(list, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            for (int i = 0; i < list.length; i++) {

                String path = list[i].getName();
                // Takes everything from the last dot and lower-cases it, so "Song.MP3" matches and
                // "a.b.mp3" yields ".mp3". A name with no dot, such as a folder, yields ".".
                String extension = "." + FilenameUtils.getExtension(path).toLowerCase();

                Log.e("extension", extension);
                    if (extension.equals(".mp3")) {
                        // Only the last extension is removed, so "a.b.mp3" is shown as "a.b".
                        String withoutExt1 = FilenameUtils.removeExtension(path);

                        filename.add(withoutExt1);
                        arr_lst1.add(list[i].getAbsolutePath());
                    }

            }


        }
        return arr_lst1;
    }


    public class LF_Load_Audio extends AsyncTask<Void, Void, Void> {
        public LF_Load_Audio() {

            // Runs on the thread that creates the task. mkdir makes only the final directory, so
            // this relies on the storage root already existing.
            AppFolder = Environment.getExternalStorageDirectory() + "/"+getResources().getString(R.string.folder);
            appFolder = new File(AppFolder);
            if (!appFolder.exists()) {
                appFolder.mkdir();
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {


            arr_lst1.clear();
            get_Audio_FromSd();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {


            super.onPostExecute(aVoid);

            Log.e("imagesize", "" + arr_lst1.size());

            // onPostExecute runs on the main thread, so it may replace the adapter on rcv_audio.
            if (arr_lst1.size() > 0) {
                adapter = new Keke_Audio_Adapter(getActivity(), arr_lst1, filename);
                rcv_audio.setAdapter(adapter);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                rcv_audio.setLayoutManager(mLayoutManager);

            }
        }
    }


}
