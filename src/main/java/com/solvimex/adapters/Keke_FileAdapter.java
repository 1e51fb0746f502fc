/*
 * Shows one card per scanned file in a RecyclerView and sends each row's tap back to the owning
 * Keke_File_List activity. The four lists are kept as the caller's own references, not copies, so
 * their contents must not change while rows are bound.
 */
package com.solvimex.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrovan.texttospeech.Keke_File_List;
import com.velrovan.texttospeech.R;

import java.util.ArrayList;

/**
 * Lists the scanned text files with name, date and size. The four lists are parallel and indexed
 * by position; tapping a row hands that position to the file list screen.
 */
public class Keke_FileAdapter extends RecyclerView.Adapter<Keke_FileAdapter.MyViewHolder> {

    /**
     * Receives setPath calls from row taps.
     */
    Keke_File_List activity;
    ArrayList<String> file_path;
    ArrayList<String> file_name;
    ArrayList<String> file_date;
    ArrayList<String> file_size;

    public Keke_FileAdapter(Keke_File_List activity, ArrayList<String> file_path, ArrayList<String> file_name,
                            ArrayList<String> file_date, ArrayList<String> file_size) {
        this.activity = activity;
        this.file_path = file_path;
        this.file_name = file_name;
        this.file_date = file_date;
        this.file_size = file_size;
    }

    @Override
    public int getItemCount() {
        // Only file_path sets the row count, so the name, date and size lists must each be at
        // least as long, or get() in onBindViewHolder throws.
        return file_path.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keke_card_file, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_name.setText(file_name.get(position));
        holder.tv_date.setText(file_date.get(position));
        holder.tv_size.setText(file_size.get(position));

        // A new listener is set on every bind, so a recycled card drops the listener from its
        // earlier row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed in at bind time is the index into all four lists.
                activity.setPath(position);
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_date, tv_size;

        /**
         * Looks up the three text views once per card, so binding only sets their text.
         */
        public MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_date = view.findViewById(R.id.tv_date);
            tv_size = view.findViewById(R.id.tv_size);
        }
    }
}
