/*
 * Carries the data for a message screen: text, phone number, navigation target, start point,
 * optional CcdInfo, and whether a register button is shown. toBundle and fromBundle convert it to
 * and from a Bundle under fixed keys. The Builder collects the values, and the constructor copies
 * them into final fields.
 */
package unnamed;

import android.os.Bundle;

import java.io.Serializable;

public final class MessageParams {
    public final CcdInfo ccdInfo;

    public final String msg;
    public final String tel;
    public final String navTo;
    public final String startPoint;
    public final boolean needShowRegButton;

    public MessageParams(Builder builder) {
        this.msg = builder.msg;
        this.navTo = builder.navTo;
        this.tel = builder.tel;
        this.startPoint = builder.startPoint;
        this.ccdInfo = builder.ccdInfo;
        this.needShowRegButton = builder.needShowRegButton;
    }

    /**
     * tel and navTo are written only when non-empty, while msg, startPoint and ccd are always
     * written, even when null. needShowRegButton goes in as a boxed Boolean through
     * putSerializable, and fromBundle reads it back with getBoolean.
     */
    public static Bundle toBundle(MessageParams params) {
        Bundle bundle = new Bundle();

        bundle.putString("msg", params.getMsg());

        if (!StringUtils2.isNullOrEmpty(params.getTel())) {
            bundle.putString("tel", params.getTel());
        }

        if (!StringUtils2.isNullOrEmpty(params.getNavTo())) {
            bundle.putString("navTo", params.getNavTo());
        }

        bundle.putString("startPoint", params.getStartPoint());

        bundle.putSerializable("ccd", params.getCcdInfo());

        bundle.putSerializable("needShowRegButton", params.isNeedShowRegButton());

        return bundle;
    }

    /**
     * A null bundle yields params whose navTo is "home", with everything else at Builder defaults,
     * including needShowRegButton true. A missing tel becomes "" rather than null, so an empty tel
     * skipped by toBundle comes back as "". A missing navTo stays null, and a missing
     * needShowRegButton reads false.
     */
    public static MessageParams fromBundle(Bundle bundle) {
        if (bundle == null)
            return new MessageParams.Builder()
                .setNavTo("home")
                .build();

        // Any non-null value is cast to CcdInfo, so a stored object of another type throws
        // ClassCastException.
        Serializable ccdSerializable = bundle.getSerializable("ccd");

        CcdInfo ccdInfo =
                (ccdSerializable != null)
                ? (CcdInfo) ccdSerializable
                : null;

        return new Builder()
                .setCcdInfo(ccdInfo)
                .setMsg(bundle.getString("msg"))
                .setTel(bundle.getString("tel", ""))
                .setNavTo(bundle.getString("navTo"))
                .setStartPoint(bundle.getString("startPoint"))
                .setNeedShowRegButton(bundle.getBoolean("needShowRegButton"))
                .build();
    }

    public CcdInfo getCcdInfo() {
        return ccdInfo;
    }

    public String getMsg() {
        return msg;
    }

    public String getTel() {
        return tel;
    }

    public String getNavTo() {
        return navTo;
    }


    public String getStartPoint() {
        return startPoint;
    }

    public boolean isNeedShowRegButton() {
        return needShowRegButton;
    }

    public static final class Builder {
        public String msg;
        public String navTo;
        public String startPoint;
        public String tel;
        public CcdInfo ccdInfo;
        /**
         * Defaults to true. Only the null-bundle path of fromBundle keeps this default, because a
         * non-null bundle always overwrites it from getBoolean, which returns false for a missing
         * key.
         */
        public boolean needShowRegButton = true;

        public Builder setCcdInfo(CcdInfo ccdInfo) {
            this.ccdInfo = ccdInfo;
            return this;
        }

        /**
         * Stores the fully qualified class name as the start point.
         */
        public Builder setStartPointFromClass(Class myClass) {
            this.startPoint = myClass.getName();
            return this;
        }

        public Builder setMsg(String msg){
            this.msg = msg;
            return this;
        }

        public Builder setNeedShowRegButton(boolean needShowRegButton) {
            this.needShowRegButton = needShowRegButton;
            return this;
        }

        public MessageParams build() {
            return new MessageParams(this);
        }

        public Builder setTel(String tel){
            this.tel = tel;
            return this;
        }

        public Builder setNavTo(String navTo){
            this.navTo = navTo;
            return this;
        }

        public Builder setStartPoint(String startPoint){
            this.startPoint = startPoint;
            return this;
        }
    }
}
