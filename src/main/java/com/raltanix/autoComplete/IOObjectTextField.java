package com.raltanix.autoComplete;

import com.raltanix.bearing.DirID;
import com.raltanix.book.Des;
import com.raltanix.fileSystem.FileOperator;
import com.raltanix.fileSystem.FileSystem;
import com.raltanix.fileSystem.FileSystemUpdateException;
import com.raltanix.fileSystem.Node;
import com.raltanix.global.Global;
import com.raltanix.ioUtils.IOObject;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.motions.MotionSchematic;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.netUtils.PositionalGroup;
import com.raltanix.play.Play;
import com.raltanix.preSnap.Formation;
import com.raltanix.preSnap.Personnel;
import com.raltanix.schematic.DescriptiveScenarioKey;
import com.raltanix.schematic.DirectionScenarioKeyPair;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.Nameable;
import com.raltanix.schematic.PlaybookInfo;
import com.raltanix.schematic.Schematic;
import com.raltanix.schematic.SchematicMetadata;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Function;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;
import com.google.common.collect.Iterators;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A type of {@link AutoCompletionTextField} that suggests {@link IOObject}s
 * based on the user provided search.
 */
public class IOObjectTextField
   extends
      AutoCompletionTextField<com.raltanix.autoComplete.AutoCompletionTextFieldElement<KeyBump>> {

   /**
    * The Constant EMPTY_CLASS_ARRY.
    */
   public final static Class<?>[] EMPTY_CLASS_ARRY =
         new Class<?>[0];

   /**
    * Array of class types that valid for making play calls.
    */
   public final static Class<?>[] PLAY_CALL_ARRAY =
         { Play.class, Formation.class, MotionSchematic.class,
               Personnel.class };

   /**
    * Items matching this predicate are removed from the index, so it works as an exclusion filter,
    * not a selection filter.
    */
   private Predicate2<IOObjectMap>  userFilter;
   private DirID              side;

   /**
    * Reused buffers, cleared before each use, to avoid allocating on every index or lookup. They
    * are shared instance state, so these methods must not run concurrently on one field.
    */
   private ArrayList2<IOObjectMap>          indexSource_ioMapTemp;
   private ArrayList2<String>        tagTempList;
   private ArrayList2<SchematicMetadata<PlaybookInfo>> setWithCurrentScenario_TempMetaDataList;
   private DescriptiveScenarioKey                  descriptiveScenarioKey;
   private Set<Class<?>>                 classes;
   private Set<Class<?>>                 tempAcceptedTypes;
   private Set<Class<?>>                 getSelectedMaps_Temp;
   private HashMap2<String, DirectionScenarioKeyPair> indexSource_namesTemp;

   private Predicate2<IOObjectMap> filter;

   /**
    * Construct a new IOObjectTextField.
    * 
    * @param description
    *           the text description.
    * @param side
    *           the initial side to accept for play-calls. Can be
    *           {@code null} to accept all sides.
    * @param acceptedClasses
    *           the classes to use as accepted
    *           {@link Class#isAssignableFrom(Class)} filter.
    */
   @SuppressWarnings({ "unchecked",
                       "rawtypes" })
   public IOObjectTextField(String description, DirID side, Class<?>... acceptedClasses) {
      super(description);
      this.side = side;

      // init all reused temp objects
      indexSource_ioMapTemp = new ArrayList2<IOObjectMap>();
      tagTempList = new ArrayList2<String>();
      setWithCurrentScenario_TempMetaDataList = new ArrayList2<SchematicMetadata<PlaybookInfo>>();
      descriptiveScenarioKey = new DescriptiveScenarioKey();
      classes = new HashSet<Class<?>>();
      tempAcceptedTypes = new HashSet<Class<?>>();
      getSelectedMaps_Temp = new HashSet<Class<?>>();
      indexSource_namesTemp = new HashMap2<String, DirectionScenarioKeyPair>();

      classes.addAll(Arrays.asList(acceptedClasses));
      // Base filter: the item must have the accepted side (or any side when the side is null) and
      // be of an accepted class.
      filter = new Predicate2<IOObjectMap>() {
         @Override
         public boolean test(IOObjectMap t) {
            return
            
                  isAcceptableSide(t.getSideActual())
                  &&
                  isAcceptableClass(t.getObjectTypeActual());
         }
      };
   }

   @Override
   public final Set<AutoCompletionTextFieldElement<KeyBump>>
         indexSource(Set<AutoCompletionTextFieldElement<KeyBump>> indexingRef) {

      this.indexSource_ioMapTemp.clear();
      // The field is reassigned to the list the lookup returns, which may be a different object
      // from the buffer passed in.
      this.indexSource_ioMapTemp =
            Global.ion.getFilteredParts(
            indexSource_ioMapTemp,
                  this.filter);


      if (Utils.nonNull(this.userFilter)) {
         this.indexSource_ioMapTemp.removeIf(this.userFilter);
      }

      for (IOObjectMap ioObj : indexSource_ioMapTemp) {
         // Only accessible objects are indexed, and file-system entries are skipped.
         if (PositionalGroup.isAccessible(ioObj)
               && !ioObj.isType(FileSystem.class)) {
            indexSource_namesTemp.clear();

            // Default direction for objects without per-direction names
            DirID actualSide = DirID.Right;
            Nameable namable = null;
            // Only schematics with a loaded cache supply per-direction names; every other object
            // falls back to one entry under its object name with direction Right.
            if (ioObj.isType(Schematic.class)) {
               if (ioObj.isCacheSetup()) {
                  namable = ioObj.getCacheActual().getNameable();
               }

            }

            if (Utils.nonNull(namable)) {
               namable.getNamesToDirMap(indexSource_namesTemp);

               // One element per name, so a schematic can appear several times, each with its own
               // direction.
               for (Map.Entry<String, DirectionScenarioKeyPair> nameEntry : this.indexSource_namesTemp
                     .entrySet()) {
                  indexingRef.add(
                        createElement(
                              ioObj.getObjectIDActual(),
                              nameEntry.getValue().getDirection(),
                              nameEntry.getKey()));

               }
            }

            else {
               indexingRef.add(
                     createElement(ioObj.getObjectIDActual(), actualSide, ioObj.getObjectName()));
            }

         }
      }

      return indexingRef;
   }

   public final com.raltanix.autoComplete.AutoCompletionTextFieldElement<KeyBump>
         createElement(UUID id, DirID direction, String name) {

      KeyBump value = new KeyBump(id, direction);

      return new AutoCompletionTextFieldElement<KeyBump>(value) {
         private String playbookName;

         @Override
         public String toString() {
            return name;
         }

         @Override
         public String getPrimaryTitle() {
            return name;
         }

         @Override
         public String getSecondaryTitle() {
            return this.playbookName;
         }

         // Hash depends only on the UUID and direction, not the name, so differently named
         // elements for the same key share a hash.
         @Override
         public int hashCode() {
            HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
            hashCodeBuilder.append(value.getUuid());
            hashCodeBuilder.append(value.getDirection());
            return hashCodeBuilder.toHashCode();
         }

         @Override
         public void constuctionProcess() {
            // Secondary title comes first from cached tags; next, on mobile, it is left blank;
            // otherwise it is the name of the containing playbook. A file system error leaves it
            // blank and is logged.
            IOObjectMap ioObjectMap = Global.ion.getPart(value.getUuid());

            tagTempList.clear();
            if (Utils.nonNull(ioObjectMap) && ioObjectMap.isCacheSetup() && !ioObjectMap
                  .getCacheActual()
                  .getTags(tagTempList)
                  .isEmpty()) {

               // Tags are joined with "|" on both sides of the call.
               this.playbookName =
                     Des.listItems(
                           "|",
                           "|",
                           tagTempList);
               return;
            }

            // Cache miss
            if (MentalRep.isMobile()) {
               this.playbookName = "";
               return;
            }

            UUID nodeIDofIOObject = FileOperator.getNodeIDofIOObject(value.getUuid());
            try {
               Node containingPlaybook = FileOperator.getContainingPlaybook(nodeIDofIOObject);
               this.playbookName = Utils.isNull(containingPlaybook)
                     ? ""
                     : containingPlaybook.getName();
            }
            catch (FileSystemUpdateException e) {
               MentalRep.log(e);
               this.playbookName = "";
            }

         }

      };
   }

   @Override
   public final Token<com.raltanix.autoComplete.AutoCompletionTextFieldElement<KeyBump>>
         createToken(AutoCompletionTextFieldElement<KeyBump> finalElement) {
      return new Token<AutoCompletionTextFieldElement<KeyBump>>(finalElement.toString()) {

         @Override
         public String getSecondaryText() {

            // Same fallback order as the element's title, but tags come from the filter manager's
            // cached categories and the result is recomputed on each call.
            IOObjectMap ioObjectMap = Global.ion.getPart(getValue().getElement().getUuid());

            tagTempList.clear();
            if (Utils.nonNull(ioObjectMap)
                  && !Global.ion.getFilterManager().getCachedCatagories(ioObjectMap.getObjectIDActual(),
                  tagTempList).isEmpty()) {

               return Des.listItems(
                     "|",
                     "|",
                     tagTempList);
            }

            // Cache miss
            if (MentalRep.isMobile()) {
               return "";
            }

            UUID nodeIDofIOObject = FileOperator.getNodeIDofIOObject(getValue().getElement().getUuid());
            try {
               Node containingPlaybook = FileOperator.getContainingPlaybook(nodeIDofIOObject);
               return Utils.isNull(containingPlaybook)
                     ? ""
                     : containingPlaybook.getName();
            }
            catch (FileSystemUpdateException e) {
               MentalRep.log(e);
               return "";
            }
         };

         @Override
         public AutoCompletionTextFieldElement<KeyBump> getValue() {
            return finalElement;
         }
      };
   }

   // !Start Helper functions

   /**
    * Appends the {@link IOObjectMap}s associated to this object's selected
    * {@link com.raltanix.autoComplete.AutoCompletionTextFieldElement}S.
    *
    * @param <T>
    *        the generic Collection
    * @param collectionRef
    *        the collection to append the objects into
    * @return the collection
    */
   public <T extends Collection<IOObjectMap>> T getSelectedMaps(T collectionRef) {
      // An empty class array accepts every type.
      return this.getSelectedMaps(collectionRef, EMPTY_CLASS_ARRY);

   }

   /**
    * Appends the {@link KeyBump}s of all selected
    * {@link AutoCompletionTextFieldElement}s.
    * 
    * @param <T> the T extends Collection<KeyBump>
    * @param collectionRef the collection ref
    * @return the selected key bumps
    */
   public <T extends Collection<KeyBump>> T getSelectedKeyBumps(T collectionRef) {
      return this.getSelectedKeyBumps(collectionRef, EMPTY_CLASS_ARRY);
   }

   /**
    * Gets the selected key bumps from the accepted class collectionRef;
    * 
    * @param <T>
    *        the generic type
    * @param collectionRef
    *        the collection ref
    * @param acceptedClasses
    *        the accepted classes
    * @return the selected key bumps
    */
   public <T extends Collection<KeyBump>> T
         getSelectedKeyBumps(T collectionRef, Class<?>... acceptedClasses) {
      this.iterateSelectedItem(new Function<KeyBump, KeyBump>() {
         @Override
         public KeyBump apply(KeyBump t) {
            return t;
         }
      }, collectionRef, acceptedClasses);
      return collectionRef;
   }

   /**
    * Gets the selected maps by the accepted class collectionRef;
    * 
    * @param <T>
    *        the generic type
    * @param collectionRef
    *        the collection ref
    * @param acceptedClasses
    *        the accepted classes
    * @return the selected maps
    */
   public <T extends Collection<IOObjectMap>> T
         getSelectedMaps(T collectionRef, Class<?>... acceptedClasses) {
      this.iterateSelectedItem(new Function<KeyBump, IOObjectMap>() {
         @Override
         public IOObjectMap apply(KeyBump t) {
            return Global.ion.getPart(t.getUuid());
         }
      }, collectionRef, acceptedClasses);
      return collectionRef;
   }

   /**
    * Load the {@link IOObject}s associated to this object's selected
    * {@link AutoCompletionTextFieldElement}s of the accepted classes.
    * 
    * @param <T>
    *        the generic Collection
    * @param collectionRef
    *        the collection to append the objects into
    * @param acceptedClasses
    *        the accepted classes
    * @return the collection containing the objects
    */
   @SuppressWarnings("unchecked")
   public <T extends Collection<IOObject>> T
         getSelectedObjects(T collectionRef, Class<?>... acceptedClasses) {
      this.iterateSelectedItem(new Function<KeyBump, IOObject>() {
         @Override
         public IOObject apply(KeyBump t) {
            return Global.load(t.getUuid());
         }
      }, collectionRef, acceptedClasses);
      return collectionRef;
   }

   /**
    * Iterate the selected {@link Token}, the value objects from the
    * {@link Token}s are appended to the collection.
    *
    * @param <T>
    *        the generic Collection
    * @param <V>
    *        the generic type of From {@link KeyBump} value.
    * @param collectionRef
    *        the collection to append the objects into
    * @param fun
    *        the fun that transform {@link KeyBump} values from the
    *        {@link Token} into another object
    * @param acceptedClasses
    *        the accepted classes
    */
   public <V,
           T extends Collection<V>> T
         iterateSelectedItem(
         Function<KeyBump, V> fun,
         T collectionRef,
         Class<?>... acceptedClasses) {

      // Reused set; an empty one lets every selected item through.
      getSelectedMaps_Temp.clear();
      getSelectedMaps_Temp.addAll(Arrays.asList(acceptedClasses));

      for (Token<AutoCompletionTextFieldElement<KeyBump>> token : this.getSelectedTokens()) {
         IOObjectMap ioObjectMap =
               Global.ion.getPart(token
                     .getValue()
                     .getElement()
                     .getUuid());

         // Selected tokens whose object can no longer be found are skipped.
         if (Utils.nonNull(ioObjectMap)
               && isAcceptableClass(
                ioObjectMap.getObjectTypeActual(),
                     getSelectedMaps_Temp)) {

            collectionRef.add(fun.apply(token.getValue().getElement()));

         }
      }
      return collectionRef;
   }

   /**
    * Get the first selected {@link IOObjectMap} from the {@link Token} with the
    * acceptedClass type
    *
    * @param acceptedClass
    *        The accepted class the token must pass, see code for comparison
    * @return the ioObjectMap that was loaded, or {@code null} if nothing valid was
    *         found
    */
   public IOObjectMap getFirstSelectedMap(Class<?> acceptedClass) {

      for (Token<AutoCompletionTextFieldElement<KeyBump>> token : this.getSelectedTokens()) {
         IOObjectMap ioObjectMap = Global.ion.getPart(token
               .getValue()
               .getElement()
               .getUuid());

         // Match uses the map's own type check, not the class-set filter; the first token in
         // selection order wins.
         if (Utils.nonNull(ioObjectMap) && ioObjectMap.isType(acceptedClass)) {
            return ioObjectMap;
         }
      }
      return null;
   }

   /**
    * Contains.
    *
    * @param acceptedClass
    *        the accepted class that is assignable to, see code for comparison
    * @return true, if successful
    */
   public boolean contains(Class<?> acceptedClass) {
      return Utils.nonNull(this.getFirstSelectedMap(acceptedClass));
   }

   /**
    * Get the first selected {@link IOObject} associated to the {@link Token}.
    *
    * @param <T>
    *        the generic type
    * @param acceptedClass
    *        the accepted class that is assignable to, see code for comparison
    * @return the type extracted object
    */
   public <T extends IOObject> T getFirstSelectedObject(Class<?> acceptedClass) {
      IOObjectMap map = this.getFirstSelectedMap(acceptedClass);
      // Unchecked cast; a caller asking for the wrong type gets a ClassCastException where the
      // value is used.
      return (Utils.nonNull(map)
            ? (T) Global.load(map.getObjectIDActual())
            : null);
   }

   /**
    * Sets the accepted side and updates the index.
    *
    * @param side
    *        the new accepted side
    */
   public void setAcceptedSide(DirID side) {
      this.side = side;
      // Changing the side rebuilds the index, because indexed elements were filtered by side.
      updateIndex();
   }

   public boolean isAcceptableSide(DirID side2) {
      // A null accepted side accepts every side.
      if (Utils.nonNull(this.side)) {
         return Utils.equals(
               side2,
               this.side);
      }
      return true;
   }

   public DirID getAcceptedSide() {
      return this.side;
   }

   /**
    * Checks if the {@link #classes} are empty or if any of the {@link #classes}
    * match with {@link Class#isAssignableFrom(Class)} with this class object.
    *
    * @param class1
    *        the first accepted class
    * @return true, if is accepted class
    */
   public boolean isAcceptableClass(Class<?> class1) {
      // Memorize first pass filter.
      if (classes.isEmpty() || tempAcceptedTypes.contains(class1)) {
         return true;
      }

      else {
         boolean toReturn = isAcceptableClass(class1, classes);
         if (toReturn) {
            tempAcceptedTypes.add(class1);
         }
         return toReturn;
      }
   }

   /**
    * Checks for a class1 meet any of the supplied classes.
    *
    * @param source
    *        the source class to check the modified classes
    * @param classes2
    *        the classes the source must meet
    * @return true, if is match the modified classes
    */
   private boolean isAcceptableClass(Class<?> source, Iterable<Class<?>> classes2) {
      // Counts the iterable just to test whether it is empty; an empty set accepts everything.
      if (Iterators.size(classes2.iterator()) == 0) {
         return true;
      }

      for (Class<?> target : classes2) {
         if (target.isAssignableFrom(source)) {
            return true;
         }
      }

      return false;

   }

   /**
    * Clears the current source {@link #classes} with classes from the supplied
    * array and updates the index calling {@link #updateIndex()} updateIndex().
    *
    * @param classes
    *        the accepted class array in case the setAcceptedClass(List<Class<?>> is ambiguous
    */
   public void setAcceptedClass(Class<?>... classes) {
      this.setAcceptedClass(new ArrayList2<Class<?>>(classes));
   }

   /**
    * Clear {@link #classes} with the supplied classes and updates the index.
    *
    * @param classes2
    *        the accepted classes
    */
   public void setAcceptedClass(Collection<Class<?>> classes2) {
      this.classes.clear();
      // The accepted-type cache must be cleared with the classes, or types accepted under the old
      // set would still pass.
      this.tempAcceptedTypes.clear();

      this.classes.addAll(classes2);
      updateIndex();
   }

   /**
    * Gets the accepted classes and appends all accepted classes to the collection.
    *
    * @param collectionRef
    *        the collection to append the accepted classes into
    */
   public <T extends Collection<Class<?>>> T getAcceptedClass(T collectionRef) {
      collectionRef.addAll(this.classes);
      return collectionRef;
   }

   /**
    * Fills the field from the current scenario's play call, leaving out schematics already held by
    * locked tokens so they are not added twice.
    */
   public void setWithCurrentScenario(DirID side) {
      this.setWithCurrentScenario_TempMetaDataList.clear();

      Global.manager.getScenarioManager().getCurrentScenarioKey(descriptiveScenarioKey);
      descriptiveScenarioKey.getPlayCall(null, this.setWithCurrentScenario_TempMetaDataList);

      for (Token<AutoCompletionTextFieldElement<KeyBump>> token : this.getLockedTokens()) {
         this.setWithCurrentScenario_TempMetaDataList.removeIf(
                  new Predicate2<SchematicMetadata<PlaybookInfo>>() {

                     @Override
               public boolean test(SchematicMetadata<PlaybookInfo> metadata) {
                        return Utils.equals(metadata.getSystematicUUID(),
                              token.getValue().getElement().getUuid());
                     }
            });

      }

      descriptiveScenarioKey.setFullSignatureWithMetadata(this.setWithCurrentScenario_TempMetaDataList);

      AutoCompletionTextFieldUtils.setPlayCallTextFieldWithScenario(side, descriptiveScenarioKey,
            this);

   }

   public void setFilter(Predicate2<IOObjectMap> filter) {
      // Stored only; it takes effect on the next index rebuild.
      this.userFilter = filter;

   }

   public void transitionSelectedSide(DirID dir, DescriptiveScenarioKey key) {
      // Selection and locks are cleared before the side changes, so no token from the old side
      // survives the re-index.
      this.clearSelectedTokens();
      this.clearSelection();
      this.clearLockedTokens();
      this.setAcceptedSide(dir);
      AutoCompletionTextFieldUtils.setPlayCallTextFieldWithScenario(dir,
            Global.manager.getScenarioManager().getCurrentScenarioKey(key), this);
   }

}
