/*
 * Tracks fragments through weak references while enabled, so that instances still reachable can be
 * counted and ranked by class. add registers a fragment and removes its class from
 * UntestedClassesCounter. getCount prunes cleared references as it counts, and getMaxOccurence
 * tallies live instances per canonical class name and picks the largest counts in order. The list
 * methods synchronize on the instance, and enabled is volatile so a change is seen across threads.
 */
package de.talnolor.utils;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MemoryLeakFragmentCounter
{
    public volatile boolean enabled;
    /**
     * Weak references do not keep fragments alive. A non-null referent means the fragment is still
     * reachable.
     */
    public List<WeakReference<Fragment>> fragments = new LinkedList<WeakReference<Fragment>>();
    public static MemoryLeakFragmentCounter instance;

    public static MemoryLeakFragmentCounter getInstance()
    {
        // Created on the first call. Later calls return the same object.
        if (instance == null)
        {
            instance = new MemoryLeakFragmentCounter();
        }
        return instance;
    }

    public synchronized void add(Fragment fragment)
    {
        // While disabled, add does nothing, so fragments created before enabling are never
        // counted.
        if (enabled)
        {
            fragments.add(new WeakReference<Fragment>(fragment));
            UntestedClassesCounter.getInstance().removeTestedClass(fragment.getClass());
        }
    }

    public synchronized void clear()
    {
        fragments.clear();
    }

    /**
     * @return the number of active Fragment instances
     */
    public synchronized int getCount()
    {
        Iterator<WeakReference<Fragment>> iterator = fragments.iterator();
        int count = 0;
        while (iterator.hasNext())
        {
            Fragment fragment = iterator.next().get();
            if (fragment != null)
            {
                count++;
            }
            else
            {
                // Only getCount removes cleared references. getMaxOccurence skips them but leaves
                // them in the list.
                iterator.remove();
            }
        }
        return count;
    }

    /**
     * @param maxClass nr of most occurring Fragments
     * @return <b>maxClass</b> of the biggest number of active instance occurrences
     */
    public synchronized InstanceOccurence[] getMaxOccurence(int maxClass)
    {
        // The result always has maxClass slots, and each is filled by the loop below.
        InstanceOccurence[] maxOccurences = new InstanceOccurence[maxClass];
        Iterator<WeakReference<Fragment>> iterator = fragments.iterator();

        // LinkedHashMap keeps the order in which classes were first seen. The scan below replaces
        // a candidate only on a strictly greater count, so a tie goes to the earlier class. For
        // example, counts A=3, B=5, C=5 with maxClass 2 give B (5), then C (5).
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        while (iterator.hasNext())
        {
            Fragment fragment = iterator.next().get();
            if (fragment != null)
            {
                String className = fragment.getClass().getCanonicalName();
                Integer value = map.get(className);
                if (value == null)
                {
                    value = 0;
                }
                map.put(className, value + 1);
            }
        }

        for (int i = 0; i < maxClass; i++)
        {
            String mostOccuringKey = "";
            // Once every class has been taken, the remaining slots get a count of 0.
            int mostOccuringNr = 0;
            for (String key : map.keySet())
            {
                Integer value = map.get(key);
                if (value > mostOccuringNr)
                {
                    mostOccuringKey = key;
                    mostOccuringNr = value;
                }
            }
            maxOccurences[i] = new InstanceOccurence(mostOccuringNr, mostOccuringKey);
            // Removing the winner lets the next pass find the next largest count.
            map.remove(mostOccuringKey);
        }
        return maxOccurences;
    }


    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Immutable pair of a class name and its live count. toString renders it as, for example,
     * "SomeFragment (3)".
     */
    public static final class InstanceOccurence
    {
        public final int activeInstanceCount;
        public final String className;

        public InstanceOccurence(int activeInstanceCount, String className)
        {
            this.activeInstanceCount = activeInstanceCount;
            this.className = className;
        }

        public int getActiveInstanceCount()
        {
            return activeInstanceCount;
        }

        public String getClassName()
        {
            return className;
        }

        @Override
        public String toString()
        {
            return className + " (" + activeInstanceCount + ")";
        }
    }
}
