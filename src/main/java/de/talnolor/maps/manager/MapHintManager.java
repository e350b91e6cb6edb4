/*
 * Collects map hints in blocking queues, one per hint type, and hands each queue to a consumer
 * that shows its hints in a view. Plain message hints go to the loading-indicator and notification
 * queues, and hints that carry a Runnable go to the background-task queue. start finishes any
 * earlier consumers, builds a shared single-message view when configured, then creates and starts
 * one consumer per hint type; stop finishes them. The queues live as long as the manager, and the
 * consumers created by each start reuse them.
 */
package de.talnolor.maps.manager;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;

import de.talnolor.app.MainConfig;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.maps.data.MapHint;
import de.talnolor.maps.data.MapHintConsumer;
import de.talnolor.maps.data.SimpleMapHintConsumer;
import de.talnolor.maps.data.TaskedMapHint;
import de.talnolor.maps.data.TaskedMapHintConsumer;
import de.talnolor.maps.view.MapHintViewManager;
import de.talnolor.maps.view.SingleMessageMapHintViewManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MapHintManager {
    /**
     * Plain-hint queues, filled in the constructor for LOADING_INDICATOR and NOTIFICATION and
     * handed unchanged to every consumer start creates.
     */
    private Map<TalnolorDataTypes.MapHintType, BlockingQueue<MapHint>> hintQueues;
    /**
     * Holds only the BACKGROUND_TASK queue; its hints carry a Runnable as well as a message.
     */
    private Map<TalnolorDataTypes.MapHintType, BlockingQueue<TaskedMapHint>> taskQueues;
    private List<MapHintConsumer> consumers;
    /**
     * Used to resolve string resource ids and to build per-consumer view managers.
     */
    private Context context;
    /**
     * Shared view for loading-indicator and background-task consumers; set by start when
     * MAP_SINGLE_LOADING_INDICATOR is on and cleared by stop.
     */
    private SingleMessageMapHintViewManager singleMessageViewManager;

    public MapHintManager(Context context) {
        this.context = context;

        consumers = new LinkedList<>();

        hintQueues = new HashMap<>();
        hintQueues.put(TalnolorDataTypes.MapHintType.LOADING_INDICATOR, new LinkedBlockingQueue<>());
        hintQueues.put(TalnolorDataTypes.MapHintType.NOTIFICATION, new LinkedBlockingQueue<>());

        taskQueues = new HashMap<>();
        taskQueues.put(TalnolorDataTypes.MapHintType.BACKGROUND_TASK, new LinkedBlockingQueue<>());
    }

    public void addMapHint(TalnolorDataTypes.MapHintType type, int messageId) {
        addMapHint(type, context.getString(messageId));
    }

    /**
     * An equal hint already waiting in the queue is not added again, so repeating a message while
     * it waits does not stack it. A type with no plain queue, such as BACKGROUND_TASK, gets null
     * from the map, and the exception that follows is caught and logged, so the hint is dropped.
     */
    public void addMapHint(TalnolorDataTypes.MapHintType type, String message) {
        try {
            MapHint mapHint = new MapHint(type, message);
            if (!hintQueues.get(type).contains(mapHint)) {
                hintQueues.get(type).put(mapHint);
            }
        } catch (Exception e) {
            Log.i("MapHintManager", e.getMessage(), e);
        }
    }

    public void addMapHint(int messageId, @NonNull Runnable task) {
        addMapHint(context.getString(messageId), task);
    }

    /**
     * Task hints skip the duplicate check, so the same message added with two tasks is queued
     * twice.
     */
    public void addMapHint(String message, @NonNull Runnable task) {
        try {
            taskQueues.get(TalnolorDataTypes.MapHintType.BACKGROUND_TASK).put(new TaskedMapHint(TalnolorDataTypes.MapHintType.BACKGROUND_TASK, message, task));
        } catch (Exception e) {
            Log.i("MapHintManager", e.getMessage(), e);
        }
    }

    /**
     * Reuses the type's existing queue so the new consumer sees hints queued before it existed;
     * the put stores that same queue back. Types other than the three cases throw, and start does
     * not catch this, so each new enum value needs a case here.
     */
    private MapHintConsumer createConsumer(TalnolorDataTypes.MapHintType type, ViewGroup root) {
        switch (type) {
            case NOTIFICATION:
            case LOADING_INDICATOR:
                final BlockingQueue<MapHint> simpleQueue = hintQueues.containsKey(type) ? hintQueues.get(type) : new LinkedBlockingQueue<MapHint>();
                hintQueues.put(type, simpleQueue);
                return new SimpleMapHintConsumer(type, simpleQueue, createViewManager(type, root));

            case BACKGROUND_TASK:
                final BlockingQueue<TaskedMapHint> taskedQueue = taskQueues.containsKey(type) ? taskQueues.get(type) : new LinkedBlockingQueue<TaskedMapHint>();
                taskQueues.put(type, taskedQueue);
                return new TaskedMapHintConsumer(context, type, taskedQueue, createViewManager(type, root));

            default:
                throw new IllegalArgumentException("MapHintType " + type + " is not supported");
        }
    }

    /**
     * Loading indicators and background tasks share the single-message view when one exists;
     * notifications, or any type when none exists, get a new MapHintViewManager on the root.
     */
    private MapHintViewManager createViewManager(TalnolorDataTypes.MapHintType type, ViewGroup root) {
        if (type == TalnolorDataTypes.MapHintType.LOADING_INDICATOR || type == TalnolorDataTypes.MapHintType.BACKGROUND_TASK) {
            // use a single view only
            if (singleMessageViewManager != null) {
                return singleMessageViewManager;
            }
        }
        return new MapHintViewManager(context, root);
    }

    /**
     * Finishing and clearing earlier consumers first keeps one running consumer per type even when
     * start is called twice.
     */
    public void start(ViewGroup root) {
        for (MapHintConsumer consumer: consumers) {
            consumer.finish();
        }
        consumers.clear();
        if (MainConfig.getInstance().getBool("MAP_SINGLE_LOADING_INDICATOR", true)) {
            if (singleMessageViewManager != null) {
                singleMessageViewManager.cleanup();
            }
            // Built before the consumers because createViewManager reads this field when
            // createConsumer runs.
            singleMessageViewManager = new SingleMessageMapHintViewManager(root.getContext(), root);
        }
        // Every enum value gets a consumer, so an unsupported value makes start throw partway,
        // after the earlier consumers have already started.
        for (TalnolorDataTypes.MapHintType type: TalnolorDataTypes.MapHintType.values()) {
            final MapHintConsumer consumer = createConsumer(type, root);
            consumers.add(consumer);
            consumer.start();
        }
    }

    public void stop() {
        for (MapHintConsumer consumer: consumers) {
            consumer.finish();
        }
        consumers.clear();
        // A later start with the config flag off therefore gives every consumer its own view.
        singleMessageViewManager = null;
    }
}
