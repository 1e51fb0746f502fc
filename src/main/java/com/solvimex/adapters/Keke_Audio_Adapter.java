/*
 * Lists audio files by display name, one card per file, with play/pause, share and delete
 * controls. audio_path and filename are parallel lists read at the same position, and the row
 * count comes from audio_path. Playback goes through the static mp, which every instance of the
 * adapter shares, while pos records which row is playing so onBindViewHolder can show a pause icon
 * on that row and a play icon on the rest. Every change to pos is followed by
 * notifyDataSetChanged, which rebinds all rows and so moves the icon. Share and delete first stop
 * playback, then hand the file to another app or remove it after a confirmation dialog.
 */
package com.solvimex.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import java.io.IOException;
import java.util.ArrayList;

public class Keke_Audio_Adapter extends RecyclerView.Adapter<Keke_Audio_Adapter.MyViewHolder> {

    Context context;
    ArrayList<String> audio_path = new ArrayList<String>();
    ArrayList<String> filename = new ArrayList<String>();
    /**
     * Static, so the player outlives any one adapter. Each play action releases the current player
     * and assigns a new instance here.
     */
    public static MediaPlayer mp = new MediaPlayer();

    int screenwidth;
    int screenheight;
    DisplayMetrics metrics;
    /**
     * Index of the row now playing, or -1 when none is.
     */
    int pos=-1;

    public Keke_Audio_Adapter(Context cn, ArrayList<String> audio_path, ArrayList<String> filename) {

        this.context=cn;
        this.audio_path=audio_path;
        this.filename=filename;

        // Screen size is read once here and used for every card and dialog size below.
        metrics= context.getResources().getDisplayMetrics();
        screenwidth=metrics.widthPixels;
        screenheight=metrics.heightPixels;
    }

    @Override
    public int getItemCount() {
        return audio_path.size();
    }

    @Override
    public Keke_Audio_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keke_card_audio, parent, false);

        return new Keke_Audio_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final Keke_Audio_Adapter.MyViewHolder holder, final int position) {

        holder.tv_name.setText(filename.get(position));

        // Holders are recycled, so both icons must be set on every bind rather than only the pause
        // one.
        if(pos==position)
        {
            holder.img_play.setImageResource(R.drawable.pause);
        }
        else
        {
            holder.img_play.setImageResource(R.drawable.play);
        }

        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Tapping the name of the row already playing stops it and then falls through,
                    // so it restarts from the beginning. Tapping another row's name switches
                    // playback to that row.
                    if (mp.isPlaying())
                    {
                        mp.stop();
                        pos=-1;
                        holder.img_play.setImageResource(R.drawable.play);
                        notifyDataSetChanged();
                    }

                    // A fresh player per tap, once the last one is released. prepare() is
                    // synchronous and throws IOException for an unreadable path. In that case pos
                    // stays -1 and the catch only logs.
                    mp.release();
                    mp = new MediaPlayer();
                    mp.setDataSource(audio_path.get(position));
                    mp.prepare();
                    mp.start();

                    pos=position;
                    notifyDataSetChanged();

                    mp.setLooping(false);

                    // The callback's parameter shadows the field and is the player that finished.
                    // Stopping it and resetting pos turns the icon back to play on the next
                    // rebind.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp)
                        {
                            mp.stop();
                            pos=-1;
                            notifyDataSetChanged();
                            holder.img_play.setImageResource(R.drawable.play);
                        }
                    });
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Same sequence as tapping the name, except on the row that is playing.
        holder.img_play.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                try
                {
                    if (mp.isPlaying())
                    {
                        mp.stop();
                        // The pause icon of the playing row only stops it.
                        boolean paused = pos == position;
                        pos=-1;
                        holder.img_play.setImageResource(R.drawable.play);
                        notifyDataSetChanged();
                        // Example: row 1 is playing and row 3's icon is tapped. paused is false,
                        // so row 1 stops and the code goes on to start row 3.
                        if (paused)
                        {
                            return;
                        }
                    }

                    mp.release();
                    mp = new MediaPlayer();
                    mp.setDataSource(audio_path.get(position));
                    mp.prepare();
                    mp.start();

                    pos=position;
                    notifyDataSetChanged();

                    mp.setLooping(false);

                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp)
                        {
                            mp.stop();
                            pos=-1;
                            notifyDataSetChanged();
                            holder.img_play.setImageResource(R.drawable.play);
                        }
                    });

                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        });

        holder.img_share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sharing stops any playback and clears the pause icon before the chooser opens.
                if(mp!=null){
                    mp.stop();
                    pos=-1;
                    notifyDataSetChanged();
                }
                Intent i = new Intent(Intent.ACTION_SEND);
                File file = new File(audio_path.get(position));
                // getUriForFile throws IllegalArgumentException unless a provider is registered
                // under packageName + ".provider" with paths that cover this file.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                i.setType("audio/*");
                i.putExtra(Intent.EXTRA_STREAM, uri);
                // The accompanying text is the download and app name strings joined by tabs, then
                // the share link string with the package name appended directly to it.
                i.putExtra(Intent.EXTRA_TEXT,context.getResources().getString(R.string.download)+"\t"+context.getResources().getString(R.string.app_name)+"\t"+context.getResources().getString(R.string.share_app_link)+context.getPackageName());
                context.startActivity(Intent.createChooser(i, context.getResources().getString(R.string.share_image)));
            }
        });
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(mp!=null){
                    mp.stop();
                    pos=-1;
                    notifyDataSetChanged();
                }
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
                // Example on a 720x1280 screen: the width is 720*930/1080 = 620 and the height is
                // 1280*417/1920 = 278. Integer division truncates any remainder.
                layoutParams_main.width=screenwidth*930/1080;
                layoutParams_main.height=screenheight*417/1920;
                layoutParams_main.gravity= Gravity.CENTER;
                main_delete.setLayoutParams(layoutParams_main);

                LinearLayout.LayoutParams layoutParams_yes_no = (LinearLayout.LayoutParams)img_yes.getLayoutParams();
                layoutParams_yes_no.width=screenwidth*198/1080;
                layoutParams_yes_no.height=screenheight*84/1920;
                layoutParams_yes_no.gravity=Gravity.CENTER;
                img_yes.setLayoutParams(layoutParams_yes_no);
                // img_no receives the same LayoutParams object as img_yes, so both buttons share
                // one size.
                img_no.setLayoutParams(layoutParams_yes_no);

                img_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // File.delete returns false if the file is missing or cannot be removed.
                        // The toast is then skipped, but Keke_MyCreation is still reopened.
                        boolean isdeleted = new File(audio_path.get(position)).delete();
                        if (isdeleted) {
                            Toast.makeText(context,context.getResources().getString(R.string.delete),100).show();
                        }
                        Intent in = new Intent(context, Keke_MyCreation.class);
                        // With CLEAR_TOP and SINGLE_TOP, an existing Keke_MyCreation in the task
                        // has the activities above it finished and receives the intent through
                        // onNewIntent instead of being created again.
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
     * Inner rather than static, so the constructor can read the enclosing adapter's screenwidth
     * and screenheight.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView img_play,img_share,img_delete;
        TextView tv_name;
        RelativeLayout relative;

        public MyViewHolder(View view) {
            super(view);

            img_play=view.findViewById(R.id.img_play);
            img_share=view.findViewById(R.id.img_share);
            img_delete=view.findViewById(R.id.img_delete);
            tv_name=view.findViewById(R.id.tv_name);
            relative=view.findViewById(R.id.relative_main);

            // The cast requires relative_main's parent in keke_card_audio to be a LinearLayout;
            // any other parent type throws ClassCastException. On 720x1280 the card is
            // 720*950/1080 = 633 wide and 1280*140/1920 = 93 tall.
            LinearLayout.LayoutParams layoutParams_index = (LinearLayout.LayoutParams)relative.getLayoutParams();
            layoutParams_index.width=screenwidth*950/1080;
            layoutParams_index.height=screenheight*140/1920;
            layoutParams_index.gravity=Gravity.CENTER;
            relative.setLayoutParams(layoutParams_index);

            // One LayoutParams object is sized once and set on all three icons, each 88 reference
            // units on a side. On 720x1280 that gives 58 by 58 pixels.
            LinearLayout.LayoutParams layoutParams_share = (LinearLayout.LayoutParams)img_share.getLayoutParams();
            layoutParams_share.width=screenwidth*88/1080;
            layoutParams_share.height=screenheight*88/1920;
            layoutParams_share.gravity=Gravity.CENTER;
            img_share.setLayoutParams(layoutParams_share);
            img_delete.setLayoutParams(layoutParams_share);
            img_play.setLayoutParams(layoutParams_share);
        }
    }
}
