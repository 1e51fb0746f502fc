/*
 * Renders a list of strings as single text rows and paints one row with the accent color. The
 * highlighted row is the one at index ps, or, when ps is negative, every entry whose text contains
 * "English (India)". All other rows get their background cleared.
 */
package com.solvimex.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velrovan.texttospeech.R;

import java.util.ArrayList;

public class Keke_Adapter_Module_List extends ArrayAdapter<String>
{
    ArrayList<String> alname = new ArrayList<String>();
    Context cn;
    Dialog dialog;
    int id;
    int ps;

    /**
     * ps is the index to highlight, and any negative value switches to matching by text instead.
     * objects is kept by reference in alname and is also handed to the superclass.
     */
    public Keke_Adapter_Module_List(Context cn, int textViewResourceId, ArrayList<String> objects,int ps)
    {
        super(cn, textViewResourceId, objects);
        this.cn = cn;
        alname=objects;
        this.ps=ps;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.keke_adapter_module_list, null);
        }

        // Rows are recycled through convertView and may still carry an old highlight, so each
        // branch below sets the background both ways.
        TextView tv_name=v.findViewById(R.id.setname);

        // With no selection, highlight the default language entry
        if(ps<0)
        {
            String lang=alname.get(position);

            if(lang.contains("English (India)"))
            {
                tv_name.setBackgroundColor(cn.getResources().getColor(R.color.colorAccent));
            }
            else
            {
                tv_name.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        else
        {
            if(ps==position)
            {
                tv_name.setBackgroundColor(cn.getResources().getColor(R.color.colorAccent));
            }
            else
            {
                tv_name.setBackgroundResource(0);
            }
        }
        tv_name.setText(alname.get(position));

        return v;
    }
}
