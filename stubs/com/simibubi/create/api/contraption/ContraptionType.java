// Stand-in for Create's ContraptionType: a registered factory of contraptions of one kind.
package com.simibubi.create.api.contraption;

import com.simibubi.create.content.contraptions.Contraption;

import java.util.function.Supplier;

public class ContraptionType {
    private final Supplier<? extends Contraption> factory;

    public ContraptionType(Supplier<? extends Contraption> factory) {
        this.factory = factory;
    }

    public Contraption create() {
        return factory.get();
    }
}
