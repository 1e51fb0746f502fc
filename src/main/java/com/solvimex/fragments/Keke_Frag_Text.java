/*
 * Lists the .txt files in the app's folder on external storage, newest first, in a RecyclerView.
 * get_Text_FromSd fills two index-aligned lists, absolute paths and names without their extension,
 * which Keke_Text_Adapter receives. onCreateView scans directly and sets an adapter only when
 * files were found. LF_Load_Text creates the folder in its constructor, empties the path list in
 * doInBackground and attaches a new adapter in onPostExecute.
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

import com.solvimex.adapters.Keke_Text_Adapter;
import com.velrovan.texttospeech.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class Keke_Frag_Text extends Fragment {

    View view;
    RecyclerView rcv_text;


    Keke_Text_Adapter adapter;
    /**
     * Parallel with file_name: both are cleared and appended together, so index i names the same
     * file in each.
     */
    public ArrayList<String> arr_lst1 = new ArrayList<>();
    public ArrayList<String> file_name = new ArrayList<>();

    File appFolder;
    String AppFolder;

    public Keke_Frag_Text() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.keke_frag_text, container, false);

        rcv_text = view.findViewById(R.id.rcv_text);

        // onCreateView runs on the main thread, so this listing is done there before the view is
        // returned.
        get_Text_FromSd();


        // If nothing matched, no adapter or layout manager is attached and the list stays empty.
        if (arr_lst1.size() > 0) {
            adapter = new Keke_Text_Adapter(getActivity(), arr_lst1, file_name);
            rcv_text.setAdapter(adapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rcv_text.setLayoutManager(mLayoutManager);
        }

        return view;
    }

    public ArrayList<String> get_Text_FromSd() {
        // Folder path is the external storage root plus the name in R.string.folder.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.folder));
        Log.e("imagepath", file.getAbsolutePath());

        // Cleared before checking the folder, so a missing folder yields empty lists instead of
        // stale entries.
        arr_lst1.clear();
        file_name.clear();
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            // listFiles gives null when the folder can't be read, e.g. without storage permission.
            if (list == null) {
                return arr_lst1;
            }

            // Newest modification first; sorting before the filter keeps that order in both lists.
            Arrays.sort(list, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            for (int i = 0; i < list.length; i++) {

                String path = list[i].getName();
                // Lower-casing before the comparison makes "Notes.TXT" match as well. A name with no
                // dot, such as a folder, yields ".".
                String extension = "." + FilenameUtils.getExtension(path).toLowerCase();

                Log.e("extension", extension);
                if (extension.equals(".txt")) {
                    // Only the last extension goes, so "x.y.txt" is shown as "x.y".
                    String withoutExt1 = FilenameUtils.removeExtension(path);

                    file_name.add(withoutExt1);
                    arr_lst1.add(list[i].getAbsolutePath());
                }

            }


        }
        return arr_lst1;
    }


    public class LF_Load_Text extends AsyncTask<Void, Void, Void> {
        public LF_Load_Text() {

            // mkdir creates just the last directory, so the storage root must already exist.
            AppFolder = Environment.getExternalStorageDirectory() + "/"+getResources().getString(R.string.folder);
            appFolder = new File(AppFolder);
            if (!appFolder.exists()) {
                appFolder.mkdir();
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {


            arr_lst1.clear();


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {


            super.onPostExecute(aVoid);

            Log.e("imagesize", "" + arr_lst1.size());

                // Unlike onCreateView, this attaches an adapter even when arr_lst1 is empty.
                adapter = new Keke_Text_Adapter(getActivity(), arr_lst1, file_name);
                rcv_text.setAdapter(adapter);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                rcv_text.setLayoutManager(mLayoutManager);

        }
    }


}
