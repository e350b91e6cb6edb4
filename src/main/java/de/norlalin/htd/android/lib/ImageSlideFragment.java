/*
 * Shows one image in a slide. newInstance stores the two strings as arguments, and onCreate reads
 * them back. onCreateView shows a placeholder when there is no image reference. Otherwise it
 * reuses a cached local file younger than two days, or starts DownloadImageTask, which delivers
 * the file through putValue. putValue decodes the file, hides the progress bar, and shows either
 * the bitmap or the placeholder.
 */
package de.norlalin.htd.android.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.Calendar;

import unnamed.DateUtil;
import unnamed.DownloadImageTask;
import unnamed.FileUtils;
import unnamed.KeyValueCallback;
import unnamed.StringUtils2;

public class ImageSlideFragment extends Fragment implements KeyValueCallback<File>
{
    public String viaImage;
    public String startExtra;
    public ImageView imageView;
    public ProgressBar progressBar;

    /**
     * A null argument is not put into the bundle at all, so the matching field stays null after
     * onCreate.
     */
    public static ImageSlideFragment newInstance(String startExtra, String viaImage)
    {
        Bundle arguments = new Bundle();
        if (startExtra != null)
        {
            arguments.putString("start_extra", startExtra);
        }

        if (viaImage != null)
        {
            arguments.putString("via_image_extra", viaImage);
        }
        ImageSlideFragment fragment = new ImageSlideFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void putStringValue(String key, String value)
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        // The containsKey checks leave a field null when its key was never put, for example when
        // newInstance received null.
        if (arguments != null)
        {
            if (arguments.containsKey("start_extra"))
            {
                startExtra = arguments.getString("start_extra");
            }

            if (arguments.containsKey("via_image_extra"))
            {
                viaImage = arguments.getString("via_image_extra");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.item_slide, container, false);

        imageView = view.findViewById(R.id.image);
        progressBar = view.findViewById(R.id.progress_bar);

        // Without an image reference the placeholder is shown at once and the progress bar keeps
        // its layout default.
        if (!StringUtils2.isEmpty(viaImage))
        {
            progressBar.setVisibility(View.VISIBLE);

            // The cache lookup uses the reference with its path prefix stripped as the file name.
            String fileName = FileUtils.stripPathPrefix(viaImage);
            File imageFile = FileUtils.getNonEmptyHtdlibFile(getContext(), fileName);
            long now = Calendar.getInstance().getTimeInMillis();

            // Reuse the cached image if it is younger than two days
            if (imageFile != null && DateUtil.daysBetween(imageFile.lastModified(), now) < 2)
            {
                // The cached file goes through the same callback as a downloaded one, with an
                // empty URL. For example, a file modified one day ago gives daysBetween 1 < 2 and
                // is reused; at two days a new download starts.
                putValue("", imageFile);
            }
            else
            {
                // The task reports back through putValue.
                DownloadImageTask downloadImageTask = new DownloadImageTask(this, getContext(), viaImage);
                downloadImageTask.execute();
            }
        }
        else
        {
            imageView.setImageResource(R.drawable.image_placeholder);
        }
        return view;
    }

    @Override
    public void putValue(String url, File image)
    {
        // decodeFile returns null for an unreadable or non-image file, which leads to the
        // placeholder branch below.
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
        // The progress bar is hidden whether or not decoding succeeded.
        progressBar.setVisibility(View.GONE);
        if (bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
        }
        else
        {
            imageView.setImageResource(R.drawable.image_placeholder);
        }
    }
}
