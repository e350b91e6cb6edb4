/*
 * Top-level Android helpers for build metadata, intents, connectivity, themes, threading and the
 * soft keyboard. Build values are read by reflection from a BuildConfig class through tryGetClass,
 * tryGetField and tryGetValue, and each step's null ends in a fallback. Intent helpers go through
 * startActivityIfAvailable, which turns a throwing startActivity into false, so dialPhoneNumber,
 * viewUrl, openPlayStoreForApp and sendSMS report success as a Boolean. The waiting thread helpers
 * run work directly when already on the target looper; otherwise they post it and wait at most
 * four seconds. The shared isTabletLayout flag is written by configureRotation.
 */
@file:JvmName("AppUtils")

package de.talnolor.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.speech.RecognizerIntent
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.annotation.AnyRes
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.net.ConnectivityManagerCompat
import androidx.core.net.toUri
import de.talnolor.android.utils.R
import java.io.File
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Properties
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/**
 * Computed once, on first read. The safe-call chain gives "" when the class or field is missing,
 * its static value (read with a null receiver) is null, or it is not a String.
 */
val applicationId: String by lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "APPLICATION_ID") }
        ?.let { it.tryGetValue(null) }
        ?.let { it as? String} ?: ""
}

/**
 * Checks only that the field exists, not its value. It is true when either BuildConfig or its
 * APPLICATION_ID field is missing.
 */
val isLibrary: Boolean by lazy { !hasBuildConfigField("APPLICATION_ID") }

/**
 * Same lookup and empty-string fallback as applicationId; flavor, versionDevelopInfo,
 * versionBuildYear and buildJobVariant below follow it too.
 */
val versionLabel: String by lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "BUILD_VERSION_LABEL") }
        ?.let { it.tryGetValue(null) }
        ?.let { it as? String} ?: ""
}

val flavor: String by lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "FLAVOR") }
        ?.let { it.tryGetValue(null) }
        ?.let { it as? String} ?: ""
}

/**
 * The reflected value arrives boxed and is cast with as? Int, so a field of another type yields 0,
 * like a missing one.
 */
val versionCode: Int by lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "TALNOLOR_VERSION_CODE") }
        ?.let { it.tryGetValue(null) }
        ?.let { it as? Int} ?: 0
}

val versionDevelopInfo: String by lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "BUILD_DEVELOP_INFO") }
        ?.let { it.tryGetValue(null) }
        ?.let { it as? String} ?: ""
}

val versionBuildYear: String by lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "BUILD_YEAR") }
        ?.let { it.tryGetValue(null) }
        ?.let { it as? String} ?: ""
}

val buildJobVariant: String by lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "BUILD_JOB_VARIANT") }
        ?.let { it.tryGetValue(null) }
        ?.let { it as? String} ?: ""
}

/**
 * Unlike the lazy values, this is read eagerly when the file's class initializes, and it stays
 * null rather than "" when absent.
 */
private val buildType = tryGetClass("de.talnolor.android.BuildConfig")
    ?.let { tryGetField(it, "BUILD_TYPE") }
    ?.let { it.tryGetValue(null) }
    ?.let { it as? String}

/**
 * The comparison ignores case, so "debug" and "Debug" also count, and a null buildType gives
 * false.
 */
val isDebug: Boolean =
    "DEBUG".equals(buildType, true)

/** The context with the app's language (LocaleUtils.setupLocale), for a service's base context. */
fun getContextWithLocale(context: Context): Context = de.talnolor.app.LocaleUtils.setupLocale(context)

/**
 * Unlike the other values, a missing field throws here on access. Because lazy does not cache a
 * thrown exception, each later access retries and throws again.
 */
val hciVersion: String by lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "HCI_VERSION") }
        ?.let { it.tryGetValue(null) }
        ?.let { it as? String} ?: throw IllegalStateException("Unknown HCI version")
}

/**
 * Parses hciVersion, so "1.45" gives 1.45. A non-numeric string throws NumberFormatException, and
 * a missing version throws the IllegalStateException from hciVersion.
 */
val hciVersionCode: Double by lazy {
    hciVersion.toDouble()
}

/**
 * Not cached, so each call repeats the reflection. The name is split on "-", so "a-b" gives ["a",
 * "b"], and a missing field gives an empty array.
 */
fun getFlavors(): Array<String> = tryGetClass("de.talnolor.android.BuildConfig")
    ?.let { tryGetField(it, "BUILD_FLAVOR_NAME") }
    ?.let { it.tryGetValue(null) }
    ?.let { it as? String}
    ?.split("-")
    ?.toTypedArray() ?: emptyArray()

/**
 * Prüft, ob Gerät online ist und blendet ggf. Dialog ein
 * @return Boolean ob Internetverbindung besteht.
 */
@JvmOverloads
fun assertConnectivity(context: Context, onDismiss: () -> Unit = {}): Boolean {
    // The check is returned at once; the dialog is shown without waiting, so callers learn the
    // offline state before the user dismisses it.
    val result = context.isDeviceOnline()
    if (!result) {
        AlertDialog.Builder(context).apply {
            // Title, message and button label come from theme attributes, and
            // obtainResourceIdFromAttribute throws if the theme leaves any of them unset.
            setTitle(context.obtainResourceIdFromAttribute(R.attr.offlineTitle))
            setMessage(context.obtainResourceIdFromAttribute(R.attr.offlineMessage))
            // onDismiss runs on any dismissal, including the positive button below, which only
            // dismisses.
            setOnDismissListener { _ -> onDismiss() }
            setPositiveButton(context.obtainResourceIdFromAttribute(R.attr.offlineActionLabel)) { dialog, _ -> dialog.dismiss() }
        }.show()
    }
    return result
}

/**
 * Whether the app shows its tablet layout (screen type "tablet"); set by [configureRotation] when an
 * activity starts, false before.
 */
@JvmField
var isTabletLayout: Boolean = false

@SuppressLint("SourceLockedOrientationActivity")
fun Activity.configureRotation() {
    // Written before the orientation is requested, so other code reading the flag sees the current
    // activity's screen type.
    isTabletLayout = resources.getString(R.string.haf_screen_type) == "tablet"
    // Tablets follow the user's rotation setting, and all other screens are locked to portrait.
    requestedOrientation = if (isTabletLayout)
        ActivityInfo.SCREEN_ORIENTATION_USER
    else
        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

fun Context.createImageFile(cacheDirectoryPath: String): File {
    // The pattern gives a stamp such as 20240131_142500; SimpleDateFormat here uses the default
    // locale.
    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    val imageFileName = "img_${timeStamp}_"
    val cacheDir = File(this.cacheDir, cacheDirectoryPath)
    // The result of mkdir is ignored, so a directory that already exists is fine, but only one
    // level is created.
    cacheDir.mkdir()
    // createTempFile inserts a generated part between the prefix and ".jpg", so two calls in the
    // same second still get distinct files.
    return File.createTempFile(imageFileName, ".jpg", cacheDir)
}

fun Context.dialPhoneNumber(phoneNumber: String): Boolean {
    return startActivityIfAvailable(
        Intent(Intent.ACTION_DIAL).apply {
            // ACTION_DIAL only opens the dialer with the number filled in. The result is false
            // when no app handles it.
            data = Uri.parse("tel:$phoneNumber")
        }
    )
}

/**
 * Multiplies by density and rounds, so 10 dp at density 2.75 gives 27.5 and then 28 px.
 */
fun Context.dpToPx(dp: Float) = (dp * resources.displayMetrics.density).roundToInt()

fun getAppVersionName(forRequest: Boolean): String {
    val javaClass = tryGetClass("de.talnolor.android.BuildConfig")
    val name = javaClass
        ?.let { tryGetField(it, "TALNOLOR_VERSION_NAME") }
        ?.let { it.tryGetValue(null) }
        ?.let { it as? String} ?: ""
    // For requests the flavor is appended after a space, so name "5.0" and flavor "x" give "5.0
    // x".
    return if (forRequest) "$name $flavor" else name
}

fun Context.getCoatVersionName(): String? {
    var coatVersionName: String? = null
    try {
        // Null when the package is not found or has no versionName.
        coatVersionName = packageManager.getPackageInfo(packageName, 0).versionName
    } catch (ignored: PackageManager.NameNotFoundException) {
    }
    return coatVersionName
}

/**
 * Builds a user agent string in the format of the default Dalvik user agent.
 */
fun getDefaultUserAgent(): String {
    val builder = StringBuilder(64)
    builder.append("Dalvik/")
    builder.append(System.getProperty("java.vm.version"))
    builder.append(" (Linux; U; Android ")
    val version = Build.VERSION.RELEASE
    // An empty release string is replaced by "1.0".
    builder.append(version.takeIf { it.isNotEmpty() } ?: "1.0")
    // The model is added only when the codename is "REL", which marks a release build of the
    // platform.
    if ("REL" == Build.VERSION.CODENAME) {
        val model = Build.MODEL
        if (model.isNotEmpty()) {
            builder.append("; ")
            builder.append(model)
        }
    }
    val id = Build.ID
    if (id.isNotEmpty()) {
        builder.append(" Build/")
        builder.append(id)
    }
    // The result looks like "Dalvik/<vm> (Linux; U; Android <release>; <model> Build/<id>)", with
    // the model and build parts left out when they do not apply.
    return builder.append(")").toString()
}

/**
 * Built from the application's package name, so each install package gets its own authority.
 */
fun Context.getFileProviderAuthority() = "${applicationContext.packageName}.haf_fileprovider"

fun Context.getPlayServicesVersion(): String {
    var playServicesVersion = "missing"
    try {
        val packageInfo =
            packageManager.getPackageInfo("com.google.android.gms", 0)
        // Gives e.g. "<versionName> (Code: <versionCode>)"; it stays "missing" when the package is
        // not installed.
        playServicesVersion = packageInfo.versionName + " (Code: " + packageInfo.versionCode + ")"
    } catch (ignored: PackageManager.NameNotFoundException) {
    }
    return playServicesVersion
}

/**
 * Gets an int array from a typed array resource.
 *
 * @param context      Context to get the resources
 * @param resId        The resource ID
 * @param defaultValue Default value for undefined
 * @return The loaded array.
 */
@JvmOverloads
fun getResourceArray(context: Context, resId: Int, defaultValue: Int = 0): IntArray {
    val typedArray = context.resources.obtainTypedArray(resId)
    val values = ArrayList<Int>(typedArray.length())
    for (i in 0 until typedArray.length()) {
        // Each entry is read as a resource reference; entries that are not references get
        // defaultValue.
        values.add(typedArray.getResourceId(i, defaultValue))
    }
    // The array is recycled only after all reads and must not be used afterwards.
    typedArray.recycle()
    return values.toIntArray()
}

@JvmOverloads
fun getSpeechIntent(langModel: String = RecognizerIntent.LANGUAGE_MODEL_FREE_FORM): Intent =
    Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, langModel)

fun Context.getSystemSettingsIntent() =
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            "package:$packageName".toUri()
        ).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            // Assigning flags replaces any earlier ones. NEW_TASK lets the intent start from a
            // non-activity context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

/**
 * Liest eine Farbresource, die in einem aktuellen Theme deklariert ist, als int ein.
 *
 * @param attribute Die Resource, die ausgelesen werden soll.
 * @return Die ausgelesene Farbe.
 */
@ColorInt
fun Context.getThemeAttrColor(attribute: Int): Int {
    val typedValue = TypedValue()
    // resolveRefs is true, so references are followed to their final resource. The attribute must
    // therefore end at a color resource, since its resourceId is passed to getColor.
    theme.resolveAttribute(attribute, typedValue, true)
    return getColor(typedValue.resourceId)
}

fun Context.getThemeAttrString(resId: Int): String? {
    val typedValue = TypedValue()
    theme.resolveAttribute(resId, typedValue, true)
    // Only string-typed values are returned; any other type gives null.
    return if (typedValue.type == TypedValue.TYPE_STRING)
        getString(typedValue.resourceId)
    else
        null
}

/**
 * The declared field of this name in [clazz], or null when it has none.
 */
private fun tryGetField(clazz: Class<*>, name: String): java.lang.reflect.Field? = try {
    // getDeclaredField finds private fields of clazz itself, but not inherited ones.
    clazz.getDeclaredField(name)
} catch (e: NoSuchFieldException) {
    null
}

/**
 * True only when both the BuildConfig class and the named field exist; isLibrary uses this.
 */
private fun hasBuildConfigField(field: String): Boolean =
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, field) } != null

fun Context.hasPermission(permission: String) : Boolean = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun Context.hideKeyboard(view: View?) {
    // A null view is ignored; HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly.
    if (view == null) return
    (ContextCompat.getSystemService(
        this,
        InputMethodManager::class.java
    ))?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * True only when the manager exists and background data is restricted. The disabled and
 * whitelisted states and a missing manager all give false.
 */
fun Context.isDataSaverEnabled(): Boolean =
    (ContextCompat.getSystemService(
        this,
        ConnectivityManager::class.java
    ))?.let { ConnectivityManagerCompat.getRestrictBackgroundStatus(it) } == ConnectivityManagerCompat.RESTRICT_BACKGROUND_STATUS_ENABLED

fun Context.isDeviceOnline(): Boolean {
    val connectivityManager =
        ContextCompat.getSystemService(
            this,
            ConnectivityManager::class.java
        ) ?: return true
    // Online if any network is CONNECTED; with no networks the result is false.
    return connectivityManager.allNetworks.any {
        connectivityManager.getNetworkInfo(it)?.state == NetworkInfo.State.CONNECTED
    }
}

fun Context.isGPSEnabled(): Boolean =
    (ContextCompat.getSystemService(this, LocationManager::class.java))?.isProviderEnabled(
        LocationManager.GPS_PROVIDER
    ) ?: false

/**
 * Unlike isDeviceOnline, this checks only the active network, and a missing manager gives false.
 */
fun Context.isNetworkAvailable(): Boolean =
    (ContextCompat.getSystemService(
        this,
        ConnectivityManager::class.java
    ))?.activeNetworkInfo?.isAvailable ?: false

fun Context.isPlayStoreAvailable(): Boolean =
    Intent(Intent.ACTION_VIEW, "market://details?id=".toUri())
        .let { packageManager.resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY) } != null

fun Context.isRtl(): Boolean = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

/**
 * Either telephony feature is enough.
 */
fun Context.isSMSAvailable(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ||
        packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA)

/**
 * Prüft, ob eine Voiceinputlösung (bspw. Google Voice) vorhanden ist.
 *
 * @return True wenn eine Lösung vorhanden ist, sonst false.
 */
@SuppressLint("QueryPermissionsNeeded")
fun Context.isVoiceInputAvailable(): Boolean {
    // True when at least one activity handles the speech recognition intent.
    val activities = packageManager.queryIntentActivities(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0)
    return activities.isNotEmpty()
}

private fun showKeyboardNow(view: View) {
    view.run {
        // Focus is cleared and then requested again so the view gets a fresh focus before the
        // keyboard is asked for.
        clearFocus()
        requestFocus()
        (ContextCompat.getSystemService(
                context,
                InputMethodManager::class.java
        ))?.showSoftInput(
                this,
                InputMethodManager.SHOW_IMPLICIT
        )
    }
}

@AnyRes
fun Context.obtainResourceIdFromAttribute(@AttrRes id: Int): Int {
    // A single-attribute array, so the value sits at index 0.
    val attrs = theme.obtainStyledAttributes(intArrayOf(id))
    val resource = attrs.getResourceId(0, ResourcesCompat.ID_NULL)
    // Recycled before the check, so the array is released on the throwing path as well.
    attrs.recycle()
    if (resource == ResourcesCompat.ID_NULL) {
        // The message names the attribute so a missing theme entry can be found.
        throw Resources.NotFoundException(
            "Could not find Resource referenced by Theme-Attribute \"" + resources.getResourceName(
                id
            ) + "\""
        )
    }
    return resource
}

@JvmOverloads
fun Context.openPlayStoreForApp(
    appId: String,
    fallback: Boolean = false,
    flags: Int = 0,
): Boolean {
    // The market link is tried first. The web page is tried only when that fails and fallback is
    // set, and the last attempt's result is returned.
    val opened = viewUrl("market://details?id=$appId", flags)
    return if (!opened && fallback) {
        viewUrl("https://play.google.com/store/apps/details?id=$appId", flags)
    } else {
        opened
    }
}

fun Context.openSystemPermissionSettingsForApp() {
    // Calls startActivity directly, so a missing handler throws instead of returning false.
    startActivity(getSystemSettingsIntent())
}

/**
 * Run given Runnable on handlers Thread and wait until finished.
 * Can be called from other Thread
 *
 * @param handler Handler to run runnable
 * @param action  Runnable to run on handlers thread
 */
fun postOnHandlerAndWait(handler: Handler, action: Runnable) {
    // On the handler's own looper the action runs inline, because waiting for a posted action
    // there would block the thread that must run it.
    if (Looper.myLooper() == handler.looper) {
        action.run()
    } else {
        // Starts with no permits, so the acquire below waits until the posted action releases one.
        val semaphore = Semaphore(0)
        handler.post {
            action.run()
            semaphore.release()
        }
        try {
            // The tryAcquire result is ignored. After 4 seconds the caller goes on while the
            // action may still run later, and an action that throws never releases, so the caller
            // waits the full timeout.
            semaphore.tryAcquire(4_000, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
}

/**
 * Divides by densityDpi/160, so 90 px at 480 dpi gives 30 dp. Unlike dpToPx it returns a float
 * without rounding.
 */
fun Context.pxToDp(px: Float): Float = px / (resources.displayMetrics.densityDpi.toFloat()/ DisplayMetrics.DENSITY_DEFAULT)

@SuppressLint("DiscouragedApi")
fun Context.readResourceTable(resName: String?): Properties? {
    // getIdentifier returns 0 when there is no raw resource of that name, and the result is then
    // null.
    val resId = resources.getIdentifier(resName, "raw", packageName)
    if (resId == 0) return null
    val props = Properties()
    // Parsed as UTF-8 properties; use closes the reader and the raw stream, even when load throws.
    InputStreamReader(resources.openRawResource(resId), "UTF-8").use { reader -> props.load(reader) };
    return props;
}

/**
 * A file that the app ships, named by its path ("/dialog_de.dat"), read from the assets; null when
 * there is none.
 */
fun readResourceBytes(context: Context, path: String): ByteArray? =
    try {
        // Asset paths are relative, so a leading slash is removed: "/dialog_de.dat" becomes
        // "dialog_de.dat". Any IOException, including a missing file, gives null.
        context.assets.open(path.removePrefix("/")).use { it.readBytes() }
    } catch (e: java.io.IOException) {
        null
    }

fun runOnUiThread(runnable: Runnable) {
    // On the main thread the runnable runs at once. Elsewhere it is posted, and this returns
    // before it runs.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        runnable.run()
    } else {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}

/**
 * Run given Runnable on UI Thread and wait until finished.
 * Can be called from other Thread
 *
 * @param action Runnable to run on UI Thread
 */
fun runOnUiThreadAndWait(action: Runnable) {
    // On the main thread the action runs inline, since blocking here to wait for the main
    // dispatcher would never finish.
    if (Looper.getMainLooper().thread == Thread.currentThread()) {
        action.run()
        return
    }
    try {
        // runBlocking blocks the calling thread until the join ends or the timeout fires.
        runBlocking {
            try {
                withTimeout(4_000) {
                    // The job runs in GlobalScope, not as a child, so the timeout cancels only the
                    // join. After 4 seconds the caller goes on while the action may still run.
                    GlobalScope.launch(Dispatchers.Main) {
                        action.run()
                    }.join()
                }
            } catch (ignored: TimeoutCancellationException) {}
        }
    } catch (e: InterruptedException) {
        // Restores the interrupt flag so callers further up can still see it.
        Thread.currentThread().interrupt()
    }
}

@JvmOverloads
fun Context.sendMessage(subject: String?, message: String?, to: String? = null) {
    startActivityIfAvailable(
        Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            // EXTRA_EMAIL expects an array, so the single address is wrapped, and it is omitted
            // when to is null.
            to?.let { putExtra(Intent.EXTRA_EMAIL, arrayOf(it)) }
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, message)
        }
    )
}

@JvmOverloads
fun Context.sendSMS(message: String?, phoneNumber: String = ""): Boolean {
    // With the default empty number the URI is just "smsto:". The text travels in the sms_body
    // extra.
    return startActivityIfAvailable(
        Intent(
            Intent.ACTION_SENDTO,
            Uri.parse("smsto:$phoneNumber")
        ).apply {
            putExtra("sms_body", message)
        }
    )
}

fun Context.startActivityIfAvailable(intent: Intent?): Boolean = runCatching {
    // runCatching catches every throwable, so any failure to start gives false rather than an
    // exception.
    startActivity(intent)
}.isSuccess

fun showKeyboard(view: View?) {
    when {
        // A view whose window has focus gets the keyboard posted right away.
        view?.hasWindowFocus() == true -> view.postShowKeyboard()
        // Otherwise a listener waits for the window to gain focus; a null view falls through and
        // does nothing.
        view != null -> view.viewTreeObserver?.addOnWindowFocusChangeListener(object :
            ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    view.postShowKeyboard()
                    // The listener removes itself after the first gain of focus, so the keyboard
                    // is shown only once.
                    view.viewTreeObserver.removeOnWindowFocusChangeListener(this)
                }
            }
        })
    }
}

@JvmOverloads
fun Context.viewUrl(url: String, flags: Int = 0): Boolean = startActivityIfAvailable(
    Intent(Intent.ACTION_VIEW, Uri.parse(url)).setFlags(flags)
)

private fun View.postShowKeyboard() {
    // Posting runs showKeyboardNow on the view's thread after the messages already queued.
    post { showKeyboardNow(this) }
}

/**
 * Whether the content of an app link can be opened here: the app of that package, else an app
 * for the content as a URI.
 */
fun canUseExternalApp(context: Context, content: String): Boolean {
    // The content is first treated as a package name. Only when that package has no launch intent
    // is it parsed as a URI to view.
    val intent = context.packageManager.getLaunchIntentForPackage(content)
        ?: Intent(Intent.ACTION_VIEW, Uri.parse(content))
    // True when some activity resolves the chosen intent.
    return context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null
}
