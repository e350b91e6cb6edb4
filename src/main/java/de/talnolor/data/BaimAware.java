package de.talnolor.data;

import de.talnolor.data.request.connection.ConnectionRequest;

public interface BaimAware {

    String getBaimCtxRecon();

    ConnectionRequest getReqParams();

    void setBaimEnabled(boolean baimEnabled);

    final class Helper {

        public static void setBaimEnabled(BaimAware object, boolean baimEnabled) {
            // Always writes one of the two values; the option is never removed.
            object.getReqParams().setOption(
                    "baim",
                    baimEnabled ? "completeBarrierfree" : "notBarrierfree"
            );
        }
    }
}
