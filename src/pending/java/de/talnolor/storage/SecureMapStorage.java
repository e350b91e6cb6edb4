/*
 * Wraps a map from StorageFactory, encrypting each value with EncryptionUtils AES under
 * RunnableChain.COMIC_BOOK_GUY before storing it and decrypting it on read. Keys stay unencrypted,
 * so containsKey, getKeys, size, remove and clear pass straight through to the wrapped map.
 */
package de.talnolor.storage;

import de.talnolor.app.RunnableChain;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.EncryptionUtils;

import java.util.Map;

public class SecureMapStorage implements MapStorage {

    private MapStorage delegate;

    /**
     * Private, so instances come only from getSecureMapStorage.
     */
    private SecureMapStorage(MapStorage storage) {
        delegate = storage;
    }

    public static synchronized SecureMapStorage getSecureMapStorage(String keyPrefix) {
        return new SecureMapStorage(StorageFactory.getMap(keyPrefix));
    }

    @Override
    public void put(String key, String value) {
        if (value == null) {
            // A null value is ignored, which leaves any earlier value for the key in place.
            return;
        }
        byte[] valueBytes = ByteArrayTools.codeStringToByteArray(value);
        String secretValue = EncryptionUtils.encryptAES(valueBytes, RunnableChain.COMIC_BOOK_GUY);
        delegate.put(key, secretValue);
    }

    @Override
    public void putBytes(String key, byte[] value) {
        if (value == null) {
            return;
        }
        String secretValue = EncryptionUtils.encryptAES(value, RunnableChain.COMIC_BOOK_GUY);
        // Encrypted bytes are stored with put, so getBytes reads them back with get on the wrapped
        // map.
        delegate.put(key, secretValue);
    }

    @Override
    public void putAll(Map<String, String> value) {
        for (Map.Entry<String, String> entry : value.entrySet()) {
            // Each entry goes through put, so every value is encrypted and null values are
            // skipped.
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public byte[] getBytes(String key) {
        String value = delegate.get(key);
        if (value != null) {
            // The stored text is turned into bytes with String.getBytes, which uses the platform
            // default charset.
            return EncryptionUtils.decryptAESBytes(value.getBytes(), RunnableChain.COMIC_BOOK_GUY);
        }
        return null;
    }

    @Override
    public String get(String key) {
        String secretValue = delegate.get(key);
        String value = null;
        if (secretValue != null) {
            value = EncryptionUtils.decryptAES(ByteArrayTools.codeStringToByteArray(secretValue), RunnableChain.COMIC_BOOK_GUY);
        }
        return value;
    }

    @Override
    public void remove(String key) {
        delegate.remove(key);
    }

    @Override
    public boolean containsKey(String key) {
        return delegate.containsKey(key);
    }

    @Override
    public Iterable<String> getKeys() {
        return delegate.getKeys();
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }
}
