/*
 * Shows the .txt files gathered into Keke_Utill's shared lists by Keke_Load_TextFile and returns a
 * choice to the caller. setPath stores the chosen path in the static txtpath and finishes with
 * RESULT_OK, and the back image finishes with RESULT_CANCELED. A caller should read txtpath only
 * after a RESULT_OK result.
 */
package com.velrovan.texttospeech;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvimex.adapters.Keke_FileAdapter;

public class Keke_File_List extends AppCompatActivity {


    /**
     * Static so the caller can read it after this activity has finished; setPath is the only place
     * here that assigns it.
     */
    public static String txtpath;
    RecyclerView rcv_list;
    int screenheight, screenwidth;

    ImageView img_back;

    DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keke_activity_file_list);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = this.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        rcv_list = findViewById(R.id.rcv_list);

        img_back = findViewById(R.id.img_back);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Scales the 88 px size of a 1080x1920 reference layout: on a 720x1280 screen, 88*720/1080
        // = 58 wide and 88*1280/1920 = 58 high, with integer division dropping the fraction.
        params2.width = (screenwidth * 88)/1080;
        params2.height = (screenheight * 88)/1920;
        params2.gravity = Gravity.CENTER;

        img_back.setLayoutParams(params2);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);


                finish();
            }
        });

        // The four lists line up by index because Keke_Load_TextFile appends one entry to each
        // list for every file it finds.
        Keke_FileAdapter adapter = new Keke_FileAdapter(this, Keke_Utill.file_path, Keke_Utill.file_name,
                Keke_Utill.file_date, Keke_Utill.file_size);
        rcv_list.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rcv_list.setLayoutManager(mLayoutManager);



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);

        finish();
    }

    public void setPath(int position) {
        // position must be a valid index into file_path, otherwise get throws
        // IndexOutOfBoundsException.
        txtpath = Keke_Utill.file_path.get(position);
        setResult(RESULT_OK);
        finish();
    }
}
