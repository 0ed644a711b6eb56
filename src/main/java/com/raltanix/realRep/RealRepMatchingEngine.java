/*
 * Builds an autocomplete index of named parts from Global.ion and turns the best match for a text
 * into KeyBump entries, each an object id plus a direction. The inherited engine calls indexSource
 * to collect PlayCallToken elements and createToken to wrap each one; getMatch sets the text, asks
 * for suggestions and reads the first permutation's tokens. Parts reach the index only if they
 * pass the side and class filter and are not removed by the optional user filter. Changing the
 * accepted side or classes rebuilds the index through updateIndex(true), and tempAcceptedTypes
 * caches classes that have already passed the class check.
 */
package com.raltanix.realRep;

import com.raltanix.autoComplete.BasicSuggestionEngine;
import com.raltanix.autoComplete.Permutation;
import com.raltanix.autoComplete.Token;
import com.raltanix.bearing.DirID;
import com.raltanix.global.Global;
import com.raltanix.netUtils.IOObjectMap;
import com.raltanix.schematic.DirectionScenarioKeyPair;
import com.raltanix.schematic.KeyBump;
import com.raltanix.schematic.Nameable;
import com.raltanix.schematic.Schematic;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.HashMap2;
import com.raltanix.sudoLambda.Predicate2;
import com.raltanix.utils.Utils;
import com.google.common.collect.Iterators;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Suggestion engine whose elements are PlayCallTokens, so each match carries the KeyBump of the
 * part it names.
 */
public class RealRepMatchingEngine                                             extends BasicSuggestionEngine<RealRepMatchingEngine.PlayCallToken>{

    private Predicate2<IOObjectMap> userFilter;

    private DirID side;
    private List<Token<PlayCallToken>> tokenList;
    private List<Permutation<PlayCallToken>> suggestion;
    private ArrayList2<IOObjectMap> indexSource_ioMapTemp;
    private HashMap2<String, DirectionScenarioKeyPair> indexSource_namesTemp;
    private Set<Class<?>> classes;
    private Set<Class<?>> tempAcceptedTypes;
    private Predicate2<IOObjectMap> filter;


    /**
     * A null side accepts parts on every side, and passing no classes leaves the class set empty,
     * which accepts every type.
     */
    public RealRepMatchingEngine(DirID side, Class<?>... cla) {

        this.side=side;
        tokenList = new ArrayList2<>();
        suggestion=new ArrayList2<>();
        indexSource_ioMapTemp = new ArrayList2<>();
        indexSource_namesTemp = new HashMap2<>();
        classes = new HashSet<>();
        tempAcceptedTypes = new HashSet<>();
        indexSource_namesTemp = new HashMap2<>();
        setSynchronize(true);
        classes.addAll(Arrays.asList(cla));
        // Handed to getFilteredParts, so a part is indexed only when both its side and its actual
        // object type are accepted.
        filter = new Predicate2<IOObjectMap>(){
            public boolean test(IOObjectMap ioMap){
                return    isAcceptableSide(ioMap.getSideActual())
                          &&isAcceptableClass(ioMap.getObjectTypeActual());
            }
        };

        setPermutationSize(-1);
        setStdDevDist(2);
        setMaxSearchListSize(100);
    }


    /**
     * Return a list of match transformations to apply
     */
    public <T extends Collection<KeyBump>> T getMatch(
            String containsText,
            T addResultsHere){

        // These lists are fields reused by every call, so they are cleared first to drop the
        // previous match's results.
        suggestion.clear();
        tokenList.clear();
        setText(containsText);
        getSuggestions(1,suggestion);
        // With no suggestion, addResultsHere comes back unchanged; otherwise each token of the
        // first permutation adds its KeyBump, in token order.
        if(!suggestion.isEmpty()){
            suggestion.get(0).getTokens(tokenList);
            for(Token<PlayCallToken> token:tokenList){
                addResultsHere.add(token.getValue().keyBump);
            }
        }
        return addResultsHere;
    }

    @Override
    public final Set<PlayCallToken> indexSource(Set<PlayCallToken> indexHere) {
        indexSource_ioMapTemp.clear();

        indexSource_ioMapTemp=Global.ion.getFilteredParts(indexSource_ioMapTemp,filter);
        if(Utils.nonNull(userFilter)){
            // removeIf drops every part for which the user filter returns true, so that filter
            // marks parts to exclude.
            indexSource_ioMapTemp.removeIf(userFilter);
        }
        for(IOObjectMap ioMap:indexSource_ioMapTemp){

            // Cleared for each part so that names from the previous part are not indexed again
            // under this part's id.
            indexSource_namesTemp.clear();

            // Direction given to a part that has no Nameable, which therefore gets a single entry
            // under its object name.
            DirID side = DirID.Right;
            Nameable nameable=null;
            // Only a Schematic part with its cache set up supplies a Nameable; every other part
            // falls through to the single-entry branch.
            if(ioMap.isType(Schematic.class)&&ioMap.isCacheSetup()){
                nameable=ioMap.getCacheActual().getNameable();
            }


            if(Utils.nonNull(nameable)){

                // Each name becomes its own element with its own direction, so one part can be
                // indexed several times. Elements compare by KeyBump alone, so a second name whose
                // KeyBump equals an earlier one's counts as a duplicate in indexHere.
                nameable.getNamesToDirMap(indexSource_namesTemp);
                for(Map.Entry<String, DirectionScenarioKeyPair> entry
                        :indexSource_namesTemp.entrySet()){
                    indexHere.add(
                            createElement(    ioMap.getObjectIDActual()
                                    ,entry.getValue().getDirection()
                                    ,entry.getKey()));
                }
            }else{

                indexHere.add(createElement(    ioMap.getObjectIDActual()
                        ,side
                        ,ioMap.getObjectName()));
            }


        }
        return indexHere;
    }


    public final PlayCallToken createElement(UUID key, DirID dir, String text){

        KeyBump keyBump = new KeyBump(key,dir);

        return new PlayCallToken(text,keyBump);
    }



    /**
     * Example: with an accepted side of Offense, a part on Defense is rejected; with a null
     * accepted side, every part passes.
     */
    public boolean isAcceptableSide(DirID side) {
        if(Utils.nonNull(this.side)){
            return Utils.equals(side,this.side);
        }else{
            return true;
        }

    }

    /**
     * The index is rebuilt only when the value actually changes, so setting the same side again
     * costs nothing.
     */
    public void setAcceptedSide(DirID side) {
        if(Utils.notEquals(this.side,side)){
            this.side = side;
            updateIndex(true);
        }
    }

    public DirID getAcceptedSide() {
        return this.side;
    }


    /**
     * An empty class set accepts everything. A class that passes is cached in tempAcceptedTypes,
     * while a rejected class is checked again on every call. Example: with classes {Schematic},
     * any subclass of Schematic passes the isAssignableFrom test and is cached.
     */
    public boolean isAcceptableClass(Class<?> cla) {
        if(classes.isEmpty()||tempAcceptedTypes.contains(cla)){
            return true;
        }else{
            boolean isAcceptable = isAcceptableClass(cla,classes);
            if(isAcceptable){
                tempAcceptedTypes.add(cla);
            }
            return isAcceptable;
        }
    }


    private boolean isAcceptableClass(Class<?> cla,Iterable<Class<?>> classesIterable){


        // Iterators.size walks the whole iterator to count it; a count of zero means no
        // restriction.
        if(Iterators.size(classesIterable.iterator())==0){
            return true;
        }
        for(Class<?> acceptedType:classesIterable){
            if(acceptedType.isAssignableFrom(cla)){
                return true;
            }
        }
        return false;
    }


    public void setAcceptedClass(Class<?>... classes){
        this.setAcceptedClass(new ArrayList2(classes));
    }


    public void setAcceptedClass(Collection<Class<?>> classes) {
        // Nothing changes when each set contains the other, so only an equal set of classes is
        // ignored.
        if(this.classes.containsAll(classes)&&classes.containsAll(this.classes)){
            return;
        }
        this.classes.clear();
        // The cache is cleared because classes accepted under the old set may not qualify under
        // the new one.
        tempAcceptedTypes.clear();
        this.classes.addAll(classes);
        updateIndex(true);
    }

    /**
     * Adds the accepted classes to whatever addToThis already holds and returns the same
     * collection.
     */
    public <T extends Collection<Class<?>>> T getAcceptedClass(T addToThis) {
        addToThis.addAll(classes);
        return addToThis;
    }


    /**
     * The token is keyed by the element's name, and its value is the same PlayCallToken instance.
     */
    @Override
    public final Token<PlayCallToken> createToken(final PlayCallToken playCallToken) {

        return new Token<PlayCallToken>(playCallToken.getKey()){
            @Override
            public PlayCallToken getValue() {
                return playCallToken;
            }
        };
    }


    /**
     * Only stores the predicate and does not rebuild the index, so it takes effect at the next
     * indexSource call.
     */
    public void setFilter(Predicate2<IOObjectMap> userFilter) {
        this.userFilter = userFilter;
    }

    /**
     * Entry from a display name to the KeyBump it selects. It is an inner class, so it can only be
     * created through an engine instance.
     */
    public class PlayCallToken implements Map.Entry<String,KeyBump>{


        private String name;
        private KeyBump keyBump;

        public PlayCallToken(String name, KeyBump keyBump) {
            this.name=name;
            this.keyBump=keyBump;

        }

        @Override
        public String getKey() {
            return name;
        }

        @Override
        public KeyBump getValue() {
            return keyBump;
        }

        @Override
        public KeyBump setValue(KeyBump v) {
            this.keyBump=v;
            return keyBump;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Only keyBump is compared, so two tokens with different names but equal KeyBumps are
         * equal.
         */
        @Override
        public boolean equals(Object o) {
            if(!(o instanceof PlayCallToken)){
                return false;
            }

            EqualsBuilder equalsBuilder = new EqualsBuilder();
            equalsBuilder.append(keyBump,PlayCallToken.class.cast(o).keyBump);

            return equalsBuilder.isEquals();
        }

        /**
         * Hashes keyBump alone, which keeps hashCode consistent with equals.
         */
        @Override
        public int hashCode() {
            HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
            hashCodeBuilder.append(keyBump);
            return hashCodeBuilder.hashCode();
        }
    }
}
