/*
 * Collects up to five files, either PDFs or images chosen in the document picker or photos taken
 * with the camera, and uploads them together. onClick switches between two button panels, starts
 * the picker or the camera, and hands the listed files to EntitlementsUploadTask. The picker and
 * camera results arrive in onActivityResult, which checks each file's size and extension before
 * adding it to the adapter. After every add or removal the adapter calls run(), which keeps the
 * empty hint in step with the list. pendingFile holds the camera's target file between starting
 * the camera and receiving its result. onResult shows either an error or a success dialog for the
 * upload.
 */
package de.norlalin.htd.android.lib;

import unnamed.MessageDialogs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ActionCallback2;
import unnamed.AppLog;
import unnamed.EntitlementsUploadTask;
import unnamed.FileUtils;
import unnamed.NavigationListener;
import unnamed.NoOpCallback;
import unnamed.PaymentRequest;
import unnamed.ResultCallback4;
import unnamed.StringUtils2;
import unnamed.UrlOpener;

/**
 * Eberechtigung hochladen
 */
public class UploadEntitlementFragment extends BaseTicketFragment implements View.OnClickListener, ActionCallback2, ResultCallback4 {

    /**
     * The first two codes tell the picker result and the camera result apart in onActivityResult.
     * The permission code is passed to the camera permission request.
     */
    private static class MediaRequest {
        public static final int FILE_SYSTEM = 332;
        public static final int TAKE_PHOTO = 333;
        public static final int TAKE_PHOTO_PERMISSION_REQUEST_CODE = 101;
    }

    /**
     * Created anew in every onCreateView, so it is null until the view exists. updateEmptyView
     * allows for that.
     */
    public EntitlementAdapter fileAdapter;
    public FrameLayout buttonsContainer, newButtonsContainer;
    public TextView emptyView;
    /**
     * onCreate reloads this flag from the arguments, so the stored argument wins over the value
     * set in the constructor.
     */
    public boolean showStartMessage;
    public LinearLayout startMessageContainer;
    /**
     * Set just before the camera starts and restored from saved state in onCreate. The TAKE_PHOTO
     * result reads it without a null check.
     */
    public UploadItem pendingFile;

    /**
     * The name starts with "JPEG_" and the local time in yyyyMMdd_HHmmss form; createTempFile adds
     * a unique part and the ".jpg" suffix, which is what lets the photo pass isAllowedFileType.
     * The file goes into the app's external pictures directory; if getExternalFilesDir returns
     * null, createTempFile uses the default temporary directory.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    /**
     * The system recreates fragments through a no-argument constructor; the flag then comes back
     * from the arguments.
     */
    public UploadEntitlementFragment() {
        super();
    }

    /**
     * Decides whether the start message container is shown when the view is created. The flag is
     * kept in the arguments, so a fragment that the system recreates keeps it.
     */
    public UploadEntitlementFragment(boolean showStartMessage) {
        super();
        this.showStartMessage = showStartMessage;
        Bundle args = new Bundle();
        args.putBoolean("showStartMessage", showStartMessage);
        setArguments(args);
    }

    @Override
    public String getScreenTag() {
        return "UploadEntitlement";
    }

    public final void updateEmptyView() {
        // The hint is shown while the adapter does not exist yet or holds no items, and hidden
        // otherwise.
        emptyView.setVisibility(fileAdapter == null || fileAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void run() {
        updateEmptyView();
    }

    /**
     * Returns true when the camera permission is already granted. Otherwise, with an attached
     * activity, it starts the system request and returns false, so the current tap stops and the
     * user has to tap again once permission is granted. If the permission is missing but no
     * activity is attached, it still returns true.
     */
    public final boolean requestCameraPermission(int requestCode) {
        ArrayList<String> permissionsList = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.CAMERA);
        }
        FragmentActivity activity = getActivity();
        if (activity != null && permissionsList.size() > 0) {
            // Request appropriate permissions from user
            ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[] {}), requestCode);

            return false;
        }

        return true;
    }

    @Override
    public void onResult(String token) {
        // A non-empty token means the upload failed, and it is passed to the error dialog together
        // with the "entitlements" description.
        if (StringUtils2.isNotEmpty(token)) {
            UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder()
                    .setContext(getContext())
                    .setDescription("entitlements")
                    .setToken(token)
                    .build()
            );
        } else {
            // On success the screen closes itself once the confirmation dialog is dismissed.
            UrlOpener.ConfirmDialogs.showUploadSuccess(getContext(), new NoOpCallback() {
                @Override
                public void onDismiss() {
                    NavigationListener navigator = getMainCallback();
                    if (navigator != null) {
                        navigator.onBackPressed();
                    }
                }
            });
        }
    }

    public final boolean isAllowedFileType(String filename) {
        // The extension check ignores case because the name is lower-cased first, using the
        // default locale. For example, "Scan.PDF" becomes "scan.pdf" and passes, while
        // "photo.heic" is rejected.
        filename = filename.toLowerCase();
        return filename.endsWith(".pdf")
                || filename.endsWith(".jpg")
                || filename.endsWith(".jpeg")
                || filename.endsWith(".png")
                || filename.endsWith(".jpe")
                || filename.endsWith(".jfif");
    }

    public final boolean isFileSizeOk(String filePath) {
        File file = new File(filePath);

        // The limit is exclusive, so a file of at most 5,000,000 bytes passes. A file that does
        // not exist fails as well.
        return file.exists() && file.length() < 5000001L;
    }

    public final void showMessage(String string) {
        MessageDialogs.showInfoMessage(getContext(), string);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        if (requestCode == MediaRequest.FILE_SYSTEM && resultCode == Activity.RESULT_OK) {
            // A result from the picker replaces any photo still pending from the camera.
            pendingFile = null;

            // The document selected by the user won't be returned in the intent.
            // Instead, a URI to that document will be contained in the return intent
            // provided to this method as a parameter.
            // Pull that URI using resultData.getData().
            Uri uri = resultData.getData();
            // The chosen content is copied into the cache, so the size and type checks and the
            // later upload all work on a local path. A null result means the copy failed, and a
            // message is shown.
            File file = FileUtils.copyUriToCache(getContext(), uri);

            if (file != null) {
                // Size is checked before type, so a file that is both too big and the wrong type
                // gets the size message.
                if(!isFileSizeOk(file.getAbsolutePath())) {
                    showMessage(getString(R.string.ent_max_size_err));
                } else if(!isAllowedFileType(file.getName())) {
                    showMessage(getString(R.string.ent_file_not_allowed_err));
                } else {
                    UploadItem item = new UploadItem();
                    item.setFileName(file.getName());
                    item.setFilePath(file.getAbsolutePath());
                    fileAdapter.addItem(item);
                }
            } else {
                showMessage(getString(R.string.ent_failed_to_get_file_err));
            }
        } else if (requestCode == MediaRequest.TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // The pending photo's name ends in ".jpg" from createImageFile, so the type check
            // passes. A photo that is too large is compressed in place instead of being rejected,
            // and its size is not checked again before it is added.
            if(!isAllowedFileType(pendingFile.getFileName())) {
                showMessage(getString(R.string.ent_file_not_allowed_err));
            } else {
                if(!isFileSizeOk(pendingFile.getFilePath())) {
                    FileUtils.compressImagePortrait(new File(pendingFile.getFilePath()));
                }
                fileAdapter.addItem(pendingFile);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_new_file) {
            buttonsContainer.setVisibility(View.GONE);
            newButtonsContainer.setVisibility(View.VISIBLE);
        }

        else if (id == R.id.btn_upload_start) {
            // Uploading needs at least one file. The progress dialog is handed to the task
            // together with the files.
            if (fileAdapter.getCount() > 0) {
                Dialog dialog = UrlOpener.ProgressDialogs.showWorkingDialog(getActivity());
                new EntitlementsUploadTask(getContext(), this, fileAdapter.getFiles(), dialog).execute();
            } else {
                MessageDialogs.showAttachFileHint(getContext());
            }
        }

        else if (id == R.id.btn_upload_filesystem) {
            // The five-file limit is checked before the picker opens, so each pick can add one
            // more file up to the limit.
            if (fileAdapter.getCount() >= 5) {
                MessageDialogs.showFilesLimit(getContext());
                return;
            }

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");

            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"application/pdf", "image/*"});
            startActivityForResult(intent, MediaRequest.FILE_SYSTEM);
        }

        else if (id == R.id.btn_take_photo) {
            // Permission is checked before the file limit, so a user without permission is asked
            // for it even when the list is already full.
            if (!requestCameraPermission(MediaRequest.TAKE_PHOTO_PERMISSION_REQUEST_CODE)) return;
            if (fileAdapter.getCount() >= 5) {
                MessageDialogs.showFilesLimit(getContext());
                return;
            }
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                File photoFile = createImageFile();
                // pendingFile is set before the camera starts so that onActivityResult knows which
                // file the photo was written to. If createImageFile throws, pendingFile keeps its
                // earlier value.
                pendingFile = new UploadItem();
                pendingFile.setFilePath(photoFile.getAbsolutePath());
                pendingFile.setFileName(photoFile.getName());

                Context context = getContext();
                // The authority is the package name followed by ".htdfileprovider". It must match
                // a FileProvider declared in the manifest, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(context, context.getApplicationContext()
                                .getPackageName() + ".htdfileprovider", photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION| Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Besides the intent flags, read and write access to the URI is granted explicitly
                // to every camera app that can handle the intent.
                List<ResolveInfo> resInfoList = context.getPackageManager()
                            .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    context.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION| Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(takePictureIntent, MediaRequest.TAKE_PHOTO);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        else if (id == R.id.btn_back) {
            buttonsContainer.setVisibility(View.VISIBLE);
            newButtonsContainer.setVisibility(View.GONE);
        }

        else if (id == R.id.btn_cancel) {
            NavigationListener navigator = getMainCallback();
            if (navigator != null) {
                navigator.onBackPressed();
            }
        }

        else if (id == R.id.btn_continue_entitlement) {
            // Continuing hides the start message and brings back the main button panel.
            buttonsContainer.setVisibility(View.VISIBLE);
            newButtonsContainer.setVisibility(View.GONE);
            startMessageContainer.setVisibility(View.GONE);
        }
    }

    public ActivityResultLauncher<PickVisualMediaRequest> photoPicker;

    /**
     * Keeps the photo file that the camera is writing, so its result still finds it when the
     * fragment is recreated meanwhile.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingFile != null) {
            outState.putString("pendingFilePath", pendingFile.getFilePath());
            outState.putString("pendingFileName", pendingFile.getFileName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showStartMessage = getArguments() != null && getArguments().getBoolean("showStartMessage");
        // Restores the camera's target file saved in onSaveInstanceState, so that a TAKE_PHOTO
        // result arriving after the fragment was recreated still finds it.
        if (savedInstanceState != null && savedInstanceState.containsKey("pendingFilePath")) {
            pendingFile = new UploadItem();
            pendingFile.setFilePath(savedInstanceState.getString("pendingFilePath"));
            pendingFile.setFileName(savedInstanceState.getString("pendingFileName"));
        }

        // Registration happens in onCreate because the Activity Result API needs it before the
        // fragment is started. The picker allows up to five items, and its callback only logs how
        // many were chosen.
        photoPicker = registerForActivityResult(
                new ActivityResultContracts.PickMultipleVisualMedia(5),
                uris -> {
                    // Callback is invoked after the user selects media items or closes the photo picker.
                    if (!uris.isEmpty()) {
                        AppLog.debug("PhotoPicker", "Number of items selected: " + uris.size());
                    } else {
                        AppLog.debug("PhotoPicker", "No media selected");
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_upload_entitlement, container, false);

        ListView entitlementList = (ListView) rootView.findViewById(R.id.entitlement_list);
        // Each new view starts with an empty list, so files collected before the view was rebuilt
        // are not shown.
        fileAdapter = new EntitlementAdapter(new ArrayList<UploadItem>(), this);
        entitlementList.setAdapter(fileAdapter);

        buttonsContainer = (FrameLayout) rootView.findViewById(R.id.buttons_container);
        newButtonsContainer = (FrameLayout) rootView.findViewById(R.id.new_buttons_container);
        startMessageContainer =  (LinearLayout) rootView.findViewById(R.id.entitlement_start_message_container);
        // Shows or hides the start message panel as set by showStartMessage.
        startMessageContainer.setVisibility(showStartMessage ? View.VISIBLE : View.GONE);

        rootView.findViewById(R.id.btn_upload_filesystem).setOnClickListener(this);
        rootView.findViewById(R.id.btn_upload_start).setOnClickListener(this);
        rootView.findViewById(R.id.btn_new_file).setOnClickListener(this);
        rootView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_continue_entitlement).setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        updateEmptyView();

        return rootView;
    }

    /**
     * Holds the local path and the display name of one file waiting to be uploaded.
     */
    public class UploadItem {

        public String filePath, fileName;

        public String getFilePath() {
            return filePath;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }


    /**
     * Shows the collected UploadItems as rows with a delete button. Every add and every removal
     * calls listener.run() before notifyDataSetChanged, so the fragment can update its empty hint.
     */
    public class EntitlementAdapter extends BaseAdapter {

        /**
         * The constructor replaces this initial list with the caller's list, so the fragment and
         * the adapter work on the same object.
         */
        public List<UploadItem> items = new ArrayList<UploadItem>();
        public ActionCallback2 listener;

        public EntitlementAdapter(List<UploadItem> items, ActionCallback2 listener) {
            super();
            this.items = items;
            this.listener = listener;
        }

        public void addItem(UploadItem file) {
            items.add(file);
            this.listener.run();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public UploadItem getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // UploadItem does not override hashCode, so the id comes from object identity and is
            // not certain to be unique.
            return getItem(arg0).hashCode();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final UploadItem currentListData = getItem(position);
            View rowView = convertView;
            ViewHolder holder;

            // A new row is inflated only when there is no recycled view. A recycled row takes its
            // title and delete button from the ViewHolder stored in its tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                rowView = inflater.inflate(R.layout.entitlement_listitem, null);
                holder = new ViewHolder();
                holder.title = (TextView) rowView.findViewById(R.id.title);
                holder.deleteButton = (ImageView) rowView.findViewById(R.id.delete_btn);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            holder.title.setText(currentListData.getFileName());
            // The click listener is replaced on every bind and removes the item by the position it
            // captured, so the index refers to the list as it was when the row was last drawn.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items.remove(position);
                    listener.run();
                    notifyDataSetChanged();
                }
            });
            return rowView;
        }

        public class ViewHolder {
            public TextView title;
            public ImageView deleteButton;
        }

        /**
         * Turns each item's path into a File, keeping list order, for EntitlementsUploadTask.
         */
        public List<File> getFiles() {
            List<File> result = new ArrayList<File>();

            for (UploadItem item : items) {
                result.add(new File(item.getFilePath()));
            }

            return result;
        }
    }
}
