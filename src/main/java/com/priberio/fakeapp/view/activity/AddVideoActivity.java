/*
 * Edits one caller's entry and returns it to the activity that started it. onCreate loads any
 * given extras into uri, bitmap and the views. The pick buttons open the system document picker,
 * onActivityResult stores the chosen URI through showVideo or showPicture, and save checks the
 * fields and finishes with them as extras.
 */
package com.priberio.fakeapp.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.priberio.fakeapp.R;

/**
 * Takes a name, a video and a picture from the phone's pickers. Started with the extras name, uri
 * and bitmap it shows them for editing. Save returns them with result code 3.
 */
public class AddVideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes that tell the two pickers apart in onActivityResult.
     */
    private static final int pickVideo = 1;
    private static final int pickImage = 2;
    private EditText edtName;
    private Button btnPickVideo;
    private ImageView imgPicture;
    /**
     * null until a video is given or picked; save refuses to finish while it is null.
     */
    private String uri;
    private String bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video);
        edtName = findViewById(R.id.edtName);
        btnPickVideo = findViewById(R.id.btnPickVideo);
        imgPicture = findViewById(R.id.imgPicture);
        btnPickVideo.setOnClickListener(this);
        findViewById(R.id.btnPickImage).setOnClickListener(this);
        findViewById(R.id.btnSave).setOnClickListener(this);
        Intent intent = getIntent();
        // A missing extra is null, which leaves the field empty for a new entry.
        edtName.setText(intent.getStringExtra("name"));
        showVideo(intent.getStringExtra("uri"));
        showPicture(intent.getStringExtra("bitmap"));
    }

    private void showVideo(String uri) {
        this.uri = uri;
        if (uri != null) {
            btnPickVideo.setText(uri);
        }
    }

    private void showPicture(String bitmap) {
        // null is kept as "" so the returned extra follows the empty-string convention that the
        // list adapter tests with equals.
        this.bitmap = bitmap == null ? "" : bitmap;
        imgPicture.setImageURI(this.bitmap.equals("") ? null : Uri.parse(this.bitmap));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPickVideo:
                pick("video/*", pickVideo);
                break;
            case R.id.btnPickImage:
                pick("image/*", pickImage);
                break;
            case R.id.btnSave:
                save();
                break;
        }
    }

    private void pick(String type, int requestCode) {
        // ACTION_OPEN_DOCUMENT is used because takePersistableUriPermission below only accepts
        // URIs granted through the document picker.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The list keeps the URI, so the read grant has to outlast this process.
        getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Only the two request codes reach here; anything other than pickVideo is treated as the
        // picture.
        if (requestCode == pickVideo) {
            showVideo(data.getData().toString());
        } else {
            showPicture(data.getData().toString());
        }
    }

    private void save() {
        String name = edtName.getText().toString().trim();
        // The name is trimmed first, so one made only of spaces counts as empty; the picture is
        // optional.
        if (name.equals("") || uri == null) {
            Toast.makeText(this, "Enter a name and pick a video", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("name", name);
        intent.putExtra("uri", uri);
        intent.putExtra("bitmap", bitmap);
        // The caller has to check for result code 3, not RESULT_OK; the back key leaves
        // RESULT_CANCELED.
        setResult(3, intent);
        finish();
    }
}
