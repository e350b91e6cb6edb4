/*
 * Sets up app-wide singletons as the process starts: attachBaseContext initializes configuration,
 * storage, locale and the HTTP client, then onCreate runs initialize for repositories, runtime and
 * online config, tracking, ticketing, menus and UI settings. initialize repeats
 * initBaseContextDependents, whose config part is guarded on AppConfig being null while locale,
 * storage and HTTP setup run again. Configuration changes re-apply the locale. The external menu
 * provider is a static field that initialize sets and shutdown clears.
 */
package de.talnolor.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

import de.talnolor.android.R;
import de.talnolor.android.config.RuntimeConfig;
import de.talnolor.app.debug.DebugPrefs;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;
import de.talnolor.data.DataCipher;
import de.talnolor.data.push.PushRepository;
import de.talnolor.data.rss.RssRepository;
import de.talnolor.data.ticketing.EntitlementRepository;
import de.talnolor.framework.OnlineConfigurationLoad;
import de.talnolor.net.HttpClientHolder;
import de.talnolor.storage.StorageFacade;
import de.talnolor.storage.StorageFactory;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.ticketing.TicketingManager;
import de.talnolor.ticketing.eos.EosTicketingSetup;
import de.talnolor.ticketing.web.PaymentServiceRegistry;
import de.talnolor.ticketing.web.TicketFetcherFactory;
import de.talnolor.tracking.Webbug;
import de.talnolor.trm.TrmController;
import de.talnolor.ui.utils.DarkModeUtilsKt;
import de.talnolor.utils.logger.RequestFileLogger;
import de.talnolor.utils.logger.RequestLogger;
import de.talnolor.widget.services.WidgetWorkaround;

public class TalnolorApplication extends Application
{

    /**
     * Holds the provider handed in by a custom app; null after initialize(context) alone or after
     * shutdown.
     */
    public static NavigationMenuProvider menuProvider;

    public static NavigationMenuProvider getExternalMenuProvider()
    {
        return menuProvider;
    }

    public static NavigationMenuProvider createDrawerMenuProvider(Context context)
    {
        return new XmlBasedMenuFactory(context, "drawer")
                .createNavigationMenuProvider();
    }

    public static NavigationMenuProvider createBottomMenuProvider(Context context)
    {
        // Returns null unless USE_BOTTOM_NAVIGATION is true in MainConfig.
        if (MainConfig.getInstance().getBoolean("USE_BOTTOM_NAVIGATION", false))
        {
            return new XmlBasedMenuFactory(context, "bottom")
                    .createNavigationMenuProvider();
        }
        return null;
    }

    public static void initialize(Context context)
    {
        initialize(context, null);
    }

    public static void initialize(Context context, NavigationMenuProvider menuProviderFromCustomApp)
    {
        // The true flag forces the map default style's attributes over those already in the
        // application theme.
        context.getApplicationContext().getTheme().applyStyle(R.style.mapDefaultStyle, true);

        DataCipher.INSTANCE.init(context);
        RssRepository.Companion.init(context);
        PushRepository.Companion.init(context);
        EntitlementRepository.Companion.init(context);
        // When reached from onCreate this is the second run, so its config initialization is
        // skipped because AppConfig already exists.
        initBaseContextDependents(context);

        RuntimeConfig.INSTANCE.registerProviders(context, R.string.class);

        // Loads the online configuration (BASE_CONFIG_URL) in the background; its values apply to the URLs resolved after it.
        OnlineConfigurationLoad.loadConfiguration(context, null);

        menuProvider = menuProviderFromCustomApp;

        Webbug.tryEnableTracking(context.getApplicationContext());

        // EOS setup happens only when EOS is the ticketing system and a connector could be
        // created.
        if (TicketingManager.isSystem(TicketingManager.TicketingSystem.EOS))
        {
            TicketEosConnector eosConnector = TicketingManager.createProvider(TicketEosConnector.class);
            if (eosConnector != null) EosTicketingSetup.initialize(context, eosConnector);
        }

        createDrawerMenuProvider(context);

        createBottomMenuProvider(context);

        // Web ticket fetchers and payment services load only if web ticketing is available.
        if (TicketingManager.isWebAvailable())
        {
            TicketFetcherFactory.INSTANCE.loadFetchers(context);
            PaymentServiceRegistry.INSTANCE.loadPaymentServices(context);
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        TrmController.initService(context, TicketingManager.createProvider(TicketEosConnector.class));

        if (DebugPrefs.getBoolean("webview_debugging"))
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        DarkModeUtilsKt.setDarkmodeIfAvailable();

        WidgetWorkaround.schedule(context);
    }


    /**
     * Only the static menu provider is released; the other initialized singletons are left in
     * place.
     */
    public static void shutdown(Context context)
    {
        TalnolorApplication.menuProvider = null;
    }

    /**
     * Inits some parts of the application that depend on the given base context.
     *
     * @param context the context to initialize the parts with
     */
    public static void initBaseContextDependents(Context context)
    {
        // Runs the configuration and request-logger setup once per process, although this method
        // is called from both attachBaseContext and initialize.
        if (AppConfig.getInstance2() == null)
        {
            AppConfig.initialize(context);
            TalnolorConfig.initialize(context);
            RequestLogger.init(new RequestFileLogger(context));
        }

        LocaleUtils.initSystemLanguages(context.getResources().getConfiguration());
        StorageFacade.init(context);
        StorageFactory.init(context);
        LocaleUtils.setupLocale(context);
        HttpClientHolder.INSTANCE.init(context);
    }

    /**
     * Handles a configuration change and applies is to parts that depend on configuration.
     *
     * @param context      the context to apply the new configuration to
     * @param newConfig    the new configuration
     */
    public static void handleConfigurationChange(Context context, Configuration newConfig)
    {
        LocaleUtils.initSystemLanguages(newConfig);
        LocaleUtils.setupLocale(context);
    }

    @Override
    public void attachBaseContext(Context base)
    {
        // Dependents are initialized with the raw base context before the application attaches the
        // locale-adjusted context that setupLocale returns.
        initBaseContextDependents(base);
        super.attachBaseContext(LocaleUtils.setupLocale(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        handleConfigurationChange(this, newConfig);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        TalnolorApplication.initialize(this);
    }
}
