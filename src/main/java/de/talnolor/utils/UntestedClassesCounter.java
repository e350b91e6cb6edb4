/*
 * Collects the names of app classes that descend from one of a few view and fragment base classes,
 * lets callers strike off each class as it is exercised, and writes what is left to a private
 * file. prepareUsedClasses must run first: it fills untestedClasses and fixes untestedCount as the
 * starting total. removeTestedClass then shrinks the set, and createSummary writes only when that
 * total is above zero.
 */
package de.talnolor.utils;

import android.content.Context;

import de.talnolor.data.DateTimeValue;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class UntestedClassesCounter {

    /** singleton instance */
    public static UntestedClassesCounter instance;

    /**
     * The shared instance is created on the first call and reused afterwards.
     */
    public static UntestedClassesCounter getInstance() {
        if (instance == null)
            instance = new UntestedClassesCounter();
        return instance;
    }

    public Set<String> untestedClasses = new HashSet<>();
    public int untestedCount;

    public final List<Class> getBaseClasses() {
        String[] baseClasses = { "de.talnolor.framework.TalnolorView", "androidx.fragment.app.Fragment", "android.app.Fragment"};
        List<Class> baseClassList = new LinkedList<>();
        // Base classes that cannot be loaded are skipped, so the list can hold fewer than three
        // entries.
        for (int i = 0; i < baseClasses.length; i++) {
            try {
                baseClassList.add(Class.forName(baseClasses[i]));
            } catch (Exception e) {
                // ignore
            }
        }
        return baseClassList;
    }

    public final boolean isSubclassOf(Class clazz, Class baseClas) {
        while (clazz != null) {
            // Compares the base with each superclass up the chain, so only strict subclasses
            // match; a class equal to the base itself gives false.
            if (baseClas != null && baseClas.equals(clazz.getSuperclass())) {
                return true;
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    public void createSummary(Context context) {
        if (untestedCount > 0) {
            FileOutputStream fos = null;

            try {
                // The output holds the remaining count out of the starting total, then one class
                // name per line, with CRLF line endings.
                String filename = "memory_leak_test_unused_" + new DateTimeValue().formatIsoDate() + ".txt";
                fos = context.openFileOutput(filename, Context.MODE_PRIVATE);

                StringBuilder classListBuilder = new StringBuilder();

                int untestedClassesCount = untestedClasses.size();
                classListBuilder.append("Ungeteste Fragment-Klassen: ").append(untestedClassesCount).append(" von ")
                        .append(untestedCount).append("\r\n");

                Iterator<String> it = untestedClasses.iterator();
                while (it.hasNext()) {
                    String className = it.next();
                    classListBuilder.append(className).append("\r\n");
                }

                fos.write(classListBuilder.toString().getBytes());
            } catch (Exception e) {
                // ignore;
            } finally {
                StreamUtils.closeStream(fos);
            }
        }
    }

    /**
     * Reads a file that contains all class definitions of the current app and marks all
     * classes that are used to find memory leaks.
     */
    public void prepareUsedClasses() {
        List<Class> baseClasses = getBaseClasses();
        InputStream in = null;
        InputStreamReader ir = null;
        BufferedReader tr = null;
        try {
            in = getClass().getClassLoader().getResourceAsStream("assets/allclasses/classes.txt");
            ir = new InputStreamReader(in);
            tr = new BufferedReader(ir);
            String line = "";
            while ((line = tr.readLine()) != null) {
                // Only lines carrying a class descriptor are used. The 24 characters of the prefix
                // are skipped and slashes become dots, e.g. 'Lde/talnolor/Foo;' yields
                // de.talnolor.Foo.
                int s=line.indexOf("  Class descriptor  : 'L");
                int e=line.lastIndexOf(";'");
                if (s>=0 && e>=0) {
                    // skip the descriptor prefix
                    s+=24;
                    String value = line.substring(s, e).replace('/', '.');
                    try {
                        // Classes that fail to load are ignored and the next line is read.
                        Class clazz = Class.forName(value);
                        for (Class baseClas : baseClasses) {
                            if (isSubclassOf(clazz, baseClas)) {
                                untestedClasses.add(clazz.getCanonicalName());
                                break;
                            }
                        }
                    } catch (Exception e2) {
                        // ignore
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        } finally {
            StreamUtils.closeStream(tr);
            StreamUtils.closeStream(ir);
            StreamUtils.closeStream(in);
        }
        // Set once here as the starting total, before any removeTestedClass call shrinks the set.
        untestedCount = untestedClasses.size();
    }

    /**
     * Mark a class as used
     * @param clazz the used class
     */
    public synchronized void removeTestedClass(Class clazz) {
        untestedClasses.remove(clazz.getCanonicalName());
    }

}
