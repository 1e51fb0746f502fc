/*
 * Lists text files by display name, one card per file, with open, share and delete controls.
 * txt_path and filename are parallel lists read at the same position, and the row count comes from
 * txt_path. Tapping either the name or the icon builds a content URI through FileProvider and asks
 * another app to show it as text/plain. Share sends the same URI through a chooser, and delete
 * removes the file after a confirmation dialog and reopens Keke_MyCreation. Between taps the
 * adapter keeps no state beyond the lists and the screen size.
 */
package com.solvimex.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrovan.texttospeech.Keke_MyCreation;
import com.velrovan.texttospeech.R;

import java.io.File;
import java.util.ArrayList;

public class Keke_Text_Adapter extends RecyclerView.Adapter<Keke_Text_Adapter.MyViewHolder> {

    Context context;
    ArrayList<String> txt_path = new ArrayList<String>();
    ArrayList<String> filename = new ArrayList<String>();

    int screenwidth;
    int screenheight;
    DisplayMetrics metrics;

    public Keke_Text_Adapter(Context cn, ArrayList<String> txt_path,ArrayList<String> filename) {

        this.context=cn;
        this.txt_path=txt_path;
        this.filename=filename;

        // Screen size is read once and scales every card and dialog below from a 1080x1920
        // reference.
        metrics= context.getResources().getDisplayMetrics();
        screenwidth=metrics.widthPixels;
        screenheight=metrics.heightPixels;
    }

    @Override
    public int getItemCount() {
        return txt_path.size();
    }

    @Override
    public Keke_Text_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keke_card_text, parent, false);

        return new Keke_Text_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Keke_Text_Adapter.MyViewHolder holder, final int position) {

        holder.tv_name.setText(filename.get(position));

        holder.tv_name.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                File file = new File(txt_path.get(position));
                // getUriForFile throws IllegalArgumentException unless a provider is registered
                // under packageName + ".provider" with paths that cover this file.
                Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

                Log.e("path",path.toString());

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, "text/plain");
                // The read grant lets the viewing app open the content URI, and NEW_TASK allows
                // the start when context is not an Activity.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // The icon repeats the name tap exactly, so both open the same file.
        holder.img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                File file = new File(txt_path.get(position));
                Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

                Log.e("path",path.toString());

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, "text/plain");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Unlike the audio adapter, nothing needs stopping first, so the share intent is
                // built straight away.
                Intent i = new Intent(Intent.ACTION_SEND);
                File file = new File(txt_path.get(position));
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                i.setType("text/*");
                i.putExtra(Intent.EXTRA_STREAM, uri);
                // The extra text is the download and app name strings joined by tabs, then the
                // share link with the package name appended.
                i.putExtra(Intent.EXTRA_TEXT,context.getResources().getString(R.string.download)+"\t"+context.getResources().getString(R.string.app_name)+"\t"+context.getResources().getString(R.string.share_app_link)+context.getPackageName());

                context.startActivity(Intent.createChooser(i, context.getResources().getString(R.string.share_image)));
            }
        });

        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog d_delete=new Dialog(context);
                // Dropping the title bar and making the window background transparent leaves only
                // the keke_dialog_delete layout visible.
                d_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_delete.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_delete.setContentView(R.layout.keke_dialog_delete);

                LinearLayout main_delete=d_delete.findViewById(R.id.main_delete);
                ImageView img_yes=d_delete.findViewById(R.id.img_yes);
                ImageView img_no=d_delete.findViewById(R.id.img_no);

                // Sizes are scaled from a 1080x1920 reference screen
                LinearLayout.LayoutParams layoutParams_main = (LinearLayout.LayoutParams)main_delete.getLayoutParams();
                // Example on 1440x2560: the dialog is 1440*930/1080 = 1240 wide and 2560*417/1920
                // = 556 tall, using integer division.
                layoutParams_main.width=screenwidth*930/1080;
                layoutParams_main.height=screenheight*417/1920;
                layoutParams_main.gravity= Gravity.CENTER;
                main_delete.setLayoutParams(layoutParams_main);

                LinearLayout.LayoutParams layoutParams_yes_no = (LinearLayout.LayoutParams)img_yes.getLayoutParams();
                layoutParams_yes_no.width=screenwidth*198/1080;
                layoutParams_yes_no.height=screenheight*84/1920;
                layoutParams_yes_no.gravity=Gravity.CENTER;
                img_yes.setLayoutParams(layoutParams_yes_no);
                // Both buttons share one LayoutParams object and so one size.
                img_no.setLayoutParams(layoutParams_yes_no);

                img_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A failed delete only skips the toast; Keke_MyCreation is reopened either
                        // way.
                        boolean isdeleted = new File(txt_path.get(position)).delete();
                        if (isdeleted) {
                            Toast.makeText(context,context.getResources().getString(R.string.delete),100).show();
                        }
                        Intent in = new Intent(context, Keke_MyCreation.class);
                        // CLEAR_TOP with SINGLE_TOP brings back an existing Keke_MyCreation in the
                        // task through onNewIntent, finishing the activities above it, instead of
                        // stacking a new copy.
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(in);
                        d_delete.dismiss();
                    }
                });
                img_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d_delete.dismiss();
                    }
                });
                d_delete.show();
            }
        });
    }

    /**
     * Inner class, so the sizing can read the adapter's screenwidth and screenheight.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView img_icon,img_share,img_delete;
        TextView tv_name;
        RelativeLayout relative;

        public MyViewHolder(View view) {
            super(view);

            img_icon=view.findViewById(R.id.img_icon);
            img_share=view.findViewById(R.id.img_share);
            img_delete=view.findViewById(R.id.img_delete);
            tv_name=view.findViewById(R.id.tv_name);
            relative=view.findViewById(R.id.relative_main);

            // The cast requires relative_main's parent in keke_card_text to be a LinearLayout, or
            // it throws ClassCastException. On 1440x2560 the card is 1440*950/1080 = 1266 by
            // 2560*140/1920 = 186.
            LinearLayout.LayoutParams layoutParams_index = (LinearLayout.LayoutParams)relative.getLayoutParams();
            layoutParams_index.width=screenwidth*950/1080;
            layoutParams_index.height=screenheight*140/1920;
            layoutParams_index.gravity=Gravity.CENTER;
            relative.setLayoutParams(layoutParams_index);

            // The same LayoutParams goes to all three icons, each 88 reference units on a side. On
            // 1440x2560 that is 117 by 117 pixels.
            LinearLayout.LayoutParams layoutParams_share = (LinearLayout.LayoutParams)img_share.getLayoutParams();
            layoutParams_share.width=screenwidth*88/1080;
            layoutParams_share.height=screenheight*88/1920;
            layoutParams_share.gravity=Gravity.CENTER;
            img_share.setLayoutParams(layoutParams_share);
            img_delete.setLayoutParams(layoutParams_share);
            img_icon.setLayoutParams(layoutParams_share);
        }
    }
}
