package com.weldetra.planboard;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import it.sephiroth.android.library.picasso.Picasso;

/**
 * A chat image full screen (ChatDisplayAdapter opens it with the sender's "name" and the image
 * link as "FullImage").
 */
public class FullScreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        ((TextView) findViewById(R.id.tvName)).setText(getIntent().getStringExtra("name"));
        // The same drawable shows while loading and when the load fails.
        Picasso.with(this).load(getIntent().getStringExtra("FullImage")).placeholder(R.drawable.picture)
                .error(R.drawable.picture).into((ImageView) findViewById(R.id.ivFullImage));
    }
}
