/*
 * Manages push messaging topic subscriptions by calling the Firebase messaging API through
 * reflection, so each failure is logged instead of thrown. The lazily created singleton looks up
 * the messaging instance once, when it is constructed. subscribeTopics subscribes a set of topics
 * and records that set in preferences. unsubscribeTopics reads the record back, unsubscribes each
 * topic and removes the record. unsubscribeTopics therefore does nothing unless subscribeTopics
 * has stored a set.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class FirebaseTopicManager
{
    /**
     * Created on the first getInstance call.
     */
    public static FirebaseTopicManager instance;
    /**
     * Null when the lookup failed, and the subscribe and unsubscribe methods then return without
     * doing anything.
     */
    public Object messaging = initFirebaseMessaging();

    public static FirebaseTopicManager getInstance()
    {
        if ( instance == null )
        {
            instance = new FirebaseTopicManager();
        }

        return instance;
    }

    /**
     * Deletes the Firebase instance id via reflection.
     */
    public void deleteInstanceId()
    {
        // The class is loaded by name, so a missing class ends as a logged ClassNotFoundException
        // rather than a crash. The static getInstance ignores the receiver passed to invoke.
        try
        {
            Class<?> FirebaseInstanceId = Class.forName( "com.google.firebase.iid.FirebaseInstanceId" );
            Object instance = Class.forName( "com.google.firebase.iid.FirebaseInstanceId" ).getDeclaredMethod( "getInstance" ).invoke( FirebaseInstanceId );
            instance.getClass().getDeclaredMethod( "deleteInstanceId" ).invoke( instance );
        }
        catch (Exception e)
        {
            AppLog.info( DefaultCodeHolder.DEFAULT_CODE, e.toString() );
        }
    }

    public final void subscribeToTopic( String topic )
    {
        if ( messaging == null )
        {
            return;
        }
        try
        {
            // The method is looked up on the runtime class of messaging. Any reflection failure is
            // logged and the topic is left unsubscribed.
            messaging.getClass().getDeclaredMethod( "subscribeToTopic", String.class ).invoke( messaging, topic );
        }
        catch (Exception e)
        {
            AppLog.info( DefaultCodeHolder.DEFAULT_CODE, e.toString() );
        }

    }

    public final void unsubscribeFromTopic( String topic )
    {
        if ( messaging == null )
        {
            return;
        }

        try
        {
            messaging.getClass().getDeclaredMethod( "unsubscribeFromTopic", String.class ).invoke( messaging, topic );
        }
        catch (Exception e)
        {
            AppLog.info( DefaultCodeHolder.DEFAULT_CODE, e.toString() );
        }
    }

    public final Object initFirebaseMessaging()
    {
        Object result1 = null;

        try
        {
            Method method = FirebaseMessaging.class.getDeclaredMethod( "getInstance" );
            AppLog.info( DefaultCodeHolder.DEFAULT_CODE, "initFirebase: " );
            // getInstance is static, so the argument given to invoke is ignored.
            Object result = method.invoke(FirebaseMessaging.class );
            result1 = result;
        }
        catch (Exception e)
        {
           AppLog.info( DefaultCodeHolder.DEFAULT_CODE, e.toString() );
        }

        return result1;
    }

    public void subscribeTopics()
    {
        final Context context = AppContext.getContext();
        // Needs an application context and a stored uid. Without them nothing is subscribed and
        // the recorded topic set stays unchanged.
        if ( context == null || !TicketDatabase.getInstance( context ).hasUid() )
        {
            return;
        }
        SharedPreferences prefs = AppPrefs.getPrefs();
        // The HashSet removes duplicates, so if the stored mobile value equals "ALL" or the config
        // value, that topic is subscribed only once.
        final Set<String> topics = new HashSet<>();
        topics.add( "ALL" );
        topics.add( prefs.getString( "REG_MOB", "" ) );
        topics.add( TicketDatabase.getInstance( context ).getConfigValue( "pkvp" ) );

        for ( final String topic : topics )
        {
            subscribeToTopic( topic );
        }

        // Saves the set so unsubscribeTopics can undo exactly these subscriptions. Each call
        // overwrites the previous record.
        prefs.edit().putStringSet( "topics", topics ).apply();
    }

    public void unsubscribeTopics()
    {
        final SharedPreferences prefs = AppPrefs.getPrefs();
        final Set<String> topics = prefs.getStringSet( "topics", null );
        if ( topics == null || topics.isEmpty() )
        {
            return;
        }
        for ( String topic : topics )
        {
            unsubscribeFromTopic( topic );
        }
        // Removing the record after the loop makes a second call return at the empty check.
        prefs.edit().remove( "topics" ).apply();
    }
}
