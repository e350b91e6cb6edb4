package de.talnolor.ui.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.talnolor.android.R;
import de.talnolor.android.config.RuntimeConfig;
import de.talnolor.app.menu.navigationactions.News;
import de.talnolor.data.rss.RssRepository;
import de.talnolor.firebase.messaging.MessagingService;
import de.talnolor.main.TalnolorApp;
import de.talnolor.notification.PushJobTest;
import de.talnolor.testutil.AppEntries;
import de.talnolor.testutil.RunningApp;
import de.talnolor.ui.news.view.NewsFeedView;

/**
 * News alarms, where the push server also sends news (push flag 16): the alarm of a channel in the News list,
 * once the user agrees to push, registers the device with the push server and subscribes the channel, and the
 * app keeps running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunningApp.App.class)
public class NewsPushJobTest {

    private static final String TOKEN = "fcm-token-of-this-device";

    @Test
    public void alarmSubscribesTheChannel() {
        RunningApp.deploy("ENABLE_PUSH", "17");
        TalnolorApp app = RunningApp.start();
        shadowOf(app.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        RuntimeConfig.INSTANCE.addProvider(new PushJobTest.DeviceToken());
        Robolectric.buildService(MessagingService.class).create().get().onNewToken(TOKEN);
        AppEntries.waitFor("the stored channels", () -> RssRepository.getInstance().getChannels().size() == 2);
        // a failure in the app's main thread ends the app on a device
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));

        AppEntries.open(app, News.INSTANCE);
        AppEntries.waitFor("the channel list", () -> alarm(app) != null);
        alarm(app).performClick();
        AppEntries.waitFor("the push agreement", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppEntries.waitFor("the channel's subscription", () -> RssRepository.getInstance().getChannels().stream()
                .anyMatch(channel -> "Service news".equals(channel.getName()) && !channel.getPushId().isEmpty()));
        for (int i = 0; i < 10; i++) {
            RunningApp.idle();
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    /** The alarm button of the "Service news" row, or null while the list doesn't show it. */
    private static View alarm(TalnolorApp app) {
        View view = AppEntries.findText(AppEntries.root(app), "Service news");
        while (view != null && !(view instanceof NewsFeedView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view == null ? null : view.findViewById(R.id.news_feed_view_alarm);
    }
}
