package com.raltanix.catagoriesAndSharing;

import com.raltanix.autoComplete.AutoCompletionTextField;
import com.raltanix.autoComplete.AutoCompletionTextFieldElement;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.Token;
import com.raltanix.global.Global;
import com.raltanix.sudoLambda.ArrayList2;
import com.raltanix.sudoLambda.Consumer2;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * An auto-completion text field that is used to pick a category or a view level.
 */
public abstract class FilterTextField extends AutoCompletionTextField<AutoCompletionTextFieldElement<String>> {

    /**
     * Fills a collection with the names offered as suggestions; each public constructor sets it.
     */
    private Consumer2<Collection<String>> supplier;


    /**
     * A list of all the tags in the view seed
     */
    private List<String> allTags;

    /**
     * The main constructor.
     *
     * @param labelName The label name for the text field constructor.
     */
    private FilterTextField(String labelName) {
        super(labelName);

        this.allTags = new ArrayList2<>();

        // A single token with a permutation size of 1 makes each suggestion one whole name.
        this.setMaxItems(1);
        getSuggestionManager().getSuggestionEngine().setPermutationSize(1);

        addImmediateListener(new AutoCompletionTextFieldListener(AutoCompletionTextFieldListener.AutoCompletionTextFieldListenerNotificationType.SELECTION) {

            @Override
            public void action(boolean recentlyAdded) {
                List<Token<AutoCompletionTextFieldElement<String>>> selectedItems = new ArrayList2<>();
                getSelectedTokens(selectedItems);

                // Only the first selected token is used; the field is then cleared so the next
                // pick starts empty.
                selectionAction(selectedItems.get(0).getText());

                clearSelectedTokens();
            }
        });
    }


    /**
     * The main constructor.
     *
     * @param viewLevel Specifies if the assumed view level is requested. If false, then the catagories list is used.
     */
    public FilterTextField(boolean viewLevel) {
        // The label is "Group" for view levels and "Category" for categories.
        this(viewLevel ? "Group" : "Category");

        supplier = new Consumer2<Collection<String>>() {
            @Override
            public void accept(Collection<String> seed) {
                if (viewLevel)
                    Global.ion.getFilterManager().getAllViewLevels(seed, true);
                else
                    Global.ion.getFilterManager().getAllCatagories(seed);
            }
        };
    }

    public FilterTextField(FilterController main) {
        this((main instanceof ViewController) ? "Group" : "Category");

        supplier = new Consumer2<Collection<String>>() {
            @Override
            public void accept(Collection<String> seed) {
                if (main instanceof ViewController)
                    ((ViewController) main).getTeamsFiltersWithDefaults(seed);
                else
                    main.getTeamsFilters(seed);
            }
        };
    }


    @Override
    public Set<AutoCompletionTextFieldElement<String>> indexSource(Set<AutoCompletionTextFieldElement<String>> indexSet) {
        // The supplier runs each time the index is built, so the suggestions follow the latest
        // query.
        allTags.clear();
        supplier.accept(allTags);

        for (String s : allTags) {
            indexSet.add(createElement(s));
        }


        return indexSet;
    }

    @Override
    public Token<AutoCompletionTextFieldElement<String>> createToken(AutoCompletionTextFieldElement<String> value) {

        return new Token<AutoCompletionTextFieldElement<String>>(value.getElement()) {
            @Override
            public AutoCompletionTextFieldElement<String> getValue() {
                return value;
            }

        };
    }

    private AutoCompletionTextFieldElement<String> createElement(String tag) {
        return new AutoCompletionTextFieldElement<String>(tag) {
            @Override
            public String getPrimaryTitle() {
                return getElement();
            }

            @Override
            public String toString() {
                return getElement();
            }

            @Override
            public String getSecondaryTitle() {
                // An empty secondary title means only the name is shown.
                return "";
            }
        };
    }

    /**
     * This method is called when the selection is completed. It receives the text of the first selected item.
     *
     * @param text The text of the selected item.
     */
    public abstract void selectionAction(String text);

}
