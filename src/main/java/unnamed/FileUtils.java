/*
 * Helpers for app-private files kept in an htdlib folder under the app's files directory, with the
 * files directory itself used as a second location. Lookups and reads try htdlib first and then
 * the files directory, deleteHtdlibFile clears both places, and saves write only to htdlib after
 * removing the top-level copy. Further helpers turn a document, content or file Uri into a
 * filesystem path by querying the _data column, and copy a Uri's bytes into the external cache.
 * Others downscale an image file in place to fit 2200 pixels and re-encode it as JPEG, or share a
 * file through a FileProvider. All methods are static and keep no state between calls.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * Returns the htdlib file only when it exists and holds at least one byte; a missing or
     * zero-length file yields null.
     */
    public static File getNonEmptyHtdlibFile(Context context, String strFilename) {
        File dir = new File(context.getFilesDir(), "htdlib");
        File file = new File(dir, strFilename);
        if (file.exists() && file.length() > 0) {
            return file;
        }
        return null;
    }

    /**
     * Builds the path only; nothing is created or checked, so the file may not exist.
     */
    public static File getHtdlibFile(Context context, String filename) {
        File dir = new File(context.getFilesDir(), "htdlib");
        return new File(dir, filename);
    }

    public static File getFilesDirFile(Context context, String filename) {
        return new File(context.getFilesDir(), filename);
    }

    /**
     * Ensures the htdlib folder exists, and if the target already exists replaces it with a fresh
     * empty file. When the target does not exist, the returned File is only a path and the file
     * appears on first write. A failed recreate is logged and the File is returned anyway.
     */
    public static File createHtdlibFile(Context context, String strFilename) {
        File file = new File(context.getFilesDir(), "htdlib");
        file.mkdir();
        File targetFile = new File(file, strFilename);
        if (targetFile.exists()) {
            // Delete existing at first
            targetFile.delete();
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return targetFile;
    }

    /**
     * Depth-first delete: children go before their directory because File.delete fails on a
     * non-empty directory. The walk stops at the first child that cannot be deleted and returns
     * false, leaving the remaining entries in place. Otherwise it returns the result of deleting
     * the file itself, which is false when it did not exist.
     */
    public static boolean deleteRecursively(File file) {
        AppLog.debug("FileUtil", "deleteDir(" + file.getAbsolutePath() + ")");
        if (file.isDirectory()) {
            for (String str : file.list()) {
                if (deleteRecursively(new File(file, str))) {
                    AppLog.debug("FileUtil", "file deleted.");
                } else {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Removes the htdlib folder itself along with its content; createHtdlibFile recreates the
     * folder on the next save.
     */
    public static void clearHtdlibDir(Context context) {
        deleteRecursively(new File(context.getFilesDir(), "htdlib"));
    }

    /**
     * Names are lowercased before comparing while the prefix is used as given, so the prefix is
     * expected in lowercase; for example prefix "log" matches "Log_1.txt". Each match is deleted
     * from both htdlib and the files directory.
     */
    public static void deleteFilesWithPrefix(Context context, String prefix) {
        File dir = new File(context.getFilesDir(), "htdlib");
        if (dir.isDirectory()) {
            for (String str : dir.list()) {
                if (str.toLowerCase().startsWith(prefix)) {
                    deleteHtdlibFile(context, str);
                    AppLog.debug("FileUtil", "file deleted.");
                }
            }
        }
    }

    public static boolean saveBytesToFile(Context context, String strFilename, byte[] bs) {
        boolean ok = false;
        // Dropping any top-level copy first leaves the htdlib file as the single copy of this
        // name.
        deleteFilesDirFile(context, strFilename);
        File htdlibFile = createHtdlibFile(context, strFilename);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(htdlibFile);
            try {
                fileOutputStream.write(bs);
            } finally {
                fileOutputStream.close();
            }
            // Set only after both write and close succeed, so false covers a file that cannot be
            // opened, a write error or a failed close.
            ok = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ok;
    }

    public static void deleteFilesDirFile(Context context, String filename) {
        deleteFileIfExists(getFilesDirFile(context, filename));
    }

    /**
     * Removes the name from both locations, mirroring the two places the read helpers look.
     */
    public static void deleteHtdlibFile(Context context, String filename) {
        deleteFileIfExists(getHtdlibFile(context, filename));
        deleteFileIfExists(getFilesDirFile(context, filename));
    }

    public static void deleteFileIfExists(File file) {
        // The isFile check keeps a directory of the same name from being deleted.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Tries htdlib and then the files directory, skipping a location that is missing or
     * unreadable, and returns null when neither works. The caller owns the returned stream and
     * must close it.
     */
    public static FileInputStream openHtdlibFileStream(Context context, String strFilename) throws FileNotFoundException {
        File htdlibFile = getHtdlibFile(context, strFilename);
        if (htdlibFile.exists() && htdlibFile.canRead()) {
            return new FileInputStream(htdlibFile);
        }
        File filesDirFile = getFilesDirFile(context, strFilename);
        if (filesDirFile.exists() && filesDirFile.canRead()) {
            return new FileInputStream(filesDirFile);
        }
        return null;
    }

    public static String readFileAsString(Context context, String fileName){
        File file = getHtdlibFile(context, fileName);
        // Falls back only when the htdlib file is missing; an htdlib file that exists but cannot
        // be read makes the method return null without trying the files directory.
        if (!file.exists()) {
            file = getFilesDirFile(context, fileName);
        }
        FileInputStream fileInputStream = null;
        String content = null;
        byte[] buffer = new byte[256];
        int read = 0;

        // The result is null when the file cannot be read or reading fails, an empty string for an
        // empty file, and otherwise the bytes decoded with the platform default charset.
        if (file.exists() && file.canRead()) {
            try {
                fileInputStream = new FileInputStream(file);
                content = "";
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                read = fileInputStream.read(buffer);
                // read returns -1 at end of stream; 256-byte chunks are accumulated so a file of
                // any size is read whole.
                while (read > 0){
                    bytes.write(buffer, 0, read);
                    read = fileInputStream.read(buffer);
                }
                content = bytes.toString();
            } catch (FileNotFoundException e){
                e.printStackTrace();
                return null;
            } catch (IOException e){
                e.printStackTrace();
                return null;
            } finally {
                if (fileInputStream != null){
                    try {
                        fileInputStream.close();
                    } catch (IOException e){
                        e.printStackTrace();
                    }
                }
            }
        }

        return content;
    }

    /**
     * Resolves a Uri to a filesystem path, or returns null when no rule applies. Document Uris are
     * dispatched by provider authority, other content Uris go through the _data column, and file
     * Uris return their path.
     */
    public static String getPathFromUri(final Context context, final Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {

            if (isExternalStorageDocument(uri)) {
                // External storage document ids have the form volume:relative path, so
                // "primary:Download/a.pdf" becomes the external storage directory plus
                // "/Download/a.pdf". Volumes other than primary fall through to null.
                final String [] docId = DocumentsContract.getDocumentId(uri).split(":");

                if ("primary".equalsIgnoreCase(docId[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + docId[1];
                }
            }
            else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                Uri contentUri = null;
                try {
                    final long docId = Long.parseLong(id);
                    contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), docId);
                }
                catch (Exception e) { contentUri = Uri.parse(id); }

                return getDataColumn(context, contentUri, null, null);
            }
            else if (isMediaDocument(uri)) {
                // Media document ids look like type:rowId, so "image:17" queries the images table
                // with _id=17.
                final String [] docId = DocumentsContract.getDocumentId(uri).split(":");
                final String type = docId[0];

                // Unknown types keep the original uri
                Uri contentUri = uri;
                switch(type) {
                    case "image": contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI; break;
                    case "video": contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI; break;
                    case "audio": contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI; break;
                }

                return getDataColumn(context, contentUri, "_id=?", new String[] { docId[1] });
            }
        }
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // For this authority the last path segment is returned directly as the path, without a
            // query.
            if (isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }

            return getDataColumn(context, uri, null, null);
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    /**
     * Reads the _data column from the first row of the query. It returns null when the provider
     * gives no cursor or no rows, or rejects the column with IllegalArgumentException. The cursor
     * is closed on every path.
     */
    public static String getDataColumn(final Context context, final Uri uri, final String selection, final String [] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String [] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public static boolean isExternalStorageDocument(final Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(final Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(final Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(final Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static File copyUriToCache(Context context, Uri uri) {
        String fileName = getPathFromUri(context, uri);

        if (fileName != null) {
            // Keeps the leading slash of the last segment, so "/storage/x/photo.jpg" gives
            // "/photo.jpg", which File then joins beneath the cache directory.
            fileName = fileName.substring(fileName.lastIndexOf("/"));
        } else {
            MimeTypeMap map = MimeTypeMap.getSingleton();
            // Without a path, the name is "File_" plus the current time as yyyyMMdd_HHmmss, a dot,
            // and the extension the MIME map gives for the provider's reported type.
            fileName = "File_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "." +
                    map.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        }
        File resultFile = null;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            File file = new File(context.getExternalCacheDir(), fileName);
            resultFile = file;
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[4096];
                // Copies in 4 KB chunks until read returns -1, then flushes and returns the file.
                // The inner finally closes the output before the outer one closes the input.
                while (true) {
                    int read = in.read(buf);
                    if (read != -1) {
                        out.write(buf, 0, read);
                    } else {
                        out.flush();
                        return resultFile;
                    }
                }
            }
            finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (resultFile != null) {
                resultFile.delete();
            }
            resultFile = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultFile;
    }

    /**
     * Decodes the file, downscales it with fitBitmapToBounds to a 2200-pixel bound, and overwrites
     * the same file with JPEG data at quality 80, whatever its original format. A file that cannot
     * be decoded is left untouched.
     */
    public static void compressImagePortrait(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bmp == null) {
            return;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        double ratioPortrait, ratioLandscape;
        // Both aspect ratios are passed on; for 3000x4000, ratioPortrait is 0.75 and
        // ratioLandscape is about 1.33.
        ratioPortrait = (double)width * 1d / (double)height;
        ratioLandscape = (double)height * 1d / (double)width;
        bmp = fitBitmapToBounds(bmp, width, height, ratioPortrait, ratioLandscape, 2200, 2200);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(out.toByteArray());
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try{
            bmp.recycle();
        }catch(Exception e){}
    }

    /**
     * A bitmap within both bounds is returned unchanged as the same object. Otherwise images wider
     * than tall go to the landscape scaler, and all others, squares included, go to the portrait
     * one.
     */
    public static Bitmap fitBitmapToBounds(Bitmap bmp, int width, int height, double ratioPortrait, double ratioLandscape, int maxWidth, int maxHeight) {

        Bitmap bmpResult = bmp;
        if (width > maxHeight || height > maxWidth) {
            if (width > height) {
                // For 4000x3000, divisor is min(2200, 4000*0.75=3000)=2200, giving 2200x1650.
                bmpResult = scaleBitmapLandscape(bmp, maxHeight, width, ratioLandscape);
            } else {
                // For 3000x4000, divisor is min(2200, 4000*0.55=2200)=2200, giving 1650x2200. A
                // square 3000x3000 gets min(2200, 1650)=1650 and becomes 1650x1650.
                bmpResult = scaleBitmapPortrait(bmp, maxWidth, height, ratioPortrait);
            }
        }
        return bmpResult;
    }

    /**
     * The target height is the smaller of maxWidth and 55 percent of the passed length, and the
     * width follows from the width-to-height ratio, so the aspect ratio is kept up to integer
     * truncation.
     */
    public static Bitmap scaleBitmapPortrait(Bitmap bmp, int maxWidth, int maxHeight, double ratioPortrait) {
        int divisor = (int) Math.min(maxWidth,
                maxHeight * 0.55);
        return Bitmap.createScaledBitmap(bmp, (int) (divisor * ratioPortrait), divisor, true);
    }

    /**
     * The target width is the smaller of maxWidth and 75 percent of the passed length, and the
     * height follows from the height-to-width ratio.
     */
    public static Bitmap scaleBitmapLandscape(Bitmap bmp, int maxWidth, int maxHeight, double ratioLandscape) {
        int divisor = (int) Math.min(maxWidth,
                maxHeight * 0.75);
        return Bitmap.createScaledBitmap(bmp, divisor, (int) (divisor * ratioLandscape), true);
    }

    /**
     * Shares an existing file through the FileProvider whose authority is the package name plus
     * ".htdfileprovider"; nothing happens when the file is missing. Any failure, such as the
     * provider not being declared in the manifest or not covering the path, shows an error dialog
     * instead.
     */
    public static void shareFile(String filePath, Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        File file = new File(filePath);

        if (file.exists()){
            try {
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".htdfileprovider", file);
                shareIntent.setType("text/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(shareIntent,"Share File"));
            }catch (Exception e){
                UrlOpener.ErrorDialogs.showErrorFromResult(new PaymentRequest.Builder().setContext(context).setToken("Make sure htdfileprovider added to Manifest").build());
            }
        }
    }

    /**
     * Removes everything up to and including the first slash, so "a/b/c.txt" becomes "b/c.txt"; a
     * name without a slash comes back unchanged.
     */
    public static String stripPathPrefix(String filename){
        return filename.contains("/")?filename.substring(filename.indexOf("/")+1):filename;
    }
}
