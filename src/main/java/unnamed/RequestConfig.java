/*
 * Collects the settings of a request dialog (a result listener, title, message, hint, text and
 * tag, plus cancelable, keep-open and forced-landscape switches) on the nested Builder, whose
 * build() hands itself to the constructor for a one-time field copy. Several builder methods are
 * alternate names that write into the same fields, so whichever call comes last on a field wins.
 */
package unnamed;

public final class RequestConfig {

  public final ProcessResultListener listener;
  public final String title;
  public final String message;
  public final String hint;
  public final String text;
  public final String tag;

  public final boolean cancelable;
  public final boolean keepOpen;
  public final boolean forceLandscape;

  public RequestConfig(Builder builder) {
    listener = builder.listener;
    title = builder.title;
    message = builder.message;
    hint = builder.hint;
    text = builder.text;
    tag = builder.tag;

    cancelable = builder.cancelable;
    keepOpen = builder.keepOpen;
    forceLandscape = builder.forceLandscape;
  }

  public String getTag() {
    return tag;
  }

  public String getMessage() {
    return message;
  }

  public ProcessResultListener getListener() {
    return listener;
  }

  public String getText() {
    return text;
  }

  public String getTitle() {
    return title;
  }

  public String getHint() {
    return hint;
  }

  public boolean isKeepOpen() {
    return keepOpen;
  }

  public boolean isForceLandscape() {
    return forceLandscape;
  }

  public boolean isCancelable() {
    return cancelable;
  }

  public static final class Builder {

    /**
     * Without any setter calls a built config has null strings and a null listener, is cancelable,
     * and neither stays open nor forces landscape.
     */
    public ProcessResultListener listener = null;
    public String title = null;
    public String message = null;
    public String hint = null;
    public String text = null;
    public String tag = null;
    public boolean cancelable = true;
    public boolean keepOpen = false;
    public boolean forceLandscape = false;

    public Builder setTag(String tag) {
      this.tag = tag;
      return this;
    }

    public Builder setListener(ProcessResultListener listener) {
      this.listener = listener;
      return this;
    }

    public RequestConfig build() {
      return new RequestConfig(this);
    }

    /**
     * setSensitive calls this too; no builder method sets cancelable back to true.
     */
    public Builder disableCancel() {
      this.cancelable = false;
      return this;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    /** The request body under the names the payment and user data screens use. */
    public Builder setContent(String content) { return setMessage(content); }
    /**
     * Writes the same message field as setMessage and setContent; for example
     * setContent("a").setData("b") leaves the message as "b".
     */
    public Builder setData(String data) { return setMessage(data); }
    /** The credentials sent as the request's text. */
    public Builder setToken(String token) { return setText(token); }
    /** A payment request that the user cannot cancel. */
    public Builder setSensitive() { return disableCancel(); }
    /** The session cookie of a registration, sent as the credentials. */
    public Builder setCookieName(String cookieName) { return setText(cookieName); }
    /**
     * Stores the value as the tag, so this and setTag overwrite each other.
     */
    public Builder setUserId(String userId) { return setTag(userId); }
    /** Sent without the user's credentials. */
    public Builder setAnonymous() { return setText(null); }

    /**
     * enableKeepOpen and enableForceLandscape only switch their flag on; no builder call switches
     * either off again.
     */
    public Builder enableKeepOpen() {
      this.keepOpen = true;
      return this;
    }

    /**
     * setToken, setCookieName and setAnonymous all end here; setAnonymous passes null, clearing
     * any text set earlier.
     */
    public Builder setText(String text) {
      this.text = text;
      return this;
    }

    public Builder enableForceLandscape() {
      this.forceLandscape = true;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setHint(String hint) {
      this.hint = hint;
      return this;
    }
  }

}
