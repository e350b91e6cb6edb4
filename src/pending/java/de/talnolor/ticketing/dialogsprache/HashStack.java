/*
 * Keeps string variables in a chain of layers, each with its own table, linked through substack
 * down to a BasicStore at the bottom. Writes go into the layer they are called on, except system
 * keys, which are routed to the BasicStore. Reads walk downwards from the called layer, so upper
 * layers shadow lower ones. A layer holding an object's marker key also stops lookups of that
 * object's dotted or #-indexed children. resolve and its variants substitute $(name) references in
 * text, and storeJSONObject flattens JSON into such keys.
 */
package de.talnolor.ticketing.dialogsprache;

import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HashStack
{
    /**
     * The next lower layer; it is null only at the bottom, which getBasicStore casts to
     * BasicStore.
     */
    protected HashStack substack;
    /**
     * Variables of this layer only; densify sets it to null in the layers it merges away.
     */
    protected Hashtable<String, String> vars = new Hashtable<>();

    public HashStack(HashStack substack)
    {
        this.substack = substack;
    }

    public RMSXmlStorage getPersistentStore()
    {
        return getBasicStore().getPersistentStore();
    }

    /**
     * Follows substack to the end of the chain; a chain ending in anything but a BasicStore throws
     * ClassCastException.
     */
    public final BasicStore getBasicStore()
    {
        HashStack stack = this;
        while (stack.substack != null)
            stack = stack.substack;
        return (BasicStore)stack;
    }

    /**
     * Merges every layer between this one and the BasicStore into the BasicStore. The chain is
     * first reversed so the merge can run bottom-up. Layers nearer to this one are copied later
     * and so win on equal keys, the same precedence retrieve uses. Merged layers are left with
     * null vars and must not be used afterwards.
     */
    public final void densify()
    {
        if (this.substack == null)
            return;
        HashStack previous = null;
        HashStack next;
        for (HashStack current = this; current != null; current = next)
        {
            next = current.substack;
            current.substack = previous;
            previous = current;
        }
        if (!(previous instanceof BasicStore))
            throw new IllegalStateException();
        HashStack layer = previous.substack;
        while (layer != this)
        {
           Enumeration keys = layer.vars.keys();
            while (keys.hasMoreElements())
            {
                String key = (String)keys.nextElement();
                previous.vars.put(key, layer.vars.get(key));
            }
            layer.vars = null;
            layer = layer.substack;
        }
        // Restores the normal direction, leaving the chain as this layer directly on the
        // BasicStore.
        previous.substack = null;
        this.substack = previous;
    }

    public void store(String key, String value)
    {
        if (key == null)
            throw new IllegalArgumentException("null key");
        // "_runtime.var" or "_persistent.var" plus one digit selects slot 0 to 9 in the
        // BasicStore, so "_runtime.var7" sets runtime slot 7. Any other key starting with "_" is
        // refused.
        if ((key.startsWith("_runtime.var")) && (key.length() == 13) && (key.charAt(12) <= '9') && (key.charAt(12) >= '0'))
        {
            getBasicStore().setRuntimeVar(key.charAt(12) - '0', value);
            return;
        }
        if ((key.startsWith("_persistent.var")) && (key.length() == 16) && (key.charAt(15) <= '9') && (key.charAt(15) >= '0'))
        {
            getBasicStore().setPersistentVar(key.charAt(15) - '0', value);
            return;
        }
        if (key.charAt(0) == '_')
            throw new IllegalArgumentException("setting forbidden - " + key);
        // Ordinary keys land in this layer only, shadowing any value below without changing it.
        this.vars.put(key, value);
    }

    public void setIterator(String iterator)
    {
        getBasicStore().setIterator(iterator);
    }

    public void setServerFault(String fault)
    {
        getBasicStore().setServerFault(fault);
    }

    public final String retrieveSysVar(String name)
    {
        // "name.#" asks only whether the system variable exists, answering "1" or "0".
        if (name.endsWith(".#"))
        {
            String baseName = name.substring(0, name.length() - 2);
            return getBasicStore().systemRetrieve(baseName) == null ? "0" : "1";
        }
        return getBasicStore().systemRetrieve(name);
    }

    public String retrieveLocal(String key)
    {
        return (String)this.vars.get(key);
    }

    // Counts the entries stored as key, key#2, key#3, ...
    public final int retrieveCount(String key)
    {
        // Uses the first layer that holds key and counts up from key#2 until a gap: with key,
        // key#2 and key#3 present, the result is 3. A layer that holds the part before the first
        // dot but not key answers 0 and hides the layers below.
        HashStack stack = this;
        do
        {
            if (stack.retrieveLocal(key) != null)
            {
                int i = 2;
                String indexedKey = key + "#" + i;
                while (stack.retrieveLocal(indexedKey) != null)
                {
                    i++;
                    indexedKey = key + "#" + i;
                }
                return i - 1;
            }
            int j = key.indexOf('.');
            if ((j > 0) && (stack.retrieveLocal(key.substring(0, j)) != null))
                return 0;
            stack = stack.substack;
        }
        while (stack != null);
        return 0;
    }

    /**
     * Returns the first value found walking down. A layer holding the part before the first dot,
     * or before the last #, stops the search with null, so an object stored higher up hides
     * same-named children further down.
     */
    public final String retrieve(String key)
    {
        if (key.endsWith(".#"))
            return "" + retrieveCount(key.substring(0, key.length() - 2));
        HashStack stack = this;
        do
        {
            String value = stack.retrieveLocal(key);
            if (value != null)
                return value;
            int i = key.indexOf('.');
            if ((i > 0) && (stack.retrieveLocal(key.substring(0, i)) != null))
                return null;
            i = key.lastIndexOf('#');
            if ((i > 0) && (stack.retrieveLocal(key.substring(0, i)) != null))
                return null;
            stack = stack.substack;
        }
        while (stack != null);
        return null;
    }

    /**
     * resolve, resolveNull and resolveQuote differ only on failure: they return the original text,
     * return null, or throw. A failed pass may already have replaced some references in the
     * buffer, and the first two discard that buffer.
     */
    public final String resolve(String text)
    {
        StringBuffer buffer = new StringBuffer(text);
        if (resolveInPlace(buffer, false))
            return buffer.toString();
        return text;
    }

    public final String resolveNull(String text)
    {
        StringBuffer buffer = new StringBuffer(text);
        if (resolveInPlace(buffer, false))
            return buffer.toString();
        return null;
    }

    public final String resolveQuote(String text)
    {
        StringBuffer buffer = new StringBuffer(text);
        if (!resolveInPlace(buffer, true))
            throw new IllegalArgumentException("resolve error: bad structure - " + buffer);
        return buffer.toString();
    }

    public final String quote(String text)
    {
        StringBuffer buffer = new StringBuffer(text);
        // Runs from the end, so inserting a multi-character entity never shifts characters still
        // to be examined; "a<b" becomes "a&lt;b".
        for (int i = -1 + buffer.length(); i >= 0; i += -1)
            if (buffer.charAt(i) == '<')
            {
                buffer.deleteCharAt(i);
                buffer.insert(i, "&lt;");
            }
            else if (buffer.charAt(i) == '>')
            {
                buffer.deleteCharAt(i);
                buffer.insert(i, "&gt;");
            }
            else if (buffer.charAt(i) == '&')
            {
                buffer.deleteCharAt(i);
                buffer.insert(i, "&amp;");
            }
            else if (buffer.charAt(i) == '"')
            {
                buffer.deleteCharAt(i);
                buffer.insert(i, "&quot;");
            }
            else if (buffer.charAt(i) == '\'')
            {
                buffer.deleteCharAt(i);
                buffer.insert(i, "&apos;");
            }
        return buffer.toString();
    }

    // Replaces "$(name)" references from right to left; an even run of "$" is collapsed to half its length.
    private final boolean resolveInPlace(StringBuffer buffer, boolean quoteValues)
    {
        int i = buffer.toString().lastIndexOf('$');
        while (i >= 0)
        {
             int k;
            // For a $ with other $ signs before it, k ends as the length of the run, e.g. 2 for
            // "$$".
            if ((i > 0) && (buffer.charAt(i - 1) == '$'))
            {
                k = 2;
                while (k <= i)
                {
                    if (buffer.charAt(i - k) != '$')
                        break;
                    k++;
                }
                // An even run is only an escape: half of it is deleted and no reference is read,
                // so "$$(x)" becomes the literal "$(x)". In an odd run the last $ starts a
                // reference and the rest is halved on the next step, so "$$$(x)" gives "$"
                // followed by the value.
                if (k % 2 == 0)
                {
                    int j = i - (k - 1);
                    buffer.delete(j, k / 2 + j);
                    i = buffer.toString().lastIndexOf('$', j - 1);
                    continue;
               }

            }

            // A reference needs $, (, at least one name character and ). A shorter tail, a missing
            // ( or ), or an empty name fails the whole pass.
            if (i >= -3 + buffer.length())
                 return false;
            if (buffer.charAt(i + 1) != '(')
                return false;
            k = buffer.toString().indexOf(')', i + 2);
            if (k <= i + 2)
                return false;
            String name = buffer.toString().substring(i + 2, k);
            String value;
            // Names starting with _ are read from the BasicStore system variables; all others go
            // through the layered retrieve.
            if (name.charAt(0) == '_')
                value = retrieveSysVar(name);
            else
                value = retrieve(name);
            // In quoting mode values are XML-escaped, and an unknown name stays as a literal
            // $(name) instead of failing. The name "_" and names ending in .xml are inserted
            // unescaped and must exist.
            if ((quoteValues) && (!name.equals("_")) && (!name.endsWith(".xml")))
            {
                if (value == null)
                    value = "$(" + quote(name) + ")";
                else
                    value = quote(value);
            }
            else if (value == null)
                return false;
            buffer.delete(i, k + 1);
            buffer.insert(i, value);
            // The search continues left of the inserted value, so text brought in by a
            // substitution is never resolved again.
            i = buffer.toString().lastIndexOf('$', i - 1);
        }
        return true;
    }

    /**
     * Logs every layer from this one down; a key shadowed by an upper layer appears once per layer
     * that holds it.
     */
    public void dumpVars()
    {
        Log.d("ticket-hashstack", "=== Begin hash stack ===");

        HashStack stack = this;
        do
        {
            Iterator keys = stack.vars.keySet().iterator();
            while (keys.hasNext())
            {
                String key = (String)keys.next();
                Log.d("ticket-hashstack", key + " = " + (String)stack.vars.get(key));
            }
            stack = stack.substack;
        }
        while (stack != null);
        Log.d("ticket-hashstack", "=== End hash stack ===");
    }

    // Array elements after the first are stored under key#2, key#3, ...
    private void storeJsonValue(Object value, String key) throws JSONException
    {
        if ((value instanceof JSONArray))
        {

            JSONArray array = (JSONArray)value;
            // Element 0 keeps the plain key and element i gets #(i+1), so [x, y, z] under "a"
            // yields a, a#2 and a#3, the layout retrieveCount counts.
            for (int i = 0; i < array.length(); i++)
                storeJsonValue(array.get(i), key + (i == 0 ? "" : "#" + (i + 1)));
        }
        else if ((value instanceof JSONObject))
        {
            storeJSONObject((JSONObject)value, key);
        }
        else
        {
            // Scalars go through store, so with an empty prefix a name such as _runtime.var1
            // reaches a system slot, and other names starting with _ throw.
            store(key, value.toString());
        }
    }

    /**
     * Flattens a JSON object into this layer under dotted keys: {"a":{"b":1}} with prefix ""
     * stores a = "" and a.b = "1".
     */
    public void storeJSONObject(JSONObject object, String prefix)
            throws JSONException
    {

        JSONArray names = object.names();
        // An object without names stores nothing, not even the prefix marker.
        if (names == null)
            return;
        // The empty marker under the prefix is what makes retrieve and retrieveCount stop at this
        // layer for the object's children.
        if (prefix.length() > 0)
            store(prefix, "");
        int i = 0;
        while (i < names.length())
        {
            String key = (prefix.length() == 0 ? "" : prefix + ".") + names.getString(i);
            storeJsonValue(object.get(names.getString(i)), key);

            i++;
        }
    }
}
