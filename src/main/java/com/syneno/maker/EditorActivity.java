package com.syneno.maker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.example.brush.BitmapLoader;
import com.example.editor.EditorFragment;

/**
 * Shows EditorFragment with the photo whose Uri is the intent's data; every tool then replaces
 * the fragment in android.R.id.content.
 */
public class EditorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        EditorFragment editor = new EditorFragment();
        try {
            editor.bitmap = BitmapLoader.loadBitmap(this, getIntent().getData());
        } catch (Exception e) {
            Toast.makeText(this, R.string.imagenotloaded, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, editor).commit();
    }
}
