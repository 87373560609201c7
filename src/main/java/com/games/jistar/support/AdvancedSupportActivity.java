/*
 * A menu screen whose three click handlers each open one support screen on top of this one.
 * onCreate only sets up the toolbar with an up arrow, and onSupportNavigateUp closes the screen.
 */
package com.games.jistar.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.games.jistar.BaseActivity;
import com.games.jistar.R;

/**
 * Advanced support: one place for the support screens beside it, raising a ticket, checking a
 * ticket's status and customer care.
 */
public class AdvancedSupportActivity extends BaseActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_support);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title text is cleared; the up arrow stays because of the next two calls.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Public and takes a View, the signature an android:onClick attribute in a layout calls.
     */
    public void clickRaiseTicket(View view) {
        startActivity(new Intent(this, RaisedTicketActivity.class));
    }

    public void clickTicketStatus(View view) {
        startActivity(new Intent(this, CheckTicketStatusActivity.class));
    }

    public void clickCustomerCare(View view) {
        startActivity(new Intent(this, CustomerCareActivity.class));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen, returning to the one that opened it.
        finish();
        return super.onSupportNavigateUp();
    }
}
