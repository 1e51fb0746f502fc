/*
 * Supplies a two-page pager in which page 0 is an audio fragment and page 1 a text fragment,
 * titled from tabTitles.
 */
package com.solvimex.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solvimex.fragments.Keke_Frag_Audio;
import com.solvimex.fragments.Keke_Frag_Text;

public class Keke_VP_Adapter extends FragmentPagerAdapter {

    Context context;

    String[] tabTitles = new String[] { "Audio", "Text" };

    public Keke_VP_Adapter(FragmentManager fm, Context cn) {

        super(fm);
        this.context=cn;
    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a new fragment, and any position other than 1 falls back to the audio
        // page.
        switch (position) {
            case 0:
                return new Keke_Frag_Audio();

            case 1:
                return new Keke_Frag_Text();

            default:
                return new Keke_Frag_Audio();

        }

    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Indexes the array directly, so only positions 0 and 1 are valid.
        return tabTitles[position];
    }

    @Override
    public int getCount() {

        return 2;

    }
}
