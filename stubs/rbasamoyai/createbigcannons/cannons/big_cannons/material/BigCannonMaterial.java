// Stand-in for CBC's BigCannonMaterial: the material a cannon block is made of.
package rbasamoyai.createbigcannons.cannons.big_cannons.material;

import net.minecraft.resources.ResourceLocation;

public record BigCannonMaterial(ResourceLocation name) {
}
