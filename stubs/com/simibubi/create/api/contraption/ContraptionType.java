// Stand-in for Create's ContraptionType: a registered factory of contraptions of one kind.
package com.simibubi.create.api.contraption;

import com.simibubi.create.content.contraptions.Contraption;

import java.util.function.Supplier;

public class ContraptionType {

    /**
     * The factory is dropped here; Create's ContraptionType keeps it to build contraptions.
     */
    public ContraptionType(Supplier<? extends Contraption> factory) {
    }

}
