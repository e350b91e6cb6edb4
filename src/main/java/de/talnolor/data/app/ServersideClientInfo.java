/*
 * Holds a server-sent verdict on this client: one of three version states plus an optional message
 * and URL, all set only in the constructor, with no setters.
 */
package de.talnolor.data.app;

import androidx.annotation.Nullable;

public class ServersideClientInfo
{
   public enum VersionState
   {
      OK, ANNOTATED, DENIED
   }

   private VersionState versionState;
   private String message;
   private String url;

   public ServersideClientInfo(VersionState versionState, @Nullable String message, @Nullable String url)
   {
      this.versionState = versionState;
      this.message = message;
      this.url = url;
   }

   public VersionState getVersionState()
   {
      return versionState;
   }

   public String getMessage()
   {
      return message;
   }

   public String getUrl()
   {
      return url;
   }
}
