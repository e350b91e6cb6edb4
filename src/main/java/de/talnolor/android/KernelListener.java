package de.talnolor.android;

/**
 * The party that initialises the native offline kernel (see
 * {@code KernelManager.initKernelWith(Context, KernelListener)}) and that {@link NativeLoader}
 * keeps as its handler while the kernel is in use.
 */
public interface KernelListener {
}
