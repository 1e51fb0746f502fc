/*
 * Shows a tabbed pager whose pages come from Keke_VP_Adapter, starting on the first tab, with a
 * back arrow sized from a 1080×1920 reference layout. Swiping a page selects the matching tab, and
 * tapping a tab moves the pager to that page. Both the back arrow and the back key stop
 * Keke_Audio_Adapter.mp when it is set, then return to the home screen, clearing activities above
 * it.
 */
package com.velrovan.texttospeech;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvimex.adapters.Keke_Audio_Adapter;
import com.solvimex.adapters.Keke_VP_Adapter;

public class Keke_MyCreation extends AppCompatActivity {

    Keke_VP_Adapter adapter;
    ViewPager pager;
    TabLayout tab_layout;

    ImageView img_back;
    DisplayMetrics metrics;
    int screenwidth, screenheight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keke_activity_creation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        img_back = findViewById(R.id.img_back);
        tab_layout = findViewById(R.id.tab_layout);
        pager = findViewById(R.id.pager);
        // The adapter is built with the support fragment manager and this activity.
        adapter = new Keke_VP_Adapter(getSupportFragmentManager(), this);
        pager.setAdapter(adapter);
        tab_layout.setupWithViewPager(pager);
        // Selects the first tab and page explicitly so the tab and the page start in step.
        tab_layout.getTabAt(0).select();
        pager.setCurrentItem(0);
        // Keeps the tab selection following page swipes.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));

        // On a 720×1280 screen the arrow becomes 88*720/1080 = 58 by 88*1280/1920 = 58 pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        layoutParams.width = (screenwidth * 88) / 1080;
        layoutParams.height = (screenheight * 88) / 1920;
        img_back.setLayoutParams(layoutParams);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static Keke_Audio_Adapter.mp is stopped, when set, before the home screen is
                // opened.
                if (Keke_Audio_Adapter.mp != null) {
                    Keke_Audio_Adapter.mp.stop();
                }
                Intent i = new Intent(Keke_MyCreation.this, Keke_Home_Screen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        // A tapped tab moves the pager to its position; unselecting or reselecting a tab does
        // nothing.
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same shutdown as the back arrow: stop Keke_Audio_Adapter.mp if set, then open the home
        // screen and finish.
        if (Keke_Audio_Adapter.mp != null) {
            Keke_Audio_Adapter.mp.stop();
        }
        Intent i = new Intent(Keke_MyCreation.this, Keke_Home_Screen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

}
