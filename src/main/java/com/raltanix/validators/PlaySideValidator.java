/*
 * Checks a list of schematic metadata and throws SchematicValidationException as soon as one
 * schematic's side differs from the side given at construction. An empty list passes.
 */
package com.raltanix.validators;

import com.raltanix.bearing.DirID;
import com.raltanix.schematic.SchematicMetadata;
import com.raltanix.schematic.SchematicValidationException;
import com.raltanix.schematic.ValidatorRequirement;

import java.util.List;

/**
 * This validator checks that every schematic is on the expected side.
 */
public class PlaySideValidator<IOObject> extends ValidatorRequirement<SchematicMetadata>{

    private DirID expectedSide;

    public PlaySideValidator(DirID expectedSide){
        this.expectedSide = expectedSide;
    }

    @Override
    public void validateItems(List<SchematicMetadata> schematics) throws SchematicValidationException {
        for(SchematicMetadata schematicMetadata: schematics){
            DirID schemSide = schematicMetadata.getSide();
            // Sides are compared with equals on the schematic's side, so a schematic whose getSide
            // returns null would throw a NullPointerException here instead of the validation
            // exception.
            if(!schemSide.equals(expectedSide)){
                throw new SchematicValidationException();
            }
        }
    }
}
