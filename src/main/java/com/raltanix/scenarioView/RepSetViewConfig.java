/*
 * A ViewConfig that can be built with or without a name, but whose save always throws
 * UnsupportedOperationException.
 */
package com.raltanix.scenarioView;

public class RepSetViewConfig extends ViewConfig {

    private static final long serialVersionUID = 6195806776985576856L;

    public RepSetViewConfig() {
        super();
    }

    public RepSetViewConfig(String name_) {
        super(name_);
    }

    @Override
    public void save() {
        throw new UnsupportedOperationException("You may not save a RepSet View Config");
    }
}
