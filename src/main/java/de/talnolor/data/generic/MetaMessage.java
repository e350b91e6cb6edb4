/*
 * Wraps another Message and forwards each of its Message methods to it unchanged. The only
 * addition is a flag that, when set, makes equals also compare reference names. Callers build it
 * around an existing message, may call setUseReferenceName, and then use it wherever a Message is
 * expected. hashCode stays the delegate's, so the extra check in equals can only narrow which
 * objects match.
 */
package de.talnolor.data.generic;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Location;
import de.talnolor.data.Message;

import java.util.Set;

public class MetaMessage implements Message
{
   /**
    * Set once in the constructor and read by every Message method, so a null msg makes each of
    * those calls throw NullPointerException.
    */
   private Message delegate;
   /**
    * Defaults to false, and then equals gives exactly the delegate's answer.
    */
   private boolean useReferenceName;

   public MetaMessage(Message msg)
   {
      delegate = msg;
   }

   @Override
   public String getType()
   {
      return delegate.getType();
   }

   @Override
   public String getReferenceName()
   {
      return delegate.getReferenceName();
   }

   @Override
   public String getHead()
   {
      return delegate.getHead();
   }

   @Override
   public String getLead()
   {
      return delegate.getLead();
   }

   @Override
   public String getText()
   {
      return delegate.getText();
   }

   @Override
   public String getId()
   {
      return delegate.getId();
   }

   @Override
   public int getPriority()
   {
      return delegate.getPriority();
   }

   @Override
   public int getUrlCount()
   {
      return delegate.getUrlCount();
   }

   @Override
   public String getUrl(int pos)
   {
      return delegate.getUrl(pos);
   }

   @Override
   public String getUrlText(int pos)
   {
      return delegate.getUrlText(pos);
   }

   @Override
   public boolean isGlobal()
   {
      return delegate.isGlobal();
   }

   @Override
   public Location getStart()
   {
      return delegate.getStart();
   }

   @Override
   public Location getEnd()
   {
      return delegate.getEnd();
   }

   @Override
   public int getStartStopIndex()
   {
      return delegate.getStartStopIndex();
   }

   @Override
   public int getEndStopIndex()
   {
      return delegate.getEndStopIndex();
   }

   @Override
   public int getColor()
   {
      return delegate.getColor();
   }

   @Override
   public JourneyHandle getReferenceJourney()
   {
      return delegate.getReferenceJourney();
   }

   @Override
   public TalnolorDataTypes.MessageGroup getGroup()
   {
      return delegate.getGroup();
   }

   @Override
   public Set<String> getTags()
   {
      return delegate.getTags();
   }

   @Override
   public int getSort()
   {
      return delegate.getSort();
   }

   @Override
   public TalnolorDataTypes.MessageStyleType getMessageStyleType()
   {
      return delegate.getMessageStyleType();
   }

   public void setUseReferenceName(boolean useReferenceName)
   {
      this.useReferenceName = useReferenceName;
   }

   public boolean isUseReferenceName()
   {
      return useReferenceName;
   }

   @Override
   public boolean equals(Object obj)
   {

      // The delegate is handed the other object itself, not that object's delegate, so whether two
      // wrappers match at all depends on how the delegate's equals treats a MetaMessage.
      boolean res = delegate.equals(obj);
      if (res && obj instanceof MetaMessage)
      {

         MetaMessage msg2 = (MetaMessage) obj;

         // Only this object's flag is read. When it is set, a delegate match is narrowed further:
         // both reference names must be equal and non-null, or both must be null.
         if (isUseReferenceName() && getReferenceName() != null)
         {
            return getReferenceName().equals(msg2.getReferenceName());
         }
         else if (isUseReferenceName() && getReferenceName() == null)
         {
            return msg2.getReferenceName() == null;
         }

      }

      return res;
   }

   @Override
   public int hashCode()
   {
      // Uses only the delegate's hash, which stays consistent with equals because the
      // reference-name check can only turn a true result into false.
      return delegate.hashCode();
   }

}
