package com.solvimex.async;

import android.os.AsyncTask;
import android.os.Environment;

import com.velrovan.texttospeech.Keke_Utill;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * Scans all of external storage for .txt files on a background thread and refills the four shared
 * lists in Keke_Utill with one entry per file.
 */
public class Keke_Load_TextFile extends AsyncTask<Void,Void,Void> {
    @Override
    protected Void doInBackground(Void... voids) {

        // Each scan starts from empty lists, so they hold what the last scan found.
        Keke_Utill.file_path.clear();
        Keke_Utill.file_name.clear();
        Keke_Utill.file_date.clear();
        Keke_Utill.file_size.clear();
        walkdir(Environment.getExternalStorageDirectory());
        return null;
    }

    /**
     * Depth-first recursive walk. listFiles returns null for unreadable or non-directory paths, so
     * those are skipped without error.
     */
    public void walkdir(File dir) {

        File listFile[] = dir.listFiles();


        if (listFile != null && listFile.length > 0) {

            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    walkdir(listFile[i]);
                }
                else {

                    // The suffix check is case-sensitive, so "notes.TXT" is not collected.
                    if(listFile[i].getName().endsWith(".txt")){



                        // The four lists are appended in step, so one index means the same file in
                        // each list.
                        Keke_Utill.file_path.add(listFile[i].getAbsolutePath());
                        Keke_Utill.file_name.add(listFile[i].getName());

                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy   hh:mm aa");
                        String datelastmodified = formatter.format(listFile[i].lastModified());

                        // Integer division truncates at each step. For example, 2,621,440 bytes
                        // gives 2560 KB and is shown as "2 MB", and a file under 1024 bytes shows
                        // "0 KB".
                        long length = listFile[i].length()/1024;
                        String size;

                        if(length>=1024)
                        {
                            size = length/1024+" MB";
                        }else
                        {
                            size=length+ " KB";
                        }
                        System.out.println(length);



                        Keke_Utill.file_size.add(size);
                        Keke_Utill.file_date.add(datelastmodified);

                    }

                }
            }
        }


    }


}
