package de.talnolor.jni;

/**
 * Utility class for interacting with the TALNOLOR kernel's station board functionality.
 * Provides static methods to check availability, retrieve requests and results,
 * and manage internal state.
 */
public class HLibKernelStationBoard {
    /**
     * Checks if the TALNOLOR kernel station board functionality is available.
     */
    public static boolean isAvailable() {
        // Throws IllegalStateException instead of returning false. Every method in this class
        // behaves the same way.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the current station board request from the kernel.
     *
     * @return HLibStationBoardRequest instance
     */
    public static HLibStationBoardRequest getRequest() {
        // No request object is handed out. Callers never receive one through this path.
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Retrieves the current station board result from the kernel.
     *
     * @return HLibStationBoardResult instance
     */
    public static HLibStationBoardResult getResult() {
        return HLibTalnolorKernel.unavailable();
    }

    /**
     * Resets the internal state of the TALNOLOR kernel station board service.
     */
    public static void reset() {
        // Throws, so no state is reset.
        HLibTalnolorKernel.unavailable();
    }
}
