/*
 * Shows a promotional screen for a separate app. Its download button opens the app's store
 * listing, or a website when that fails. Each exit path logs an analytics event. Once the views
 * are bound, a fixed set of text views, including the download button, get subpixel text
 * rendering.
 */
package org.melraren.votifantacalciofantamanager.fantavoto;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import org.melraren.votifantacalciofantamanager.BaseActivity;
import org.melraren.votifantacalciofantamanager.EntryActivity;
import org.melraren.votifantacalciofantamanager.Helper.DataAnalysis;
import org.melraren.votifantacalciofantamanager.R;

public class FantavotoActivity extends BaseActivity {

    private static final String TAG = FantavotoActivity.class.getName();

    @BindView(R.id.download) Button btnSave;
    @BindViews({R.id.text1, R.id.text2, R.id.text3, R.id.textView, R.id.textView3,
            R.id.textView2, R.id.name, R.id.formations, R.id.league, R.id.live,
    R.id.market, R.id.download, R.id.other}) List<TextView> bold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fantavoto);
        // Binding must run after setContentView so the annotated fields and the close handler
        // resolve against the inflated layout; the loop below needs bold filled in.
        ButterKnife.bind(this);

        // Open the store page, falling back to the website if no store app handles it
        btnSave.setOnClickListener(view -> {
            DataAnalysis.logEvent(FantavotoActivity.this, "Fantavoto", "Clicked", "Discover");
            // Without a store app the market: URI has no handler and startActivity throws, so the
            // catch opens the website and logs a separate event.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.fantavoto.android")));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://fantavoto.com")));
                DataAnalysis.logEvent(FantavotoActivity.this, "Fantavoto", "Clicked", "Can't Handle");
            }
        });

        // OR-ing keeps each view's existing paint flags and only adds subpixel positioning.
        for (TextView textView: bold)
            textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow starts EntryActivity and finishes this one instead of returning to
        // whichever screen opened it; returning true marks the item handled.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(FantavotoActivity.this, EntryActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs the dismissal, then finishes without opening another screen.
     */
    @OnClick(R.id.close)
    public void close() {
        DataAnalysis.logEvent(FantavotoActivity.this, "Fantavoto", "Clicked", "Dismiss");
        finish();
    }
}
