/*
 * Lets the user pick one or two images from any content provider and shrinks each one as it is
 * decoded. On send, it compresses the images to JPEG, Base64-encodes them and hands the request to
 * ProfileSection.save. Each slot's index doubles as the activity request code, so a picker result
 * lands in the same slot of pictures and images. Nothing is sent until every slot has a picture.
 */
package tz.co.imarishamaisha.ActivitiesCompleteProfile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tz.co.imarishamaisha.Helper.ImarishaConstants;
import tz.co.imarishamaisha.R;

/**
 * One or two pictures picked from the phone and sent to the server as Base64 JPEGs under their
 * columns: one to SAVE_SINGLE_IMAGE_URL (Column, Image), two to SAVE_MULTIPLE_IMAGE_URL (Column1,
 * Image1, Column2, Image2).
 */
public abstract class PictureUpload extends ProfileSection {
    /**
     * Server column names; their count fixes how many image slots are shown and which URL is used.
     */
    String[] columns;
    /**
     * Both image views of the layout; only the first columns.length of them are made visible and
     * clickable.
     */
    ImageView[] images;
    /**
     * Decoded picture per column, null until the user picks one.
     */
    Bitmap[] pictures;

    protected PictureUpload(int title, Class<?> menu, String... columns) {
        super(title, menu);
        this.columns = columns;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_picture_upload);

        images = new ImageView[]{(ImageView) findViewById(R.id.image1), (ImageView) findViewById(R.id.image2)};
        pictures = new Bitmap[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // The request code tells onActivityResult which picture came back.
            final int which = i;
            images[i].setVisibility(View.VISIBLE);
            images[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, which);
                }
            });
        }

        Button btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks, empty results and request codes that are not a slot index.
        if (resultCode != RESULT_OK || data == null || data.getData() == null || requestCode >= columns.length) {
            return;
        }
        Bitmap picture = decode(data.getData());
        if (picture == null) {
            Toast.makeText(context, R.string.picture_unreadable, Toast.LENGTH_LONG).show();
            return;
        }
        // A later pick for the same slot replaces the earlier picture.
        pictures[requestCode] = picture;
        images[requestCode].setImageBitmap(picture);
    }

    /**
     * Reads the picture sampled down by powers of two until its longer side is at most 800 px, so
     * a camera photo neither fills the memory nor the upload. Null when it can't be read.
     */
    public Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Example: a 3000x2000 photo gives 3000, then 1500, then 750, so inSampleSize ends at
            // 4 and the bitmap is about 750x500. An unreadable size leaves the outputs negative,
            // so the size stays 1 and the second decode returns null.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 800) {
                options.inSampleSize *= 2;
            }
            // The second pass decodes the pixels at the chosen sample size, from a reopened stream
            // because the first pass consumed the old one.
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap picture = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return picture;
        } catch (IOException | SecurityException | NullPointerException e) {
            // A provider that refuses access or yields no stream ends here, and onActivityResult
            // reports the null to the user.
            return null;
        }
    }

    public void send() {
        // With one column, the single-image endpoint and unnumbered keys are used; otherwise, keys
        // are numbered from 1.
        boolean one = columns.length == 1;
        // Three leading entries (URL, UserId key and value) plus four per picture: two pictures
        // give 3+8=11 entries, with Column1 at index 3 and Image2's data at index 10.
        String[] args = new String[3 + 4 * columns.length];
        args[0] = one ? ImarishaConstants.SAVE_SINGLE_IMAGE_URL : ImarishaConstants.SAVE_MULTIPLE_IMAGE_URL;
        args[1] = "UserId";
        args[2] = session.getUseId();
        for (int i = 0; i < columns.length; i++) {
            // The check sits inside the loop, so a missing second picture is found after the first
            // is compressed; nothing is posted either way.
            if (pictures[i] == null) {
                Toast.makeText(context, R.string.picture_choose_first, Toast.LENGTH_LONG).show();
                return;
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            pictures[i].compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            String number = one ? "" : Integer.toString(i + 1);
            args[3 + 4 * i] = "Column" + number;
            args[4 + 4 * i] = columns[i];
            args[5 + 4 * i] = "Image" + number;
            // NO_WRAP keeps the Base64 text on one line, without newlines.
            args[6 + 4 * i] = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        }
        save(args);
    }
}
