/*
 * Hosts the search screen: it sets the layout, wires one button to ClickAction 6 and adds a
 * SearchFragment.
 */
package net.lorvoro.biu.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import actions.ClickAction;

public class SearchActivity extends FragmentActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131623966);
        
        findViewById(2131427445).setOnClickListener(new ClickAction(6, this));
        
        // After recreation the fragment manager restores the existing fragment, so adding again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(2131427939, new SearchFragment()).commit();
        }
    }
}
