// Stand-in for CBC's CBCBigCannonMaterials: the materials the mod names.
package rbasamoyai.createbigcannons.index;

import net.minecraft.resources.ResourceLocation;

import rbasamoyai.createbigcannons.cannons.big_cannons.material.BigCannonMaterial;

public class CBCBigCannonMaterials {
    public static final BigCannonMaterial STEEL = new BigCannonMaterial(ResourceLocation.fromNamespaceAndPath("createbigcannons", "steel"));
}
