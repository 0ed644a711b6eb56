/*
 * Serves auto-complete suggestions by running the search on a background worker and handing each
 * caller a sorted copy of the last stored results. getSuggestions records the new text and submits
 * this object to the executor when no worker is running and either the text changed since the
 * previous call or the index was cleared. It then copies up to one more than the requested number
 * of stored suggestions and sorts them. run clears and refills the shared suggestion list through
 * the engine under the write lock, then resubmits itself if the text moved on during the search.
 * Subclasses supply indexing and token creation, which the default engine calls under the write
 * lock.
 */
package com.raltanix.autoComplete;

import com.raltanix.listenerPool.GenericListener;
import com.raltanix.listenerPool.ListenerPool;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.Task;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.utils.QuickSort;
import com.raltanix.utils.Utils;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.text.similarity.JaroWinklerDistance;

/**
 * Provides an auto-complete suggestion source where indexing and token
 * creation are handled by the subclass.
 *
 * @param <V> The value type injected into the produced {@link Permutation}S
 * @see SuggestionManager
 */
public abstract class BasicSuggestionManager<V>
   implements
      SuggestionManager<V>,
      Runnable,
      GenericListener<com.raltanix.autoComplete.SuggestionManagerListener> {

   //#########################################################
   //#---------------READ-WRITE LOCK OBJECTS---------------
   //#########################################################

   private String       oldText;

   /**
    * Result of the last submission of run to the executor, or null once a worker ends with nothing
    * left to search. It is only written inside synchronized(this) blocks, which is how isWorking
    * keeps at most one worker running.
    */
   private Future<?>    workingFuture;

   /**
    * Set by updateIndex, so the next getSuggestions searches again even with unchanged text.
    */
   private volatile boolean isIndexCleared;

   /**
    * isChange compares 1 minus the JaroWinklerDistance of the old and current text against this
    * value.
    */
   private float        changeAmountThreshold = 0f;

   /**
    * Size from the latest getSuggestions call, read by the worker thread as the count to request
    * from the engine; atomic because the caller and the worker run on different threads.
    */
   private AtomicInteger suggestionListSize   = new AtomicInteger(10);

   /**
    * Reentrant, so a thread holding WRITE_LOCK may still take READ_LOCK, as run does through
    * getText, setOldText and getSuggestionEngine. A thread holding only READ_LOCK must never call
    * a method that takes WRITE_LOCK, since the lock cannot be upgraded.
    */
   private final ReentrantReadWriteLock
                                 LOCK       = new ReentrantReadWriteLock(false);
   private final Lock            READ_LOCK  = LOCK.readLock();
   private final Lock            WRITE_LOCK = LOCK.writeLock();

   //#########################################################
   //#-------------LOCK PROTECTED OBJECTS------------------
   //#########################################################
   private JaroWinklerDistance                     jaroWinklerDistance = new JaroWinklerDistance();

   /**
    * Shared list that run refills in place, getSuggestions reads under READ_LOCK, and updateIndex
    * empties.
    */
   private List<Permutation<V>> currentSuggestions;

   /**
    * Latest text passed to getSuggestions; atomic so the worker sees the newest value without
    * taking a lock.
    */
   private AtomicReference<String> text;

   /**
    * Calls update on each listener and ignores any arguments passed to the notify methods.
    */
   private ListenerPool<SuggestionManagerListener> listenerPool       = new ListenerPool<SuggestionManagerListener>() {

                                                                         @Override
                                                                         public void notifyListener(
                                                                               SuggestionManagerListener obj,
                                                                               Object... arguments) {
                                                                            obj.update();
                                                                         }
                                                                      };

   /**
    * The default engine routes indexing and token creation to the subclass under WRITE_LOCK.
    * Because the lock is reentrant, these calls still proceed if the engine makes them while run
    * or updateIndex already holds the write lock.
    */
   private SuggestionEngine<V>
                                 suggestionEngine   =
         new BasicSuggestionEngine<V>() {
                                                                         @Override
            public Set<V> indexSource(Set<V> indexingRef) {
                                                                            WRITE_LOCK.lock();
                                                                            try {
                                                                               return BasicSuggestionManager.this
                                                                                     .indexSource(indexingRef);
                                                                            }
                                                                            finally {
                                                                               WRITE_LOCK.unlock();
                                                                            }

                                                                         }

                     @Override
            public Token<V> createToken(V finalElement) {
                  WRITE_LOCK.lock();
                  try {
                     return BasicSuggestionManager.this.createToken(finalElement);
                  }
                  finally {
                     WRITE_LOCK.unlock();
                  }

               }

         };

   //#########################################################
   //#---------------CLASS CREATED OBJECTS---------------
   //#########################################################

   /**
    * Construct a new BasicSuggestionManager.
    */
   public BasicSuggestionManager() {
      // Starting with an empty string, and getOldText mapping null to empty, means getChangeAmount
      // never passes null to the distance function.
      text             = new AtomicReference<>("");
      currentSuggestions = new ArrayList2<>();
   }

   private float getChangeAmount() {
      READ_LOCK.lock();
      try {
         return 1 - jaroWinklerDistance.apply(getOldText(), getText()).floatValue();
      }
      finally {
         READ_LOCK.unlock();
      }
   }

   @Override
   public boolean isChange() {
      READ_LOCK.lock();
      try {
         // With the default threshold of 0, this is true whenever the computed change amount is
         // positive.
         return getChangeAmount() > getChangeAmountThreshold();
      }
      finally {
         READ_LOCK.unlock();
      }
   }

   @Override
   public void setChangeAmountThreshold(float changeAmountThreshold) {
      this.changeAmountThreshold = changeAmountThreshold;
   }

   @Override
   public float getChangeAmountThreshold() {
      READ_LOCK.lock();
      try {
         return changeAmountThreshold;
      }
      finally {
         READ_LOCK.unlock();
      }
   }

   private String getOldText() {
      READ_LOCK.lock();
      try {
         return Utils.nonNull(oldText)
               ? oldText
               : "";
      }
      finally {
         READ_LOCK.unlock();
      }
   }

   private void setOldText(String oldText) {
      WRITE_LOCK.lock();
      try {
         this.oldText = oldText;
      }
      finally {
         WRITE_LOCK.unlock();
      }
   }

   @Override
   public String getText() {
      return text.get();
   }

   /**
    * Shifts the previous text into oldText before storing the new one, so getSuggestions can
    * compare against the prior call's text. It runs inside getSuggestions' synchronized block
    * rather than under WRITE_LOCK, and run later overwrites oldText with the text it actually
    * searched.
    */
   private void setCurrentText(String text) {
      this.oldText = this.text.get();
      this.text.set(text);

   }

   @Override
   public SuggestionEngine<V> getSuggestionEngine() {
      READ_LOCK.lock();
      try {
         return suggestionEngine;
      }
      finally {
         READ_LOCK.unlock();
      }
   }

   private boolean isSuggestionsEmpty() {
      READ_LOCK.lock();
      try {
         return currentSuggestions.isEmpty();
      }
      finally {
         READ_LOCK.unlock();
      }
   }

   @Override
   public void setSuggestionEngine(SuggestionEngine<V> suggestionEngine) {
      WRITE_LOCK.lock();
      try {
         this.suggestionEngine = suggestionEngine;
      }
      finally {
         WRITE_LOCK.unlock();
      }
   }

   @Override
   public void run() {
      // Stays null when no search starts, so the finally block does not resubmit.
      String tempText = null;
      try {
         // Searches when the text moved past the threshold, or when nothing is stored, as after
         // updateIndex empties the list.
         if (isChange() || isSuggestionsEmpty()) {
            WRITE_LOCK.lock();
            try {
               // The list is cleared in place because the engine fills this same list object and
               // getSuggestions reads it.
               currentSuggestions.clear();
               tempText = getText();
               // Records the searched text, so the next isChange measures the distance from this
               // search.
               setOldText(tempText);

               SuggestionEngine<V> tempSuggestionEngine = getSuggestionEngine();
               // Builds the index on demand before the first search.
               if (!tempSuggestionEngine.isIndexPopulated()) {
                  tempSuggestionEngine.updateIndex(true);
               }

               tempSuggestionEngine.setText(tempText);
               tempSuggestionEngine.getSuggestions(suggestionListSize.get(), currentSuggestions);

               new Task() {

                  @Override
                  public void action() {
                     BasicSuggestionManager.this.listenerPool.notifyListeners();
                  }
               };
            }
            finally {
               WRITE_LOCK.unlock();
            }
         }
      }

      catch (Exception e) {
         MentalRep.log(e);
      }
      finally {
         // The work ends under the lock getSuggestions stores the text with: text stored during
         // the search, whose call found this worker working, is searched by a new one.
         synchronized (this) {
            // For example, if the worker searched "ab" while the user typed "abc", getSuggestions
            // saw the worker running and did not submit. Here "ab" differs from "abc", so a new
            // worker is queued for the newer text.
            workingFuture = Utils.nonNull(tempText) && Utils.notEquals(tempText, getText()) ? MentalRep.getExecutor().submit(this) : null;
         }
      }

   }

   /**
    * Each copy is a new Permutation, so the caller's list never holds the stored instances.
    */
   private void copyAndAddPermutations(
         List<Permutation<V>> currentSuggestions,
         List<Permutation<V>> toReturn) {
      for (Permutation<V> index : currentSuggestions) {
         toReturn.add(new Permutation<V>(index));
      }
   }

   @Override
   public List<Permutation<V>>
         getSuggestions(String text, int suggestionSize, List<Permutation<V>> toReturn) {
      Utils.requireNonNull(text);
      Utils.requireNonNull(toReturn);
      // Stored even when no worker is submitted, so the next run requests the latest size.
      suggestionListSize.set(suggestionSize);

      synchronized (this) {
         setCurrentText(text);

         // At most one worker runs at a time; text typed while it runs is searched as it ends.
         if (!isWorking()) {
            // Submits only when the text differs from the previous call's text or an index clear
            // is pending. The flag is reset here, so each clear triggers exactly one extra search.
            if (Utils.notEquals(text, this.oldText) || isIndexCleared) {
               isIndexCleared = false;
               workingFuture = MentalRep.getExecutor().submit(this);
            }
         }
      }

      // Returns immediately with whatever the last run stored, which may belong to earlier text.
      // toReturn is appended to and never cleared.
      READ_LOCK.lock();
      try {
         if (!isSuggestionsEmpty()) {
            // Copies at most suggestionSize + 1 entries. For example, a request for 10 with 15
            // stored copies 11, and with 4 stored copies 4.
            copyAndAddPermutations(currentSuggestions.subList(
                  0,
                  Math.min(
                        currentSuggestions.size(),
                        suggestionSize
                              + 1)),
                  toReturn);
            // Ties in Permutation order are broken first by length closeness to the current text,
            // then by compareTo against it. The float is scaled by 100 and rounded before being
            // returned as an int.
            QuickSort.sort(toReturn, new Comparator<Permutation<V>>() {

               @Override
               public int compare(Permutation<V> o1, Permutation<V> o2) {
                  float toReturn = o1.compareTo(o2);

                  if (toReturn == 0) {

                     toReturn = rankByLength(o1.getText(), o2.getText(), BasicSuggestionManager.this.getText());

                     if (toReturn == 0) {
                        toReturn = rankAlpha(o1.getText(), o2.getText(), BasicSuggestionManager.this.getText());
                     }
                  }
                  return Math.round(toReturn * 100);
               }

               private float rankByLength(
                     String suggestion1,
                     String suggestion2,
                     String actual) {
                  // With text "ab", "abc" against "abcdef" gives |3-2| - |6-2| = -3, so "abc"
                  // sorts first.
                  return Math.round((float) Math.abs(suggestion1.length() - actual.length())
                        - Math.abs(suggestion2.length() - actual.length()));
               }

               private float rankAlpha(
                     String suggestion1,
                     String suggestion2,
                     String actual) {
                  // With text "b", "a" against "c" gives -1 - 1 = -2, so "a" sorts first.
                  return Math.round((float) suggestion1.compareTo(actual) - suggestion2.compareTo(actual));
               }
            });
         }

      }
      finally {
         READ_LOCK.unlock();
      }

      return toReturn;
   }

   @Override
   public void updateIndex() {
      WRITE_LOCK.lock();
      try {
         // Uses the field directly, since this thread already holds the write lock.
         suggestionEngine.lazyUpdateIndex();
         currentSuggestions.clear();
         // Makes the next getSuggestions submit a worker even when the text is unchanged. Until
         // that worker finishes, callers receive no stored suggestions.
         isIndexCleared = true;
      }
      finally {
         WRITE_LOCK.unlock();
      }
   }

   @Override
   public abstract Token<V> createToken(V finalElement);

   @Override
   public abstract Set<V> indexSource(Set<V> indexingRef);

   public boolean isWorking() {
      // Reads workingFuture without synchronization; getSuggestions calls it inside its
      // synchronized block.
      return !(Utils.isNull(workingFuture))
            && !workingFuture.isDone();
   }

   @Override
   public Future<?> getSuggestionThreadFuture() {
      // May be null if no worker was ever submitted or the last worker finished without
      // resubmitting.
      return workingFuture;
   }

   //#########################################################
   //#-----------------LISTENER METHODS-----------------
   //#########################################################

   @Override
   public boolean addListener(SuggestionManagerListener arg0) {
      return this.listenerPool.addListener(arg0);
   }

   @Override
   public void clearListeners() {
      this.listenerPool.clearListeners();
   }

   @Override
   public boolean containsListener(SuggestionManagerListener arg0) {
      return this.listenerPool.containsListener(arg0);
   }

   @Override
   public boolean removeListener(Object arg0) {
      return this.listenerPool.removeListener(arg0);
   }

   @Override
   public void notifyListeners(Object... arg0) {
      // Each listener gets update(), whatever arguments are passed.
      this.listenerPool.notifyListeners(arg0);

   }

   @Override
   public void
         notifyListener(SuggestionManagerListener arg0, Object... arg1) {
      this.listenerPool.notifyListener(arg0, arg1);
   }

}
